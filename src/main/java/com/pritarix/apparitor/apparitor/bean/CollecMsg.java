/*
 * Serializable record of one collection: sort text, content, location and attached images, with
 * getters only.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;
import java.util.List;

public class CollecMsg implements Serializable {

    /**
     * sortText : 乱搭建
     * content : 案件内容
     * local : 地址
     * imgList : [{"id":"834FC0B7E32944B2A67BDB1C2D5E6A97","url":"834FC0B7E32944B2A67BDB1C2D5E6A97"}]
     */

    private String sortText;
    private String content;
    private String local;
    /**
     * Null when the source had no imgList, so callers check before iterating.
     */
    private List<ImageBean> imgList;

    public String getSortText() {
        return sortText;
    }

    public String getContent() {
        return content;
    }

    public String getLocal() {
        return local;
    }

    public List<ImageBean> getImgList() {
        return imgList;
    }
}
