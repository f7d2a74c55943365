/*
 * Shows an image in a SimpleDraweeView through Fresco and has the pipeline decode it downsampled
 * to a size given in dp. The dp values are turned into pixels with DeviceUtil.dp2px on the view's
 * own context. The request is then wrapped in a controller, and the controller is handed to the
 * view.
 */
package com.pritarix.apparitor.apparitor.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco加载图片
 */
public class DraweeUtils {

    /**
     * 按width x height(dp)缩小解码后显示到SimpleDraweeView
     */
    public static void loadImageView(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DeviceUtil.dp2px(draweeView.getContext(), width),
                        DeviceUtil.dp2px(draweeView.getContext(), height)))
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of starting from a
        // fresh one on every call.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }
}
