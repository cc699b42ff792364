/*
 * A named service label with an integer type.
 */
package com.renridex.core.remote.module;

public class ServiceLabelItem {
    public String name;
    public int type;
}
