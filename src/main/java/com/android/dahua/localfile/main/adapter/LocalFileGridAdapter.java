/*
 * Backs a sticky-header grid of local pictures and recordings: each cell shows a thumbnail, and
 * cells with the same header id are grouped under a header showing the file name at that position.
 * A list of boolean flags, one per item at the same index, records which cells are checked in edit
 * mode; only items whose type shares a bit with mEditType can be checked. Outside edit mode, taps
 * go to gotoBrowseDetails and long presses to onLongClick; in edit mode, each toggle reports
 * through onUiUpdate whether every selectable item is checked. The owner switches modes with
 * setmIsEdit, replaces data with notifyData and deletes checked files with removeData.
 */
package com.android.dahua.localfile.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.localfile.R;
import com.android.dahua.localfile.entity.FileDataInfo;
import com.android.dahua.localfile.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 主界面GridView的Adapter
 * 1.根据本地已有文件信息，显示对应图片或者视频首帧
 * 2.点击跳转到详情界面
 * 3.长时间按住，切换到编辑模式
 */

public class LocalFileGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself, so removeData removes entries from the caller's list too.
     */
    private List<FileDataInfo> mFileDatas;
    private LayoutInflater mInflater;
    /**
     * Must stay the same length as mFileDatas; notifyData rebuilds it and removeData shrinks both
     * lists together.
     */
    private List<Boolean> mFileCheckes;
    private LocalFileListener mListener;
    private boolean mIsEdit;
    /**
     * Bit mask tested with & against each item's type; an item is selectable when the result is
     * above zero. For example, mask 3 makes type 2 selectable (3 & 2 = 2) but not type 4 (3 & 4 =
     * 0).
     */
    private int mEditType;

    public LocalFileGridAdapter(Context context, List<FileDataInfo> fileDatas, LocalFileListener listener) {
        mContext = context;
        this.mFileDatas = fileDatas;
        mInflater = LayoutInflater.from(mContext);
        mFileCheckes = new ArrayList<>();
        mListener = listener;
        initCheckList();
    }


    @Override
    public int getCount() {
        return mFileDatas == null ? 0 : mFileDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // The index wraps by the list size; position 5 with 3 items returns the item at index 2.
        return mFileDatas.get(position % mFileDatas.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridItemHolder holder;
        // Cells are recycled: a new cell is inflated only when none is offered, and its holder is
        // kept in the tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_media_layout, parent, false);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // The check overlay shows only in edit mode and only for selectable types.
        holder.layout_choice.setVisibility(mIsEdit && ((mFileDatas.get(position).getItemType() & mEditType) > 0) ? View.VISIBLE : View.GONE);
        if (mIsEdit) {
            // The checked state is refreshed only in edit mode; outside it the overlay is hidden
            // anyway.
            holder.img_choice.setSelected(mFileCheckes.get(position));
        }
        // A picture is loaded straight from its path. Every other type loads the same path with its
        // ending "dav" replaced by "jpg" and shows the video badge.
        if (mFileDatas.get(position).getItemType() == FileDataInfo.ITEM_PICTURE) {
            holder.layout_video.setVisibility(View.INVISIBLE);
            Glide.with(mContext).load(mFileDatas.get(position).getStrFilePath()).into(holder.img_nail);
        } else {
            Glide.with(mContext).load(mFileDatas.get(position).getStrFilePath().replaceAll("dav$", "jpg")).into(holder.img_nail);
            holder.layout_video.setVisibility(View.VISIBLE);
        }

        // 点击事件
        holder.img_nail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEdit) {
                    if ((mFileDatas.get(position).getItemType() & mEditType) > 0) {
                        mFileCheckes.set(position, !mFileCheckes.get(position));
                        // Redraws the grid so the toggled check appears at once.
                        notifyDataSetChanged();

                        // The "all selected" check counts only the flags of items whose type can
                        // be selected under the current mEditType.
                        boolean isAllSelected = true;
                        for (int i = 0; i < mFileCheckes.size(); i++) {
                            if (!mFileCheckes.get(i) && (mFileDatas.get(i).getItemType() & mEditType) > 0) {
                                isAllSelected = false;
                                break;
                            }
                        }
                        mListener.onUiUpdate(isAllSelected);
                    }
                } else {
                    mListener.gotoBrowseDetails(position);
                }
            }
        });

        // 长时间点击事件
        holder.img_nail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mIsEdit) {
                    mListener.onLongClick(position);
                }
                // Returning true consumes the long press, even in edit mode, so no click follows
                // it.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky-header grid groups items with the same id under one header.
        return mFileDatas.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        GridHeaderHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_header_time_layout, parent, false);
            holder = new GridHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridHeaderHolder) convertView.getTag();
        }
        // The header text is the file name of the item at this position.
        holder.tx_header_time.setText(mFileDatas.get(position).getStrFileName());
        return convertView;
    }


    public int getmEditType() {
        return mEditType;
    }

    public void setmEditType(int mEditType) {
        this.mEditType = mEditType;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    private void clearCheckes() {
        for (int i = 0; i < mFileCheckes.size(); i++) {
            mFileCheckes.set(i, false);
        }
    }

    private void choiceAll() {
        for (int i = 0; i < mFileCheckes.size(); i++) {
            // Non-selectable items are set to false, so "select all" never checks a type that the
            // mask excludes.
            mFileCheckes.set(i, (mFileDatas.get(i).getItemType() & mEditType) > 0);
        }
    }

    /**
     * Leaving edit mode clears every check, so the next edit session starts with nothing selected.
     */
    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
        if (!mIsEdit) {
            clearCheckes();
        }
        notifyDataSetChanged();
    }

    public void setAllChoice(boolean isSelect) {
        if (isSelect) {
            choiceAll();
        } else {
            clearCheckes();
        }
        notifyDataSetChanged();
    }

    public void removeData() {
        // Walks from the end so removing index i does not shift the indexes still to be visited;
        // with 1 and 3 checked, 3 is removed before 1. It does not call notifyDataSetChanged, so
        // the grid is not redrawn here.
        for (int i = mFileCheckes.size() - 1; i >= 0; i--) {
            if (mFileCheckes.get(i)) {
                File file = new File(mFileDatas.get(i).getStrFilePath());
                if (file.exists()) {
                    file.delete();
                }
                mFileDatas.remove(i);
                mFileCheckes.remove(i);
            }
        }
    }

    public List<FileDataInfo> getSelectedData() {
        List<FileDataInfo> checkedList = new ArrayList<>();
        // Items come out in reverse index order.
        for (int i = mFileCheckes.size() - 1; i >= 0; i--) {
            if (mFileCheckes.get(i)) {
                checkedList.add(mFileDatas.get(i));
            }
        }
        return checkedList;
    }

    /**
     * Appends one false flag per item; notifyData clears the list first so the lengths match.
     */
    private void initCheckList() {
        for (int i = 0; i < mFileDatas.size(); i++) {
            mFileCheckes.add(false);
        }
    }


    /**
     * Replaces the data and resets every flag to false.
     */
    public void notifyData(List<FileDataInfo> fileDatas) {
        this.mFileDatas = fileDatas;
        mFileCheckes.clear();
        initCheckList();
        notifyDataSetChanged();
    }


    class GridItemHolder {
        ImageView img_nail, img_choice;
        RelativeLayout layout_video, layout_choice;

        public GridItemHolder(View view) {
            img_nail = (ImageView) view.findViewById(R.id.img_nail);
            layout_video = (RelativeLayout) view.findViewById(R.id.layout_video);
            layout_choice = (RelativeLayout) view.findViewById(R.id.layout_choice);
            img_choice = (ImageView) view.findViewById(R.id.img_choice);
        }
    }


    class GridHeaderHolder {
        TextView tx_header_time;

        public GridHeaderHolder(View view) {
            tx_header_time = (TextView) view.findViewById(R.id.tx_header_time);
        }
    }

    /**
     * Callbacks raised by the cell click and long-click handlers.
     */
    public interface LocalFileListener {

        void gotoBrowseDetails(int position);

        void onLongClick(int position);

        void onUiUpdate(boolean isAllSelect);
    }
}
