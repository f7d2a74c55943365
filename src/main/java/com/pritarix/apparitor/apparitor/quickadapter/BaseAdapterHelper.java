/*
 * Holds one inflated list row and caches child views by id so repeated binding skips findViewById.
 * The helper stores itself as the row's tag; get makes a new helper for a null convertView and
 * otherwise reads that tag back, so recycled rows must come from this class. Setters return the
 * helper for chaining.
 */
package com.pritarix.apparitor.apparitor.quickadapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.util.DraweeUtils;

/**
 * 列表 item 的视图持有者, 缓存 item 里查找过的控件
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row is what lets get recover this helper when the list hands the view back
        // for reuse.
        convertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // Assumes the recycled view was created here; any other tag fails the cast.
        return (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id not found in the row is stored as null, so later lookups for it search the row
            // again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 按图片id从文件服务加载图片, id为空时显示加载失败图
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageId, int width, int height) {
        SimpleDraweeView view = getView(viewId);
        if (TextUtils.isEmpty(imageId)) {
            view.setActualImageResource(R.drawable.ic_load_fail);
        } else {
            // The address is the download base, a slash, then the id; width and height go to
            // DraweeUtils.loadImageView.
            DraweeUtils.loadImageView(Uri.parse(Constans.URL_DOWNLOAD_IMG + "/" + imageId), view, width, height);
        }
        return this;
    }
}
