/*
 * Fills the top part of a product detail screen from a ProductDetail. This covers the image banner
 * with its indicator, title, sales count, service labels and member rebate text, plus either a
 * flash-sale price with countdown or a regular price with market price. setProductDetail sets up
 * the banner and label list on first use only, then calls fillContent for the price area. When the
 * countdown ends, onCountDownEnd changes the remaining times on the shared spuEntity, draws the
 * price area again and posts a refresh event. Back, share and the rebate button also become
 * EventBus events for subscribers outside this view.
 */
package com.renridex.treasure.widgets.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.renridex.core.remote.module.ImageInfo;
import com.renridex.core.remote.module.ProductDetail;
import com.renridex.core.remote.module.ServiceLabelItem;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.BaseViewHolder;
import com.renridex.treasure.widgets.CountDownView;
import com.renridex.treasure.widgets.ProductDetailIndicator;
import com.renridex.treasure.widgets.product.event.GotoOpenGoldPageEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailBackEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailShareEvent;
import com.renridex.treasure.widgets.product.event.RefreshProductDetailEvent;
import com.renridex.utils.ImageLoader;
import com.renridex.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailStageView extends RelativeLayout implements CountDownView.OnCountDownListener, View.OnClickListener {

    private ConvenientBanner convenientBanner;
    private ProductDetailIndicator indicator;
    private CountDownView countDownView;
    private TextView tips, status, saleCount;
    private TextView title, description;
    private View goldFlag;
    private TextView price, tvMarketPrice;
    private TextView flashPrice, flashOriginalPrice;
    private TextView flashRebate;
    private View flashLayout;
    /**
     * Set by setProductDetail and read again by fillContent and onCountDownEnd, so it must be set
     * before the countdown can finish.
     */
    private ProductDetail productDetail;
    private RecyclerView assurance;
    /**
     * Used by AssuranceAdapter to inflate each service label item.
     */
    private LayoutInflater inflater;
    private View marketLayout, rebateLayout, rebateBtn;
    private TextView rebateText;

    public DetailStageView(Context context) {
        this(context, null);
    }

    public DetailStageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fragment_product_detail, this);
        inflater = LayoutInflater.from(context);
        initUI();
    }

    private void initUI() {
        indicator = findViewById(R.id.fragment_product_detail_indicator);
        assurance = findViewById(R.id.fragment_product_detail_assurance);
        convenientBanner = findViewById(R.id.fragment_product_detail_convenient_banner);
        price = findViewById(R.id.fragment_product_detail_price);
        saleCount = findViewById(R.id.fragment_product_detail_sale_count);
        title = findViewById(R.id.fragment_product_detail_title);
        description = findViewById(R.id.fragment_product_detail_description);
        flashPrice = findViewById(R.id.fragment_product_detail_flash_price);
        flashOriginalPrice = findViewById(R.id.fragment_product_detail_flash_price1);
        countDownView = findViewById(R.id.fragment_product_detail_price_flash_countdown);
        flashLayout = findViewById(R.id.fragment_product_detail_price_flash_layout);
        flashRebate = findViewById(R.id.fragment_product_detail_flash_rebate);
        tips = findViewById(R.id.fragment_product_detail_tips);
        status = findViewById(R.id.fragment_product_detail_status);
        goldFlag = findViewById(R.id.fragment_product_detail_gold_flag);
        tvMarketPrice = findViewById(R.id.fragment_product_detail_market_price);
        marketLayout = findViewById(R.id.fragment_product_detail_market_layout);
        rebateLayout = findViewById(R.id.fragment_product_detail_rebate_gold_flag);
        rebateText = findViewById(R.id.fragment_product_detail_rebate_gold_flag_text);
        rebateBtn = findViewById(R.id.fragment_product_detail_rebate_gold_flag_btn);
        // Each of these three views is mapped to an EventBus event in onClick.
        rebateBtn.setOnClickListener(this);
        findViewById(R.id.fragment_product_detail_back).setOnClickListener(this);
        findViewById(R.id.fragment_product_detail_share).setOnClickListener(this);
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // With no image list, the indicator is hidden and the banner is left as it is.
        if (productDetail.spuEntity.productimages1 != null) {
            // A page-change listener is only set by this chain, so its absence means the banner is
            // not set up yet. Later details do not rebuild it.
            if (convenientBanner.getOnPageChangeListener() == null) {
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public NetWorkImageHolderView createHolder(View itemView) {
                        return new NetWorkImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.list_item_product_detail_viewpager;
                    }
                }, productDetail.spuEntity.productimages1).setOnItemClickListener(null).setOnPageChangeListener(new OnPageChangeListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    }

                    @Override
                    public void onPageSelected(int index) {
                        if (indicator != null) {
                            indicator.setCurrentIndex(index);
                        }
                    }
                });
                // Looping and the indicator need more than one image; with one image the banner
                // does not loop and the indicator is gone, though its count is still set to 1.
                convenientBanner.setCanLoop(productDetail.spuEntity.productimages1.size() > 1);
                indicator.setVisibility(productDetail.spuEntity.productimages1.size() > 1 ? VISIBLE : GONE);
                indicator.setCount(productDetail.spuEntity.productimages1.size());
            }
        } else {
            indicator.setVisibility(GONE);
        }
        saleCount.setText("已售" + StringUtils.formatSaleVol(productDetail.spuEntity.showsalesvolume) + "件");
        title.setText(productDetail.spuEntity.title);
        description.setText(productDetail.spuEntity.title1);
        // The adapter is created only on the first call, so later serviceLables lists are not
        // shown.
        if (assurance.getAdapter() == null) {
            assurance.setItemAnimator(null);
            assurance.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            assurance.setAdapter(new AssuranceAdapter(productDetail.serviceLables));
        }
        // gold members have a role id above 1
        if (productDetail.userInfo != null && productDetail.userInfo.userRoleId > 1) {
            // Gold members with a rebate see the amount without the open button; with no rebate
            // the whole block is hidden.
            if (productDetail.spuEntity.rebate > 0) {
                rebateBtn.setVisibility(GONE);
                rebateLayout.setVisibility(VISIBLE);
                String str = getResources().getString(R.string.gold_member_rebate_tips, StringUtils.formatPrice(productDetail.spuEntity.rebate));
                SpannableString ss = new SpannableString(str);
                // The span runs from character 8 to four characters before the end, so these
                // offsets must follow the wording of gold_member_rebate_tips. For example, a
                // 20-character string styles characters 8 through 15. If the string has fewer than
                // 12 characters, setSpan throws.
                ss.setSpan(new RelativeSizeSpan(1.6f), 8, str.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xffff0038), 8, str.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                rebateText.setText(ss);
            } else {
                rebateLayout.setVisibility(GONE);
            }
        } else {
            // Non-gold users always see the rebate block with its button, which posts
            // GotoOpenGoldPageEvent.
            rebateBtn.setVisibility(VISIBLE);
            rebateLayout.setVisibility(VISIBLE);
            if (productDetail.spuEntity.rebate > 0) {
                String str = getResources().getString(R.string.member_rebate_tips, StringUtils.formatPrice(productDetail.spuEntity.rebate));
                SpannableString ss = new SpannableString(str);
                // The enlarged part starts at character 14 and the color at 13; both run to the
                // end of member_rebate_tips, so the offsets depend on that string's wording.
                ss.setSpan(new RelativeSizeSpan(1.6f), 14, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(0xffff0038), 13, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                rebateText.setText(ss);
            } else {
                // With no rebate, a fixed recommendation string replaces the amount.
                rebateText.setText(R.string.member_rebate_recommend);
            }
        }
        fillContent();
    }

    private void fillContent() {
        // Flash items show the flash layout. Other items hide it and show the regular price, so
        // exactly one price area is visible.
        if (productDetail.spuEntity.isFlash()) {
            SpannableString ss = new SpannableString("¥" + StringUtils.formatPrice(productDetail.spuEntity.activityPrice));
            // Shrinks the leading yen sign to 60% of the price size; the regular price below uses
            // 50%.
            ss.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            flashPrice.setText(ss);
            flashOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            flashOriginalPrice.setText("¥" + StringUtils.formatPrice(productDetail.spuEntity.originalPrice));
            // Before-flash and pre-flash both count down to the start, flashing counts down to the
            // end. Sold-out and ended only show a status label and start no countdown.
            if (productDetail.spuEntity.isBeforeFlash()) {
                tips.setText("距离开始还剩");
                countDownView.startCountDown(productDetail.spuEntity.remainingStartSeckillTime);
                status.setVisibility(GONE);
            } else if (productDetail.spuEntity.isPreFlash()) {
                tips.setText("距离开始还剩");
                countDownView.startCountDown(productDetail.spuEntity.remainingStartSeckillTime);
                status.setVisibility(GONE);
            } else if (productDetail.spuEntity.isFlashing()) {
                tips.setText("距离结束还剩");
                countDownView.startCountDown(productDetail.spuEntity.remainingSeckillTime);
                status.setVisibility(GONE);
            } else if (productDetail.spuEntity.isFlashOutStore()) {
                status.setText("已抢光");
                status.setVisibility(VISIBLE);
            } else if (productDetail.spuEntity.isAfterFlash()) {
                status.setText("已结束");
                status.setVisibility(VISIBLE);
            }
            if (productDetail.spuEntity.rebate > 0) {
                flashRebate.setVisibility(VISIBLE);
                flashRebate.setText("会员返:" + "¥" + StringUtils.formatPrice(productDetail.spuEntity.rebate));
            } else {
                // INVISIBLE rather than GONE keeps the rebate's space in the flash layout.
                flashRebate.setVisibility(INVISIBLE);
            }
            flashLayout.setVisibility(VISIBLE);
            // Sets this view to receive onCountDownEnd, which updates the times and calls
            // fillContent again.
            countDownView.setOnCountDownListener(this);
            goldFlag.setVisibility(productDetail.spuEntity.isVip ? VISIBLE : GONE);
        } else {
            String str = "¥" + StringUtils.formatPrice(productDetail.spuEntity.appprice);
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(ss);
            flashLayout.setVisibility(GONE);
            // The crossed-out market price is shown only when it is above the app price; otherwise
            // its row is hidden.
            if (productDetail.spuEntity.marketprice > productDetail.spuEntity.appprice) {
                marketLayout.setVisibility(VISIBLE);
                tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvMarketPrice.setText("¥" + StringUtils.formatPrice(productDetail.spuEntity.marketprice));
            } else {
                marketLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_product_detail_back:
                EventBus.getDefault().post(new ProductDetailBackEvent());
                break;
            case R.id.fragment_product_detail_share:
                EventBus.getDefault().post(new ProductDetailShareEvent());
                break;
            case R.id.fragment_product_detail_rebate_gold_flag_btn:
                EventBus.getDefault().post(new GotoOpenGoldPageEvent());
                break;
        }
    }

    /**
     * Changes the remaining times on the shared spuEntity, then draws the price area again and
     * asks subscribers to reload the detail.
     */
    @Override
    public void onCountDownEnd() {
        if (productDetail.spuEntity.isBeforeFlash()) {
            // Sets the wait to 10 × 60 × 1000 = 600,000 ms.
            productDetail.spuEntity.remainingStartSeckillTime = 10 * 60 * 1000;
        } else if (productDetail.spuEntity.isPreFlash()) {
            // The time to the end is counted from the original moment, so the finished start wait
            // is removed from it. For example, 3,600,000 minus 600,000 leaves 3,000,000, with the
            // start time set to 0.
            productDetail.spuEntity.remainingSeckillTime -= productDetail.spuEntity.remainingStartSeckillTime;
            productDetail.spuEntity.remainingStartSeckillTime = 0;
        } else if (productDetail.spuEntity.isFlashing()) {
            productDetail.spuEntity.remainingSeckillTime = 0;
        }
        fillContent();
        EventBus.getDefault().post(new RefreshProductDetailEvent());
    }

    /**
     * Fills the horizontal service label strip; a null list shows no items.
     */
    private class AssuranceAdapter extends RecyclerView.Adapter<BaseViewHolder<ServiceLabelItem>> {

        private List<ServiceLabelItem> datas;

        public AssuranceAdapter(List<ServiceLabelItem> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public BaseViewHolder<ServiceLabelItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AssuranceViewHolder(inflater.inflate(R.layout.list_item_product_detail_assurance, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<ServiceLabelItem> holder, int position) {
            holder.updateViewInfo(datas.get(position), position);
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        private class AssuranceViewHolder extends BaseViewHolder<ServiceLabelItem> {

            TextView text;
            View image;

            public AssuranceViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.list_item_product_detail_assurance_text);
                image = itemView.findViewById(R.id.list_item_product_detail_assurance_image);
            }

            @Override
            public void updateViewInfo(ServiceLabelItem serviceLabelItem, int position) {
                text.setText(serviceLabelItem.name);
                // The image is marked selected only for labels of type 0, so its look depends on
                // that state.
                image.setSelected(serviceLabelItem.type == 0);
            }
        }
    }

    /**
     * 自定义的Holder，进行页面初始化
     */
    private class NetWorkImageHolderView extends Holder<ImageInfo> {

        private ImageView ivPost;

        public NetWorkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ivPost = itemView.findViewById(R.id.list_item_product_detail_viewpager_image);
        }

        @Override
        public void updateUI(ImageInfo data) {
            // Loads the image URL into the banner page, with the same placeholder resource passed
            // for both image slots.
            ImageLoader.loadFromUrl(ivPost, R.mipmap.ic_place_holder, R.mipmap.ic_place_holder, data.url, ivPost);
        }
    }
}
