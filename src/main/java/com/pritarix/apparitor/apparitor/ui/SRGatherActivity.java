/*
 * City-appearance gather screen: reuses the EventGatherActivity form and flow, and changes only
 * the title, the upload URL and the gather kind "SRCJ".
 */
package com.pritarix.apparitor.apparitor.ui;

import com.pritarix.apparitor.apparitor.config.Constans;

/**
 * 市容采集: 与执法采集同一表单和流程, 类型和提交用市容采集的
 */
public class SRGatherActivity extends EventGatherActivity {

    @Override
    protected String getTitleText() {
        return "市容采集";
    }

    @Override
    protected String getUploadUrl() {
        return Constans.URL_GATHER_SRCJ;
    }

    @Override
    protected String getGatherKind() {
        return "SRCJ";
    }
}
