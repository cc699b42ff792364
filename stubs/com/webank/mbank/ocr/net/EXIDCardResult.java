// Stand-in for the Webank OCR SDK's ID card result (the SDK comes only from its maker).
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    public String name, sex, nation, birth, address, cardNum, office, validDate;
    public String frontFullImageSrc, backFullImageSrc;
}
