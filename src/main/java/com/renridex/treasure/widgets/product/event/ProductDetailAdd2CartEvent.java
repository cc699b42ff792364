/*
 * Fieldless event that the manager forwards as product_detail_add_2_cart.
 */
package com.renridex.treasure.widgets.product.event;

public class ProductDetailAdd2CartEvent {
}
