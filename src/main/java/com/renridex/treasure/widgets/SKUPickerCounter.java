/*
 * Lets the user choose a purchase quantity with minus and add buttons or by typing, capped by
 * getMax(), which combines maxCount from setMaxCount with an optional restrictNum. Button clicks
 * and setCount only write the number as text. The text watcher then clamps it and sets the minus
 * button's state, so every new value passes through that watcher. The listener is only asked
 * whether a SKU is chosen, to decide if add at the limit shows a warning toast.
 */
package com.renridex.treasure.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renridex.core.remote.module.SKUInfo;
import com.renridex.treasure.R;
import com.renridex.treasure.utils.ToastUtils;

/**
 * Quantity stepper for a SKU. The text watcher keeps the editable count between 1 and getMax() (at
 * 1 when getMax() is below 1), so the minus and add buttons always work on a parsable number.
 */
public class SKUPickerCounter extends LinearLayout implements View.OnClickListener {

    private TextView tvAdd;
    private TextView tvMinus;
    /**
     * Starts at 1, so a new counter allows only a count of 1 until setMaxCount is called.
     */
    private int maxCount = 1;
    private EditText tvCount;
    /**
     * Zero or below means no extra limit; getMax() applies it only when positive.
     */
    private int restrictNum;
    /**
     * Only read in onClick, to decide whether pressing add at the limit shows a toast.
     */
    private OnGetSkuListener listener;

    public SKUPickerCounter(Context context) {
        this(context, null);
    }

    public SKUPickerCounter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKUPickerCounter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_sku_picker_counter, this);
        tvMinus = findViewById(R.id.layout_sku_picker_counter_minus);
        tvAdd = findViewById(R.id.layout_sku_picker_counter_add);
        tvCount = findViewById(R.id.layout_sku_picker_counter_count);
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = tvCount.getText().toString();
                // A limit below 1 (no stock) still leaves 1, the lowest count.
                int max = Math.max(getMax(), 1);
                try {
                    // Empty text or a number too large for int throws here and falls into the
                    // catch, which resets the count to 1.
                    int count = Integer.parseInt(content);
                    if (count <= 0) {
                        // Calling setText inside afterTextChanged runs this watcher again on the
                        // corrected text, which is then in range and ends the recursion; for
                        // example, typing 0 becomes 1.
                        tvCount.setText(String.valueOf(1));
                        tvCount.setSelection(tvCount.getText().length());
                    } else if (count > max) {
                        // For example, with a max of 5, typing 12 becomes 5 and shows the warning;
                        // the cursor is moved back to the end because setText resets it.
                        tvCount.setText(String.valueOf(max));
                        tvCount.setSelection(String.valueOf(max).length());
                        ToastUtils.showWarnToast(getContext(), "数量超出范围", Toast.LENGTH_SHORT);
                    }
                    tvMinus.setEnabled(count > 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // For example, clearing the field gives "1" with minus disabled, which keeps
                    // getCount() parsable.
                    tvCount.setText(String.valueOf(1));
                    tvMinus.setEnabled(false);
                }
            }
        });
        tvCount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end on focus, so typing adds to the shown number.
                if (hasFocus) {
                    String content = tvCount.getText().toString();
                    tvCount.setSelection(content.length());
                }
                tvCount.setCursorVisible(hasFocus);
            }
        });
    }

    /**
     * No range check here; the setText call fires the watcher, which clamps the value into
     * 1..getMax().
     */
    public void setCount(int count) {
        tvCount.setText(String.valueOf(count));
        tvMinus.setEnabled(count > 1);
    }

    /**
     * Relies on the field already holding a number, because getCount() parses the text.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        int count = getCount();
        // A shown count above the new limit comes down to it; the watcher keeps it at least 1.
        if (count > getMax()) {
            setCount(getMax());
        }
    }

    @Override
    public void onClick(View v) {
        int count = getCount();
        switch (v.getId()) {
            case R.id.layout_sku_picker_counter_minus:
                // Minus is disabled at 1, and a result of 0 would be reset to 1 by the watcher.
                count -= 1;
                tvCount.setText(String.valueOf(count));
                tvMinus.setEnabled(count > 1);
                break;
            case R.id.layout_sku_picker_counter_add:
                // For example, with getMax() 3 and count 3 nothing changes, and the toast appears
                // only when the listener returns a SKU.
                if (count < getMax()) {
                    count += 1;
                    tvCount.setText(String.valueOf(count));
                } else if (listener != null && listener.getSku() != null) {
                    ToastUtils.showWarnToast(getContext(), "数量超出范围", Toast.LENGTH_SHORT);
                }
                tvMinus.setEnabled(count > 1);
                break;
        }
    }

    /**
     * Throws NumberFormatException if the text is not an integer; the watcher puts a number back
     * after any edit.
     */
    public int getCount() {
        return Integer.parseInt(tvCount.getText().toString());
    }

    /**
     * Only stores the value; the shown count is not clamped again until the next setMaxCount or
     * text change.
     */
    public void setRestrictNum(int restrictNum) {
        this.restrictNum = restrictNum;
    }

    /**
     * For example, maxCount 10 with restrictNum 3 gives 3, and restrictNum 0 gives 10.
     */
    private int getMax() {
        if (restrictNum > 0) {
            return Math.min(maxCount, restrictNum);
        }
        return maxCount;
    }

    public void setGetSkuListener(OnGetSkuListener listener) {
        this.listener = listener;
    }

    public interface OnGetSkuListener {
        SKUInfo getSku();
    }
}
