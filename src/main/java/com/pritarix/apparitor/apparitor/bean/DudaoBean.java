/*
 * Serializable supervision record whose values, including mark, money and images, are all kept as
 * strings and exposed through getters only.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;

public class DudaoBean implements Serializable {

    /**
     * id : 69F73640C4304DC3808A619A3BF45128
     * tname : 督导类型
     * crttm : 2018-03-26 14:59:24
     * addr : 地址
     * reason : 原因
     * mark : 5
     * ssgsname : 所属公司
     * money : 100
     * status : 未审核
     * img : id1;id2
     * url : 详情页面,可为空
     */

    private String id;
    private String tname;
    private String crttm;
    private String addr;
    private String reason;
    private String mark;
    private String ssgsname;
    private String money;
    private String status;
    /**
     * Several image ids sit in one string separated by semicolons, per the sample, so callers
     * split it before loading each image.
     */
    private String img;
    /**
     * May be empty, per the field note, so a detail link is checked before use.
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getTname() {
        return tname;
    }

    public String getCrttm() {
        return crttm;
    }

    public String getAddr() {
        return addr;
    }

    public String getReason() {
        return reason;
    }

    public String getMark() {
        return mark;
    }

    public String getSsgsname() {
        return ssgsname;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
