// Stand-in for the Webank OCR SDK's bank card result (the SDK comes only from its maker).
package com.webank.mbank.ocr.net;

public class EXBankCardResult {
    public String ocrId, bankcardNo, bankcardValidDate, orderNo;
}
