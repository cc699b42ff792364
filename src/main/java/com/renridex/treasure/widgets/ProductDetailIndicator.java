/*
 * Row of dot indicators on a background drawable, with every size a multiple of the x1 dimension.
 * setCount adds the dots and selects the first one. setCurrentIndex marks one dot as selected, and
 * the item drawable shows that dot's selected state.
 */
package com.renridex.treasure.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renridex.treasure.R;

public class ProductDetailIndicator extends LinearLayout {

    /**
     * Pixel size of one x1 unit, read once in the constructor.
     */
    private float px1;

    public ProductDetailIndicator(Context context) {
        this(context, null);
    }

    public ProductDetailIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDetailIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_product_detail_indicator);
        setGravity(Gravity.CENTER_VERTICAL);

        px1 = getResources().getDimension(R.dimen.x1);
        // The int cast truncates, e.g. an x1 of 0.75 px gives 30 px side and 11 px top/bottom padding.
        setPadding((int) (40 * px1),
                (int) (15 * px1),
                (int) (40 * px1),
                (int) (15 * px1));
    }

    public void setCount(int count) {
        // Dots are appended and none are removed, so a second call adds to the existing ones.
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.bg_product_detail_indicator_item);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) (18 * px1),
                            (int) (18 * px1));
            // Only dots after the first get the 20-unit left gap.
            if (i > 0) {
                params.leftMargin = (int) (20 * px1);
            }
            addView(image, params);
        }
        if (count > 0) {
            setCurrentIndex(0);
        }
    }

    public void setCurrentIndex(int index) {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            // An index outside 0 to count - 1 leaves every dot unselected.
            getChildAt(i).setSelected(index == i);
        }
    }
}
