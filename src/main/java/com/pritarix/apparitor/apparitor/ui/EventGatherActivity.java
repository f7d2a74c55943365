/*
 * Collects an enforcement event: a type from a server-loaded list, a place from a single location
 * fix plus reverse geocoding or from the map picker, a remark and up to three photos. Submitting
 * runs checkInput, then either posts getSubmitParams directly or first uploads the photos with
 * OkHttp and posts again with the returned file ids joined; success sets result 1 and finishes.
 * The protected getters and methods are the points subclasses override or reuse. isMapPicked and
 * locationResult are shared by the location callback, the geocoder listener and onActivityResult.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.RecycleImgAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.GatherTypeBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.imp.LocationImp;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.GatherTypeResponse;
import com.pritarix.apparitor.apparitor.util.GlideImageLoader;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.ItemClickListener;
import com.pritarix.apparitor.apparitor.util.LocationUtils;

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
 * 执法采集: 类型, 地点(定位或地图选点), 备注, 最多3张照片.
 * 照片先传文件服务, 再把记录连同图片id提交; 成功后 setResult(1).
 * 市容采集(SRGatherActivity)、违建采集(EventGatherWeijianActivity)和督导采集(EventGatherDudaoActivity)沿用这里的照片和提交流程.
 */
public class EventGatherActivity extends BaseActivity {

    /**
     * Content type given to every photo part built in uploadImg.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Request codes that let onActivityResult tell an image-picker return from a map-picker
     * return.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_MAP = 2;

    protected Context mContext;
    protected HeaderLayout mTitleBar;
    protected EditText et_content;  //备注
    protected RecyclerView rv_content;
    protected ImageView iv_add;
    protected Button bt_upload;
    protected TextView tv_type;
    private TextView tv_address;
    private LinearLayout ly_address;

    private RecycleImgAdapter adapter;
    /**
     * Selected photos, shared by the adapter, the add button's limit check and uploadImg; the
     * adapter reads this same list, so every change must be followed by notifyDataSetChanged.
     */
    protected ArrayList<ImageItem> images = new ArrayList<>();

    /**
     * Filled asynchronously by loadTypeData; while it is still null, makeTypeDialog reports an
     * empty data set.
     */
    protected List<GatherTypeBean> typeDatas;
    /**
     * Id of the chosen type; it stays null until a popup row is tapped, and checkInput rejects the
     * form while it is empty.
     */
    protected String typeId;
    protected PopupWindow typePop;

