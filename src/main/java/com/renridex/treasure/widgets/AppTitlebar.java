/*
 * Title bar that inflates one of two layouts, chosen by the titlebar_type XML attribute, and fills
 * in the back button visibility, the title and the right text. The normal type also shows a right
 * icon. Setup happens once in the constructor from styled attributes, and afterwards setTitle is
 * the only way to change the title.
 */
package com.renridex.treasure.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridex.treasure.R;

public class AppTitlebar extends RelativeLayout {

    /**
     * 标准样式
     */
    private static final int TYPE_NORMAL = 0;

    /**
     * 白色样式
     */
    private static final int TYPE_WHITE = 1;

    /**
     * Set only for the two known types and stays null for any other titlebar_type value, which is
     * why setTitle checks it.
     */
    private TextView tvTitle;

    public AppTitlebar(Context context) {
        this(context, null);
    }

    public AppTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled as soon as initUI returns, so every attribute has to be read
        // inside initUI.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppTitlebar);
        initUI(a);
        a.recycle();
    }

    private void initUI(TypedArray a) {
        int type = a.getInt(R.styleable.AppTitlebar_titlebar_type, TYPE_NORMAL);
        // Defaults are normal type, back button shown and no right icon.
        boolean showBack = a.getBoolean(R.styleable.AppTitlebar_titlebar_show_back, true);
        String title = a.getString(R.styleable.AppTitlebar_titlebar_title);
        String rightText = a.getString(R.styleable.AppTitlebar_titlebar_right_text);
        // 0 means no icon; only a positive resource id shows one.
        int rightIcon = a.getResourceId(R.styleable.AppTitlebar_titlebar_right_icon, 0);
        switch (type) {
            case TYPE_NORMAL:
                // Inflating with this view as root attaches the layout directly, so the
                // findViewById calls that follow search it.
                inflate(getContext(), R.layout.layout_titlebar_normal, this);
                findViewById(R.id.layout_titlebar_normal_back).setVisibility(
                        showBack ? View.VISIBLE : View.GONE);
                tvTitle = findViewById(R.id.layout_titlebar_normal_title);
                tvTitle.setText(title);
                if (rightIcon > 0) {
                    ImageView rightIv = findViewById(R.id.layout_titlebar_normal_right_iv);
                    rightIv.setVisibility(View.VISIBLE);
                    rightIv.setImageResource(rightIcon);
                }
                ((TextView) findViewById(R.id.layout_titlebar_normal_right)).setText(rightText);
                break;
            // The white layout has no right icon, so titlebar_right_icon has no effect for this
            // type.
            case TYPE_WHITE:
                inflate(getContext(), R.layout.layout_titlebar_white, this);
                findViewById(R.id.layout_titlebar_white_back).setVisibility(
                        showBack ? View.VISIBLE : View.GONE);
                tvTitle = findViewById(R.id.layout_titlebar_white_title);
                tvTitle.setText(title);
                ((TextView) findViewById(R.id.layout_titlebar_white_right)).setText(rightText);
                break;
            // Any other type inflates nothing, leaving an empty bar.
            default:
                break;
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
