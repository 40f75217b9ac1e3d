/*
 * Scans a picture folder and a video folder off the main thread, and builds a list of FileDataInfo
 * items sorted by modification time. It also gives each item a header id that groups entries of
 * the same day. Callers set the root paths and register listeners on the shared instance, then
 * call loadFiles. The result list is reused between loads and handed to every registered listener
 * from onPostExecute. The sort flag sets the direction of both the item order and the day
 * grouping.
 */
package com.android.dahua.localfile.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.dahua.localfile.entity.FileDataInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文件加载管理器
 */
public class FileLoadManager {

    private static final String TAG = FileLoadManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process, so paths,
     * listeners and the result list are shared by every caller.
     */
    public static FileLoadManager instance;

    private ArrayList<FileDataInfo> mFileDataInfos;

    /**
     * The day string is the grouping key. The full timestamp is the sort key. Its fixed-width
     * fields run from year to second, so comparing the strings orders items by time.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    private boolean mIsAscSort = false;
    /**
     * addLoadListener skips a listener already present, so each one is notified once per load.
     */
    private List<OnLoadLocalFileListener> mListeners  = new ArrayList<OnLoadLocalFileListener>();
    private String photoRootPath;
    private String videoRootPath;

    public static FileLoadManager getInstance() {
        if (instance == null) {
            instance = new FileLoadManager();
            return instance;
        } else {
            return instance;
        }
    }

    public void addLoadListener(OnLoadLocalFileListener listener){
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeLoadListener(OnLoadLocalFileListener listener){
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public String getPhotoRootPath() {
        return photoRootPath;
    }

    public void setPhotoRootPath(String photoRootPath) {
        this.photoRootPath = photoRootPath;
    }

    public String getVideoRootPath() {
        return videoRootPath;
    }

    public void setVideoRootPath(String videoRootPath) {
        this.videoRootPath = videoRootPath;
    }

    public boolean ismIsAscSort() {
        return mIsAscSort;
    }

    public void setmIsAscSort(boolean mIsAscSort) {
        this.mIsAscSort = mIsAscSort;
    }

    /**
     * When both roots are empty, every listener gets loadFailed right away and nothing is scanned.
     * Otherwise the work runs in FileLoadTask, and results arrive later through loadSuccess.
     */
    public void loadFiles(){

        if (mListeners == null) {
            Log.i(TAG,"loadFiles --- mListener cannot be null");
            return;
        }

        if (TextUtils.isEmpty(photoRootPath) && TextUtils.isEmpty(videoRootPath)) {
            Log.i(TAG,"loadFiles --- photoRootPath && videoRootPath cannot be empty");
            for (OnLoadLocalFileListener listener : mListeners) {
                listener.loadFailed();
            }
            return;
        }

        FileLoadTask task = new FileLoadTask();
        task.execute();
    }

    /**
     * Keeps only names starting with "2" and having a "dav" or "jpg" suffix. The suffix is the
     * text after the last dot. With no dot, lastIndexOf gives -1, so the whole name is compared.
     * "jpg" is accepted only during the picture pass, but "dav" is accepted in either pass. The
     * item type follows the suffix, not dataType.
     */
    private void iteratorDatas(File[] subFiles, int dataType) {
        // listFiles() returns null when the directory cannot be read
        if (subFiles == null) {
            return;
        }
        String strFileName;
        for (File subFile : subFiles) {
            strFileName = subFile.getName();
            if (strFileName.startsWith("2")) {
                String strFileSuffix = strFileName.substring(strFileName.lastIndexOf(".") + 1);
                if (strFileSuffix.equalsIgnoreCase("dav") || (strFileSuffix.equalsIgnoreCase("jpg") && dataType == FileDataInfo.ITEM_PICTURE)) {
                    FileDataInfo dataInfo = new FileDataInfo();
                    dataInfo.setStrFilePath(subFile.getAbsolutePath());
                    long lastModifiedTime = subFile.lastModified();
                    String strLastModifiedTime = timeFormat.format(new Date(lastModifiedTime));
                    String strLastModifiedDate = dayFormat.format(new Date(lastModifiedTime));
                    dataInfo.setStrModifyTime(strLastModifiedTime);
                    dataInfo.setStrFileName(strLastModifiedDate);
                    if (strFileSuffix.equalsIgnoreCase("dav")) {
                        dataInfo.setItemType(FileDataInfo.ITEM_VIDEO);
                    } else if (strFileSuffix.equalsIgnoreCase("jpg")) {
                        dataInfo.setItemType(FileDataInfo.ITEM_PICTURE);
                    }
                    mFileDataInfos.add(dataInfo);
                }
            }
        }
    }


    class FileLoadTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            // The list is created once and cleared on each run. Listeners therefore receive the
            // same instance every time, refilled in place.
            if (mFileDataInfos == null) {
                mFileDataInfos = new ArrayList<>();

            }
            mFileDataInfos.clear();


            if (!TextUtils.isEmpty(photoRootPath)) {
                File photoFile = new File(photoRootPath);
                if (photoFile.exists()) {
                    iteratorDatas(photoFile.listFiles(),FileDataInfo.ITEM_PICTURE);
                }
            }

            if (!TextUtils.isEmpty(videoRootPath)) {
                File videoFile = new File(videoRootPath);
                if (videoFile.exists()) {
                    iteratorDatas(videoFile.listFiles(),FileDataInfo.ITEM_VIDEO);
                }
            }


            // Orders the day keys in the same direction as the item sort below. With the default
            // descending order, the newest day comes first.
            Map<String, List<Integer>> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    int value = lhs.compareTo(rhs);
                    if (!mIsAscSort) {
                        value = -value;
                    }
                    return value;
                }
            });

            // Sorts by full timestamp, newest first unless mIsAscSort is set.
            Collections.sort(mFileDataInfos, new Comparator<FileDataInfo>() {
                @Override
                public int compare(FileDataInfo lhs, FileDataInfo rhs) {
                    int value = lhs.getStrModifyTime().compareTo(rhs.getStrModifyTime());
                    if (!mIsAscSort) {
                        value = -value;
                    }
                    return value;
                }
            });

            // After sorting, items of one day sit next to each other. For example, sorted days
            // [D2, D2, D1] map to D2 -> [0, 1] and D1 -> [2].
            for (int i = 0; i < mFileDataInfos.size(); ++i){

                List<Integer> value = map.get(mFileDataInfos.get(i).getStrFileName());
                if (value == null) {
                    value = new ArrayList<>();
                }
                value.add(i);
                map.put(mFileDataInfos.get(i).getStrFileName(),value);
            }

            // Ids go to days in map order. In the example, descending gives D2 id 0 and D1 id 1,
            // so header ids increase down the list.
            int headId = 0;
            for (Map.Entry<String, List<Integer>> entry : map.entrySet()) {
                List<Integer> listTemp = entry.getValue();

                for (int i = 0; i < listTemp.size(); ++i) {
                    mFileDataInfos.get(listTemp.get(i)).setHeaderId(headId);
                }
                headId++;
            }



            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the main thread. Listeners removed before this point, such as a paused
            // activity, miss this result.
            for (OnLoadLocalFileListener listener : mListeners) {
                listener.loadSuccess(mFileDataInfos);
            }
            Log.d(TAG,"loadFiles --- loaded success!");
        }
    }

    public interface OnLoadLocalFileListener {
        void loadSuccess(ArrayList<FileDataInfo> mInfos);
        void loadFailed();
    }
}
