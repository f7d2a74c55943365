/*
 * Shows the details of one gathered record fetched from the server. The activity binds its views,
 * posts the record id, the user token and a type code, then parses the "pd" object of the reply
 * into an EventBean. That bean fills the text views and, when it carries images, an auto-scrolling
 * image pager. The bean is kept in a field so the address row can pass it to the map screen, and
 * the image path array is shared with the inner pager adapter. Auto-scroll follows the activity
 * lifecycle: it starts in onResume and stops in onPause.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.EventBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.CirclePageIndicator;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GatherDetailsActivity extends BaseActivity {

    private Context mContext;
    private HeaderLayout mTitleBar;

    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_address;
    private AutoLoopViewPager pager;
    private LinearLayout ly_address;
    private TextView tv_score;
    private TextView tv_gongsi;
    private LinearLayout ly_gongsi;
    private LinearLayout ly_koufen;
    private TextView tv_content;
    private CirclePageIndicator indicator;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Image paths copied from the bean. The adapter reads this array for both its page count and
     * its URLs, so it must be filled before the adapter is created.
     */
    private String[] imgs;
    /**
     * Null until a reply is parsed; the address click passes whatever value it holds at the moment
     * of the tap.
     */
    private EventBean eventBean;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_gather_case_details);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        ly_address = (LinearLayout) findViewById(R.id.ly_address);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);
        ly_gongsi = (LinearLayout) findViewById(R.id.ly_gongsi);
        ly_koufen = (LinearLayout) findViewById(R.id.ly_koufen);
        tv_content = (TextView) findViewById(R.id.tv_content);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    /**
     * Uses mTitleBar, so the views must already be bound by initView. The network load starts as
     * soon as the title is set.
     */
    @Override
    public void initController() {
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
        ly_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MapShowActivity.class).putExtra("data", eventBean));
            }
        });
    }

    /**
     * Reads "id" and "type" from the launching intent's extras. Type 1 selects "ZFCJ". Any other
     * value selects "SRCJ", including a missing extra, which Bundle.getInt returns as 0.
     */
    private void loadDataFromServer() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("id", getIntent().getExtras().getString("id"));

        String url = Constans.URL_GATHER_DETAILS;
        if (getIntent().getExtras().getInt("type") == 1) {
            map.put("type", "ZFCJ");
        } else {
            map.put("type", "SRCJ");
        }

        HttpNetRequest netRequest = new HttpNetRequest(mContext, url, map);
        // The dialog opens before the request starts, and each of the three callbacks dismisses
        // it, so it closes whatever the outcome.
        showLoadingDialog("加载中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                Gson gson = new Gson();
                try {
                    eventBean = gson.fromJson(result.getJSONObject("pd").toString(), EventBean.class);
                    tv_type.setText(eventBean.getTname());
                    tv_time.setText(eventBean.getCrttm());
                    tv_address.setText(eventBean.getLocal());
                    tv_content.setText(eventBean.getRmk());
                    // With no images the method returns before initViewPager, so the pager never
                    // gets an adapter and imgs stays null.
                    if (eventBean.getImg() == null || eventBean.getImg().length == 0)
                        return;
                    // Keeps only each image's URL, in server order; for example, a bean with three
                    // images yields a three-element array.
                    imgs = new String[eventBean.getImg().length];
                    for (int i = 0; i < imgs.length; i++) {
                        imgs[i] = eventBean.getImg()[i].getUrl();
                    }
                    initViewPager();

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

    private void initViewPager() {

        galleryAdapter = new GalleryPagerAdapter();
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);

    }

    /**
     * Builds one ImageView per page on demand and uses that view itself as the page key. That is
     * why isViewFromObject compares by identity and destroyItem removes the key straight from the
     * container.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        public GalleryPagerAdapter() {
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each URL is the download base, a slash, then the stored path. skipMemoryCache
            // together with DiskCacheStrategy.RESULT keeps decoded images out of the memory cache
            // but stores the resized result on disk.
            Glide.with(mContext).load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .override(DeviceUtil.dp2px(mContext, 360.0F), DeviceUtil.dp2px(mContext, 160.0F))
                    .placeholder(R.drawable.compose_no_emoticon)
                    .fallback(R.drawable.ic_load_fail)
                    .crossFade()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
            container.addView(imageView);
            // The final position is captured so a tap opens the full-screen viewer on the same
            // image, passing the whole path array so the viewer can page through the rest.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        pager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pager.stopAutoScroll();
    }

}
