/*
 * Runs the profile screen. It shows name, phone, department, position, area, sex and avatar from
 * the "USER" preferences, and lets the user change nickname, sex and avatar. Nickname and sex come
 * back from child activities. The avatar goes through a popup, then the camera or gallery, a
 * square crop, a JPEG file under ALBUM_PATH and a multipart upload. onActivityResult is the hub:
 * every child result arrives there and is dispatched by request code, and each branch ends in
 * postUserData, which sends only the changed fields with the user token. saveMyBitmap sets
 * photoPath and uploadImg reads it, so the file must be written before the upload is built.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.GlideCircleTransform;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private RelativeLayout ry_sex;
    private RelativeLayout ry_head;
    private RelativeLayout ry_name;
    private PopupWindow popupWindow;
    private TextView tv_name;//用户昵称
    private TextView tv_sex;//用户性别
    private ImageView iv_bg;// 用户头像
    private TextView tv_office;//部门
    private TextView tv_phone;//电话
    private TextView tv_zhiwei;//职位
    private TextView tv_area;//地区
    /**
     * Request codes 5, 6 and 7, together with NICK_REQUEST_CODE 2 and SEX_REQUEST_CODE 4, are all
     * distinct, so each result in onActivityResult matches exactly one branch.
     */
    private static final int IMAGE_REQUEST_CODE = 5;
    private static final int CAMERA_REQUEST_CODE = 6;
    private static final int RESULT_REQUEST_CODE = 7;
    private Context mContext;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_info);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_office = (TextView) findViewById(R.id.tv_office);
        tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ry_sex = (RelativeLayout) findViewById(R.id.ry_sex);
        ry_name = (RelativeLayout) findViewById(R.id.ry_name);
        ry_head = (RelativeLayout) findViewById(R.id.ry_head);

    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("个人资料 ", R.drawable.back_icon);
        // Each value falls back to "" when the key is absent, so a missing field shows as a blank
        // label.
        tv_name.setText(SharedPrefusUtil.getValue(mContext, "USER", "name", ""));
        tv_phone.setText(SharedPrefusUtil.getValue(mContext, "USER", "phone", ""));
        tv_office.setText(SharedPrefusUtil.getValue(mContext, "USER", "pname", ""));
        tv_zhiwei.setText(SharedPrefusUtil.getValue(mContext, "USER", "rname", ""));
        tv_area.setText(SharedPrefusUtil.getValue(mContext, "USER", "addr", ""));
        //1 男，2 女, null.
        if (!TextUtils.isEmpty(SharedPrefusUtil.getValue(mContext, "USER", "sex", ""))) {
            // Sex is stored as an integer string. "1" and "2" set the label, any other number
            // leaves it as the layout's default, and a non-numeric value would make parseInt
            // throw.
            int sex = Integer.parseInt(SharedPrefusUtil.getValue(mContext, "USER", "sex", ""));
            switch (sex) {
                case 1:
                    tv_sex.setText("男");
                    break;
                case 2:
                    tv_sex.setText("女");
                    break;
            }
        }
        // The stored face value may carry trailing ';' separators, as written by the upload path,
        // so they are stripped: a stored "a.jpg;" loads URL_DOWNLOAD_IMG + "/a.jpg". Glide shows
        // the default avatar while loading and on error, and crops the image to a circle.
        Uri uri = Uri.parse(Constans.URL_DOWNLOAD_IMG + "/" + SharedPrefusUtil.getValue(mContext, "USER", "face", "").replace(";", ""));
        Glide.with(mContext).load(uri)
                .placeholder(R.drawable.avator_default)
                .error(R.drawable.avator_default)
                .transform(new GlideCircleTransform(mContext))
                .into(iv_bg);

    }

    @Override
    public void initListener() {
        // One listener class serves all three rows and tells them apart by view id.
        ry_head.setOnClickListener(new MyOnClickLisenter());
        ry_name.setOnClickListener(new MyOnClickLisenter());
        ry_sex.setOnClickListener(new MyOnClickLisenter());
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //点击操作
    public class MyOnClickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ry_name:
                    // The nickname comes back through onActivityResult under NICK_REQUEST_CODE as
                    // the string extra "data".
                    startActivityForResult(new Intent(mContext, NickUpdateActivity.class), NICK_REQUEST_CODE);
                    break;
                case R.id.ry_sex:
                    startActivityForResult(new Intent(mContext, SexUpdateActivity.class), SEX_REQUEST_CODE);
                    break;
                case R.id.ry_head:
                    // The avatar row only opens the chooser; camera or gallery is picked from the
                    // popup, whose handlers are opencamera, opengallrey and exit.
                    makePopwindow();
                    break;
            }
        }

    }

    public static final int NICK_REQUEST_CODE = 2;
    public static final int SEX_REQUEST_CODE = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup is closed on every returning result, even a cancelled one, before the result
        // code is checked.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        //检验返回值是否有效
        if (resultCode != 0) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The camera wrote its photo to DCIM/IMAGE_FILE_NAME, as set in opencamera
                    // through EXTRA_OUTPUT. This branch rebuilds the same path and hands it to the
                    // crop step, so both places must use the same name.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    // A gallery pick returns its image Uri in the intent data, which goes straight
                    // to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE://裁剪
                    if (data != null) {
                        Bundle extras = data.getExtras();//从裁剪页面接受数据
                        if (extras != null) {
                            // Because startPhotoZoom asks for return-data, the cropped 360x360
                            // bitmap arrives as the "data" extra rather than as a file.
                            Bitmap photo = extras.getParcelable("data");
                            saveBitmapFile(photo);
                        }
                    }
                    break;
                case NICK_REQUEST_CODE:
                    // An empty nickname changes nothing. Otherwise the label is updated and only
                    // the name is posted, with the other three arguments null.
                    if (!TextUtils.isEmpty(data.getExtras().getString("data"))) {
                        tv_name.setText(data.getExtras().getString("data"));
                        postUserData(tv_name.getText().toString(), null, null, null);
                    }
                    break;
                case SEX_REQUEST_CODE:
                    // Example: temp 2 sets the label to the second option and posts sex "2". A
                    // value other than 1 or 2 leaves the label as it was but is still posted.
                    int temp = data.getExtras().getInt("data");
                    if (temp==1){
                        tv_sex.setText("男");
                    }else if (temp==2){
                        tv_sex.setText("女");
                    }
                    postUserData(null, null, String.valueOf(temp), null);
                    break;

            }
        }

    }
    /**
     * The path ends in '/', so saveMyBitmap can append the file name directly, giving for example
     * <external storage>/apparitor/12345.jpg.
     */
    String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/apparitor/";

    /****
     * RESULT_REQUEST_CODE 裁剪 /图片要缩放的目标URI、以及输入的图片数据类型
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 region scaled to 360x360 pixels. The result returns under
        // RESULT_REQUEST_CODE and goes to saveBitmapFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);//直接将结果返回，通过一个intent对象
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Set by saveMyBitmap just before the file is written and read by uploadImg to find the file
     * to send.
     */
    private String photoPath;
    public void saveBitmapFile(Bitmap bitmap) {
        // mkdirs creates the album folder and any missing parents so the FileOutputStream in
        // saveMyBitmap can open its file.
        File file = new File(ALBUM_PATH);  //定义文件的路径（将要存储图片的文件夹）
        if (!file.exists()) {//如果文件不存在就新建
            file.mkdirs();
        }
        //以当前时间命名
        long filename = System.currentTimeMillis();
        // A millisecond timestamp name gives each crop its own file unless two are saved in the
        // same millisecond.
        saveMyBitmap(bitmap, String.valueOf(filename));//bitmap是要保存的bitmap对象；  filename是文件名
    }

    public void saveMyBitmap(Bitmap mBitmap, String bitName) {//先将Bitmap对象保存为文件，再把这个文件上传
        FileOutputStream fOut = null;
        // Storage is checked again here because this path writes to external storage; when it is
        // not mounted, only a toast is shown and nothing is uploaded.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            photoPath=ALBUM_PATH+bitName+".jpg";
            File f = new File(photoPath);
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be opened, the method returns before any upload, so uploadImg
                // never runs without a written file.
                return;
            }
            // Quality 70 on the 0–100 JPEG scale trades some image detail for a smaller upload.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);//压缩比例，并把Bitmap写入输出流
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
            // The upload starts only after flush and close, so it reads the complete JPEG from
            // photoPath.
            uploadImg();
        } else {
            Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");

    /**
     * Builds a multipart form with the file as part "img", named by its file name with type
     * image/jpeg, and posts it to URL_UPLOAD_IMG. enqueue runs the call off the main thread, so
     * the response handler moves its view and preference work onto the UI thread with
     * runOnUiThread.
     */
    private void uploadImg() {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File f = new File(photoPath);
        if (f!=null){
            builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_JPG, f));
            Log.e("TAG",f.getName());
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(Constans.URL_UPLOAD_IMG)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("上传失败:" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The server's JSON is expected to hold the uploaded names at pd.files. A body
                    // that is not JSON goes to the outer catch and sends message -1 to handler.
                    final JSONObject result = new JSONObject(response.body().string());
                    Log.e("TAG",result.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray imgFile = result.getJSONObject("pd").getJSONArray("files");
                                //进行拼接
                                StringBuffer stringBuffer = new StringBuffer(256);
                                // Each name is joined with a trailing ';'. For example, files
                                // ["a.jpg","b.jpg"] give "a.jpg;b.jpg;", and that joined string is
                                // what postUserData sends as face.
                                for (int i = 0; i < imgFile.length(); i++) {
                                    stringBuffer.append(imgFile.get(i) + ";");
                                }
                                // Only the first name is shown and stored as face. An empty files
                                // array makes get(0) throw, which is caught and sends message -1
                                // to handler.
                                Uri uri = Uri.parse(Constans.URL_DOWNLOAD_IMG + "/" + imgFile.get(0).toString().replace(";", ""));
                                Glide.with(mContext).load(uri)
                                        .placeholder(R.drawable.avator_default)
                                        .error(R.drawable.avator_default)
                                        .transform(new GlideCircleTransform(mContext))
                                        .into(iv_bg);
                                SharedPrefusUtil.putValue(mContext,"USER","face", result.getJSONObject("pd").getJSONArray("files").get(0)+"");
                                postUserData(null, null, null, stringBuffer.toString());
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
     * 上传用户资料
     *
     * @param name
     * @param city
     * @param sex   1 男，2 女
     * @param header
     */
    private void postUserData(final String name, final String city, final String sex, String header) {
        // Only non-empty arguments are added next to the token. For example, a sex change sends
        // just {apptoken, sex: "2"}, so fields the user did not touch are left out of the request.
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        if (!TextUtils.isEmpty(name))
            map.put("name", name);
        if (!TextUtils.isEmpty(city))
            map.put("addr", city);
        if (!TextUtils.isEmpty(sex))
            map.put("sex", sex);
        if (!TextUtils.isEmpty(header))
            map.put("face", header);
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_UPDATE_INFO, map);
        showLoadingDialog("修改中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // On success, the changed name, addr and sex are copied into the "USER"
                // preferences so initController shows them next time. face is not written here;
                // uploadImg already stores it before calling this method.
                dissLoadingDialog();
                if (!TextUtils.isEmpty(name))
                    SharedPrefusUtil.putValue(mContext,"USER", "name", name);
                if (!TextUtils.isEmpty(city))
                    SharedPrefusUtil.putValue(mContext,"USER", "addr", city);
                if (!TextUtils.isEmpty(sex))
                    SharedPrefusUtil.putValue(mContext,"USER", "sex", sex);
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
     * Lets the popup's cancel choice close it; the isShowing check makes a second call harmless.
     */
    public void exit(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private static final String IMAGE_FILE_NAME = "image.jpg";

    //点击拍照之后
    public void opencamera(View v) {
        // When storage is mounted, the capture goes to DCIM/IMAGE_FILE_NAME, where the
        // CAMERA_REQUEST_CODE branch reads it. Otherwise the intent is still started, but without
        // an output file.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断sd是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //MEDIA_MOUNTED表示SD卡正常挂载在系统中，可读可写。
            // 拿到共享目录
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            File file = new File(path, IMAGE_FILE_NAME);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    //图片拿取
    public void opengallrey(View v) {
        //调取图库
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");//访问相册
        //ACTION_PICK :该操作可以选择一个项目，并返回选择的结果
        intentFromGallery.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /**
     * 弹出选择框
     */
    private void makePopwindow() {
        View v = getLayoutInflater().inflate(R.layout.pop_takephoto, null);
        // Full width and content height. The true argument makes the popup focusable, so it takes
        // touches and the back key.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A fully transparent background (alpha 0) keeps the popup's own layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored to ry_head only to reach its window; Gravity.BOTTOM with zero offsets places
        // the popup at the bottom edge of the screen.
        popupWindow.showAtLocation(ry_head, Gravity.BOTTOM, 0, 0);
    }


}
