/*
 * Plain holder for a reply: a result string plus a pd list of PaiBanBean records, each with a
 * getter and setter.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.PaiBanBean;

import java.util.List;

/**
 * 排班Response
 **/
public class PaiBanResponse {
    private String result;
    /**
     * Stays null until setPd is called.
     */
    private List<PaiBanBean> pd;

    public List<PaiBanBean> getPd() {
        return pd;
    }

    public void setPd(List<PaiBanBean> pd) {
        this.pd = pd;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
