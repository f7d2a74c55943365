// Stand-in for the lzy image picker's ImagePicker: the shared settings that ui/ImageGridActivity
// (the picking screen) reads, and the names of its result. Not the real library.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {

    /** ImageGridActivity 的结果码 */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** 结果: ArrayList<ImageItem> */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** 结果: 是否原图 (总是 false: 调用方自行压缩) */
    public static final String EXTRA_IS_ORIGIN = "isoringin";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private int selectLimit = 9;
    private boolean showCamera = true;
    // kept only: the picker always picks several images, and cropping is for a single pick
    private boolean crop = true;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /** 选择界面是否提供拍照 */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
