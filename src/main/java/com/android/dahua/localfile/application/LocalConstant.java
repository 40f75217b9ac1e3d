/*
 * Shared constants for the local file screens: request and result codes for activity results, the
 * edit modes of the file grid, intent extra keys, and the two external-storage folders scanned for
 * pictures and videos.
 */
package com.android.dahua.localfile.application;

import android.os.Environment;

import java.io.File;

public class LocalConstant {

    /**
     * 请求码｜返回码
     */
    public static final int Request_App_Local_Playback = 0x20;
    /**
     * Request and result codes are matched in onActivityResult. Request_From_Detail paired with
     * Result_Delete_Event_From_Detail makes the file list reload.
     */
    public static final int Result_App_Local_Playback = 0x3;
    public static final int Request_Share_Event = 0x4;
    public static final int Request_From_Detail = 0x8;
    public static final int Result_Delete_Event_From_Detail = 0x10;


    /**
     * 预览类型
     */
    public static final int LOCAL_NORMAL = 0;
    /**
     * Edit modes, kept as the activity's current pattern and passed to the grid adapter. Share and
     * delete decide what the bottom action button does.
     */
    public static final int LOCAL_EXPORT = 1;
    public static final int LOCAL_SHARE = 2;
    public static final int LOCAL_DELETE = 3;


    /**
     * 本地视频路径
     */
    public static final String Intent_Key_Video_Path = "Key_Local_Video_Path";
    /**
     * Both paths end with a separator and are built once, when the class loads, from the external
     * storage root.
     */
    public static final String Photo_File_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Pictures" + File.separator;
    public static final String Video_File_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Records" + File.separator;


    /**
     * 宿主信息
     */
    public static final String Host_Apk_PackageName = "com.mm.dss";
    public static final String Host_Apk_SplashActivity = "com.android.dahua.dhplaymodule.playback.PlayBackLocalActivity";


    /**
     * 本地预览数据
     */
    public static final String Intent_Key_New_Capture_Counts = "Intent_Key_New_Capture_Counts";

    /**
     * 大图预览
     */
    public static final String MEDIA_PATH_ARRAY = "media_path_array";
    /**
     * Extra carrying the grid position that the photo browser opens at.
     */
    public static final String MEDIA_FIRST_POSITION = "media_first_position";

}
