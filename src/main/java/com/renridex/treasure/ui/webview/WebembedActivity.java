/*
 * Loads one page in a WebView and keeps a loading view in step with it. A failed flag, set on
 * error and cleared when each load starts, stops onPageFinished, which also runs after an error,
 * from reporting success. The back control steps through web history before closing.
 */
package com.renridex.treasure.ui.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridex.treasure.R;
import com.renridex.treasure.constants.IntentExtra;
import com.renridex.treasure.widgets.AppTitlebar;
import com.renridex.treasure.widgets.LoadingView;

/**
 * Shows the page at KEY_URL under the title KEY_TITLE. The loading view covers the page until it
 * has finished, or offers a retry when it fails.
 */
public class WebembedActivity extends AppCompatActivity {
    @BindView(R.id.wb_embed_details)
    WebView mWebView;
    @BindView(R.id.loading_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.loading_layout)
    LoadingView mLoadingLayout;
    @BindView(R.id.webview_titlebar)
    AppTitlebar appTitlebar;
    /**
     * Per-load state: the error and finished callbacks of the same load read and write it.
     */
    private boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webembed);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        appTitlebar.setTitle(getIntent().getStringExtra(IntentExtra.KEY_TITLE));

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Visible only while progress is below 100: shown at 40, gone at 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After an error the page still finishes; skipping onSuccess keeps the error state
                // on screen.
                if (!failed) {
                    mLoadingLayout.onSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                mLoadingLayout.setVisibility(View.VISIBLE);
                // The retry starts loading and then reloads; the reload's onPageStarted clears
                // failed so the next finish can succeed.
                mLoadingLayout.onError(2, description, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingLayout.startLoading();
                        mWebView.reload();
                    }
                });
            }
        });
        // Shown before loadUrl so the first callbacks find it already loading.
        mLoadingLayout.startLoading();
        mWebView.loadUrl(getIntent().getStringExtra(IntentExtra.KEY_URL));
    }

    @OnClick(R.id.layout_titlebar_white_back)
    void onClick() {
        // Back goes to the previous page in this WebView first and closes the activity only when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
