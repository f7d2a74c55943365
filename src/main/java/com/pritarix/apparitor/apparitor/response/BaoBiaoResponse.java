/*
 * Plain holder for a reply: a result string plus a pd list of BaoBiaoBean records, each exposed
 * through a getter and setter.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.BaoBiaoBean;

import java.util.List;

public class BaoBiaoResponse {
    private String result;
    /**
     * Stays null until setPd is called.
     */
    private List<BaoBiaoBean> pd;

    public List<BaoBiaoBean> getPd() {
        return pd;
    }

    public void setPd(List<BaoBiaoBean> pd) {
        this.pd = pd;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
