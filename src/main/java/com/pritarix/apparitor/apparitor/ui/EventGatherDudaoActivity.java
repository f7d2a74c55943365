/*
 * Supervision form built on EventGatherActivity. It swaps in its own layout and fields and
 * replaces checkInput and getSubmitParams; the photos, the submit button and the upload-then-post
 * sequence come from the parent. initController skips the parent's location and geocoder setup and
 * loads types through its own private loadTypeData, which calls the parent's protected
 * loadTypeData with URL_DUDAO_TYPE. Because checkInput requires a photo, submit always goes
 * through the photo upload, and the ids are posted under "img".
 */
package com.pritarix.apparitor.apparitor.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.SingleItemAdapter;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.bean.GatherTypeBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 督导采集: 类型、公司、地点、原因、分数、金额和照片(必填).
 * 照片上传和提交沿用执法采集的流程.
 */
public class EventGatherDudaoActivity extends EventGatherActivity {
    /**
     * Company, place, score and amount inputs; the reason field reuses the parent's et_content.
     */
    private EditText et_gongsi, et_address, et_score, et_money;

    @Override
    protected String getTitleText() {
        return "督导采集";
    }

    @Override
    protected String getUploadUrl() {
        return Constans.URL_DUDAO_EVENT_GATHER_UPLOAD;
    }

    @Override
    protected String getImgField() {
        return "img";
    }

    @Override
    protected String getSubmitWord() {
        return "提交";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_event_gather_dudao);
        mContext = this;
    }

    @Override
    public void initView() {
        // Only the parent fields this layout has are filled; tv_address and ly_address stay null,
        // and none of the overrides here touch them.
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_gongsi = (EditText) findViewById(R.id.et_gongsi);
        et_address = (EditText) findViewById(R.id.et_address);
        et_content = (EditText) findViewById(R.id.et_content);
        et_score = (EditText) findViewById(R.id.et_score);
        et_money = (EditText) findViewById(R.id.et_money);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        bt_upload = (Button) findViewById(R.id.bt_upload);
    }

    @Override
    public void initController() {
        // No location or geocoder is started, so the parent's onDestroy finds both null and skips
        // them.
        mTitleBar.setTitleBar(getTitleText(), R.drawable.back_icon);
        initPhotos();
        loadTypeData();
    }

    @Override
    public void initListener() {
        initFormListener();
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeTypeDialog();
            }
        });
    }

    @Override
    protected boolean checkInput() {
        // The else-if chain stops at the first gap and shows one toast; it returns true only when
        // every field and at least one photo are present.
        if (typeId == null) {
            showToast("请选择督导类型");
        } else if (TextUtils.isEmpty(et_gongsi.getText().toString().trim())) {
            showToast("所属公司不能为空");
        } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            showToast("地点不能为空");
        } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToast("原因不能为空");
        } else if (TextUtils.isEmpty(et_score.getText().toString().trim())) {
            showToast("分数不能为空");
        } else if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
            showToast("金额不能为空");
        } else if (images.size() == 0) {
            showToast("图片不能为空");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected HashMap<String, String> getSubmitParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("tid", typeId);
        map.put("ssgsname", et_gongsi.getText().toString().trim());
        map.put("addr", et_address.getText().toString().trim());
        map.put("reason", et_content.getText().toString().trim());
        map.put("mark", et_score.getText().toString().trim());
        map.put("money", et_money.getText().toString().trim());
        return map;
    }

    /**
     * 督导类型
     */
    private void loadTypeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        loadTypeData(Constans.URL_DUDAO_TYPE, map);
    }

    /**
     * Also a separate private method, not an override; it shows the same type list through
     * SingleItemAdapter and switches the arrow icon while the popup is open.
     */
    private void makeTypeDialog() {
        Drawable nav_up = getResources().getDrawable(R.drawable.down_arrow);
        // Bounds are set explicitly because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_type.setCompoundDrawables(null, null, nav_up, null);

        if (typeDatas == null || typeDatas.size() == 0) {
            showToast("数据集为空");
            return;
        }

        View v = getLayoutInflater().inflate(R.layout.pop_top_window, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_content);
        SingleItemAdapter adapter = new SingleItemAdapter(mContext);
        listView.setAdapter(adapter);
        List<DataBaseBean> items = new ArrayList<>();
        // Only the names are copied into display beans, in typeDatas order, so a tapped position
        // maps straight back to typeDatas for the id.
        for (GatherTypeBean bean : typeDatas) {
            DataBaseBean item = new DataBaseBean();
            item.setName(bean.getName());
            items.add(item);
        }
        adapter.setData(items);
        typePop = new PopupWindow(v, tv_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePop.setFocusable(true);
        typePop.setOutsideTouchable(false);
        typePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        typePop.showAsDropDown(tv_type);
        // Restores the up arrow however the popup closes, whether by a row tap or any other
        // dismissal.
        typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable nav_up = getResources().getDrawable(R.drawable.top_arrow);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_type.setCompoundDrawables(null, null, nav_up, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeId = typeDatas.get(position).getId();
                tv_type.setText(typeDatas.get(position).getName());
                typePop.dismiss();
            }
        });
    }
}
