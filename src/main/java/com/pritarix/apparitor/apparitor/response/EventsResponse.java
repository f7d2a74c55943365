/*
 * Holder for a paged reply: a result string, a pd list of EventBean records, and three int
 * counters (totalresult, currentPage, showCount).
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.EventBean;

import java.util.List;

/**
 * 情况上报
 */

public class EventsResponse {
    /**
     * The int counters default to 0 until their setters run, so 0 cannot be told apart from never
     * set.
     */
    private int totalresult;
    private int currentPage;
    private int showCount;
    private String result;
    /**
     * Stays null until setPd is called; check it before iterating.
     */
    private List<EventBean> pd;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<EventBean> getPd() {
        return pd;
    }

    public void setPd(List<EventBean> pd) {
        this.pd = pd;
    }

    public int getTotalresult() {
        return totalresult;
    }

    public void setTotalresult(int totalresult) {
        this.totalresult = totalresult;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
