/*
 * Serializable record carrying only a collaborator's name, read through one getter.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;

public class CoopBean implements Serializable {

    /**
     * name : 协作人员姓名
     */

    private String name;

    public String getName() {
        return name;
    }
}
