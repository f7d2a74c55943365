// Stand-in for the lzy image picker's ImageItem: one picked image file. Not the real library.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** 图片文件的绝对路径 */
    public String path;
}
