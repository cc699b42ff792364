/*
 * One sellable variant of a product, with its stock, money amounts and image.
 */
package com.renridex.core.remote.module;

public class SKUInfo {
    public String id;
    public String productid;
    public String name;
    public int repertory; //库存
    public long saleprice; //销售价格(分单位)
    public float rebate; //返利(分单位)
    public ImageInfo imageurl1;
}
