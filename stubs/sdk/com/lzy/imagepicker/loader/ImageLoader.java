// Stand-in for the lzy image picker's ImageLoader: how the picker shows an image file in an
// ImageView (the app hands in util/GlideImageLoader). Not the real library.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
