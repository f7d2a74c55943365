/*
 * Lets the image picker load local pictures with Glide. The path is opened as a File and scaled to
 * the given width and height with center cropping, and an error drawable is shown if loading
 * fails.
 */
package com.pritarix.apparitor.apparitor.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.pritarix.apparitor.apparitor.R;

import java.io.File;

/**
 * 图片选择器用 Glide 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .error(R.drawable.ic_load_fail)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }
}
