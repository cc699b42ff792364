/*
 * Wraps Glide requests so a screen can load an image into an ImageView with one call. Every loader
 * builds its options through getImageOptions or an inline RequestOptions. It then binds the
 * request to the lifecycle of the Activity, Fragment or View it is given, and all but
 * loadRoundFromUrlNoFade add a 300 ms cross-fade. Rounded corners come from the nested
 * GlideRoundTransform, which center-crops the decoded bitmap and redraws it through a shader onto
 * a pooled bitmap. Its cache key includes the radius, so results for different radii are cached
 * apart.
 */
package com.renridex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * 图片加载工具
 */
public class ImageLoader {

    /**
     * 网络图片加载
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadFromUrl(final Activity context, Object url,
                                   ImageView img) {
        // Glide.with(Activity) ties the request to the activity, so it is paused or cleared with
        // it. Zero ids mean no placeholder or error drawable. url may be any model Glide accepts,
        // such as a String, Uri or File.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定大小
     *
     * @param context
     * @param url
     * @param img
     * @param width
     * @param height
     */
    public static void loadFromUrl(final Activity context, Object url,
                                   ImageView img, int width, int height) {
        // override fixes the decoded size in pixels, for example 200 x 200, instead of using the
        // ImageView's measured size; centerCrop from getImageOptions then fills that box.
        Glide.with(context).load(url)
                .apply(getImageOptions(0, 0, null).override(width, height))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定大小
     *
     * @param context
     * @param url
     * @param img
     * @param width
     * @param height
     */
    public static void loadFromUrl(final View context, Object url,
                                   ImageView img, int width, int height) {
        // Same as the Activity sized load, but Glide.with(View) takes the lifecycle from whatever
        // hosts the given view, which need not be img.
        Glide.with(context).load(url)
                .apply(getImageOptions(0, 0, null).override(width, height))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图
     *
     * @param context
     * @param url
     * @param img
     * @param placeHolderId
     * @param errorId
     */
    public static void loadFromUrl(final Activity context, int placeHolderId,
                                   int errorId, Object url, ImageView img) {
        // placeHolderId shows while loading and errorId shows if the load fails; the cross-fade
        // runs from the placeholder to the loaded image.
        Glide.with(context).load(url).apply(getImageOptions(placeHolderId, errorId, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图,大小
     *
     * @param context
     * @param placeHolderId
     * @param errorId
     * @param url
     * @param img
     * @param width
     * @param height
     */
    public static void loadFromUrl(final Activity context, int placeHolderId,
                                   int errorId, Object url, ImageView img, int width, int height) {
        // Placeholder, error image and a fixed pixel size combined in one request.
        Glide.with(context).load(url)
                .apply(getImageOptions(placeHolderId, errorId, null).override(width, height))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图,大小
     *
     * @param context
     * @param placeHolderId
     * @param errorId
     * @param url
     * @param img
     * @param width
     * @param height
     */
    public static void loadFromUrl(final View context, int placeHolderId,
                                   int errorId, Object url, ImageView img, int width, int height) {
        // View-bound form of the previous loader; the lifecycle comes from the view's host.
        Glide.with(context).load(url)
                .apply(getImageOptions(placeHolderId, errorId, null).override(width, height))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadFromUrl(final Fragment context,
                                   Object url, ImageView img) {
        // Support-library Fragment: the request follows that fragment's lifecycle rather than its
        // activity's.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadFromUrl(final android.app.Fragment context,
                                   Object url, ImageView img) {
        // Framework android.app.Fragment overload; the options are identical and only the
        // lifecycle source differs.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图
     *
     * @param context
     * @param img
     */
    public static void loadFromUrl(final Fragment context, int placeHolderId,
                                   int errorId, Object url, ImageView img) {
        Glide.with(context).load(url).apply(getImageOptions(placeHolderId, errorId, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图
     *
     * @param context
     * @param img
     */
    public static void loadFromUrl(final android.app.Fragment context,
                                   int placeHolderId, int errorId, Object url, ImageView img) {
        Glide.with(context).load(url).apply(getImageOptions(placeHolderId, errorId, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadFromUrl(final View context, Object url,
                                   ImageView img) {
        // With only a View, the request follows whichever Fragment or Activity hosts that view.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * 网络图片加载，并指定占位图
     *
     * @param context
     * @param url
     * @param img
     */
    public static void loadFromUrl(final View context, int placeHolderId,
                                   int errorId, Object url, ImageView img) {
        Glide.with(context).load(url).apply(getImageOptions(placeHolderId, errorId, null))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * glide圆角图片加载
     *
     * @param context
     * @param url
     * @param img
     * @param radius  半径(单位：px)
     */
    public static void loadRoundFromUrl(final Activity context,
                                        Object url, ImageView img, int radius) {
        // The round transform is set as the request's transformation and does its own center crop,
        // so the image still fills the view before corners are cut at radius px.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, new GlideRoundTransform(radius)))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * glide圆角图片加载(指定占位图)
     *
     * @param context
     * @param placeHolderId
     * @param errorId
     * @param url
     * @param img
     * @param radius        半径(单位：px)
     */
    public static void loadRoundFromUrl(final Activity context, int placeHolderId, int errorId,
                                        Object url, ImageView img, int radius) {
        Glide.with(context).load(url).apply(getImageOptions(placeHolderId, errorId, new GlideRoundTransform(radius)))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * glide圆角图片加载
     *
     * @param context
     * @param url
     * @param img
     * @param radius  半径(单位：px)
     */
    public static void loadRoundFromUrlNoFade(final Activity context,
                                              Object url, ImageView img, int radius) {
        // No transition is set, so the rounded image replaces the placeholder at once instead of
        // fading in.
        Glide.with(context).load(url).apply(getImageOptions(0, 0, new GlideRoundTransform(radius))).into(img);
    }

    /**
     * glide根据控件大小圆角加载
     *
     * @param url
     * @param img
     * @param radius
     */
    public static void loadRoundFromUrl(Object url, ImageView img, int radius) {
        // Glide.with(img) uses the target view both as the lifecycle source and, with no override,
        // for its measured size, which becomes outWidth and outHeight in the transform.
        Glide.with(img).load(url).apply(getImageOptions(0, 0, new GlideRoundTransform(radius)))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * glide根据控件大小圆角加载(占位图指定)
     *
     * @param url
     * @param placeHolderId
     * @param errorId
     * @param img
     * @param radius
     */
    public static void loadRoundFromUrl(Object url, int placeHolderId, int errorId, ImageView img, int radius) {
        Glide.with(img).load(url).apply(getImageOptions(placeHolderId, errorId, new GlideRoundTransform(radius)))
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(img);
    }

    /**
     * Shared option builder: center-crop scaling, the given placeholder and error ids (0 for none)
     * and normal priority, plus the extra transformation when one is passed.
     */
    public static RequestOptions getImageOptions(int placeHolderId, int errorId, Transformation transform) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeHolderId)
                .error(errorId)
                .priority(Priority.NORMAL);
        // A null transform keeps plain centerCrop; a GlideRoundTransform is set as the bitmap
        // transformation and performs its own center crop before rounding.
        if (transform != null)
            options.transform(transform);

        return options;
    }

    /**
     * 圆形图片加载
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(final Activity context, Object url, ImageView imageView) {
        // circleCrop masks the bitmap to a circle sized to the shorter side of the target, so a
        // 300 x 200 px view gets a 200 px circle.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(0)
                .error(0)
                .circleCrop()
                .priority(Priority.NORMAL);

        Glide.with(context).load(url).apply(options)
                .transition(new DrawableTransitionOptions().crossFade(300)).into(imageView);
    }

    /**
     * 按centerInside方式加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadInsideImage(final View context, Object url, ImageView imageView) {
        // centerInside only scales the image down so it fits wholly inside the view, keeps the
        // aspect ratio and leaves the spare space empty.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .placeholder(0)
                .error(0)
                .priority(Priority.NORMAL);

        Glide.with(context).load(url).apply(options)
                .transition(new DrawableTransitionOptions().crossFade(300)).into(imageView);
    }

    /**
     * Bitmap transformation that center-crops to the requested size and then rounds all four
     * corners with the same pixel radius.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        /**
         * Corner radius in px; a float because drawRoundRect takes floats, and rounded back to an
         * int in getId.
         */
        private float radius = 0f;

        public GlideRoundTransform(int radius) {
            this.radius = radius;
        }

        /**
         * Glide calls this with the target size. centerCrop first makes the bitmap exactly
         * outWidth x outHeight, so the radius lands on the visible edges: a 1000 x 500 source into
         * 200 x 200 is scaled to 400 x 200, then the middle 200 x 200 is kept.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return roundCrop(pool, bitmap);
        }

        /**
         * Redraws source with rounded corners onto a bitmap of the same size. ARGB_8888 is used
         * because the cut-off corners must be transparent.
         */
        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // Reusing a pooled bitmap avoids one allocation per image; pool.get hands back a
            // cleared bitmap, so nothing shows outside the rounded rectangle.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // A CLAMP BitmapShader paints source pixels at their own coordinates, so filling the
            // rounded rectangle copies the image and leaves the corners empty; anti-aliasing
            // smooths the curved edges.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            //指定绘制圆角矩形的 x方向 以及 y方向的半径
            //radius: x-radius or y-radius
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }


        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Putting the id into the digest keeps disk-cache entries apart per radius, so an 8 px
            // result is not reused for a 16 px request; CHARSET is the UTF-8 charset from Glide's
            // Key interface.
            messageDigest.update(getId().getBytes(CHARSET));
        }

        public String getId() {
            // Class name plus the rounded radius. For example, radius 8 gives
            // "com.renridex.utils.ImageLoader$GlideRoundTransform8".
            return getClass().getName() + Math.round(radius);
        }
    }
}
