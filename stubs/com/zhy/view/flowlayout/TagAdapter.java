// Stand-in for TagAdapter (com.zhy:flowlayout-lib, not served here): makes the view of each item
// of a TagFlowLayout; notifyDataChanged makes them again.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (layout != null) {
            layout.showTags();
        }
    }

    List<T> getDatas() {
        return datas;
    }
}
