/*
 * Shows the product description as three swipeable fragment pages: content images, a list built
 * from two detail lists, and after-sale images. The adapter is created once from the activity's
 * FragmentManager. Pages read the current productDetail field when they are built. Page selections
 * are passed to an optional listener, and scroll-to-top requests are posted as an EventBus event.
 */
package com.renridex.treasure.widgets.product;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renridex.core.remote.module.ProductDetail;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.BaseFragment;
import com.renridex.treasure.ui.product.Description1Fragment;
import com.renridex.treasure.ui.product.DescriptionImageFragment;
import com.renridex.treasure.widgets.product.event.GotoTopEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DescriptionStageView extends RelativeLayout {

    private ViewPager viewpager;
    private ProductDetail productDetail;
    /**
     * Gets every page selection from the ViewPager; may stay null.
     */
    private OnPageListener listener;
    private DescriptionPagerAdapter adapter;

    public DescriptionStageView(Context context) {
        this(context, null);
    }

    public DescriptionStageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescriptionStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fragment_description, this);
        viewpager = findViewById(R.id.fragment_description_viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOnPageListener(OnPageListener listener) {
        this.listener = listener;
    }

    /**
     * The field is set before the adapter is attached, so getItem can read it. Later calls only
     * replace productDetail and reuse the existing adapter and its FragmentManager.
     */
    public void setProductDetail(Activity activity, ProductDetail productDetail) {
        this.productDetail = productDetail;
        if (viewpager.getAdapter() == null) {
            adapter = new DescriptionPagerAdapter(activity.getFragmentManager());
            viewpager.setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any reflection failure is caught and logged, so detaching never throws from here.
        try {
            Field field = Fragment.class.getDeclaredField("mFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentPage(int index) {
        // Scrolls to the page with animation; onPageSelected then tells the listener.
        viewpager.setCurrentItem(index, true);
    }

    public void onScrollToTop() {
        // The view does not scroll itself; subscribers to GotoTopEvent on the default bus do.
        EventBus.getDefault().post(new GotoTopEvent());
    }

    public interface OnPageListener {
        void onPageSelected(int index);
    }

    private class DescriptionPagerAdapter extends FragmentPagerAdapter {

        public DescriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for a position outside 0..2, which getCount() of 3 does not ask for.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DescriptionImageFragment.newInstance(productDetail.spuEntity.content1);
                    break;
                case 1:
                    // list3 is merged into list2 in place, so the shared ProductDetail object is
                    // changed.
                    if (productDetail.list2 == null) {
                        productDetail.list2 = new ArrayList<>();
                    }
                    if (productDetail.list3 != null && productDetail.list3.size() > 0) {
                        productDetail.list2.addAll(productDetail.list3);
                    }
                    fragment = Description1Fragment.newInstance(productDetail.list2);
                    break;
                case 2:
                    fragment = DescriptionImageFragment.newInstance(productDetail.spuEntity.afterSale1);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
