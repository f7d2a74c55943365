/*
 * ListView that asks for the next page when its footer row scrolls into view. The caller sets an
 * OnLoadMoreListener, loads data on onLoadMore, then reports back with updateLoadMoreViewText,
 * setLoadMoreViewTextError or onLoadMoreComplete. isLoadingMore and hasMore gate the trigger, so
 * one page is requested at a time and none after the last.
 */
package com.pritarix.apparitor.apparitor.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.config.Constans;

import java.util.List;

/**
 * 滑到底部时自动加载更多的ListView, 底部一行显示加载状态
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private ProgressBar pb_load_more;
    private TextView tv_load_more;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the trigger until a result method runs; while true, further scrolling does not
     * call onLoadMore again.
     */
    private boolean isLoadingMore;
    /**
     * Starts true so the first bottom reach can load; it stays false after a short page or an
     * error until a full page comes back.
     */
    private boolean hasMore = true;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
        pb_load_more = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
        tv_load_more = (TextView) footerView.findViewById(R.id.tv_load_more);
        // Not selectable, so tapping the status row does not count as an item click.
        addFooterView(footerView, null, false);
        // The list listens to its own scrolling; a later call to setOnScrollListener would replace
        // this listener and stop the automatic loading.
        super.setOnScrollListener(this);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部状态行露出时加载下一页
        if (onLoadMoreListener != null && !isLoadingMore && hasMore
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            setLoadingMoreData();
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 正在加载
     */
    public void setLoadingMoreData() {
        isLoadingMore = true;
        pb_load_more.setVisibility(View.VISIBLE);
        tv_load_more.setText("正在加载...");
    }

    /**
     * 按本次返回的条数显示底部文字
     */
    public void updateLoadMoreViewText(List<?> data) {
        isLoadingMore = false;
        // A page as long as Constans.PAGE_COUNT means more may follow; a shorter page, an empty
        // list or null ends the loading.
        hasMore = data != null && data.size() >= Constans.PAGE_COUNT;
        pb_load_more.setVisibility(View.GONE);
        tv_load_more.setText(hasMore ? "上拉加载更多" : "已全部加载");
    }

    /**
     * 加载出错, 显示原因; 不再自动加载, 直到下一次加载成功
     */
    public void setLoadMoreViewTextError(String msg) {
        isLoadingMore = false;
        hasMore = false;
        pb_load_more.setVisibility(View.GONE);
        tv_load_more.setText(msg);
    }

    /**
     * 加载结束
     */
    public void onLoadMoreComplete() {
        // Leaves hasMore and the footer text as they were, so the next bottom reach loads again if
        // hasMore is still true.
        isLoadingMore = false;
        pb_load_more.setVisibility(View.GONE);
    }
}
