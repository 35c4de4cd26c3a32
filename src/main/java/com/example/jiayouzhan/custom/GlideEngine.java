/*
 * Implements PictureSelector's ImageEngine by forwarding each load to Glide with the given
 * context. The long-image overloads ignore the SubsamplingScaleImageView and load into the plain
 * ImageView. Folder and grid thumbnails are center-cropped to a fixed pixel size and show a
 * placeholder until loaded. The engine holds no state, so one shared instance serves all callers.
 */
package com.example.jiayouzhan.custom;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading, done by Glide. Long images show in the plain view too.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        loadImage(context, url, imageView);
        if (callback != null) {
            // The loading indicator is hidden as soon as the request is queued, not when the image
            // arrives, because Glide's into() returns before the load finishes.
            callback.onHideLoading();
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers decode at 180×180 px, center-cropped, with zhanweitu shown until loaded.
        Glide.with(context).load(url).override(180, 180).centerCrop().placeholder(R.mipmap.zhanweitu).into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells decode a little larger, at 200×200 px, with the same crop and placeholder.
        Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.mipmap.zhanweitu).into(imageView);
    }
}
