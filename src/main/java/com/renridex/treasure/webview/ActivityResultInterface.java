/*
 * Callback that passes on an activity result's request code, result code and intent.
 */
package com.renridex.treasure.webview;

import android.content.Intent;

interface ActivityResultInterface {
    void callback(int requestCode, int resultCode, Intent data);
}
