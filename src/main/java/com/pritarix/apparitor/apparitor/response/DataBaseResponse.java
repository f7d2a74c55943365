/*
 * Wrapper whose pd list carries the base data items; only pd can be read back.
 */
package com.pritarix.apparitor.apparitor.response;

import com.pritarix.apparitor.apparitor.bean.DataBaseBean;

import java.util.List;

/**
 * 基础数据Response
 */
public class DataBaseResponse {
    private String result;
    private List<DataBaseBean> pd;

    public List<DataBaseBean> getPd() {
        return pd;
    }
}
