/*
 * Shows one case's details, with the text fields taken from the server's task detail response and
 * both image galleries built from intent extras without waiting on the network. initController
 * starts the detail request, then fills imgs from the CollecMsg "img" extra and attachImgs by
 * splitting the "attach" string on semicolons, showing and wiring each gallery only when it has
 * entries. The success callback also joins the assisting staff names from the TaskBean "task"
 * extra into one comma-separated line. The two adapters differ only in the array they read, and
 * each opens ImageShowActivity with its own array and the tapped position.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.CollecMsg;
import com.pritarix.apparitor.apparitor.bean.TaskBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.CirclePageIndicator;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案件详情
 */

public class TaskSuspendingActivity extends BaseActivity {

    // 标题
    private HeaderLayout mTitleBar;
    private TextView tv_type;     //任务类型
    private TextView tv_id;       //任务编号
    private TextView tv_danwei;   //任务来源
    private TextView tv_coops;   //任务协助人员
    private LinearLayout ly_coops;   //任务协助人员布局
    private TextView tv_time;     //更新时间
    private TextView tv_address;  //位置
    private TextView tv_content;  //任务内容
    /**
     * Semicolon-separated list of extra image names, e.g. "a.jpg;b.jpg" becomes two attachment
     * pages.
     */
    private String attachImg;    //任务附加图片
    private RelativeLayout ry_attach_layout;    //任务附加图片布局
    private AutoLoopViewPager attach_viewpager;  //任务附加图片
    private CirclePageIndicator attach_indicator;

