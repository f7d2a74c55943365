/*
 * Wraps one string, listItem, with a getter and setter and nothing else.
 */
package com.pritarix.apparitor.apparitor.bean;

public class SingleWheelItem {
    private String listItem;

    public String getListItem() {
        return listItem;
    }

    public void setListItem(String listItem) {
        this.listItem = listItem;
    }

}
