/*
 * Serializable leave request with number, start and end times, reason, review status, leave type,
 * reviewer and review note.
 */
package com.pritarix.apparitor.apparitor.bean;

import java.io.Serializable;

public class WorkingBean implements Serializable {

    /**
     * no : 20180326001
     * stm : 2018-03-26 09:00
     * etm : 2018-03-26 18:00
     * reason : 事由
     * status : 0  (0 待审核, 2 同意, 3 不同意)
     * dname : 事假
     * shname : 审核人
     * remark : 审核意见
     */

    private String no;
    private String stm;
    private String etm;
    private String reason;
    /**
     * Kept as a string code, so checks against the listed states compare text, not numbers.
     */
    private String status;
    private String dname;
    private String shname;
    private String remark;

    public String getNo() {
        return no;
    }

    public String getStm() {
        return stm;
    }

    public String getEtm() {
        return etm;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getDname() {
        return dname;
    }

    public String getShname() {
        return shname;
    }

    public String getRemark() {
        return remark;
    }
}
