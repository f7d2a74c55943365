/*
 * Id and display name of one collection type, both read-only.
 */
package com.pritarix.apparitor.apparitor.bean;

public class GatherTypeBean {

    /**
     * id : 1
     * name : 占道经营
     */

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
