/*
 * Holds one listed media file: its type, path, date strings, selection flag, group header id and
 * duration. FileDataInfo travels between components as a Parcelable. writeToParcel and
 * readFromParcel must handle the fields in the same order for the parcel constructor to rebuild an
 * equal object.
 */
package com.android.dahua.localfile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件数据信息
 */
public class FileDataInfo implements Parcelable {


    /**
     * Item types are chosen by FileLoadManager from the file suffix: "dav" gives ITEM_VIDEO and
     * "jpg" gives ITEM_PICTURE.
     */
    public static final int ITEM_VIDEO = 1;
    public static final int ITEM_PICTURE = 2;

    private int itemType;
    /**
     * FileLoadManager fills this with the file's modification day ("yyyy.MM.dd"), not with the
     * name on disk. It is the key used for grouping.
     */
    private String strFileName;
    private String strModifyTime;
    private String strFilePath;
    /**
     * Selection state in the grid. The parcel stores it as an int, 1 or 0.
     */
    private boolean isChecked;
    /**
     * Items modified on the same day share one id. The ids count up from 0 in list order.
     */
    private long headerId;
    private String strVideoDuration;

    public FileDataInfo() {
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel.
     */
    public FileDataInfo(Parcel in) {
        this.readFromParcel(in);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrModifyTime() {
        return strModifyTime;
    }

    public void setStrModifyTime(String strModifyTime) {
        this.strModifyTime = strModifyTime;
    }

    public String getStrFilePath() {
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath) {
        this.strFilePath = strFilePath;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getStrVideoDuration() {
        return strVideoDuration;
    }

    public void setStrVideoDuration(String strVideoDuration) {
        this.strVideoDuration = strVideoDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, long, three strings, flag, string) is the contract readFromParcel
        // relies on. Reordering either side breaks unparcelling.
        dest.writeInt(this.itemType);
        dest.writeLong(this.headerId);
        dest.writeString(this.strFileName);
        dest.writeString(this.strModifyTime);
        dest.writeString(this.strFilePath);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeString(this.strVideoDuration);
    }

    private void readFromParcel(Parcel in) {
        this.itemType = in.readInt();
        this.headerId = in.readLong();
        this.strFileName = in.readString();
        this.strModifyTime = in.readString();
        this.strFilePath = in.readString();
        // Any value other than 1 reads back as unchecked.
        this.isChecked = in.readInt() == 1;
        this.strVideoDuration = in.readString();
    }


    /**
     * Required by Parcelable. Single items go through the parcel constructor, and newArray only
     * allocates an empty array.
     */
    public static final Creator<FileDataInfo> CREATOR = new Creator<FileDataInfo>() {
        public FileDataInfo createFromParcel(Parcel source) {
            return new FileDataInfo(source);
        }

        public FileDataInfo[] newArray(int size) {
            return new FileDataInfo[size];
        }
    };

}
