/*
 * Starts the real file screen over the folder named by the storage system property and prints its
 * title. It then prints either the empty notice or each loaded file under its day. The load
 * finishes asynchronously, so the method polls until the grid has an adapter before it reads
 * anything.
 */
package com.android.dahua.localfile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.dahua.localfile.entity.FileDataInfo;
import com.android.dahua.localfile.main.LocalFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Starts LocalFileActivity with the device's external storage at the folder given as
 * -Dstorage=FOLDER and prints what the screen shows once the files are loaded (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileStart {

    @Test
    public void start() throws Exception {
        // Without -Dstorage, getProperty returns null and new File(null) throws
        // NullPointerException, so the property is required.
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).getAbsoluteFile().toPath());
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // An adapter appears only once the load result reaches the main thread. Each pass sleeps
        // so the background work can advance, then runs what the main looper has queued. There is
        // no limit, so a load that never delivers keeps this loop going.
        while (((GridView) activity.findViewById(R.id.grid_view)).getAdapter() == null) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tx_title)).getText());
        if (activity.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE) {
            System.out.println("the empty image shows: no files");
            return;
        }
        ListAdapter grid = ((GridView) activity.findViewById(R.id.grid_view)).getAdapter();
        // Holds the last day printed. Nothing equals null, so the first file always prints its
        // day.
        String day = null;
        for (int i = 0; i < grid.getCount(); i++) {
            // Only FileDataInfo items are printed, and any other kind of item the adapter returns
            // is skipped.
            if (grid.getItem(i) instanceof FileDataInfo) {
                FileDataInfo info = (FileDataInfo) grid.getItem(i);
                // A day line is printed only when the value changes from the previous file, so one
                // day's files must come in an unbroken run to share a heading.
                if (!info.getStrFileName().equals(day)) {
                    day = info.getStrFileName();
                    System.out.println("day " + day);
                }
                // Only ITEM_VIDEO is labelled a recording, and every other item type prints as a
                // photo.
                System.out.println("  " + (info.getItemType() == FileDataInfo.ITEM_VIDEO ? "recording " : "photo     ")
                        + info.getStrFilePath());
            }
        }
    }
}
