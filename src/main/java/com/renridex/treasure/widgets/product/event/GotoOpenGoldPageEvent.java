/*
 * Fieldless event that the manager forwards as goto_open_gold_page.
 */
package com.renridex.treasure.widgets.product.event;

public class GotoOpenGoldPageEvent {
}
