/*
 * Empty reply type for an add-to-cart request; it holds no fields.
 */
package com.renridex.core.remote.module;

public class Add2CartResp {
}
