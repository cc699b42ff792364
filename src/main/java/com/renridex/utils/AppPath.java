/*
 * Defines path constants for the app's storage. Only the images and camera folders are built on
 * the root path; the other values are standalone names or fragments, some with leading or trailing
 * slashes and one starting with ../, and carry no root prefix.
 */
package com.renridex.utils;

public class AppPath {
    /**
     * app根目录
     */
    public static final String APP_ROOT_PATH = "/.dyyc/";

    /**
     * 保存图片路径
     */
    public static final String IMAGE_SAVE_PATH = APP_ROOT_PATH + "images/";

    /**
     * 照相图片路径
     */
    public static final String CAMERA_IMAGE_PATH = APP_ROOT_PATH + "camera/";

    /**
     * webview缓存
     */
    public static final String WEBVIEW_CACHE_PATH = "webview";

    /**
     * app通用图片保存路径（如二维码图片等）
     */
    public static final String IMAGE_UNIVERSAL_PATH = "/universal";

    /**
     * glide缓存图片
     */
    public static final String IMAGE_CACHE_PATH = "/image_cache";

    /**
     * 用户文件夹
     */
    public static final String USERS_PATH = "../users/";

    /**
     * 用户头像文件夹
     */
    public static final String AVATARS_PATH = "/avatars/";

}
