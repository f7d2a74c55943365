/*
 * Mutable row model for one directory entry, read by ContactAdapter to fill the name, phone and
 * office columns.
 */
package com.pritarix.apparitor.apparitor.bean;

public class ContactBean {

    /**
     * username : 小王
     * phone : 13812345678
     * office : 执法部门 大队长
     */

    private String username;
    private String phone;
    /**
     * Holds department and post together in one string, shown as is in the office column.
     */
    private String office;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }
}
