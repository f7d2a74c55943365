/*
 * Shows one task's details fetched from the server and lets the user accept it. initController
 * starts the detail request with the "id" extra, and its success callback fills the text views,
 * stores the returned id in next_id and, when images come back, builds imgs and attaches
 * GalleryPagerAdapter to the looping pager. Tapping the receiver text sends the accept request
 * only once next_id has been set by that callback. A successful accept sets result code 1 and
 * closes the screen, while gallery pages open ImageShowActivity on the tapped image.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.CollecMsg;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.CirclePageIndicator;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务接收
 */

public class TaskReceptionActivity extends BaseActivity {

    // 标题
    private HeaderLayout mTitleBar;
    private TextView tv_type;
    private TextView tv_id;
    private TextView tv_danwei;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_reciever;
    private AutoLoopViewPager pager;
    private CirclePageIndicator indicator;
    private RelativeLayout layout_ent_gallery;
    private CollecMsg data;
    /**
     * Image names from the detail response, each joined to the download base URL with a slash;
     * stays null until a response with at least one image arrives.
     */
    private String[] imgs;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Task id taken from the detail response; null until that response parses, which is what gates
     * the accept click.
     */
    private String next_id;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_reception);
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_reciever = (TextView) findViewById(R.id.tv_reciever);
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        layout_ent_gallery = (RelativeLayout) findViewById(R.id.layout_ent_gallery);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("任务详情", R.drawable.back_icon);
        // The request is asynchronous, so the views, next_id and the gallery are filled later by
        // its callback, not by the time this method returns.
        initTaskDetail();
        data = (CollecMsg) getIntent().getExtras().getSerializable("img");
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskReceptionActivity.this.finish();
            }
        });
        tv_reciever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the detail response has supplied an id, so the accept request
                // never goes out with a null id.
                if (next_id != null)
                    onReciever();
            }
        });
    }

    /**
     * Posts the user token and the caller's "id" extra to the detail endpoint; the non-cancellable
     * loading dialog is dismissed in each of the three callbacks.
     */
    private void initTaskDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("id", getIntent().getExtras().getString("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this,
                Constans.URL_TASK_DETAIL, map);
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
                // Every field is read from the "pd" object; the first missing key throws, leaving
                // that view and all later ones unset and showing a data-error toast.
                try {
                    tv_address.setText(result.getJSONObject("pd").getString("local"));
                    tv_content.setText(result.getJSONObject("pd").getString("content"));
                    tv_id.setText(result.getJSONObject("pd").getString("no"));
                    tv_time.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", result.getJSONObject("pd").getLong("crttm")));
                    tv_type.setText(result.getJSONObject("pd").getString("sortText"));
                    next_id = result.getJSONObject("pd").getString("id");

                    JSONArray imgArray = result.getJSONObject("pd").getJSONArray("imgs");
                    // With an empty array no adapter is created, so getCount is never asked for
                    // the length of a null imgs.
                    if (imgArray.length() > 0) {
                        imgs = new String[imgArray.length()];
                        for (int i = 0; i < imgs.length; i++) {
                            // Each array element is an object whose "url" value becomes one
                            // gallery page.
                            imgs[i] = imgArray.getJSONObject(i).getString("url");
                        }
                        layout_ent_gallery.setVisibility(View.VISIBLE);
                        initViewPager();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("异常的数据");
                }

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
     * Sends the id from the detail response to the accept endpoint; on success the caller receives
     * result code 1 and this screen finishes.
     */
    private void onReciever() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("id", next_id);
        HttpNetRequest netRequest = new HttpNetRequest(this,
                Constans.URL_TASK_RECIEVER, map);
        showLoadingDialog("加载中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("接收任务成功");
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
     * Must run only after imgs is filled, since the adapter reads its length; the indicator is
     * bound after setAdapter so it can read the page count.
     */
    private void initViewPager() {
        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
    }

    /**
     * Builds one ImageView per entry in imgs, each loaded by Glide and sized to 360 by 160 dp.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(TaskReceptionActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Memory caching is off, so a recreated page reloads from the disk cache of resized
            // results or from the network.
            Glide.with(TaskReceptionActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .override(DeviceUtil.dp2px(TaskReceptionActivity.this, 360), DeviceUtil.dp2px(TaskReceptionActivity.this, 160))
                    .placeholder(R.drawable.compose_no_emoticon)//加载中的图片
                    .fallback(R.drawable.ic_load_fail)// 图片地址为空时显示的图片
                    .crossFade()
                    .skipMemoryCache(true)    //设置图片不被缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)//磁盘只缓存处理后的图片
                    .into(imageView);
            // The view is added to the container here and removed again in destroyItem.
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole array with the tapped index so the viewer can start at that
                    // image.
                    startActivity(new Intent(TaskReceptionActivity.this, ImageShowActivity.class).putExtra("path", imgs).putExtra("position", position));
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }
}
