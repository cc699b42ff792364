// Stand-in for TagFlowLayout (com.zhy:flowlayout-lib, not served here): a FlowLayout that shows one
// view per item of its TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null && this.adapter != adapter && this.adapter.layout == this) {
            this.adapter.layout = null;
        }
        this.adapter = adapter;
        adapter.layout = this;
        showTags();
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        List<Object> datas = adapter.getDatas();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            // Adds item views unwrapped, unlike the library, which wraps each in a checkable
            // TagView.
            addView(adapter.getView(this, i, datas.get(i)));
        }
    }
}
