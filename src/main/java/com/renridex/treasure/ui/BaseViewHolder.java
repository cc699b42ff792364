package com.renridex.treasure.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void updateViewInfo(T t, int position);
}
