/*
 * Selectable person listed by RadioAdapter, which uses text as the row label; of the other fields,
 * only id can be read back.
 */
package com.pritarix.apparitor.apparitor.bean;

public class Person {

    /**
     * id : 1
     * pid : 0
     * role_mark : 2
     * text : 张三
     */

    private String id;
    private String pid;
    private String role_mark;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRole_mark(String role_mark) {
        this.role_mark = role_mark;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
