/*
 * Sends one POST whose body is the parameter map encoded as JSON, and reports the outcome through
 * CallBack on the thread that owns the handler. The no-network check and OkHttp's background
 * callback only build Messages tagged with one of the four HANDLE_MSG codes. handleMessage then
 * decodes them: a "result" equal to RETURN_SUCC becomes onSuccess, codes "19" and "14" open a
 * SystemDialog, other codes become onError with text from errorList, and transport problems become
 * onFailure. setCallBackLisentener must be called before request(), because handleMessage invokes
 * the listener without a null check.
 */
package com.pritarix.apparitor.apparitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritarix.apparitor.apparitor.dialog.SystemDialog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe okHttp+json格式的网络请求
 */
public class HttpNetRequest {
    /**
     * Message.what values that pass the outcome from the request thread to the handler; each one
     * selects a branch of handleMessage.
     */
    public static final int HANDLE_MSG_TOKENERROR_CODE = 0;
    public static final int HANDLE_MSG_FAILTURE_CODE = 1;
    public static final int HANDLE_MSG_ERROR_CODE = 2;
    public static final int HANDLE_MSG_SUCCESS_CODE = 3;
    private final String TAG = getClass().getSimpleName();
    /**
     * Content type of the request body, which carries the map serialised by
     * HashMapUtil.hashMapToJson.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Value of the response's "result" field that means success; errorList also holds an entry for
     * it.
     */
    public String RETURN_SUCC = "01";
    //token超过有效期
    public String RETURN_TOKEN_PASSED = "19";
    //找不到相应用户
    public String RETURN_NOT_FIND_USER = "14";

    private final String DATA_KEY = "data";
    private final String ERRORNETCONN = "当前没有可用网络";
    private final String ERRORCONNTIMEOUT = "服务器连接超时";
    /**
     * Code used when the response body is not valid JSON, and also the errorList key of the
     * fallback text for unlisted codes.
     */
    private final String ERRORNOTFOUND = "99";

    Context context;
    String URL;
    HashMap<String, String> map;
    CallBack callBackLisentener;
    /**
     * Maps server result codes to display text; initErrorHash fills it from the constructor, so
     * each request object builds its own map.
     */
    private HashMap<String, String> errorList = new HashMap<>();//错误代码

    OkHttpClient okHttpClient = new OkHttpClient();


    public HttpNetRequest(Context context, String url, HashMap<String, String> map) {
        this.map = map;
        this.context = context;
        this.URL = url;
        initErrorHash();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and that case counts as
     * offline.
     */
    public static boolean isHasNet(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public void setCallBackLisentener(CallBack callBackLisentener) {
        this.callBackLisentener = callBackLisentener;
    }


    public void request() {
        RequestBody body = RequestBody.create(JSON, HashMapUtil.hashMapToJson(map));
        Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        // only parameter names are logged, values may contain the user token
        Log.e(TAG, "url:" + URL + "-params:" + map.keySet().toString());
        // Without a network, the failure still goes through the handler, so onFailure arrives
        // asynchronously, just like a real network error.
        if (!isHasNet(context)) {
            Message msg = new Message();
            msg.what = HANDLE_MSG_FAILTURE_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(DATA_KEY, ERRORNETCONN);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = HANDLE_MSG_FAILTURE_CODE;
                    Bundle bundle = new Bundle();
                    bundle.putString(DATA_KEY, ERRORCONNTIMEOUT);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status reports the HTTP reason phrase through onFailure, closes
                    // the response and then throws; the message is queued before the throw, so the
                    // caller is still told.
                    if (!response.isSuccessful()) {
                        Message msg = new Message();
                        msg.what = HANDLE_MSG_FAILTURE_CODE;
                        Bundle bundle = new Bundle();
                        bundle.putString(DATA_KEY, response.message());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    } else {
                        try {
                            // The JSON is passed to the handler as text inside the Bundle and
                            // parsed a second time on the handler's thread.
                            JSONObject result = new JSONObject(response.body().string());
                            Log.e(TAG, result.toString());
                            // Branch order: "01" is success, "19" and "14" both lead to the token
                            // dialog, and every other code becomes an error that is looked up
                            // later in errorList.
                            if (result.getString("result").equals(RETURN_SUCC)) {
                                Message msg = new Message();
                                msg.what = HANDLE_MSG_SUCCESS_CODE;
                                Bundle bundle = new Bundle();
                                bundle.putString(DATA_KEY, result.toString());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else if (result.getString("result").equals(RETURN_TOKEN_PASSED)) {
                                //过期
                                handler.sendEmptyMessage(HANDLE_MSG_TOKENERROR_CODE);
                            } else if (result.getString("result").equals(RETURN_NOT_FIND_USER)) {

                                handler.sendEmptyMessage(HANDLE_MSG_TOKENERROR_CODE);

                            } else {
                                Message msg = new Message();
                                msg.what = HANDLE_MSG_ERROR_CODE;
                                Bundle bundle = new Bundle();
                                bundle.putString(DATA_KEY, result.getString("result"));
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks a "result" field, is reported
                            // as code "99".
                            Message msg = new Message();
                            msg.what = HANDLE_MSG_ERROR_CODE;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_KEY, ERRORNOTFOUND);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }

                    }

                }
            });

        }

    }

