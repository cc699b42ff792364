/*
 * Event describing a picked product: type, count, product id, SKU id and name, all copied into the
 * product_detail_pick map.
 */
package com.renridex.treasure.widgets.product.event;

public class ProductDetailPickEvent {
    public int type;
    public int count;
    public String productId;
    public String skuId;
    public String name;

    public ProductDetailPickEvent(int type, int count, String productId, String skuId, String name) {
        this.type = type;
        this.count = count;
        this.productId = productId;
        this.skuId = skuId;
        this.name = name;
    }
}
