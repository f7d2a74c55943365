/*
 * Serializable image reference whose url field carries an id, not a full address, so it must be
 * joined to the download base before loading.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    /**
     * id : 834FC0B7E32944B2A67BDB1C2D5E6A97
     * url : 834FC0B7E32944B2A67BDB1C2D5E6A97 (图片id, 下载地址为 URL_DOWNLOAD_IMG/url)
     */

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
