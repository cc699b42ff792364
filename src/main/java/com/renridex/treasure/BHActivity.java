/*
 * Screen with one button that opens the BhSdk web page with a fixed set of SdkParams, then logs
 * how that page was left. The result comes back through onActivityResult, which only looks at
 * request code 121 with RESULT_OK.
 */
package com.renridex.treasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.yitong.entity.SdkParams;
import com.yitong.util.BhSdk;
import com.yitong.util.StringTools;

public class BHActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bh);

        findViewById(R.id.activity_bh_btn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An mParams extra equal to "1" marks a return after the business flow finished; no data
        // at all means the user left with the back key or the top-left arrow.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String params = data.getStringExtra("mParams");
                if (!StringTools.isEmpty(params)) {
                    if ("1".equals(params)) {
                        Log.d("BHActivity", "1代表业务做完返回");
                    }
                }
            } else {
                Log.d("BHActivity", "默认是返回键或左上角返回箭头返回");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_bh_btn:
                // Every field is fixed; the action id "01" is also passed as the second argument
                // to gotoBHWebviewPage.
                SdkParams sdkParams = new SdkParams();
                sdkParams.setActionId("01");
                sdkParams.setCifClientId("110000199001010000");
                sdkParams.setMerchantId("YOUR_MERCHANT_ID");
                sdkParams.setIdType("P00");
                sdkParams.setReserve2("0");
                BhSdk.gotoBHWebviewPage(this, "01", sdkParams);
                Log.e("BHActivity", "xxxxxxxxx");
                break;
        }
    }
}
