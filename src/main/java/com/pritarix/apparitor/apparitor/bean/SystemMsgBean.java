/*
 * System message with type name, creation time and body text, all kept as strings and exposed
 * read-only.
 */
package com.pritarix.apparitor.apparitor.bean;

public class SystemMsgBean {

    /**
     * tname : 系统消息
     * crttm : 1522047564000
     * content : 消息内容
     */

    private String tname;
    private String crttm;
    private String content;

    public String getTname() {
        return tname;
    }

    public String getCrttm() {
        return crttm;
    }

    public String getContent() {
        return content;
    }
}
