/*
 * Event that carries the id of the product to switch to.
 */
package com.renridex.treasure.widgets.product.event;

public class ChangeProductEvent {
    public String productId;

    public ChangeProductEvent(String productId) {
        this.productId = productId;
    }
}