    public interface CallBack {
        void onError(String errorMsg);

        void onFailure(String failMsg);

        void onSuccess(JSONObject result);
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs this object; that thread
     * must have a Looper, and the callbacks run on it, which lets the activity update views inside
     * them.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_TOKENERROR_CODE:
                    // Token errors for a URL containing "updateLonLat" are dropped without opening
                    // the dialog; in both cases no CallBack method runs.
                    if (URL.contains("updateLonLat"))
                        return;
                    new SystemDialog(context).showDialog();
                    break;
                case HANDLE_MSG_FAILTURE_CODE:
                    callBackLisentener.onFailure(msg.getData().getString(DATA_KEY));
                    break;
                case HANDLE_MSG_ERROR_CODE:
                    try {
                        // Unlisted codes fall back to the "99" text. A result of "05" gets its own
                        // message, while "77" is not a key and gets errorList.get("99") instead.
                        String errorMsg = errorList.get(msg.getData().getString(DATA_KEY));
                        callBackLisentener.onError(errorMsg != null ? errorMsg : errorList.get(ERRORNOTFOUND));
                    } catch (Exception e) {
                        callBackLisentener.onError("未知错误");
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_MSG_SUCCESS_CODE:
                    JSONObject object;
                    try {
                        object = new JSONObject(msg.getData().getString(DATA_KEY));
                        callBackLisentener.onSuccess(object);
                    } catch (JSONException e) {
                        // The text was already parsed once on the network thread, and a failure
                        // when parsing it again here is reported through onError rather than
                        // onFailure.
                        callBackLisentener.onError("异常的数据");
                        e.printStackTrace();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The "99" entry is required, because the error branch of handleMessage falls back to it for
     * any code not listed.
     */
    public void initErrorHash() {
        errorList.put("00", "请求失败");
        errorList.put("01", "请求成功");
        errorList.put("02", "返回空值");
        errorList.put("03", "请求协议参数不完整");
        errorList.put("04", "用户名或密码错误");
        errorList.put("05", "存在相同的手机号码");
        errorList.put("06", "手机号码不合法");
        errorList.put("07", "token无效");
        errorList.put("08", "旧密码不正确");
        errorList.put("09", "短信验证码发送失败");
        errorList.put("10", "不存在的邮箱");
        errorList.put("11", "请求验证码过快");
        errorList.put("12", "尚未在平台注册不能用于找回密码");
        errorList.put("13", "无效的验证码");
        errorList.put("14", "找不到对应用户");
        errorList.put("15", "找不到对应事件");
        errorList.put("16", "取消点赞");
        errorList.put("17", "取消关注");
        errorList.put("18", "重复评价");
        errorList.put("19", "token超过有效期");
        errorList.put("20", "权限不够");
        errorList.put("21", "该案件状态已经改变,请刷新页面选择其他案件");
        errorList.put("39", "请选择处理情况");
        errorList.put("41", "你今天没有排班,无需打卡");
        errorList.put("42", "你已打卡");
        errorList.put("43", "当前时间不在打卡时间范围内");
        errorList.put(ERRORNOTFOUND, "未知错误");
    }

}
