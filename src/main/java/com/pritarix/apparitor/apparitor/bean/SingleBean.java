/*
 * Mutable id and name pair for one person, with a getter and a setter for each field.
 */
package com.pritarix.apparitor.apparitor.bean;

public class SingleBean {

    /**
     * id : 人员id
     * name : 人员姓名
     */

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
