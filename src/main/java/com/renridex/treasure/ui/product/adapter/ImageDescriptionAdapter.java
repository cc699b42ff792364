/*
 * Lists product description images in a RecyclerView, each stretched to the full screen width with
 * a height computed from its image info. The width is read once in the constructor and shared by
 * every holder, which sizes its ImageView before asking ImageLoader to load the image at that same
 * size.
 */
package com.renridex.treasure.ui.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renridex.core.remote.module.ImageInfo;
import com.renridex.treasure.R;
import com.renridex.treasure.ui.BaseViewHolder;
import com.renridex.treasure.utils.UIUtils;
import com.renridex.utils.ImageLoader;

import java.util.List;

public class ImageDescriptionAdapter extends RecyclerView.Adapter<BaseViewHolder<ImageInfo>> {
    protected Context context;
    private LayoutInflater inflater;
    private List<ImageInfo> images;
    private int width;

    /**
     * context must be an Activity, because binding casts it to one; any other Context throws a
     * ClassCastException on the first bound row.
     */
    public ImageDescriptionAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        // Screen width in pixels, used as every image's displayed width.
        this.width = this.context.getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    @NonNull
    public BaseViewHolder<ImageInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageDescriptionViewHolder(
                inflater.inflate(R.layout.list_item_product_detail_image_description, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<ImageInfo> holder, int position) {
        holder.updateViewInfo(images.get(position), position);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }


    private class ImageDescriptionViewHolder extends BaseViewHolder<ImageInfo> {
        private ImageView image;

        public ImageDescriptionViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.list_item_product_detail_image);
        }

        @Override
        public void updateViewInfo(ImageInfo imageInfo, int position) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Falls back to fresh params when the view has none yet, so the size can still be set.
            if (params == null) params = new ViewGroup.LayoutParams(0, 0);
            int height = UIUtils.calcImageHeight(width, imageInfo);
            params.width = width;
            params.height = height;
            // Sizing the view before loading gives the row its final height before the image
            // arrives.
            image.setLayoutParams(params);

            ImageLoader.loadFromUrl(
                    (Activity) context,
                    imageInfo.url,
                    image,
                    width,
                    height);
        }
    }
}
