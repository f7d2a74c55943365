/*
 * Serializable event record with type name, creation time, address, remark, coordinates and
 * images.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;

public class EventBean implements Serializable {

    /**
     * id : 69F73640C4304DC3808A619A3BF45128
     * tname : 占道经营
     * crttm : 2018-03-26 14:59:24
     * local : 地址
     * rmk : 备注
     * lon : 116.404
     * lat : 39.915
     * img : [{"id":"834FC0B7E32944B2A67BDB1C2D5E6A97","url":"834FC0B7E32944B2A67BDB1C2D5E6A97"}]
     */

    private String id;
    private String tname;
    private String crttm;
    private String local;
    private String rmk;
    /**
     * Longitude and latitude are strings and must be parsed to numbers before use on a map.
     */
    private String lon;
    private String lat;
    /**
     * An array here, unlike the List in CollecMsg, of ImageBean entries whose url holds an image
     * id.
     */
    private ImageBean[] img;

    public String getId() {
        return id;
    }

    public String getTname() {
        return tname;
    }

    public String getCrttm() {
        return crttm;
    }

    public String getLocal() {
        return local;
    }

    public String getRmk() {
        return rmk;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public ImageBean[] getImg() {
        return img;
    }
}
