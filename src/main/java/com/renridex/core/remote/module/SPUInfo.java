/*
 * Product record as received from the server, plus helpers that classify a flash-sale product
 * (productType 1) by its two countdowns and its stock.
 */
package com.renridex.core.remote.module;

import java.util.ArrayList;
import java.util.List;

public class SPUInfo {
    public String            id;
    public float             rebate;//折扣/返利
	public long              appprice; //APP销售价格(分单位)
	public long              costprice;//进货价(分单位)
    public long              remainingStartSeckillTime; // 距离秒杀开始的时间(毫秒)
	public long			     remainingSeckillTime; // 距离秒杀结束时间(毫秒)
    public int					 restricSaleNum; //限定抢购数量
	public int					 restrictNum; //每人购买限定数量
	public String	     	productCopyId; //商品关联id
	public String	     	title;//标题(商品数大于2显示此标题)
	public String	     	title1;//标题(商品数=1显示此标题)
	public int					 repertory; //库存
	public String  	         categoryid;
	public String	     	brandid;
	public int	     	state;
	public String	     	createdate;
	public String	     	modifydate;
	public String	     	productcode;
	public String	     	content;//描述
	public ArrayList<ImageInfo> content1;//介绍
	public ImageInfo         mainimage1;//主要图片
    public double            marketprice;//定价
	public int 				 productType;//商品类型0普通商品,1为秒杀商品
	public double 			 activityPrice;//秒杀爆款商品
	public double			 originalPrice;//秒杀价格
  	public String 			 mainimage;
  	public String	 		 supplierid;
    public String 				uuid;
 	public String	 			servicelables;
	public List<ImageInfo>   productimages1;
	public String	 			productimages;
	public String	 			unit;//最小单位
	public String	 			ordernum;
    public int               salesvolume;//销量
	public int                  virtualsalesvolume;//虚拟销量
	public int                  showsalesvolume;//显示销量
	public String               remark;
	public boolean isRestric;//false 无资格 true有资格
	public boolean isVip;//是否是vip专享商品
    public ArrayList<ImageInfo> afterSale1;

	// 判断是否是秒杀或者爆款
	public boolean isFlash() {
		return productType == 1;
	}

    // 判断秒杀未开始(超过10分钟)
    public boolean isBeforeFlash() {
        // 10 * 60 * 1000 = 600000 ms; e.g. a start countdown of 900000 ms is still before the
        // pre-heat window.
        return productType == 1 && remainingStartSeckillTime > 10 * 60 * 1000;
    }

    // 判断秒杀预热中(小于10分钟)
    public boolean isPreFlash() {
        // The window runs from 1000 ms exclusive to 600000 ms inclusive; e.g. 300000 ms is
        // pre-heat, while 1 to 1000 ms matches neither this nor isFlashing.
        return productType == 1 && remainingStartSeckillTime <= 10 * 60 * 1000 && remainingStartSeckillTime > 1000;
    }

    // 判断秒杀进行中(秒杀未结束 & 秒杀已开始 && 有库存)
    public boolean isFlashing() {
        // Needs the start countdown at zero or below, the end countdown above zero and stock left,
        // so a running sale with no stock is not flashing.
        return productType == 1 && remainingSeckillTime > 0 && remainingStartSeckillTime <= 0 && repertory > 0;
    }

    // 判断秒杀结束(秒杀已结束)
    public boolean isAfterFlash() {
        // Ignores stock and start time, so it can be true together with isFlashOutStore.
        return productType == 1 && remainingSeckillTime <= 0;
    }

    // 判断秒杀无库存
    public boolean isFlashOutStore() {
        return productType == 1 && repertory <= 0;
    }
}
