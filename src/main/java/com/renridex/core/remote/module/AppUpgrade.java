/*
 * An available app version with its code, name and download address.
 */
package com.renridex.core.remote.module;

public class AppUpgrade {
    public int versionCode;
    public int isforce;//1为强制升级
    public String downloadUrl;
    public String version;
}
