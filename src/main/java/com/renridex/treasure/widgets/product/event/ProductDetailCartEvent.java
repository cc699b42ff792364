/*
 * Fieldless event that the manager forwards as product_detail_cart.
 */
package com.renridex.treasure.widgets.product.event;

public class ProductDetailCartEvent {
}
