/*
 * Shares the selected photos by turning each stored path into a file URI and sending them all in
 * one multi-item image intent. An empty selection or any recording shows a toast instead. The
 * chooser result returns to the calling activity under LocalConstant.Request_Share_Event, so
 * context must be an Activity.
 */
package com.android.dahua.localfile.main.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.dahua.localfile.R;
import com.android.dahua.localfile.application.LocalConstant;
import com.android.dahua.localfile.entity.FileDataInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    public static void share(Context context, List<FileDataInfo> fileDataInfos) {
        // A null and an empty list are both treated as nothing selected.
        if (fileDataInfos == null || fileDataInfos.size() == 0) {
            Toast.makeText(context, R.string.select_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Uri> mListUri = new ArrayList<>();

        for (FileDataInfo info : fileDataInfos) {
            // One recording cancels the whole share, even if earlier items were already
            // collected.
            if (info.getItemType() == FileDataInfo.ITEM_VIDEO) {
                Toast.makeText(context, R.string.only_photo_share_support, Toast.LENGTH_SHORT).show();
                return;
            }
            mListUri.add(Uri.parse("file://" + info.getStrFilePath()));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mListUri);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, LocalConstant.Request_Share_Event);
    }
}
