/*
 * An image-list page of the product description pager. The image list arrives through fragment
 * arguments, which the framework keeps across recreation, and the fragment listens on the default
 * EventBus from onCreate to onDestroy, so it still hears GotoTopEvent while the pager has it
 * detached.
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

import com.renridex.core.remote.module.ImageInfo;
import com.renridex.treasure.R;
import com.renridex.treasure.constants.IntentExtra;
import com.renridex.treasure.ui.BaseFragment;
import com.renridex.treasure.ui.product.adapter.ImageDescriptionAdapter;
import com.renridex.treasure.widgets.product.event.GotoTopEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a product's description images in a vertical list, and scrolls back to the first one
 * whenever a GotoTopEvent is posted.
 */
public class DescriptionImageFragment extends BaseFragment {

    /**
     * Use this rather than the constructor: the framework recreates fragments through the
     * no-argument constructor and gives them back their arguments.
     */
    public static DescriptionImageFragment newInstance(ArrayList<ImageInfo> images) {
        DescriptionImageFragment fragment = new DescriptionImageFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList(IntentExtra.KEY_PRODUCT_DESCRIPTION_IMAGES, images);
        fragment.setArguments(b);
        return fragment;
    }

    private ArrayList<ImageInfo> images;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getArguments().getParcelableArrayList(IntentExtra.KEY_PRODUCT_DESCRIPTION_IMAGES);
        // Paired with unregister in onDestroy, not onDestroyView, so a page the pager has detached
        // stays subscribed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description_image, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fragment_description_image_list);
        // No item animator, so item changes redraw without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ImageDescriptionAdapter(getActivity(), images));
    }

    /**
     * MAIN delivers on the main thread whatever thread posted the event, as RecyclerView requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoTop(GotoTopEvent event) {
        // Null until onViewCreated, and an event can arrive between registration in onCreate and
        // then.
        if (recyclerView != null) {
            // Jumps without a smooth scroll; ProductDetailViewTest checks that the first visible
            // item becomes 0.
            recyclerView.scrollToPosition(0);
        }
    }
}
