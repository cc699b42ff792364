/*
 * Pixel helpers: the status bar height, and the height that keeps an image's aspect ratio at a
 * given width.
 */
package com.renridex.treasure.utils;

import android.content.Context;

import com.renridex.core.remote.module.ImageInfo;

public class UIUtils {
    /**
     * 返回状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Falls back to 25 dp rounded up, e.g. a density of 2.75 gives ceil(68.75) = 69 px.
            result = (int) (Math.ceil(25 * context.getResources().getDisplayMetrics().density));
        }
        return result;
    }

    /**
     * 按图片宽高比计算给定宽度下的高度
     */
    public static int calcImageHeight(int widthPixel, ImageInfo info) {
        // Integer math with the multiplication first: a width of 1080 and an 800x600 image give
        // 600*1080/800 = 810. An info.width of 0 throws ArithmeticException.
        return info.height * widthPixel / info.width;
    }


}
