package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.RecycleImgAdapter;
import com.pritarix.apparitor.apparitor.adapter.SingleItemAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.bean.GatherTypeBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.response.GatherTypeResponse;
import com.pritarix.apparitor.apparitor.util.GlideImageLoader;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.ItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督导采集: 类型、公司、地点、原因、分数、金额和照片
 */
public class EventGatherDudaoActivity extends BaseActivity {
    private Context mContext;
    private HeaderLayout mTitleBar;
    private TextView tv_type;
    private EditText et_gongsi, et_address, et_content, et_score, et_money;
    private RecyclerView rv_content;
    private RecycleImgAdapter adapter;
    private ImageView iv_add;
    private Button bt_upload;
    private ArrayList<ImageItem> images = new ArrayList<>();
    private ImagePicker imagePicker;
    private List<DataBaseBean> typeDatas;
    private PopupWindow typePop;
    private String typeId;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_event_gather_dudao);
        mContext = this;
    }

    @Override
    public void initView() {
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
        mTitleBar.setTitleBar("督导采集", R.drawable.back_icon);
        adapter = new RecycleImgAdapter(mContext, images);
        rv_content.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_content.setLayoutManager(layoutManager);
        rv_content.setHasFixedSize(true);
        rv_content.setItemAnimator(new DefaultItemAnimator());
        loadTypeData();
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeTypeDialog();
            }
        });
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemSubViewClick(View view, int postion) {
                // 只从列表移除, 选中的是相册里的原图
                if (images.size() > postion) {
                    images.remove(postion);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images.size() >= 3) {
                    Toast.makeText(mContext, "最多可添加3张图片", Toast.LENGTH_SHORT).show();
                } else {
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setShowCamera(true);
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setSelectLimit(3 - images.size());
                    imagePicker.setCrop(true);
                    startActivityForResult(new Intent(mContext, ImageGridActivity.class), 100);
                }
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    uploadImg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
        } else if (resultCode == 1004) {    //添加图片返回
            if (null != data && requestCode == 100) {
                ArrayList<ImageItem> image = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                images.addAll(image);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 督导类型
     */
    private void loadTypeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_DUDAO_TYPE, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                GatherTypeResponse response = new Gson().fromJson(result.toString(), GatherTypeResponse.class);
                typeDatas = new ArrayList<>();
                for (GatherTypeBean bean : response.getPd()) {
                    DataBaseBean item = new DataBaseBean();
                    item.setName(bean.getName());
                    item.setZd_id(bean.getId());
                    typeDatas.add(item);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    private void makeTypeDialog() {
        Drawable nav_up = getResources().getDrawable(R.drawable.down_arrow);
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
        adapter.setData(typeDatas);
        typePop = new PopupWindow(v, tv_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePop.setFocusable(true);
        typePop.setOutsideTouchable(false);
        typePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        typePop.showAsDropDown(tv_type);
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
                typeId = typeDatas.get(position).getZd_id();
                tv_type.setText(typeDatas.get(position).getName());
                typePop.dismiss();
            }
        });
    }

    /**
     * 上传图片, 成功后提交督导信息
     */
    private void uploadImg() {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < images.size(); i++) {
            File f = new File(images.get(i).path);
            builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        }
        Request request = new Request.Builder().url(Constans.URL_UPLOAD_IMG)
                .post(builder.build()).build();
        showLoadingDialog("上传中", false);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dissLoadingDialog();
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dissLoadingDialog();
                try {
                    final JSONObject result = new JSONObject(response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray imgFile = result.getJSONObject("pd").getJSONArray("files");
                                StringBuffer stringBuffer = new StringBuffer(256);
                                for (int i = 0; i < imgFile.length(); i++) {
                                    stringBuffer.append(imgFile.get(i) + ";");
                                }
                                onUpload(stringBuffer.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * 提交督导信息
     */
    private void onUpload(String imgs) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("tid", typeId);
        map.put("ssgsname", et_gongsi.getText().toString().trim());
        map.put("addr", et_address.getText().toString().trim());
        map.put("reason", et_content.getText().toString().trim());
        map.put("mark", et_score.getText().toString().trim());
        map.put("money", et_money.getText().toString().trim());
        map.put("img", imgs);
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_DUDAO_EVENT_GATHER_UPLOAD, map);
        showLoadingDialog("提交中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("提交成功");
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        netRequest.request();
    }
}
