// Stand-in for the yitong BhSdk's parameters (the SDK comes only from its maker).
package com.yitong.entity;

public class SdkParams {
    public String actionId, cifClientId, merchantId, idType, reserve2;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setCifClientId(String cifClientId) {
        this.cifClientId = cifClientId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
