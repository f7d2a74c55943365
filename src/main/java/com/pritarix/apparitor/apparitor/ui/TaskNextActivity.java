/*
 * Collects a task's feedback and reports it: up to three images, an opinion text, one extra field
 * chosen by the task's "sort" extra, optional helper persons and a one-off location fix. Picked
 * images are shown in a horizontal RecyclerView. Unless the picker says originals were chosen,
 * each image is downsampled and saved as a JPEG under ALBUM_PATH, and its ImageItem path is
 * pointed at that copy. Pressing upload first posts all images as one multipart request, then
 * passes the returned file names to onNext, which posts the form and, on success, deletes the
 * app-made copies and finishes with result 1. initController must run before initListener, because
 * the listeners use the adapter and location objects it creates.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.RecycleImgAdapter;
import com.pritarix.apparitor.apparitor.adapter.SingleItemAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.bean.SingleBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.imp.LocationImp;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.util.GlideImageLoader;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.ItemClickListener;
import com.pritarix.apparitor.apparitor.util.LocationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
 * 任务下一步
 *
 */
public class TaskNextActivity extends BaseActivity {
    /**
     * Set in initContentView and used as the context for adapters, toasts and child-activity
     * intents.
     */
    private Context mContext;
    private HeaderLayout mTitleBar;
    private RecyclerView rv_content;
    private RecycleImgAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Bitmap> photoBitmaps = new ArrayList<>();
    /**
     * Shared by the image adapter, the upload and the cleanup code; saveMyBitmap may rewrite an
     * item's path to its compressed copy, and the add button keeps the size at three or less.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private ImageView iv_add;
    private ImagePicker imagePicker;
    private Button bt_upload;   //上传

    /**
     * Compressed copies are written here, and a path starting with this prefix marks a file as
     * app-made, so it may be deleted on removal or after a successful report.
     */
    public final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/apparitor";
    /**
     * Holds only the most recent compressed file path; each save overwrites it.
     */
    private String photoPath = "";
    private EditText et_content, et_count, et_mj;
    private LinearLayout ly_mj, ly_sl, ly_mark;

