/*
 * Holds six string properties with one getter and one setter each; there is no constructor besides
 * the default, no validation and no logic, so every field stays null until its setter is called.
 */
package com.pritarix.apparitor.apparitor.bean;

public class BaoBiaoBean {
    private String url;
    private String img;
    private String crttm;
    private String tname;
    private String local;
    private String rmk;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCrttm() {
        return crttm;
    }

    public void setCrttm(String crttm) {
        this.crttm = crttm;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }
}
