/*
 * Shows the detail of one task and lets the user pass it on or send it back. initController reads
 * the task id from the launching intent and calls initTaskDetail, which posts the user token and
 * the id to the task-detail endpoint. The JSON reply fills the text views and stores the id used
 * by both action buttons. When the reply lists images, it also fills imgs and builds the looping
 * image pager. onNewIntent repeats the fetch for a new id. The next and exit buttons start
 * TaskNextActivity or TaskBackActivity with request code 1, and a non-zero result from either
 * makes this screen set result 1 and finish.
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
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskHandlingActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private TextView tv_type, tv_id, tv_danwei, tv_time, tv_address, tv_content, tv_exit, tv_next;
    private TextView tv_person;
    private String task_id;
    private RelativeLayout layout_ent_gallery;
    /**
     * File names from the latest detail reply, read directly by GalleryPagerAdapter, so they must
     * be set before initViewPager runs; a later reply with no images only hides the gallery and
     * leaves this array as it was.
     */
    private String [] imgs;

    private AutoLoopViewPager pager;
    private CirclePageIndicator indicator;
    private GalleryPagerAdapter galleryAdapter;

    /**
     * Taken from the reply's pd.id; it stays null until a reply has been parsed up to that field,
     * and while null both action buttons do nothing.
     */
    private String next_id;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_handling);
    }

    @Override
    public void initView() {
        mTitleBar= (HeaderLayout) findViewById(R.id.titleBar);
        tv_type= (TextView) findViewById(R.id.tv_type);
        tv_id= (TextView) findViewById(R.id.tv_id);
        tv_danwei= (TextView) findViewById(R.id.tv_danwei);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_address= (TextView) findViewById(R.id.tv_address);
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_exit= (TextView) findViewById(R.id.tv_exit);
        tv_next= (TextView) findViewById(R.id.tv_next);

        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        tv_person=(TextView) findViewById(R.id.tv_person);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        layout_ent_gallery=(RelativeLayout) findViewById(R.id.layout_ent_gallery);
    }
    private CollecMsg data;
    @Override
    public void initController() {
        mTitleBar.setTitleBar("任务详情", R.drawable.back_icon);
        // getExtras() is null when the intent carries no extras, so every caller of this screen
        // must pass an "id" extra.
        task_id=getIntent().getExtras().getString("id");
        tv_person.setText(SharedPrefusUtil.getValue(TaskHandlingActivity.this,"USER","name",""));
        initTaskDetail();
        data= (CollecMsg) getIntent().getExtras().getSerializable("img");
    }



    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded are ignored; the displayed type text is passed
                // on as "sort".
                if(next_id!=null){
                    startActivityForResult(new Intent(TaskHandlingActivity.this,TaskNextActivity.class).putExtra("id",next_id).putExtra("sort",tv_type.getText().toString()),1);
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The same activity instance is reused: the views are overwritten when the new reply
        // arrives, but until then next_id still holds the previous task's id.
        task_id=intent.getExtras().getString("id");
        initTaskDetail();
        super.onNewIntent(intent);
    }

    /**
     * All three callbacks dismiss the loading dialog first, so it closes however the request ends.
     */
    private void initTaskDetail(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apptoken", getUserToken());
        map.put("id",task_id);
        showLoadingDialog("加载中", false);
        HttpNetRequest netRequest = new HttpNetRequest(this,
                Constans.URL_TASK_DETAIL, map);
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
                    tv_address.setText(result.getJSONObject("pd").getString("local"));
                    tv_content.setText(result.getJSONObject("pd").getString("content"));
                    tv_id.setText(result.getJSONObject("pd").getString("no"));
                    // updtm is read as a long and formatted by TimeUtils with the full date-time
                    // pattern.
                    tv_time.setText(TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", result.getJSONObject("pd").getLong("updtm")));
                    tv_type.setText(result.getJSONObject("pd").getString("sortText"));

                    // This is set after the text fields, so a missing earlier field throws first
                    // and leaves next_id unset or on its previous value.
                    next_id=result.getJSONObject("pd").getString("id");
                    JSONArray imgArray=result.getJSONObject("pd").getJSONArray("imgs");
                    // For example, an imgs array of three objects gives a three-entry imgs holding
                    // their url strings and a visible gallery; an empty array hides the gallery.
                    if(imgArray.length()>0){
                        imgs=new String[imgArray.length()];
                        for(int i=0;i<imgs.length;i++){
                            imgs[i]=imgArray.getJSONObject(i).getString("url");
                        }
                        layout_ent_gallery.setVisibility(View.VISIBLE);
                        initViewPager();
                    } else {
                        layout_ent_gallery.setVisibility(View.GONE);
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
    private void onExit(){
        if(next_id!=null){
            startActivityForResult(new Intent(TaskHandlingActivity.this,TaskBackActivity.class).putExtra("id",next_id),1);
        }

    }
    /**
     * A new adapter is built for each reply that has images, which replaces the pages from an
     * earlier task; the indicator is attached only after the adapter is set.
     */
    private void initViewPager() {
        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A handled task (next step or return) closes this screen too
        if(resultCode!=0){
                if(requestCode==1){
                    setResult(1);
                    finish();
                }
        }
    }
    /**
     * Each page is a fresh ImageView for one entry of imgs. It is added to the container in
     * instantiateItem and removed in destroyItem. The view itself is the page key, which
     * isViewFromObject compares by identity.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // imgs is read at call time; the adapter is only created once imgs has at least one
            // entry.
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(TaskHandlingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The URL is URL_DOWNLOAD_IMG plus "/" plus the file name. Glide sizes the image to
            // 360×160 dp converted to pixels, skips the memory cache and keeps only the resized
            // result on disk.
            Glide.with(TaskHandlingActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/"+imgs[position])
                    .override(DeviceUtil.dp2px(TaskHandlingActivity.this, 360.0F),DeviceUtil.dp2px(TaskHandlingActivity.this,160.0F))
                    .placeholder(R.drawable.compose_no_emoticon)
                    .fallback(R.drawable.ic_load_fail)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole imgs array and this page's index go to the viewer so it can open
                    // at the tapped image; position is captured per page.
                    startActivity(new Intent(TaskHandlingActivity.this, ImageShowActivity.class).putExtra("path", imgs).putExtra("position", position));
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
