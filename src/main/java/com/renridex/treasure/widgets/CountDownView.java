/*
 * Shows a remaining time as days, hours, minutes and seconds and counts it down once per second on
 * a Handler. startCountDown stores the milliseconds left and posts countDownTask. On each tick the
 * task redraws the fields, reschedules itself and subtracts 1000. The listener fires on the tick
 * that crosses the ten-minute mark and again once the time drops below zero, which ends the loop.
 * Detaching from the window also stops it.
 */
package com.renridex.treasure.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridex.treasure.R;

public class CountDownView extends LinearLayout {

    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    /**
     * Bound to the looper of the thread that builds the view, so ticks run where the views may be
     * touched.
     */
    private Handler handler = new Handler();
    private long surplusDuration;
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Clearing pending posts first keeps a single tick queued, even when startCountDown
            // posts again while a count is running.
            handler.removeCallbacks(countDownTask);
            if (surplusDuration >= 0) {
                /* 天 */
                int day = getDays(surplusDuration);
                if (day > 0) {
                    tvDay.setVisibility(VISIBLE);
                    tvDay.setText(day + "天");
                } else {
                    tvDay.setVisibility(GONE);
                }

                /* 时 */
                tvHour.setText(getHourStr(surplusDuration));

                /* 分 */
                tvMinute.setText(getMinuteStr(surplusDuration));

                /* 秒 */
                tvSecond.setText(getSecondStr(surplusDuration));

                // Scheduled before the decrement, so the next run sees 1000 ms less.
                handler.postDelayed(countDownTask, 1000);

                // True on just one tick: e.g. 600,500 ms is above 600,000 and 599,500 is not, so
                // the listener fires before the count ends.
                if (surplusDuration > 10 * 60 * 1000
                        && surplusDuration - 1000 <= 10 * 60 * 1000) {
                    if (listener != null) {
                        listener.onCountDownEnd();
                    }
                }
                surplusDuration = surplusDuration - 1000;
            } else {
                // No new post happens in this branch, so the loop stops after this call.
                if (listener != null) {
                    listener.onCountDownEnd();
                }
            }
        }
    };
    private OnCountDownListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.layout_count_down_view, this);
        tvHour = findViewById(R.id.layout_count_down_view_hour);
        tvMinute = findViewById(R.id.layout_count_down_view_minute);
        tvSecond = findViewById(R.id.layout_count_down_view_second);
        tvDay = findViewById(R.id.layout_count_down_view_day);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown(long surplusDuration) {
        this.surplusDuration = surplusDuration;
        // A start of 1000 ms or less shows 00:00:00 without ticking, so the listener is not called
        // and the day field is left unchanged.
        if (surplusDuration > 1000) {
            handler.post(countDownTask);
        } else {
            tvHour.setText("00");
            tvMinute.setText("00");
            tvSecond.setText("00");
        }
    }

    /**
     * 天
     */
    private static int getDays(long timestamp) {
        // e.g. 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives 1.
        long temp = timestamp / 1000 / 60 / 60 / 24;
        if (temp > 0) {
            return (int) temp;
        }
        return 0;
    }

    /**
     * 时
     */
    private static String getHourStr(long timestamp) {
        // Hours left after whole days: 90,061,000 % 86,400,000 = 3,661,000, which is 1 h and gives
        // "01".
        long temp = timestamp % (1000 * 60 * 60 * 24) / 1000 / 60 / 60;
        if (temp >= 10) {
            return String.valueOf(temp);
        }
        return "0" + temp;
    }

    /**
     * 分
     */
    private static String getMinuteStr(long timestamp) {
        // 90,061,000 % 3,600,000 = 61,000, which is 1 min and gives "01".
        long temp = timestamp % (1000 * 60 * 60) / 1000 / 60;
        if (temp >= 10) {
            return String.valueOf(temp);
        }
        return "0" + temp;
    }

    /**
     * 秒
     */
    private static String getSecondStr(long timestamp) {
        // 90,061,000 % 60,000 = 1,000, which is 1 s and gives "01".
        long temp = timestamp % (1000 * 60) / 1000;
        if (temp >= 10) {
            return String.valueOf(temp);
        }
        return "0" + temp;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window; reattaching does not resume them.
        handler.removeCallbacks(countDownTask);
    }

    public interface OnCountDownListener {
        void onCountDownEnd();
    }

}
