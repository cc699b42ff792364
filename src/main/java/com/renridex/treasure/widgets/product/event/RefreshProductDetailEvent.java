/*
 * Carries no fields, so the class alone is the whole message.
 */
package com.renridex.treasure.widgets.product.event;

public class RefreshProductDetailEvent {
}