    /**
     * 记录的坐标: 定位结果或地图选点
     */
    private LatLng locationResult;
    /**
     * Set once a map point comes back and never cleared, so later location fixes and geocode
     * results can no longer overwrite the map choice.
     */
    private boolean isMapPicked;
    GeoCoder mSearch;
    LocationUtils locationUtils;
    /**
     * The first fix stops further updates, so the screen uses at most one automatic fix, and only
     * if the map picker has not already set the place.
     */
    LocationImp imp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            locationUtils.stopLocation();
            //已在地图上选点时不覆盖
            if (!isMapPicked) {
                locationResult = result;
                //定位不带地址, 由地理编码取地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result));
            }
        }
    };

    protected String getTitleText() {
        return "执法采集";
    }

    /**
     * URL for the form post in onSubmit; photo uploads always go to URL_UPLOAD_IMG, whichever
     * subclass is running.
     */
    protected String getUploadUrl() {
        return Constans.URL_EVENT_GATHER_UPLOAD;
    }

    /**
     * 提交时图片id的字段名
     */
    protected String getImgField() {
        return "attach";
    }

    /**
     * 提交提示用语: "上报中", "上报成功"
     */
    protected String getSubmitWord() {
        return "上报";
    }

    /**
     * 类型查询的采集种类
     */
    protected String getGatherKind() {
        // Read only by this class's private loadTypeData(), which only this class's initController
        // calls.
        return "ZFCJ";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_event_gather);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ly_address = (LinearLayout) findViewById(R.id.ly_address);
        et_content = (EditText) findViewById(R.id.et_content);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        bt_upload = (Button) findViewById(R.id.bt_upload);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar(getTitleText(), R.drawable.back_icon);
        initPhotos();
        loadTypeData();
        // The geocoder must exist before startLocation, because the location callback calls
        // mSearch.reverseGeoCode on its first fix.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The flag is checked again here because the map picker can return between the
                // reverse-geocode request and its result; a null or failed result leaves the
                // address empty, and checkInput then blocks submission until a map point is
                // chosen.
                if (!isMapPicked && result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    tv_address.setText(result.getAddress());
                }
            }
        });
        locationUtils = new LocationUtils(mContext, imp);
        locationUtils.startLocation();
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
        ly_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MapSelectorActivity.class);
                // Passes the current coordinate to the picker, or 0.0 and 0.0 when no fix has
                // arrived yet.
                intent.putExtra("latitude", locationResult == null ? 0.0 : locationResult.latitude);
                intent.putExtra("longitude", locationResult == null ? 0.0 : locationResult.longitude);
                startActivityForResult(intent, REQUEST_MAP);
            }
        });
    }

    /**
     * 返回和提交按钮, 三种采集表单共用
     */
    protected void initFormListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // checkInput shows its own toast, so a false result here needs no further message.
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    submit();
                }
            }
        });
    }

    /**
     * 必填项检查, 缺项时提示并返回false
     */
    protected boolean checkInput() {
        // The checks run in order and stop at the first missing field, so each tap shows at most
        // one toast.
        if (TextUtils.isEmpty(typeId)) {
            showToast("请选择类型");
            return false;
        }
        // Only reverse geocoding or the map picker fills this text, so it stays empty until one of
        // them succeeds.
        if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            showToast("请选择地点");
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToast("请输入备注");
            return false;
        }
        return true;
    }

    /**
     * 提交的字段(图片id另加)
     */
    protected HashMap<String, String> getSubmitParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("tid", typeId);
        map.put("local", tv_address.getText().toString().trim());
        // lon and lat are left out entirely while locationResult is null; the address text is sent
        // either way.
        if (null != locationResult) {
            map.put("lon", String.valueOf(locationResult.longitude));
            map.put("lat", String.valueOf(locationResult.latitude));
        }
        map.put("rmk", et_content.getText().toString().trim());
        return map;
    }

    /**
     * 有照片时先上传照片
     */
    protected void submit() {
        // Without photos, the image field is left out of the post. With photos, the post waits
        // until uploadImg returns the file ids.
        if (images.size() == 0) {
            onSubmit(null);
        } else {
            uploadImg();
        }
    }

    /**
     * The final post shared by all subclasses: the subclass's params, plus the joined id string
     * under getImgField() when imgs is non-null. Success shows the submit word followed by 成功,
     * sets result code 1 for the launching screen and finishes. Error or failure only shows a
     * toast and keeps the form open for another try.
     */
    private void onSubmit(String imgs) {
        HashMap<String, String> map = getSubmitParams();
        if (null != imgs) {
            map.put(getImgField(), imgs);
        }
        HttpNetRequest netRequest = new HttpNetRequest(mContext, getUploadUrl(), map);
        showLoadingDialog(getSubmitWord() + "中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast(getSubmitWord() + "成功");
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

    /**
     * 上传图片, 成功后带图片id提交
     */
    private void uploadImg() {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // All photos go in a single multipart request, each as a part named img carrying its file
        // name; for example, two photos give two img parts.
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
                    // Expects a JSON body whose pd.files is an array; any other shape throws
                    // JSONException and ends in the catch below.
                    final JSONArray imgFile = new JSONObject(response.body().string())
                            .getJSONObject("pd").getJSONArray("files");
                    final StringBuffer stringBuffer = new StringBuffer(256);
                    // Each id is followed by a semicolon, so files ["f1","f2"] produce "f1;f2;"
                    // with a trailing separator.
                    for (int i = 0; i < imgFile.length(); i++) {
                        stringBuffer.append(imgFile.get(i) + ";");
                    }
                    // OkHttp's enqueue callbacks run off the main thread, and onSubmit touches
                    // views and shows a dialog, so it is posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSubmit(stringBuffer.toString());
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
     * 照片列表和添加按钮
     */
    protected void initPhotos() {
        adapter = new RecycleImgAdapter(mContext, images);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_content.setLayoutManager(layoutManager);
        rv_content.setItemAnimator(new DefaultItemAnimator());
        rv_content.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemSubViewClick(View view, int position) {
                // A tap on an item's sub-view removes that photo; the adapter position matches the
                // index in images because both use the same list.
                images.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enforces the three-photo cap before opening the picker, and gives the picker
                // only the remaining room; for example, one photo already added gives a limit of
                // 2.
                if (images.size() >= 3) {
                    showToast("最多可添加3张图片");
                } else {
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setShowCamera(true);
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setSelectLimit(3 - images.size());
                    imagePicker.setCrop(true);
                    startActivityForResult(new Intent(mContext, ImageGridActivity.class), REQUEST_IMAGE);
                }
            }
        });
    }

    private void loadTypeData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("type", getGatherKind());
        loadTypeData(Constans.URL_GATHER_TYPE, map);
    }

    /**
     * 取类型列表, 督导采集用自己的地址
     */
    protected void loadTypeData(String url, HashMap<String, String> map) {
        // No loading dialog is shown, so the form stays usable while types load. Error and failure
        // only show a toast and leave typeDatas as it was.
        HttpNetRequest netRequest = new HttpNetRequest(mContext, url, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                GatherTypeResponse response = gson.fromJson(result.toString(), GatherTypeResponse.class);
                typeDatas = response.getPd();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * 类型选择弹窗
     */
    private void makeTypeDialog() {
        if (typeDatas == null || typeDatas.size() == 0) {
            showToast("数据集为空");
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.pop_top_window, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_content);
        QuickAdapter<GatherTypeBean> typeAdapter = new QuickAdapter<GatherTypeBean>(mContext, R.layout.item_gather_type) {
            @Override
            protected void convert(BaseAdapterHelper helper, GatherTypeBean item) {
                helper.setText(R.id.tv_name, item.getName());
            }
        };
        listView.setAdapter(typeAdapter);
        typeAdapter.addAll(typeDatas);
        // The popup's width follows tv_type so the list lines up under it; the last argument makes
        // the popup focusable.
        typePop = new PopupWindow(v, tv_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePop.setOutsideTouchable(false);
        typePop.setBackgroundDrawable(new ColorDrawable(0));
        typePop.showAsDropDown(tv_type);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // typeAdapter holds typeDatas in the same order, so position indexes it directly.
                typeId = typeDatas.get(position).getId();
                tv_type.setText(typeDatas.get(position).getName());
                typePop.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without a data intent changes nothing, whatever its codes.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE && resultCode == 1004) {
            //添加图片返回
            ArrayList<ImageItem> image = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Picked items are appended to the earlier ones; the picker was opened with a limit of
            // 3 minus the count at that time.
            images.addAll(image);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_MAP && resultCode == 8) {
            //地图选点返回
            isMapPicked = true;
            locationResult = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            tv_address.setText(data.getStringExtra("result"));
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks matter because EventGatherDudaoActivity and EventGatherWeijianActivity
        // override initController without creating locationUtils or mSearch.
        if (locationUtils != null) {
            locationUtils.stopLocation();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }
}
