/*
 * Holds one record of twenty-two string properties plus an array of ImageBean, each with a getter
 * and setter and no logic. Every value is stored exactly as set, so none is parsed, checked or
 * defaulted here, and any field stays null until its setter runs. The image array is kept by
 * reference in both directions, so the caller and this object share the same array.
 */
package com.pritarix.apparitor.apparitor.bean;

public class WJBean {

    /**
     * id : 69F73640C4304DC3808A619A3BF45128
     * no : 1
     * tname : 123123
     * aid : 123
     * jdname : tyt
     * sqname : tyt
     * yzname : 2
     * addr : tyt
     * xxaddr : 2
     * yzphone : 1
     * zdmj : 2
     * jzmj : 3
     * xycs : 1
     * xz : 1
     * stime : 1231
     * etime : 123
     * wfjzother : 132
     * status : 33333
     * wfjztjzhxm : 2
     * remark : 1
     * crttm : 2018-03-26 14:59:24
     * img : [{"id":"834FC0B7E32944B2A67BDB1C2D5E6A97","url":"http://203.0.113.10:8010/wms//upload/attach/c6F32kqZBxDPuDJx3X-KgGK7.png"}]
     */

    private String id;
    /**
     * Every field below except img is a String, even those whose sample values above are numbers
     * or timestamps; turning them into numbers or dates is left to callers.
     */
    private String no;
    private String tname;
    private String aid;
    private String jdname;
    private String sqname;
    private String yzname;
    private String addr;
    private String xxaddr;
    private String yzphone;
    private String zdmj;
    private String jzmj;
    private String xycs;
    private String xz;
    private String stime;
    private String etime;
    private String wfjzother;
    private String status;
    private String wfjztjzhxm;
    private String remark;
    private String crttm;
    /**
     * Separate from remark: the two fields are stored and read independently, and nothing here
     * copies one into the other.
     */
    private String rmk;
    /**
     * Null until set; an empty array and null are different states, and callers have to handle
     * both.
     */
    private ImageBean[] img;

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getJdname() {
        return jdname;
    }

    public void setJdname(String jdname) {
        this.jdname = jdname;
    }

    public String getSqname() {
        return sqname;
    }

    public void setSqname(String sqname) {
        this.sqname = sqname;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getYzname() {
        return yzname;
    }

    public void setYzname(String yzname) {
        this.yzname = yzname;
    }

    public String getXxaddr() {
        return xxaddr;
    }

    public void setXxaddr(String xxaddr) {
        this.xxaddr = xxaddr;
    }

    public String getYzphone() {
        return yzphone;
    }

    public void setYzphone(String yzphone) {
        this.yzphone = yzphone;
    }

    public String getZdmj() {
        return zdmj;
    }

    public void setZdmj(String zdmj) {
        this.zdmj = zdmj;
    }

    public String getJzmj() {
        return jzmj;
    }

    public void setJzmj(String jzmj) {
        this.jzmj = jzmj;
    }

    public String getXycs() {
        return xycs;
    }

    public void setXycs(String xycs) {
        this.xycs = xycs;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getWfjzother() {
        return wfjzother;
    }

    public void setWfjzother(String wfjzother) {
        this.wfjzother = wfjzother;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWfjztjzhxm() {
        return wfjztjzhxm;
    }

    public void setWfjztjzhxm(String wfjztjzhxm) {
        this.wfjztjzhxm = wfjztjzhxm;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCrttm() {
        return crttm;
    }

    public void setCrttm(String crttm) {
        this.crttm = crttm;
    }

    /**
     * Returns the array itself, so writing an element through the result changes this record.
     */
    public ImageBean[] getImg() {
        return img;
    }

    /**
     * Stores the given array reference without copying; later edits by the caller show up here.
     */
    public void setImg(ImageBean[] img) {
        this.img = img;
    }

}
