/*
 * A product page's data: SPU, attribute lists, SKUs keyed by joined value ids like "11_22",
 * service labels, the viewer and checkType.
 */
package com.renridex.core.remote.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetail {
    public SPUInfo spuEntity;
    public List<SPUAttrs> list1;//商品属性列表
    public ArrayList<SPUAttrs> list2;//商品参数
    public ArrayList<SPUAttrs> list3;
    public Map<String, SKUInfo> mapskus;//key为属性值id以"_"连接
    public List<ServiceLabelItem> serviceLables;
    public UserInfo userInfo;
    public boolean checkType;
}
