/*
 * Overlay that shows either a loading state, or an error or empty state with an icon, a message
 * and an optional refresh button, and fades itself out on success. startLoading, setEmpty and
 * onError switch between the loading and error child groups. onSuccess hides the whole view
 * through the overridden setVisibility, which animates alpha before the change takes effect.
 */
package com.renridex.treasure.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridex.treasure.R;

public class LoadingView extends RelativeLayout {
    private View loading;
    private View error;
    private ImageView image;
    private TextView text;
    private TextView refresh;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_loading_view, this);
        loading = findViewById(R.id.layout_loading_view_loading);
        error = findViewById(R.id.layout_loading_view_error);
        image = findViewById(R.id.layout_loading_view_image);
        text = findViewById(R.id.layout_loading_view_text);
        refresh = findViewById(R.id.layout_loading_view_refresh);
    }

    /**
     * Only the children change here, so this does not make the view visible again after onSuccess
     * has hidden it.
     */
    public void startLoading() {
        loading.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    public void onSuccess() {
        setVisibility(View.GONE);
    }

    /**
     * The image is not set here, so it keeps whatever the layout or an earlier onError put there.
     */
    public void setEmpty(String message) {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
        text.setText(message);
        refresh.setVisibility(View.GONE);
    }

    public void onError(int type, String message, View.OnClickListener listener) {
        loading.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(listener);
        // Type 2 picks the network icon; any other value picks the failure icon.
        if (type == 2) {
            image.setImageResource(R.mipmap.ic_loading_network);
        } else {
            image.setImageResource(R.mipmap.ic_loading_failure);
        }
        text.setText(message);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Showing jumps straight to full alpha (duration 0); hiding fades from 1 to 0 over 100 ms.
        float start = visibility == View.VISIBLE ? 0 : 1;
        float end = visibility == View.VISIBLE ? 1 : 0;
        int duration = visibility == View.VISIBLE ? 0 : 100;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, start, end);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real visibility is applied only when the animation ends, so a view being
                // hidden keeps its place in the layout for those 100 ms.
                LoadingView.super.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
