/*
 * Hosts the product screen, made of the stage view, a sliding title bar with two page tabs, and a
 * bottom action area chosen by the product's flash-sale state. Taps are turned into EventBus
 * events rather than direct callbacks. The view is registered on the bus only while attached to a
 * window, and a RefreshProductDetailEvent makes it re-evaluate its buttons. setProductDetail must
 * come before any tap that reads productDetail, and an external ViewPager drives onPageSelected to
 * switch tabs and slide the title bar. The SKU picker dialogs report back through onPickerCommit,
 * which reposts the choice as a ProductDetailPickEvent.
 */
package com.renridex.treasure.widgets.product;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renridex.core.remote.module.ProductDetail;
import com.renridex.core.remote.module.SKUInfo;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.product.SKUPickerDialog;
import com.renridex.treasure.utils.ToastUtils;
import com.renridex.treasure.utils.UIUtils;
import com.renridex.treasure.widgets.product.event.ChangeProductEvent;
import com.renridex.treasure.widgets.product.event.OnlineServiceEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailAdd2CartEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailBackEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailBuyEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailCartEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailPickEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailSelectEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailShareEvent;
import com.renridex.treasure.widgets.product.event.RefreshProductDetailEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailView extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnClickListener,
        SKUPickerDialog.OnPickerCommitListener, ProductDetailStageView.OnProductStageViewListener{

    private ProductDetailStageView productDetailStageView;
    private TextView cartNum;

    /**
     * Slot 0 and slot 1 are the two tabs that switchIndicatorToIndex toggles.
     */
    private TextView[] pageTitles = new TextView[2];
    private View[] indicators = new View[2];

    private View bottom,select,preFlash,beforeFlash,flash,endFlash,statusBar,titlebar;
    private TextView tvBuy,endFlashStatus;
    private Activity activity;

    /**
     * Guards the show and hide animations so repeated calls with the same page do not restart
     * them.
     */
    private boolean isTitlebarShown;
    private int titlebarPosition;

    private ProductDetail productDetail;

    public ProductDetailView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        inflate(getContext(), R.layout.layout_product_detail_view, this);
        initUI();
    }

    private void initUI() {
        bottom = findViewById(R.id.layout_product_detail_view_bottom);
        select = findViewById(R.id.layout_product_detail_view_select);
        preFlash = findViewById(R.id.layout_product_detail_view_pre_flash);
        beforeFlash = findViewById(R.id.layout_product_detail_view_before_flash);
        flash = findViewById(R.id.layout_product_detail_view_flash);
        endFlash = findViewById(R.id.layout_product_detail_view_end_flash);
        endFlashStatus = findViewById(R.id.layout_product_detail_view_end_flash_status);

        statusBar = findViewById(R.id.layout_product_detail_view_title_status_bar);
        cartNum = findViewById(R.id.layout_product_detail_view_cart_num);
        titlebar = findViewById(R.id.layout_product_detail_view_title);
        productDetailStageView = findViewById(R.id.layout_product_detail_view_stage_view);
        tvBuy = findViewById(R.id.layout_product_detail_view_buy);
        pageTitles[0] = findViewById(R.id.layout_product_detail_view_title1);
        pageTitles[1] = findViewById(R.id.layout_product_detail_view_title2);
        indicators[0] = findViewById(R.id.layout_product_detail_view_title1_indicator);
        indicators[1] = findViewById(R.id.layout_product_detail_view_title2_indicator);

        findViewById(R.id.layout_product_detail_view_back).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_share).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_cart).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_add_to_cart).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_buy).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_select).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_title1_layout).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_title2_layout).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_service_layout).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_before_flash).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_flash).setOnClickListener(this);
        findViewById(R.id.layout_product_detail_view_end_flash_buy).setOnClickListener(this);

        int statusBarHeight  = UIUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = statusBarHeight;
        // Title bar starts hidden above the top edge
        titlebarPosition = -(getResources().getDimensionPixelSize(R.dimen.titlebar_height)+statusBarHeight);
        // For example, a 48px title bar plus a 24px status bar gives -72, which places the whole
        // bar above the view's top edge.
        titlebar.setTranslationY(titlebarPosition);
        productDetailStageView.setOnProductStageListener(this);
    }

    /**
     * Each layout request also triggers an immediate measure and layout at the current size, so
     * child changes apply without waiting for the parent's pass.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        reLayout();
    }

    public void reLayout() {
        // Before the first layout, width and height are 0, so this does nothing until the view has
        // a size.
        if(getWidth() > 0 && getHeight() > 0){
            int w = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(w, h);
            // The new bounds are the current left and top shifted by the padding, keeping the
            // present width and height.
            layout(getPaddingLeft() + getLeft(), getPaddingTop() + getTop(),
                    getWidth() + getPaddingLeft() + getLeft(), getHeight() + getPaddingTop() + getTop());
        }
    }

    public void showTitlebar() {
        if(!isTitlebarShown){
            isTitlebarShown = true;
            // Slides from the hidden offset down to 0 over 400 ms; hiddenTitlebar plays the
            // reverse.
            ObjectAnimator.ofFloat(titlebar, "translationY", titlebarPosition,0).setDuration(400).start();
        }
    }

    public void hiddenTitlebar() {
        if(isTitlebarShown){
            isTitlebarShown = false;
            ObjectAnimator.ofFloat(titlebar, "translationY", 0,titlebarPosition).setDuration(400).start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        switchIndicatorToIndex(index);
        // The first page keeps the title bar hidden, and every other page slides it in.
        if( index == 0 ){
            hiddenTitlebar();
        }else{
            showTitlebar();
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * An index other than 0 or 1 deselects both tabs and hides both indicators.
     */
    private void switchIndicatorToIndex(int index){
        pageTitles[0].setSelected(index == 0);
        indicators[0].setVisibility(index == 0 ? VISIBLE : GONE);
        pageTitles[1].setSelected(index == 1);
        indicators[1].setVisibility(index == 1 ? VISIBLE : GONE);
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
        setPageData();
    }

    private void setPageData(){
        // Any exception, such as a product without spuEntity, is only printed. If setButtonStatus
        // throws, the stage view is not updated.
        try {
            setButtonStatus();
            productDetailStageView.setProductDetail(activity, productDetail);
        }catch (Exception  e){
            e.printStackTrace();
        }
    }

    /**
     * The first matching state wins, in this order: checkType shows select, then before-flash,
     * pre-flash, flashing, and ended or sold out, and otherwise the normal bottom bar. In the
     * special states the bottom bar is INVISIBLE, so it keeps its space.
     */
    private void setButtonStatus() {
        if( productDetail.checkType){
            select.setVisibility(VISIBLE);
            beforeFlash.setVisibility(GONE);
            preFlash.setVisibility(GONE);
            flash.setVisibility(GONE);
            endFlash.setVisibility(GONE);
            bottom.setVisibility(INVISIBLE);
            return ;
        }

        if( productDetail.spuEntity.isBeforeFlash() ){
            select.setVisibility(GONE);
            beforeFlash.setVisibility(VISIBLE);
            preFlash.setVisibility(GONE);
            flash.setVisibility(GONE);
            endFlash.setVisibility(GONE);
            bottom.setVisibility(INVISIBLE);
            return ;
        }


        if( productDetail.spuEntity.isPreFlash() ){
            select.setVisibility(GONE);
            beforeFlash.setVisibility(GONE);
            preFlash.setVisibility(VISIBLE);
            flash.setVisibility(GONE);
            endFlash.setVisibility(GONE);
            bottom.setVisibility(INVISIBLE);
            return ;
        }

        if( productDetail.spuEntity.isFlashing() ){
            select.setVisibility(GONE);
            beforeFlash.setVisibility(GONE);
            preFlash.setVisibility(GONE);
            flash.setVisibility(VISIBLE);
            endFlash.setVisibility(GONE);
            bottom.setVisibility(INVISIBLE);
            return ;
        }

        if( productDetail.spuEntity.isAfterFlash() || productDetail.spuEntity.isFlashOutStore()){
            select.setVisibility(GONE);
            beforeFlash.setVisibility(GONE);
            preFlash.setVisibility(GONE);
            flash.setVisibility(GONE);
            endFlash.setVisibility(VISIBLE);
            bottom.setVisibility(INVISIBLE);
            // If the product is both after the flash and out of stock, the out-of-stock text is
            // shown.
            if( productDetail.spuEntity.isFlashOutStore() ) {
                endFlashStatus.setText("已抢光");
            }else{
                endFlashStatus.setText("已结束");
            }

            return ;
        }

        select.setVisibility(GONE);
        beforeFlash.setVisibility(GONE);
        preFlash.setVisibility(GONE);
        flash.setVisibility(GONE);
        endFlash.setVisibility(GONE);
        bottom.setVisibility(VISIBLE);

        // Buying is enabled only when stock is positive and either a purchase quota remains or no
        // limit applies. For example, repertory 5 with isRestric true and restrictNum 0 disables
        // the button.
        if( productDetail.spuEntity.repertory > 0 && (productDetail.spuEntity.restrictNum > 0 || !productDetail.spuEntity.isRestric)){
            tvBuy.setText("立即购买");
            tvBuy.setEnabled(true);
        }else{
            tvBuy.setText("今日已抢完");
            tvBuy.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_product_detail_view_back :{
                EventBus.getDefault().post(new ProductDetailBackEvent());
                break;
            }
            //购物车
            case R.id.layout_product_detail_view_cart :{
                EventBus.getDefault().post(new ProductDetailCartEvent());
                break;
            }
            //在线客服
            case R.id.layout_product_detail_view_service_layout :{
                EventBus.getDefault().post(new OnlineServiceEvent());
                break;
            }
            //加入购物车按钮
            case R.id.layout_product_detail_view_add_to_cart :{
                // Repeats the stock and quota test from setButtonStatus at tap time instead of
                // reading the buy button's enabled state.
                if( productDetail.spuEntity.repertory > 0 && (productDetail.spuEntity.restrictNum > 0 || !productDetail.spuEntity.isRestric)){
                    EventBus.getDefault().post(new ProductDetailAdd2CartEvent());
                }else{
                    ToastUtils.showWarnToast(getContext(),"商品已抢完，无法加入购物车",Toast.LENGTH_SHORT);
                }
                break;
            }
            //购买按钮
            case R.id.layout_product_detail_view_buy :{
                EventBus.getDefault().post(new ProductDetailBuyEvent());
                break;
            }
            case R.id.layout_product_detail_view_select :{
                EventBus.getDefault().post(new ProductDetailSelectEvent());
                break;
            }
            //分享
            case R.id.layout_product_detail_view_share :{
                EventBus.getDefault().post(new ProductDetailShareEvent());
                break;
            }
            // Both buttons ask the host to switch to the product named by productCopyId.
            case R.id.layout_product_detail_view_before_flash :
            case R.id.layout_product_detail_view_end_flash_buy:{
                EventBus.getDefault().post(new ChangeProductEvent(productDetail.spuEntity.productCopyId));
                break;
            }
            // During a flash sale the flash button posts the same event as the normal buy button.
            case R.id.layout_product_detail_view_flash :{
                EventBus.getDefault().post(new ProductDetailBuyEvent());
                break;
            }
        }
    }

    /**
     * A count of 0 or less hides the badge while still setting its text.
     */
    public void setCartNum(int count) {
        cartNum.setText(String.valueOf(count));
        cartNum.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void showAddPickerDialog() {
        // Picker type 1 is used for add-to-cart and type 2 for buy, and onPickerCommit receives
        // the same value back.
        new SKUPickerDialog(getContext(), 1,productDetail,this).show();
    }

    public void showBuyPickerDialog() {
        new SKUPickerDialog(getContext(), 2,productDetail,this).show();
    }

    @Override
    public void onPickerCommit(int type, SKUInfo sku, int amount) {
        // Copies the product id, SKU id and name out of the chosen SKU, so subscribers do not need
        // the SKUInfo object.
        EventBus.getDefault().post(new ProductDetailPickEvent(type,amount,sku.productid,sku.id,sku.name));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties event delivery to the window
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, the activity is null, so a later setProductDetail passes null to the stage
        // view.
        activity = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it changes view visibility. It re-reads whatever
     * productDetail currently holds and does not refresh the stage view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshProductDetail(RefreshProductDetailEvent event) {
        setButtonStatus();
    }

    @Override
    public void onBackClick() {
        // Back and share taps from the stage view's floating buttons post the same events as the
        // title-bar buttons.
        EventBus.getDefault().post(new ProductDetailBackEvent());
    }

    @Override
    public void onShareClick() {
        EventBus.getDefault().post(new ProductDetailShareEvent());
    }
}
