/*
 * Subclasses the support FileProvider unchanged, giving the app its own provider class.
 */
package com.renridex.treasure;

import android.support.v4.content.FileProvider;

public class TreasureFileProvider extends FileProvider { }