    private Button btn_help; //处理协助
    private GridView gv_person; //选中的人员
    private QuickAdapter<SingleBean> singleAdapter;
    /**
     * Helper persons shown in gv_person; it must stay in step with singleAdapter, because onNext
     * reads ids from this list, not from the adapter.
     */
    private List<SingleBean> datas = new ArrayList<>();
    /**
     * Comma-separated names and ids returned by ChoicePersonActivity, paired by position.
     */
    private String choicePerons, personIds;
    private PopupWindow typePop;
    private TextView tv_mark; //标记：排查、调离、整治
    /**
     * Receives the zd_id of the chosen mark ("1" for the first option, "0" for the second), while
     * onNext decides its flag fields from tv_mark's text.
     */
    private String choiceType = "0";
    /**
     * 百度地图定位
     */
    LocationUtils locationUtils;
    /**
     * Stays null until the first fix arrives, and onNext adds lon and lat only when it is
     * non-null.
     */
    private LatLng locationResult;
    /**
     * Stores the first fix and stops locating at once, so the report carries a position taken soon
     * after the screen opened.
     */
    LocationImp imp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            locationResult = result;
            locationUtils.stopLocation();
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_task_next);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        ly_mj = (LinearLayout) findViewById(R.id.ly_mj);
        ly_sl = (LinearLayout) findViewById(R.id.ly_sl);
        ly_mark = (LinearLayout) findViewById(R.id.ly_mark);
        btn_help = (Button) findViewById(R.id.btn_help);
        gv_person = (GridView) findViewById(R.id.gv_person);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        et_mj = (EditText) findViewById(R.id.et_mj);
        et_count = (EditText) findViewById(R.id.et_count);
        initTaskLayout();
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("反馈", R.drawable.back_icon);
        adapter = new RecycleImgAdapter(mContext, images);
        rv_content.setAdapter(adapter);
        initRecyclePhotos();
        singleAdapter = new QuickAdapter<SingleBean>(mContext, R.layout.item_button) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final SingleBean item) {
                helper.setText(R.id.bt_item, item.getName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datas.remove(item);
                        singleAdapter.remove(item);
                    }
                });
            }
        };
        gv_person.setAdapter(singleAdapter);
        // Starts location here so a fix may be ready by the time the user uploads.
        initLocation();
    }


    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No report is sent without at least one image, because onNext is only reached
                // through uploadImg.
                if (images.size() == 0) {
                    showToast("图片不能为空");
                } else {
                    uploadImg();
                }

            }
        });

        adapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemSubViewClick(View view, int postion) {
                if (null != images && images.size() > 0) {
                    try {
                        String path = images.get(postion).path;
                        File file = new File(path);
                        if (path.startsWith(ALBUM_PATH)) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                // Keeps the total at three or less: with one image present, setSelectLimit(3 - 1)
                // lets the picker return at most two more.
                if (images.size() >= 3) {
                    Toast.makeText(mContext, "最多可添加3张图片", Toast.LENGTH_SHORT).show();
                } else {
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setShowCamera(true);
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setSelectLimit(3 - images.size());
                    imagePicker.setCrop(true);
                    Intent intent = new Intent(mContext, ImageGridActivity.class);
                    // Request code 100 is checked again in the result-code 1004 branch of
                    // onActivityResult.
                    startActivityForResult(intent, 100);
                }
            }
        });

        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the current names as ",A,B"; substring(1) sends "A,B", and an empty
                // string sends a null extra so the chooser starts with no selection.
                String names = "";
                if (null != datas && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        names = names + "," + datas.get(i).getName();
                    }
                }
                Log.e(TAG, names);
                // Passes this task's "id" extra along, so the chooser can work for the same task;
                // its answer is handled by the result-code 1 branch.
                startActivityForResult(new Intent(mContext, ChoicePersonActivity.class).putExtra("data",
                        TextUtils.isEmpty(names) ? null : names.substring(1)).putExtra("id", getIntent().getExtras().
                        getString("id")), 1);
            }
        });
        tv_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeMarkDialog();
            }
        });
    }

    /**
     * 定位
     */
    private void initLocation() {
        locationUtils = new LocationUtils(mContext, imp);
        locationUtils.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops locating in case no fix arrived before the screen closes.
        locationUtils.stopLocation();
        super.onDestroy();
    }

    /**
     * recycleview图片布局
     */
    private void initRecyclePhotos() {
        /**
         * 设置图片并且设置格式方向
         */
        layoutManager = new LinearLayoutManager(mContext);
        rv_content.setLayoutManager(layoutManager);
        setRecycleView(0);
    }

    /**
     * Value 0 sets horizontal and 1 sets vertical; any other value leaves the manager's current
     * orientation.
     */
    private void setRecycleView(int oritation) {
        rv_content.setHasFixedSize(true);
        switch (oritation) {
            case 0:
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                break;
            case 1:
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
        }

        rv_content.setItemAnimator(new DefaultItemAnimator());
        // Decodes the add-photo drawable into photoBitmaps, which no other shown method reads.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
        photoBitmaps.add(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code: 1004 is the image picker's answer and
        // 1 is the person chooser's; a cancel changes nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
        } else if (resultCode == 1004) {    //添加图片返回
            if (null != data && requestCode == 100) {
                // The picker's selected items, which are appended to whatever images are already
                // listed.
                ArrayList<ImageItem> image = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                images.addAll(image);
                adapter.notifyDataSetChanged();
                // When isoringin is false, each new item is downsampled to about 720x1280 and
                // re-saved, and saveMyBitmap points the item at the copy; the same objects sit in
                // images, so the upload sends the copies.
                boolean isoringin = data.getExtras().getBoolean("isoringin");
                if (!isoringin) {
                    Log.e("TAG", "需要开始压缩");
                    for (int i = 0; i < image.size(); i++) {
                        // A null bitmap means decoding failed, so that item keeps its original
                        // path and is uploaded as is.
                        Bitmap bitmap = ratio(image.get(i).path, 720, 1280);
                        // The current time in milliseconds becomes the copy's file name.
                        String currentMillions = System.currentTimeMillis() + "";
                        if (bitmap == null) {
                            continue;
                        } else {
                            createSDCardDir(bitmap, currentMillions, image.get(i));
                        }
                    }
                } else {
                    Log.e("TAG", "不需要压缩");
                }
            }
        } else if (resultCode == 1) {
            // The number of helpers comes from the id list, and names are taken at the same
            // positions: "A,B" with "7,9" yields the beans (A,7) and (B,9).
            choicePerons = data.getExtras().getString("data");
            personIds = data.getExtras().getString("ids");
            int length = personIds.split(",").length;
            // Clearing first makes the chooser's answer replace the previous selection instead of
            // adding to it.
            datas.clear();
            singleAdapter.clear();
            Log.e(TAG, choicePerons + personIds);
            for (int i = 0; i < length; i++) {
                SingleBean item = new SingleBean();
                item.setName(choicePerons.split(",")[i]);
                item.setId(personIds.split(",")[i]);
                Log.e("TAG~~~", personIds.split(",")[i]);
                datas.add(item);
            }
            singleAdapter.addAll(datas);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下一步上传接口
     */
    private void onNext(String imgs) {
        // Builds the report form sent to URL_TASK_NEXT, with the task id and the user token
        // inherited from BaseActivity.
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("id", getIntent().getExtras().getString("id"));
        // uploadImg always passes a string here, possibly empty if the server lists no files.
        if (null != imgs) {
            map.put("attach", imgs);
        }
        String sort = getIntent().getExtras().getString("sort");
        // At most one sort-specific field is added: the count for "黑煤气", the area for "乱搭建", and
        // for the two mark sorts a flag set to "1" that depends on tv_mark's text. If the text
        // matches neither option, no flag is sent, and other sorts add nothing.
        if (sort.equals("黑煤气")) {
            map.put("bgbottle", et_count.getText().toString().trim());
        } else if (sort.equals("乱搭建")) {
            map.put("csarea", et_mj.getText().toString().trim());
        } else if (sort.equals("报刊亭")) {
            if (tv_mark.getText().toString().equals("排查")) {
                map.put("ninvers", "1");
            } else if (tv_mark.getText().toString().equals("调离")) {
                map.put("nremoved", "1");
            }
        } else if (sort.equals("非法办学")) {
            if (tv_mark.getText().toString().equals("排查")) {
                map.put("isinvers", "1");
            } else if (tv_mark.getText().toString().equals("整治")) {
                map.put("isremoved", "1");
            }
        }
        //协助人员
        if (null != datas && datas.size() > 0) {
            // Joins ids as ",7,9" and strips the leading comma, giving "7,9".
            String ids = "";
            for (int i = 0; i < datas.size(); i++) {
                ids = ids + "," + datas.get(i).getId();
            }
            Log.e("map", ids);
            map.put("cooperation", ids.substring(1));
        }
        //地理定位
        if (null != locationResult) {
            map.put("lon", String.valueOf(locationResult.longitude));
            map.put("lat", String.valueOf(locationResult.latitude));
        }
        // Always sent, trimmed, even when empty.
        map.put("opinion", et_content.getText().toString().trim());
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_TASK_NEXT, map);
        showLoadingDialog("上报中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("上报成功");
                deleFile();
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
     * 上传图片
     */
    private void uploadImg() {
        // Sends every listed image as an "img" part of one multipart POST, then chains into onNext
        // with the server's file names.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < images.size(); i++) {
            final File f = new File(images.get(i).path);
            if (f != null) {
                // Each part takes the file's own name and the MEDIA_TYPE_PNG type.
                builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                Log.e("TAG", f.getName());
            }
        }
        MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder().url(Constans.URL_UPLOAD_IMG)
                .post(requestBody).build();
        showLoadingDialog("上传中", false);
        // OkHttp runs these callbacks off the main thread, so onNext, which reads views, is posted
        // with runOnUiThread; errors post message -1 to the inherited handler.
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
                                // Expects {"pd":{"files":[...]}} and joins the entries with a ';'
                                // after each, so ["a.jpg","b.jpg"] becomes "a.jpg;b.jpg;".
                                JSONArray imgFile = result.getJSONObject("pd").getJSONArray("files");
                                StringBuffer stringBuffer = new StringBuffer(256);
                                for (int i = 0; i < imgFile.length(); i++) {
                                    stringBuffer.append(imgFile.get(i) + ";");
                                }
                                onNext(stringBuffer.toString());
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
     * 删除压缩时生成的本地图片文件, 用户自己的图片不删
     */
    private void deleFile() {
        // Removes only copies under ALBUM_PATH; errors for one file are logged and the loop goes
        // on.
        if (null != images && images.size() > 0) {
            for (ImageItem image : images) {
                try {
                    File file = new File(image.path);
                    if (image.path.startsWith(ALBUM_PATH)) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Media type used for every image part in uploadImg.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    public void createSDCardDir(Bitmap mBitmap, String bitName, ImageItem imageItem) {
        // Creates ALBUM_PATH if needed so the FileOutputStream in saveMyBitmap can open its file.
        File path = new File(ALBUM_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }
        saveMyBitmap(mBitmap, bitName, imageItem);
    }

    /**
     * Decodes twice: first bounds only, to read the size, then the pixels with the computed sample
     * size; returns null if the file can't be decoded.
     */
    public Bitmap ratio(String imgPath, int pixelW, int pixelH) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(imgPath, opts);
        getResources().getDisplayMetrics();

        opts.inSampleSize = calculateInSampleSize(opts, pixelW, pixelH);// 设置缩放比例

        opts.inJustDecodeBounds = false;// 计算好缩放比例后，这次可以去加载图片

        try {
            bitmap = BitmapFactory.decodeFile(imgPath, opts);
        } catch (Exception e) {
        }
        return bitmap;
    }

    public void saveMyBitmap(Bitmap mBitmap, String bitName, ImageItem imageItem) {
        // 判断是否挂载了SD卡
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and the item keeps its original
        // path.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            return;
        }
        photoPath = ALBUM_PATH + "/" + bitName + ".jpg";
        File f = new File(photoPath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Writes JPEG at quality 40, and only then repoints the item, so a stream that failed to
        // open leaves the original path in use.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
        imageItem.path = photoPath;
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 计算图片的缩放值
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }


    /**
     * 标记选择弹窗
     */
    private void makeMarkDialog() {
        // The first option always has zd_id "1"; a second option with zd_id "0" is added only for
        // the two mark sorts.
        final List<DataBaseBean> markDatas = new ArrayList<>();
        DataBaseBean itemP = new DataBaseBean();
        itemP.setName("排查");

        itemP.setZd_id("1");
        markDatas.add(itemP);
        String typeString = getIntent().getExtras().getString("sort");
        if (typeString.equals("报刊亭")) {
            DataBaseBean itemD = new DataBaseBean();
            itemD.setName("调离");
            itemD.setZd_id("0");
            markDatas.add(itemD);
        } else if (typeString.equals("非法办学")) {
            DataBaseBean itemZ = new DataBaseBean();
            itemZ.setName("整治");
            itemZ.setZd_id("0");
            markDatas.add(itemZ);
        }
        // Shows the down arrow while the popup is open, and the dismiss listener sets the up arrow
        // back.
        Drawable drawable = getResources()
                .getDrawable(R.drawable.down_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_mark.setCompoundDrawables(null, null, drawable, null);
        if (markDatas == null || markDatas.size() == 0) {
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.pop_top_window, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_content);
        SingleItemAdapter adapter = new SingleItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setData(markDatas);
        // The popup is as wide as tv_mark and drops down below it; the transparent background lets
        // it draw over the form.
        typePop = new PopupWindow(v, tv_mark.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typePop.setFocusable(true);
        typePop.setOutsideTouchable(false);
        typePop.setBackgroundDrawable(new ColorDrawable(0));
        typePop.showAsDropDown(tv_mark);
        typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.top_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tv_mark.setCompoundDrawables(null, null, drawable, null);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name goes into tv_mark, where onNext reads it, and its id goes into
                // choiceType.
                tv_mark.setText(markDatas.get(position).getName());
                choiceType = markDatas.get(position).getZd_id();
                typePop.dismiss();
            }
        });
    }

    /**
     * 根据不同任务类型显示不同界面
     */
    private void initTaskLayout() {
        // Shows at most one of the three extra rows, matching the field onNext adds for the same
        // sort; unknown sorts hide all three.
        String sort = getIntent().getExtras().getString("sort");
        if (sort.equals("黑煤气")) {
            ly_sl.setVisibility(View.VISIBLE);
            ly_mj.setVisibility(View.GONE);
            ly_mark.setVisibility(View.GONE);
        } else if (sort.equals("乱搭建")) {
            ly_mj.setVisibility(View.VISIBLE);
            ly_sl.setVisibility(View.GONE);
            ly_mark.setVisibility(View.GONE);
        } else if (sort.equals("报刊亭") || sort.equals("非法办学")) {
            ly_mark.setVisibility(View.VISIBLE);
            ly_sl.setVisibility(View.GONE);
            ly_mj.setVisibility(View.GONE);
        } else {
            ly_mark.setVisibility(View.GONE);
            ly_sl.setVisibility(View.GONE);
            ly_mj.setVisibility(View.GONE);
        }
    }
}