    private AutoLoopViewPager pager;              //图片
    private CirclePageIndicator indicator;
    private RelativeLayout layout_ent_gallery;
    private CollecMsg data;
    /**
     * Image URLs taken from the "img" extra; null unless that extra has at least one image.
     */
    private String[] imgs;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Result of splitting attachImg; null when the "attach" extra is null or empty.
     */
    private String[] attachImgs;
    private AttachGalleryPagerAdapter attachGalleryPagerAdapter;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_suspending);
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_coops = (TextView) findViewById(R.id.tv_coops);
        ly_coops = (LinearLayout) findViewById(R.id.ly_coops);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ry_attach_layout = (RelativeLayout) findViewById(R.id.ry_attach_layout);
        attach_viewpager = (AutoLoopViewPager) findViewById(R.id.attach_viewpager);
        attach_indicator = (CirclePageIndicator) findViewById(R.id.attach_indicator);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_content = (TextView) findViewById(R.id.tv_content);
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        layout_ent_gallery = (RelativeLayout) findViewById(R.id.layout_ent_gallery);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("案件详情", R.drawable.back_icon);
        // Runs asynchronously; the two galleries below are built from extras and do not depend on
        // this response.
        initTaskDetail();
        data = (CollecMsg) getIntent().getExtras().getSerializable("img");
        attachImg = getIntent().getExtras().getString("attach");
        // The adapter is created only for a non-null, non-empty list, so GalleryPagerAdapter never
        // reads a null imgs.
        if (data != null && data.getImgList() != null && data.getImgList().size() > 0) {
            imgs = new String[data.getImgList().size()];
            for (int i = 0; i < data.getImgList().size(); i++) {
                imgs[i] = data.getImgList().get(i).getUrl();
            }
            layout_ent_gallery.setVisibility(View.VISIBLE);
            initViewPager();
        }
        // TextUtils.isEmpty treats both null and "" as empty, so neither creates the attachment
        // gallery.
        if (!TextUtils.isEmpty(attachImg)) {
            // String.split drops trailing empty strings, so "a.jpg;b.jpg;" gives two names, but
            // "a.jpg;;b.jpg" keeps an empty middle name and gets three pages.
            attachImgs = attachImg.split(";");
            ry_attach_layout.setVisibility(View.VISIBLE);
            initAttachViewPager();
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskSuspendingActivity.this.finish();
            }
        });
    }

    /**
     * Same detail request as the reception screen, but only the text fields come from the response
     * here.
     */
    private void initTaskDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("id", getIntent().getExtras().getString("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this,
                Constans.URL_TASK_DETAIL, map);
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
                try {
                    // Every field is read from the "pd" object; the first missing key throws,
                    // leaving that view and all later ones unset and showing a data-error toast.
                    tv_address.setText(result.getJSONObject("pd").getString("local"));
                    tv_content.setText(result.getJSONObject("pd").getString("content"));
                    tv_id.setText(result.getJSONObject("pd").getString("no"));
                    // Shows the update timestamp, formatted from epoch milliseconds.
                    tv_time.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", result.getJSONObject("pd").getLong("updtm")));
                    tv_type.setText(result.getJSONObject("pd").getString("sortText"));
                    String peoples = "";
                    TaskBean taskBean = (TaskBean) getIntent().getExtras().getSerializable("task");
                    // Collaborator names come from the "task" extra, not from the response; with a
                    // null or empty list the row keeps its layout's default visibility.
                    if (taskBean.getCoopList() != null && taskBean.getCoopList().size() > 0) {
                        for (int i = 0; i < taskBean.getCoopList().size(); i++) {
                            // Each name gets a leading comma, e.g. names A and B build ",A,B".
                            peoples = peoples + "," + taskBean.getCoopList().get(i).getName();
                            Log.e(TAG, taskBean.getCoopList().get(i).getName());
                        }
                        // substring(1) drops the first comma, turning ",A,B" into "A,B"; the loop
                        // above ran at least once, so the string is never empty here.
                        tv_coops.setText(peoples == null ? "" : peoples.substring(1));
                        ly_coops.setVisibility(View.VISIBLE);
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
     * Called only after imgs is filled; the indicator is bound after setAdapter so it can read the
     * page count.
     */
    private void initViewPager() {
        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
    }

    /**
     * Same wiring as initViewPager, but for the attachment pager and its own indicator, called
     * only after attachImgs is set.
     */
    private void initAttachViewPager() {
        attachGalleryPagerAdapter = new AttachGalleryPagerAdapter();
        attach_viewpager.setAdapter(attachGalleryPagerAdapter);
        attach_indicator.setViewPager(attach_viewpager);
        attach_indicator.setPadding(5, 5, 10, 5);
    }

    /**
     * Pages over attachImgs with the same loading and click behaviour as GalleryPagerAdapter.
     */
    public class AttachGalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count equals the number of split segments, empty middle segments included.
            return attachImgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(TaskSuspendingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each name is joined to the download base URL with a slash; memory caching is off, so
            // recreated pages reload from the disk cache or the network.
            Glide.with(TaskSuspendingActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + attachImgs[position])
                    .override(DeviceUtil.dp2px(TaskSuspendingActivity.this, 360), DeviceUtil.dp2px(TaskSuspendingActivity.this, 160))
                    .placeholder(R.drawable.compose_no_emoticon)//加载中的图片
                    .fallback(R.drawable.ic_load_fail)// 图片地址为空时显示的图片
                    .crossFade()
                    .skipMemoryCache(true)    //设置图片不被缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)//磁盘只缓存处理后的图片
                    .into(imageView);
            // Added here and removed again in destroyItem; the returned view is the page key that
            // isViewFromObject compares against.
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the attachment array, not imgs, so indices match this
                    // pager.
                    startActivity(new Intent(TaskSuspendingActivity.this, ImageShowActivity.class).putExtra("path", attachImgs).putExtra("position", position));
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    /**
     * Pages over imgs, the list taken from the "img" extra.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Safe to read only because this adapter is created only after imgs is filled.
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(TaskSuspendingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Decoded at 360 by 160 dp with centre crop; the placeholder shows while loading and
            // the fallback when the model is null.
            Glide.with(TaskSuspendingActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .override(DeviceUtil.dp2px(TaskSuspendingActivity.this, 360), DeviceUtil.dp2px(TaskSuspendingActivity.this, 160))
                    .placeholder(R.drawable.compose_no_emoticon)//加载中的图片
                    .fallback(R.drawable.ic_load_fail)// 图片地址为空时显示的图片
                    .crossFade()
                    .skipMemoryCache(true)    //设置图片不被缓存
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)//磁盘只缓存处理后的图片
                    .into(imageView);
            // Added to the container here and removed in destroyItem when the pager drops the
            // page.
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes imgs with the tapped index so the viewer opens on that image.
                    startActivity(new Intent(TaskSuspendingActivity.this, ImageShowActivity.class).putExtra("path", imgs).putExtra("position", position));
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
