/*
 * Carries one task record as a Serializable object: mostly string fields, one Long, a nested
 * CollecMsg and a list of CoopBean entries, each with a getter and setter and no other logic.
 * Writing an instance through Java serialization succeeds only if CollecMsg, the list and each
 * CoopBean in it are serializable or null; otherwise it throws NotSerializableException. With no
 * serialVersionUID declared, the runtime derives one from the class itself, so adding, removing or
 * retyping a field changes that value and affects reading back previously written instances.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable{
    private String id;

    private String pwid;

    private String wid;

    private String cid;

    private String crttm;

    private String crtid;

    private String updid;

    private String active;

    private String updname;

    /**
     * The only numeric field; as a boxed Long it stays null until set, unlike a primitive long,
     * which would default to 0.
     */
    private Long updtm;

    private String userid;

    /**
     * Kept as a plain string, so this class does no date parsing or format checks.
     */
    private String taskdate;

    private String taskType;

    private String taskContent;

    private String taskAddress;

    private String nodecode;

    private String postid;

    private String postname;

    /**
     * Part of the serialized state; writing a task fails unless this is null or its class is
     * Serializable.
     */
    private CollecMsg collecMsg;
    /*搭档列表*/
    private List<CoopBean> coopList;

    /**
     * Returns the stored list itself, not a copy, so edits through the result change this task.
     */
    public List<CoopBean> getCoopList() {
        return coopList;
    }

    /**
     * Stores the caller's list reference; for serialization the list and every CoopBean in it must
     * be serializable.
     */
    public void setCoopList(List<CoopBean> coopList) {
        this.coopList = coopList;
    }

    public CollecMsg getCollecMsg() {
        return collecMsg;
    }

    public void setCollecMsg(CollecMsg collecMsg) {
        this.collecMsg = collecMsg;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskdate() {
        return taskdate;
    }

    public void setTaskdate(String taskdate) {
        this.taskdate = taskdate;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskAddress() {
        return taskAddress;
    }

    public void setTaskAddress(String taskAddress) {
        this.taskAddress = taskAddress;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getNodecode() {
        return nodecode;
    }

    public void setNodecode(String nodecode) {
        this.nodecode = nodecode;
    }

    /**
     * Declared among the accessors, but still an ordinary instance field, serialized like the
     * rest.
     */
    private String ksname;

    private String no;

    /**
     * Returns the boxed value; assigning it to a primitive long unboxes it and throws
     * NullPointerException when the field is null.
     */
    public Long getUpdtm() {
        return updtm;
    }

    /**
     * Accepts null, which clears the value rather than setting it to 0.
     */
    public void setUpdtm(Long updtm) {
        this.updtm = updtm;
    }

    public String getKsname() {
        return ksname;
    }

    public void setKsname(String ksname) {
        this.ksname = ksname;
    }

    private String crtname;

    private String type;

    private String roleid;

    private String attach;

    private String nodename;

    private String opinion;

    private String ksid;

    public String getPwid() {
        return pwid;
    }

    public void setPwid(String pwid) {
        this.pwid = pwid;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCrtid() {
        return crtid;
    }

    public void setCrtid(String crtid) {
        this.crtid = crtid;
    }

    public String getUpdname() {
        return updname;
    }

    public void setUpdname(String updname) {
        this.updname = updname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCrtname() {
        return crtname;
    }

    public void setCrtname(String crtname) {
        this.crtname = crtname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCrttm() {
        return crttm;
    }

    public void setCrttm(String crttm) {
        this.crttm = crttm;
    }

    public String getUpdid() {
        return updid;
    }

    public void setUpdid(String updid) {
        this.updid = updid;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getKsid() {
        return ksid;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }
}
