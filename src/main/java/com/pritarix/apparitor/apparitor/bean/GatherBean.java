/*
 * Holds four string properties for one gathered record, its address, content, date and type, with
 * a getter and setter each. The date is stored as a plain string, so any format checking or
 * parsing happens outside this class.
 */
package com.pritarix.apparitor.apparitor.bean;

public class GatherBean {
    private String gather_address;
    private String gather_content;
    private String gather_date;
    private String gather_type;

    public String getGather_type() {
        return gather_type;
    }

    public void setGather_type(String gather_type) {
        this.gather_type = gather_type;
    }

    public String getGather_address() {
        return gather_address;
    }

    public void setGather_address(String gather_address) {
        this.gather_address = gather_address;
    }

    public String getGather_content() {
        return gather_content;
    }

    public void setGather_content(String gather_content) {
        this.gather_content = gather_content;
    }

    public String getGather_date() {
        return gather_date;
    }

    public void setGather_date(String gather_date) {
        this.gather_date = gather_date;
    }
}
