/*
 * Fieldless event that the manager forwards as goto_online_service.
 */
package com.renridex.treasure.widgets.product.event;

public class OnlineServiceEvent {
}
