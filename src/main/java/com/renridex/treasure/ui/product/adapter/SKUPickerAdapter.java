/*
 * Renders one row per product attribute group, each row a TagFlowLayout of the group's values, and
 * tracks which values can still be picked given the SKUs on offer. SKU keys in mapskus are
 * attribute value ids joined by "_", and their union seeds enableIds. A tap on an enabled tag
 * toggles that row adapter's currentId. checkAttrEnable then recomputes enableIds from all rows'
 * selections and tells the OnSkuSelectedListener whether a full combination is chosen, and every
 * row adapter redraws its tags. The adapters array, enableIds and the colours are shared by all
 * rows.
 */
package com.renridex.treasure.ui.product.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renridex.core.remote.module.SKUInfo;
import com.renridex.core.remote.module.SPUAttrs;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.BaseViewHolder;
import com.renridex.treasure.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SKUPickerAdapter extends RecyclerView.Adapter<BaseViewHolder<SPUAttrs>> {
    private List<SPUAttrs> list1;//商品属性列表
    protected Map<String, SKUInfo> mapskus;//商品具体信息的映射表，依靠属性id
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * One tag adapter per row, indexed by row position and created lazily on first bind, so a
     * row's selection persists across rebinding; slots of rows never bound stay null and count as
     * unselected.
     */
    private ProductAttrsAdapter[] adapters;
    /**
     * Attribute value ids that can currently be tapped; tags outside this set are drawn grey and
     * only show a stock warning.
     */
    private Set<String> enableIds;
    private OnSkuSelectedListener listener;
    private int enableColor;
    private int disableColor;
    private int selectedColor;

    public SKUPickerAdapter(Context context, List<SPUAttrs> list1, Map<String, SKUInfo> mapskus, OnSkuSelectedListener listener) {
        this.context = context;
        this.list1 = list1;
        this.mapskus = mapskus;
        this.listener = listener;
        // list1 and mapskus must be non-null, since their size and key set are read here.
        adapters = new ProductAttrsAdapter[list1.size()];
        inflater = LayoutInflater.from(context);
        enableIds = new HashSet<>();
        // Before any selection every id found in some SKU key is enabled, e.g. keys "c1_s1" and
        // "c2_s2" enable c1, c2, s1 and s2.
        Set<String> idsSet = mapskus.keySet();
        for (String ids : idsSet) {
            enableIds.addAll(Arrays.asList(ids.split("_")));
        }

        enableColor = 0xff212121;
        disableColor = 0xffBCBCBC;
        selectedColor = 0xffffffff;
    }

    @Override
    @NonNull
    public BaseViewHolder<SPUAttrs> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SKUPickerViewHolder(inflater.inflate(R.layout.list_item_sku_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SPUAttrs> holder, int position) {
        holder.updateViewInfo(list1.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Recomputes enableIds from the current selections and then notifies the listener; it must run
     * after a tag click updates currentId and before the row adapters redraw.
     */
    protected void checkAttrEnable() {
        if (enableIds.size() > 0) enableIds.clear();
        List<String> selectedIds = new ArrayList<>();
        for (ProductAttrsAdapter adapter : adapters) {
            if (adapter != null) {
                String id = adapter.getCurrentId();
                if (!TextUtils.isEmpty(id)) {
                    selectedIds.add(id);
                }
            }
        }

        // The first pass enables every value that shares a key with all selected ids, that is,
        // values that would still lead to an existing SKU.
        Set<String> keys = mapskus.keySet();
        for (String key : keys) {
            List<String> ids = Arrays.asList(key.split("_"));

            for (SPUAttrs spuAttrs : list1) {
                for (SPUAttrs.SPUAttr attr : spuAttrs.pvs) {
                    if (ids.containsAll(selectedIds) && ids.contains(attr.id)) {
                        enableIds.add(attr.id);
                    }
                }
            }
        }

        // The passes below add what the first pass misses: with nothing selected, every id in any
        // key; otherwise, other values in a selected row, which keeps them tappable for switching.
        if (selectedIds.size() == 0) {
            Set<String> idsSet = mapskus.keySet();
            for (String ids : idsSet) {
                enableIds.addAll(Arrays.asList(ids.split("_")));
            }
        } else if (selectedIds.size() == 1) {
            // With exactly one selection, every value in that selection's own row that appears in
            // any key stays enabled. With keys "c1_s1" and "c2_s2" and c1 selected, the first pass
            // enables c1 and s1, and this branch adds c2, leaving s2 disabled.
            SPUAttrs attrs = null;
            for (SPUAttrs spuAttrs : list1) {
                for (SPUAttrs.SPUAttr attr : spuAttrs.pvs) {
                    if (selectedIds.contains(attr.id)) {
                        attrs = spuAttrs;
                        break;
                    }
                }
            }
            if (attrs != null) {
                for (SPUAttrs.SPUAttr attr : attrs.pvs) {
                    for (Map.Entry<String, SKUInfo> entry : mapskus.entrySet()) {
                        List<String> strings = Arrays.asList(entry.getKey().split("_"));
                        if (strings.contains(attr.id)) {
                            enableIds.add(attr.id);
                            break;
                        }
                    }
                }
            }
        } else {
            // With several selections, each selected id is dropped in turn, and the other values
            // of its row are enabled if some key contains them together with all remaining
            // selections.
            for (int i = 0; i < selectedIds.size(); i++) {
                List<String> tempIds = new ArrayList<>();
                tempIds.addAll(selectedIds);
                String removedId = tempIds.remove(i);
                for (SPUAttrs attrs : list1) {
                    boolean isCurrentRemoved = false;
                    for (SPUAttrs.SPUAttr attr : attrs.pvs) {
                        if (TextUtils.equals(attr.id, removedId)) {
                            isCurrentRemoved = true;
                            break;
                        }
                    }

                    if (isCurrentRemoved) {
                        List<String> removedIdArray = new ArrayList<>();
                        for (SPUAttrs.SPUAttr attr : attrs.pvs) {
                            if (!TextUtils.equals(attr.id, removedId)) {
                                removedIdArray.add(attr.id);
                            }
                        }

                        for (Map.Entry<String, SKUInfo> entry : mapskus.entrySet()) {
                            List<String> strings = Arrays.asList(entry.getKey().split("_"));
                            for (String str : removedIdArray) {
                                if (strings.containsAll(tempIds) && strings.contains(str)) {
                                    enableIds.add(str);
                                }
                            }
                        }
                    }
                }
            }
        }


        // A full combination may still match no key, in which case onSkuSelected receives null.
        if (isAllAttrSelected()) {
            if (listener != null) listener.onSkuSelected(getSelectSKU());
        } else {
            if (listener != null) listener.onNoneSelected();
        }
    }

    private boolean isAllAttrSelected() {
        List<String> selectedIds = new ArrayList<>();
        for (ProductAttrsAdapter adapter : adapters) {
            if (adapter != null) {
                String id = adapter.getCurrentId();
                if (!TextUtils.isEmpty(id)) {
                    selectedIds.add(id);
                }
            }
        }

        // Requires a selection in every row, which also means every row must have been bound at
        // least once.
        return selectedIds.size() == list1.size();
    }

    private SKUInfo getSelectSKU() {
        List<String> selectedIds = new ArrayList<>();
        for (ProductAttrsAdapter adapter : adapters) {
            if (adapter != null) {
                String id = adapter.getCurrentId();
                if (!TextUtils.isEmpty(id)) {
                    selectedIds.add(id);
                }
            }
        }

        for (Map.Entry<String, SKUInfo> entry : mapskus.entrySet()) {
            List<String> skuAttrIds = Arrays.asList(entry.getKey().split("_"));
            // Equal size plus containsAll matches a key whatever order its ids are joined in; null
            // is returned if none matches.
            if (skuAttrIds.size() == selectedIds.size() && skuAttrIds.containsAll(selectedIds)) {
                return entry.getValue();
            }
        }

        return null;
    }


    private class SKUPickerViewHolder extends BaseViewHolder<SPUAttrs> {
        private TagFlowLayout flowLayout;
        private TextView title;

        public SKUPickerViewHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.list_item_sku_picker_flow_layout);
            title = itemView.findViewById(R.id.list_item_sku_picker_title);
        }

        @Override
        public void updateViewInfo(SPUAttrs spuAttrs, int position) {
            // Reuses the row's adapter on rebind so its currentId is kept.
            if (adapters[position] == null) {
                adapters[position] = new ProductAttrsAdapter(spuAttrs.pvs);
                adapters[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputes first so every row redraws with the new enableIds; all rows
                        // refresh because one choice can enable or disable values in other rows.
                        checkAttrEnable();
                        for (ProductAttrsAdapter adapter : adapters) {
                            if (adapter != null) adapter.notifyDataChanged();
                        }
                    }
                });
            }

            title.setText(spuAttrs.name);
            flowLayout.setAdapter(adapters[position]);
        }
    }

    public interface OnSkuSelectedListener {
        void onSkuSelected(SKUInfo skuInfo);

        void onNoneSelected();
    }


    private class ProductAttrsAdapter extends TagAdapter<SPUAttrs.SPUAttr> {
        private View.OnClickListener listener;
        private String currentId;

        public ProductAttrsAdapter(List<SPUAttrs.SPUAttr> datas) {
            super(datas);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(FlowLayout parent, int position, SPUAttrs.SPUAttr spuAttr) {
            View root = inflater.inflate(R.layout.list_item_sku_picker_attr, parent, false);
            TextView text = root.findViewById(R.id.list_item_sku_picker_attr_text);
            text.setText(spuAttr.name);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on values outside enableIds leave the selection unchanged and show an
                    // out-of-stock warning.
                    if (enableIds.contains(spuAttr.id)) {
                        // Tapping the current value again clears it, so a row can return to
                        // unselected.
                        if (TextUtils.equals(currentId, spuAttr.id)) {
                            currentId = null;
                        } else {
                            currentId = spuAttr.id;
                        }
                        ProductAttrsAdapter.this.listener.onClick(v);
                    } else {
                        ToastUtils.showWarnToast(context, "该商品暂无库存", Toast.LENGTH_SHORT);
                    }
                }
            });
            // Selected takes precedence over enabled, so the chosen tag uses the selected colour
            // even when it is not in enableIds.
            if (TextUtils.equals(currentId, spuAttr.id)) {
                text.setTextColor(selectedColor);
            } else if (enableIds.contains(spuAttr.id)) {
                text.setTextColor(enableColor);
            } else {
                text.setTextColor(disableColor);
            }

            text.setSelected(TextUtils.equals(currentId, spuAttr.id));

            return root;
        }

        public String getCurrentId() {
            return currentId;
        }
    }
}
