/*
 * Full-screen image viewer: the caller passes image ids under "path" and a start page under
 * "position". The ViewPager's adapter builds one ImageView per page and has Glide load it from the
 * download URL plus the id. Pages are removed again when the pager drops them.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

/**
 * 查看大图: 参数 "path" (String[] 图片id) 和 "position" (int 起始页)
 */
public class ImageShowActivity extends BaseActivity {

    private HeaderLayout mTitleBar;
    private ViewPager vp_image;
    /**
     * Image ids, not full URLs; each is joined to Constans.URL_DOWNLOAD_IMG with a slash when its
     * page is built.
     */
    private String[] imgs;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_image_show);
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        vp_image = (ViewPager) findViewById(R.id.vp_image);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("查看图片", R.drawable.back_icon);
        // The adapter reads imgs through getCount, so this must be set before setAdapter on the
        // next line.
        imgs = getIntent().getExtras().getStringArray("path");
        vp_image.setAdapter(new ImagePagerAdapter());
        // Must come after setAdapter, because the pager can only move to a page its adapter has;
        // with no "position" extra the viewer opens on page 0.
        vp_image.setCurrentItem(getIntent().getExtras().getInt("position", 0));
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

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so plain identity is
            // enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made each time a page is built; the pager keeps only nearby pages
            // and destroyItem removes the rest.
            ImageView imageView = new ImageView(ImageShowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // With imgs {"a1", "b2"} and position 1 the request is URL_DOWNLOAD_IMG + "/b2"; the
            // RESULT strategy caches the resized image on disk, not the source file.
            Glide.with(ImageShowActivity.this)
                    .load(Constans.URL_DOWNLOAD_IMG + "/" + imgs[position])
                    .placeholder(R.drawable.compose_no_emoticon)//加载中的图片
                    .fallback(R.drawable.ic_load_fail)// 图片地址为空时显示的图片
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same view instantiateItem added, since that view was returned as the
            // page key.
            collection.removeView((View) view);
        }
    }
}
