package com.pritarix.apparitor.apparitor.ui;

import com.pritarix.apparitor.apparitor.config.Constans;

/**
 * 市容采集: 与执法采集同一表单和流程, 提交到市容采集接口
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
}
