/*
 * Holds five string properties with a getter and setter each and no other logic; each starts as
 * null and keeps whatever value its setter last received, null and empty strings included.
 */
package com.pritarix.apparitor.apparitor.bean;

/**
 * description：数据库
 */
public class DataBaseBean {
    private String jd;
    private String name;
    private String sq;
    private String bianma;
    private String zd_id;

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getSq() {
        return sq;
    }

    public void setSq(String sq) {
        this.sq = sq;
    }

    public String getBianma() {
        return bianma;
    }

    public void setBianma(String bianma) {
        this.bianma = bianma;
    }

    public String getZd_id() {
        return zd_id;
    }

    public void setZd_id(String zd_id) {
        this.zd_id = zd_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
