/*
 * Shows a product's attribute list as name/value rows in a vertical RecyclerView, and jumps that
 * list back to the top whenever a GotoTopEvent is posted on the default EventBus. newInstance
 * packs the attributes into the fragment arguments, and onCreate unpacks them and registers for
 * events. onViewCreated wires the list to an inner adapter whose holders bind each SPUAttrs name
 * and value, and onDestroy unregisters. The attrs list and the activity-based inflater are fields
 * shared between the fragment and its inner adapter.
 */
package com.renridex.treasure.ui.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridex.core.remote.module.SPUAttrs;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.BaseFragment;
import com.renridex.treasure.ui.BaseViewHolder;
import com.renridex.treasure.widgets.product.event.GotoTopEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Description1Fragment extends BaseFragment {

    /**
     * Stores the list under the same "product_description" key that onCreate reads, so the two
     * strings must change together; a null list is accepted and later shows as an empty list.
     */
    public static Description1Fragment newInstance(ArrayList<SPUAttrs> attrs) {
        Description1Fragment fragment = new Description1Fragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("product_description", attrs);
        fragment.setArguments(b);
        return fragment;
    }

    private LayoutInflater inflater;
    private ArrayList<SPUAttrs> attrs;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the activity so the inner adapter can inflate rows without relying on the
        // inflater passed to onCreateView.
        inflater = LayoutInflater.from(getActivity());
        attrs = getArguments().getParcelableArrayList("product_description");
        // Paired with unregistering in onDestroy; dropping either side would leave this fragment
        // subscribed after it is gone or stop GotoTopEvent from ever reaching it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description1, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fragment_description1_list);
        // Turns off item change animations for this list.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DescriptionAdapter());
    }

    private class DescriptionAdapter extends RecyclerView.Adapter<BaseViewHolder<SPUAttrs>> {

        @Override
        @NonNull
        public BaseViewHolder<SPUAttrs> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DescriptionViewHolder(
                    inflater.inflate(R.layout.list_item_product_detail_description, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<SPUAttrs> holder, int position) {
            // Rows map one to one onto attrs indices, so position 0 binds attrs.get(0).
            holder.updateViewInfo(attrs.get(position), position);
        }

        @Override
        public int getItemCount() {
            return attrs == null ? 0 : attrs.size();
        }

        private class DescriptionViewHolder extends BaseViewHolder<SPUAttrs> {

            private TextView name, content;

            public DescriptionViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(
                        R.id.list_item_product_detail_description_name);
                content = itemView.findViewById(
                        R.id.list_item_product_detail_description_content);
            }

            @Override
            public void updateViewInfo(SPUAttrs spuAttrs, int position) {
                name.setText(spuAttrs.name);
                content.setText(spuAttrs.value);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoTop(GotoTopEvent event) {
        // An event can arrive after registration in onCreate but before onViewCreated assigns the
        // list, so the null check skips scrolling in that window.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
