/*
 * Plain holder for a reply: a result string plus a pd list of GatherTypeBean records, each with a
 * getter and setter.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.GatherTypeBean;

import java.util.List;

public class GatherTypeResponse {

    private String result;
    /**
     * Stays null until setPd is called.
     */
    private List<GatherTypeBean> pd;

    public List<GatherTypeBean> getPd() {
        return pd;
    }

    public void setPd(List<GatherTypeBean> pd) {
        this.pd = pd;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
