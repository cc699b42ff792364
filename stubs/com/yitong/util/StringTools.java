// Stand-in for the yitong BhSdk's StringTools (the SDK comes only from its maker).
package com.yitong.util;

public class StringTools {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
