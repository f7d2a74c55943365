/*
 * Fetches one gathered record from the server by the "id" intent extra and fills the detail text
 * views from the "pd" object in the reply. When the record has images, it also shows them in an
 * auto-looping pager with a circle indicator. initView must have looked up the views before
 * initController sends the request, because the success callback writes straight into them. That
 * callback stores the parsed bean and the image path array imgs, which GalleryPagerAdapter reads
 * for its page count and for each page. Tapping a page opens ImageShowActivity with the whole
 * array and the tapped index, and auto-scroll follows the resume/pause lifecycle.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.WJBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.CirclePageIndicator;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WJGatherDetailsActivity extends BaseActivity {

    private Context mContext;
    private HeaderLayout mTitleBar;
    private TextView tv_shequ;
    private TextView tv_jd;
    private TextView tv_address;

    private AutoLoopViewPager pager;
    private GalleryPagerAdapter galleryAdapter;
    private CirclePageIndicator indicator;
    private TextView tv_time;
    private TextView tv_yz;
    private TextView tv_type;
    private TextView tv_mj;
    private TextView tv_lc;
    private TextView tv_content;

    /**
     * Last record parsed from the server reply; assigned only in onSuccess.
     */
    private WJBean wjBean;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_building_gather_detail);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_shequ = (TextView) findViewById(R.id.tv_shequ);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_address = (TextView) findViewById(R.id.tv_address);
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_yz = (TextView) findViewById(R.id.tv_yz);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_mj = (TextView) findViewById(R.id.tv_mj);
        tv_lc = (TextView) findViewById(R.id.tv_lc);
        tv_content = (TextView) findViewById(R.id.tv_content);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    @Override
    public void initController() {
        // The request starts here, right after the title bar is set, so the loading dialog shows
        // while the screen opens.
        mTitleBar.setTitleBar("采集详情", R.drawable.back_icon);
        loadDataFromServer();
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
     * Posts the user token, the fixed type "WJCJ" and the record id as form fields. The loading
     * dialog is shown before the request is sent, and each of the three callbacks dismisses it
     * first.
     */
    private void loadDataFromServer() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("type", "WJCJ");
        // Precondition: the launching intent must carry extras, including an "id" string.
        map.put("id", getIntent().getExtras().getString("id"));
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_GATHER_DETAILS, map);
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
                Gson gson = new Gson();
                try {
                    // getJSONObject throws JSONException when "pd" is missing or is not an object.
                    // Since that happens before any view is filled, the catch below leaves the
                    // screen empty and only shows a toast.
                    wjBean = gson.fromJson(result.getJSONObject("pd").toString(), WJBean.class);
                    tv_address.setText(wjBean.getXxaddr());
                    tv_content.setText(wjBean.getRmk());
                    // Street and community get a fixed label prefix; the other fields are shown as
                    // received.
                    tv_jd.setText("所属街道:" + wjBean.getJdname());
                    tv_lc.setText(wjBean.getXycs());
                    tv_mj.setText(wjBean.getJzmj());
                    tv_type.setText(wjBean.getTname());
                    tv_yz.setText(wjBean.getYzname());
                    tv_shequ.setText("所属社区:" + wjBean.getSqname());
                    tv_time.setText(wjBean.getCrttm());

                    // Only a non-null, non-empty image list builds the pager. Example: two images
                    // give an imgs array of length 2 holding each entry's url, so the pager has
                    // two pages; with none, no adapter is set and the pager stays blank.
                    if (wjBean.getImg() != null && wjBean.getImg().length != 0) {
                        imgs = new String[wjBean.getImg().length];
                        for (int i = 0; i < imgs.length; i++) {
                            imgs[i] = wjBean.getImg()[i].getUrl();
                        }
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
     * Relative image paths. Each page joins its path to Constans.URL_DOWNLOAD_IMG with a "/" and
     * passes the whole array to ImageShowActivity.
     */
    private String[] imgs;

    /**
     * The adapter must be set before the indicator is bound, because the indicator takes its page
     * data from the pager.
     */
    private void initViewPager() {
        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
    }

    /**
     * Builds one ImageView per page from imgs and is created only after imgs has been filled.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Glide loads the image resized to 360x160 dp converted to pixels and skips the memory
            // cache. The disk cache keeps the transformed result, the placeholder shows while
            // loading, and the fallback is used when the model is null.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .override(DeviceUtil.dp2px(mContext, 360), DeviceUtil.dp2px(mContext, 160))
                    .placeholder(R.drawable.compose_no_emoticon)
                    .fallback(R.drawable.ic_load_fail)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
            // The page must be added to the container here; destroyItem removes the same view when
            // the page is dropped.
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the click listener can capture it and open the viewer
                    // at the tapped image.
                    startActivity(new Intent(mContext, ImageShowActivity.class).putExtra("path", imgs).putExtra("position", position));
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll is started on every resume and stopped in onPause, so the pager does not
        // keep scrolling in the background.
        pager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pager.stopAutoScroll();
    }
}
