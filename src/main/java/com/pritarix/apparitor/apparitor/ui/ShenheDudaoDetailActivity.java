/*
 * Shows the full details of one supervision record that the caller passes in the intent.
 * initController takes the record's id and calls loadData, which posts the id and user token to
 * the server. The success callback fills the text views from the returned record. If the record
 * has images, it fills the shared imgs array and builds an auto-looping gallery that
 * GalleryPagerAdapter pages through. onResume and onPause start and stop the gallery's
 * auto-scroll, so it only runs while the screen is in the foreground.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.DudaoBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.CirclePageIndicator;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenheDudaoDetailActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private TextView tv_time,tv_gongsi,tv_type,tv_score,tv_money,tv_address,tv_content;
    private DudaoBean datas;
    private DudaoBean data;
    private EditText et_money;
    private GalleryPagerAdapter galleryAdapter;
    private CirclePageIndicator indicator;
    private String[] imgs;
    private AutoLoopViewPager pager;
    private RelativeLayout layout_ent_gallery;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_dudao_detail);
    }

    @Override
    public void initView() {
        mTitleBar=(HeaderLayout)findViewById(R.id.titleBar);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_gongsi=(TextView)findViewById(R.id.tv_gongsi);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_score=(TextView)findViewById(R.id.tv_count);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_address=(TextView)findViewById(R.id.tv_address);
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        layout_ent_gallery=(RelativeLayout) findViewById(R.id.layout_ent_gallery);
        et_money=(EditText)findViewById(R.id.et_money);
        tv_content=(TextView)findViewById(R.id.tv_content);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("督导详情", R.drawable.back_icon);
        // Only the id of the passed record is used for the request; every field shown on screen
        // comes from the fresh server copy. This needs mTitleBar from initView, so initView must
        // already have run.
        data=(DudaoBean) getIntent().getExtras().getSerializable("data");
        if(data!=null){
            loadData();
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }
    /**
     * Sends the token and id to the detail endpoint. onError and onFailure only show a toast, so
     * the screen stays empty. onSuccess replaces the datas field and fills the views.
     */
    private void loadData(){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("apptoken",getUserToken());
        map.put("id",data.getId());
        HttpNetRequest netRequest=new HttpNetRequest(this,Constans.URL_DEDAO_EVENT_GATHER_DETAIL,map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson=new Gson();
                try {
                    // If the response has no "pd" object, getJSONObject throws, and the return
                    // below leaves every view unfilled.
                    datas=gson.fromJson(result.getJSONObject("pd").toString(),DudaoBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("异常的数据");
                    return;
                }
                tv_type.setText(datas.getTname());
                tv_time.setText(datas.getCrttm());
                tv_address.setText(datas.getAddr());
                tv_content.setText(datas.getReason());
                tv_score.setText(datas.getMark());
                tv_gongsi.setText(datas.getSsgsname());
                // The image field is a semicolon-separated list of file names, so "a.jpg;b.jpg"
                // gives imgs two entries and two pages. The gallery is shown and built only when
                // this string is non-empty.
                if(!TextUtils.isEmpty(datas.getImg())){
                    imgs=datas.getImg().split(";");
                    layout_ent_gallery.setVisibility(View.VISIBLE);
                    initViewPager();
                }
                // The amount is shown with the yuan unit appended, so "50" displays as "50元".
                tv_money.setText(datas.getMoney()+"元");

            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);

            }
        });
        netRequest.request();
    }
    /**
     * Reads the activity's imgs field rather than holding its own copy. initViewPager only creates
     * it after imgs has been assigned, which keeps getCount from reading a null array.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the ImageView itself, the one returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView v=new ImageView(ShenheDudaoDetailActivity.this);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The URL is the download base plus "/" plus the file name. The image is decoded at a
            // fixed 360x160 dp box converted to pixels. The memory cache is skipped, and only the
            // resized result is kept on disk.
            Glide.with(ShenheDudaoDetailActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .override(DeviceUtil.dp2px(ShenheDudaoDetailActivity.this,360), DeviceUtil.dp2px(ShenheDudaoDetailActivity.this,160))
                    .placeholder(R.drawable.compose_no_emoticon)
                    .fallback(R.drawable.ic_load_fail)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(v);

            container.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole name array and the tapped index are passed on, so the full-screen
                    // viewer can open at the same image. The position parameter is final so this
                    // listener can capture it.
                    startActivity(new Intent(ShenheDudaoDetailActivity.this, ImageShowActivity.class).putExtra("path", imgs).putExtra("position", position));
                }
            });
            return v;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same ImageView that instantiateItem added, which keeps the container
            // from growing as pages scroll.
            collection.removeView((View) view);
        }
    }
    /**
     * Binds the indicator after the adapter is set so the dots match the page count. A new adapter
     * is created on each call.
     */
    private void initViewPager() {
        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll is paired with the stop in onPause, so the pager does not keep turning while
        // the screen is hidden.
        pager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pager.stopAutoScroll();
    }
}
