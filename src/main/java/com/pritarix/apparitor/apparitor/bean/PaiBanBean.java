/*
 * Holds six string properties with a getter and setter each and no logic of its own. Every value
 * is kept as an unparsed string exactly as set, so any comparing, ordering or formatting of these
 * values is left to callers.
 */
package com.pritarix.apparitor.apparitor.bean;

public class PaiBanBean {
    private String wname;
    private String pstm;
    private String bname;
    private String petm;
    private String bstm;
    private String betm;

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getPstm() {
        return pstm;
    }

    public void setPstm(String pstm) {
        this.pstm = pstm;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getPetm() {
        return petm;
    }

    public void setPetm(String petm) {
        this.petm = petm;
    }

    public String getBstm() {
        return bstm;
    }

    public void setBstm(String bstm) {
        this.bstm = bstm;
    }

    public String getBetm() {
        return betm;
    }

    public void setBetm(String betm) {
        this.betm = betm;
    }
}
