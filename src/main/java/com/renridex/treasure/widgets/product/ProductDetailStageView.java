/*
 * Combines a collapsing product header with a three-page description pager and its tab titles, and
 * shows the floating back, share and go-top buttons only while the header is fully collapsed.
 * Tapping a title turns the pager to that page, and the pager reports page changes back through
 * onPageSelected, which updates the title highlights and dividers. Back and share taps go to an
 * optional OnProductStageViewListener, while go-top is handled here. The host must call
 * setProductDetail to pass the same product to both child views.
 */
package com.renridex.treasure.widgets.product;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renridex.core.remote.module.ProductDetail;
import com.renridex.treasure.R;
import com.renridex.treasure.utils.UIUtils;

public class ProductDetailStageView extends RelativeLayout implements View.OnClickListener,DescriptionStageView.OnPageListener{
    /**
     * Null until setOnProductStageListener is called; back and share taps are ignored while it is
     * null.
     */
    private OnProductStageViewListener listener ;
    private DetailStageView detailStageView;
    private DescriptionStageView descriptionStageView;
    private View goTop;
    private View back;
    private View share;
    private AppBarLayout appBarLayout;
    private View divider,title1,title2,title3,divider1,divider2;
    private ProductDetail productDetail;
    public ProductDetailStageView(Context context) {
        this(context, null);
    }

    public ProductDetailStageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDetailStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before any findViewById below, because every child view comes from this
        // inflated layout.
        inflate(context, R.layout.layout_product_detail_state_view, this);
        detailStageView = findViewById(R.id.layout_product_detail_stage_view_detail);
        descriptionStageView = findViewById(R.id.layout_product_detail_stage_view_description);
        goTop = findViewById(R.id.layout_product_detail_stage_view_gotop);
        back = findViewById(R.id.fragment_description_back);
        share = findViewById(R.id.fragment_description_share);

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        goTop.setOnClickListener(this);

        appBarLayout = findViewById(R.id.layout_product_detail_stage_view_app_bar);
        // The vertical offset is 0 when the bar is expanded and grows negative as it collapses.
        // For example, with a header 600px tall the buttons appear only at offset -600, and hide
        // at any other offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // Show the floating buttons only when the header is fully collapsed
                if( detailStageView.getHeight()+verticalOffset == 0){
                    // Visibility changes are posted to run on a later message-loop turn rather
                    // than inside the offset callback.
                    appBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback fires on every scroll step, so each view is checked
                            // first and setVisibility is called only when the state actually
                            // changes.
                            if(back.getVisibility() != VISIBLE){
                                back.setVisibility(VISIBLE);
                            }
                            if(share.getVisibility() != VISIBLE){
                                share.setVisibility(VISIBLE);
                            }
                            if(goTop.getVisibility() != VISIBLE){
                                goTop.setVisibility(VISIBLE);
                            }
                        }
                    });

                }else{
                    appBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if(back.getVisibility() != GONE){
                                back.setVisibility(GONE);
                            }
                            if(share.getVisibility() != GONE){
                                share.setVisibility(GONE);
                            }
                            if(goTop.getVisibility() != GONE){
                                goTop.setVisibility(GONE);
                            }
                        }
                    });

                }
            }
        });

        // Registering here means both title taps and swipes end up in onPageSelected, which keeps
        // the highlights in sync.
        descriptionStageView.setOnPageListener(this);
        divider = findViewById(R.id.fragment_description_divider);
        title1 = findViewById(R.id.fragment_description_title1);
        title2 = findViewById(R.id.fragment_description_title2);
        title3 = findViewById(R.id.fragment_description_title3);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);
        divider1 = findViewById(R.id.fragment_description_title1_divider);
        divider2 = findViewById(R.id.fragment_description_title2_divider);
        // The divider's height is set to the status bar height by changing its existing layout
        // params in place.
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(getContext());

        // Marks the first title as selected to match the pager's first page; the dividers keep
        // their layout state until the first onPageSelected.
        title1.setSelected(true);
    }

    public void setOnProductStageListener(OnProductStageViewListener listener){
        this.listener = listener;
    }

    public void setProductDetail(Activity activity, ProductDetail productDetail) {
        this.productDetail = productDetail;
        detailStageView.setProductDetail(productDetail);
        descriptionStageView.setProductDetail(activity, productDetail);
    }

    @Override
    public void onClick(View view) {
        // Titles 1 to 3 map to pager pages 0 to 2.
        switch (view.getId()){
            case R.id.fragment_description_back :{
                if(listener != null){
                    listener.onBackClick();
                }
                break;
            }
            case R.id.fragment_description_title1 :{
                descriptionStageView.setCurrentPage(0);
                break;
            }
            case R.id.fragment_description_title2 :{
                descriptionStageView.setCurrentPage(1);
                break;
            }
            case R.id.fragment_description_title3 :{
                descriptionStageView.setCurrentPage(2);
                break;
            }
            case R.id.fragment_description_share :{
                if(listener != null){
                    listener.onShareClick();
                }
                break;
            }
            case R.id.layout_product_detail_stage_view_gotop :{
                // Expands the header with animation first, then posts the scroll so it runs after
                // the expand request has been queued.
                appBarLayout.setExpanded(true, true);
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        descriptionStageView.onScrollToTop();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Page 0 shows only divider2, page 1 hides both dividers, and page 2 shows only divider1.
        // Any other index leaves titles and dividers unchanged.
        switch (index){
            case 0 :{
                title1.setSelected(true);
                title2.setSelected(false);
                title3.setSelected(false);
                divider1.setVisibility(GONE);
                divider2.setVisibility(VISIBLE);
                break;
            }
            case 1 :{
                title1.setSelected(false);
                title2.setSelected(true);
                title3.setSelected(false);
                divider1.setVisibility(GONE);
                divider2.setVisibility(GONE);
                break;
            }
            case 2 :{
                title1.setSelected(false);
                title2.setSelected(false);
                title3.setSelected(true);
                divider1.setVisibility(VISIBLE);
                divider2.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Implemented by the host so it can handle back and share taps from the floating buttons.
     */
    public interface OnProductStageViewListener{
        void onBackClick();

        void onShareClick();
    }
}
