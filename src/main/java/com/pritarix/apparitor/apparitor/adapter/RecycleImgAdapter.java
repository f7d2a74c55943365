/*
 * Shows a list of picked images as thumbnails in a RecyclerView and lets callers edit that list in
 * place. The adapter keeps the caller's list reference rather than a copy, so each add or remove
 * method changes that list and then notifies RecyclerView. Row clicks, long clicks and taps on a
 * row's delete icon all go to one ItemClickListener with the row's position.
 */
package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.util.DraweeUtils;
import com.pritarix.apparitor.apparitor.util.ItemClickListener;

import java.util.List;

public class RecycleImgAdapter extends RecyclerView.Adapter<RecycleImgAdapter.MViewHolder> {

    private List<ImageItem> listData;

    public RecycleImgAdapter(Context context, List<ImageItem> mList) {
        listData = mList;
    }

    /**
     * Position must lie in 0..size or List.add throws; only that one slot is reported as inserted.
     */
    public void addData(ImageItem info, int position) {
        listData.add(position, info);
        notifyItemInserted(position);
    }

    /**
     * Appends to the end and redraws the whole list instead of reporting one insertion.
     */
    public void addData(ImageItem info) {
        listData.add(info);
        notifyDataSetChanged();
    }

    public void daleteData(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removing at the same index itemCount times drops a contiguous block, because each removal
     * shifts later items down; start 1, count 2 on [a,b,c,d] leaves [a,d].
     */
    public void itemRangeRemoved(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            listData.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Inserts the same info object itemCount times; start 1, count 2 on [a,b] gives
     * [a,info,info,b].
     */
    public void itemRangeInserted(ImageItem info, int positionStart, int itemCount) {
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            listData.add(i, info);
        }
        notifyDataSetChanged();
    }

    /**
     * Null until setItemClickListener is called, and each handler checks for null, so clicks are
     * ignored until then.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {

        return listData.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_select_photo, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MViewHolder mViewHolder, final int postion) {

        // The item's path becomes a file URI so the image loads from local storage.
        final Uri uri = Uri.parse("file:///" + listData.get(postion).path);
        DraweeUtils.loadImageView(uri, mViewHolder.sdv_bg, 80, 80);
        // The position is read at click time, as for row clicks, so rows moved by a removal report
        // their current position.
        mViewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemSubViewClick(mViewHolder.iv_del, mViewHolder.getPosition());
                }
            }
        });
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_del;
        public SimpleDraweeView sdv_bg;

        public MViewHolder(final View view) {
            super(view);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            sdv_bg = (SimpleDraweeView) view.findViewById(R.id.sdv_bg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, getPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(view, getPosition());
                    }
                    // Returning true consumes the long press so a plain click does not also fire.
                    return true;
                }
            });
        }
    }
}
