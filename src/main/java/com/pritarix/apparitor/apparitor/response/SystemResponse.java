/*
 * Reply wrapper whose pd field carries the list of system messages, read through getPd.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.SystemMsgBean;

import java.util.List;

/**
 * 系统消息Response
 */
public class SystemResponse {
    private String result;
    private List<SystemMsgBean> pd;

    public List<SystemMsgBean> getPd() {
        return pd;
    }
}
