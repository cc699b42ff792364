/*
 * Bottom-anchored dialog that lets the user pick one SKU of a product and a quantity, then hands
 * type, SKU and count to an OnPickerCommitListener. SKUPickerAdapter reports attribute selections
 * back through onSkuSelected or onNoneSelected, which store selectedSku and redraw price, image,
 * rebate and quantity limits through fillContent2UI. The SKUPickerCounter reads the same
 * selectedSku through getSku until the dialog is dismissed, when that link is cleared. The commit
 * button only passes a result on once selectedSku is non-null.
 */
package com.renridex.treasure.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renridex.core.remote.module.ProductDetail;
import com.renridex.core.remote.module.SKUInfo;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.product.adapter.SKUPickerAdapter;
import com.renridex.treasure.utils.ToastUtils;
import com.renridex.treasure.widgets.SKUPickerCounter;
import com.renridex.utils.ImageLoader;
import com.renridex.utils.StringUtils;

public class SKUPickerDialog extends Dialog
        implements SKUPickerAdapter.OnSkuSelectedListener, View.OnClickListener, SKUPickerCounter.OnGetSkuListener {
    /**
     * Caller-supplied value that is passed back untouched to onPickerCommit.
     */
    private int type;
    private int defaultHeight;
    private View contentView;
    private OnPickerCommitListener listener;
    private ProductDetail productDetail;

    private RecyclerView recyclerView;
    private SKUPickerCounter counter;
    private ImageView image;
    private TextView tvPrice, backPrice, delPrice, limit;
    private SKUInfo selectedSku;

    public SKUPickerDialog(Context context, int type, ProductDetail productDetail, OnPickerCommitListener listener) {
        super(context, R.style.Theme_SKUPickerDialog);
        this.productDetail = productDetail;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sku_picker, null, false);
        // Must run before initUI, since every findViewById there searches this content view.
        setContentView(contentView);

        // Two thirds of the screen height in pixels, e.g. 1920 gives 1280; multiplying before
        // dividing keeps integer math from losing the fraction early.
        defaultHeight = getContext().getResources().getDisplayMetrics().heightPixels * 2 / 3;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = defaultHeight;
        window.setAttributes(params);

        initUI();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the counter's reference back to this dialog so it stops asking for the
                // selected SKU after dismissal.
                counter.setGetSkuListener(null);
            }
        });
    }

    private void initUI() {
        counter = this.findViewById(R.id.dialog_sku_picker_counter);
        tvPrice = this.findViewById(R.id.dialog_sku_picker_price);
        image = this.findViewById(R.id.dialog_sku_picker_image);
        backPrice = this.findViewById(R.id.dialog_sku_picker_back_price);
        delPrice = this.findViewById(R.id.dialog_sku_picker_del_price);
        limit = this.findViewById(R.id.dialog_sku_picker_counter_limit);

        this.findViewById(R.id.dialog_sku_picker_close).setOnClickListener(this);
        this.findViewById(R.id.dialog_sku_picker_commit).setOnClickListener(this);
        counter.setGetSkuListener(this);

        // The limit label is filled only when restriction is on and the number is positive, while
        // the counter receives the number whenever restriction is on.
        if (productDetail.spuEntity.isRestric) {
            counter.setRestrictNum(productDetail.spuEntity.restrictNum);
            if (productDetail.spuEntity.restrictNum > 0) {
                limit.setText("（每人限购" + productDetail.spuEntity.restrictNum + "件）");
            }
        }

        recyclerView = this.findViewById(R.id.dialog_sku_picker_list);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter calls back into this dialog as the user picks attributes, so onSkuSelected
        // and onNoneSelected drive all later UI refreshes.
        recyclerView.setAdapter(new SKUPickerAdapter(getContext(), productDetail.list1, productDetail.mapskus, this));

        // Flash sale items also show the original price, struck through, next to the current
        // price.
        if (productDetail.spuEntity.isFlash()) {
            delPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            delPrice.setText("¥" + StringUtils.formatPrice(productDetail.spuEntity.originalPrice));
        }

        // The first fill runs with selectedSku still null, so the dialog opens showing the
        // product-level price, image and rebate.
        fillContent2UI();
    }

    @Override
    public void onSkuSelected(SKUInfo skuInfo) {
        this.selectedSku = skuInfo;
        fillContent2UI();
    }

    @Override
    public void onNoneSelected() {
        this.selectedSku = null;
        fillContent2UI();
    }

    private void fillContent2UI() {
        // Every selection change resets the quantity to 1 before a new maximum is applied, so a
        // count chosen for one SKU never carries over to another.
        counter.setCount(1);
        if (this.selectedSku != null) {
            // Caps the quantity at the smaller of 200 and stock, e.g. stock 350 gives 200 and
            // stock 12 gives 12.
            int max = Math.min(200, this.selectedSku.repertory);
            tvPrice.setText("¥" + StringUtils.formatPrice(selectedSku.saleprice));
            counter.setMaxCount(max);
            if (this.selectedSku.imageurl1 != null) {
                ImageLoader.loadRoundFromUrl(this.selectedSku.imageurl1.url,
                        R.mipmap.ic_place_holder, R.mipmap.ic_place_holder, image, 10);
            }
            if (selectedSku.rebate > 0) {
                backPrice.setVisibility(View.VISIBLE);
                backPrice.setText("会员返:¥" + StringUtils.formatPrice(this.selectedSku.rebate));
            } else {
                // INVISIBLE rather than GONE keeps the rebate label's space in the layout, so
                // neighbouring views do not shift.
                backPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no complete SKU the counter is held at 1 and product-wide values are shown;
            // this branch also runs when every attribute is picked but no SKU key matched them.
            counter.setMaxCount(1);
            tvPrice.setText("¥" + StringUtils.formatPrice(this.productDetail.spuEntity.appprice));
            if (this.productDetail.spuEntity.mainimage1 != null) {
                ImageLoader.loadRoundFromUrl(this.productDetail.spuEntity.mainimage1.url,
                        R.mipmap.ic_place_holder, R.mipmap.ic_place_holder, image, 10);
            }

            if (productDetail.spuEntity.rebate > 0) {
                backPrice.setVisibility(View.VISIBLE);
                backPrice.setText("会员返:¥" + StringUtils.formatPrice(productDetail.spuEntity.rebate));
            } else {
                backPrice.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sku_picker_close:
                this.dismiss();
                break;
            case R.id.dialog_sku_picker_commit:
                if (selectedSku != null) {
                    // Dismisses first, then reports the choice with the counter's current
                    // quantity.
                    dismiss();
                    listener.onPickerCommit(type, selectedSku, counter.getCount());
                } else {
                    // Commit without a chosen SKU keeps the dialog open and shows a warning asking
                    // the user to pick an item.
                    ToastUtils.showWarnToast(getContext(), "请选择要购买的商品", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public SKUInfo getSku() {
        return selectedSku;
    }

    /**
     * Implemented by the caller to receive the final choice; count is whatever the counter holds
     * at commit time.
     */
    public interface OnPickerCommitListener {
        void onPickerCommit(int type, SKUInfo sku, int count);
    }
}
