/*
 * ViewPager that moves to the next page on a fixed timer once startAutoScroll is called. A
 * self-posting Runnable on a Handler does each step and goes on until stopAutoScroll removes it.
 */
package com.pritarix.apparitor.apparitor.ui.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager: 每隔一段时间翻到下一页, 最后一页之后回到第一页
 */
public class AutoLoopViewPager extends ViewPager {

    /**
     * Time between page changes, in milliseconds.
     */
    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Past the last page it wraps: with 4 pages, item 3 gives (3 + 1) % 4 = 0.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                // The jump back to page 0 is made without animation; other steps slide.
                setCurrentItem(next, next != 0);
            }
            // Posts itself again even when there is no adapter or only one page, so the timer
            // keeps running until stopAutoScroll is called.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated start calls from queuing more than one task, which would
        // make pages change faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
