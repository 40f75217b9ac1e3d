package com.android.dahua.localfile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.dahua.localfile.LocalFileTestBase;
import com.android.dahua.localfile.R;
import com.android.dahua.localfile.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LocalFileActivityTest extends LocalFileTestBase {

    private LocalFileActivity start() {
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        load();
        return activity;
    }

    /** The grid's rows as the screen shows them: "day" for a header, "photo" or "video" for a cell. */
    private List<String> shown(LocalFileActivity activity) {
        StickyGridHeadersGridView grid = activity.findViewById(R.id.grid_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getHeaderAt(i);
            View cell = grid.getChildAt(i).findViewById(R.id.img_nail);
            if (header != null) {
                rows.add(((TextView) header.findViewById(R.id.tx_header_time)).getText().toString());
            } else if (cell != null) {
                boolean video = grid.getChildAt(i).findViewById(R.id.layout_video).getVisibility() == View.VISIBLE;
                rows.add(video ? "video" : "photo");
            }
        }
        return rows;
    }

    @Test
    public void browseShowsFilesByDayNewestFirst() throws Exception {
        file(pictures, "20200101.jpg", 60 * 24 + 10);
        file(pictures, "20200102.jpg", 60 * 24 + 20);
        file(records, "20200103.dav", 5);
        file(records, "20200103.jpg", 5);
        file(pictures, "other.jpg", 1);

        LocalFileActivity activity = start();

        String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(NOW);
        String yesterday = new java.text.SimpleDateFormat("yyyy.MM.dd").format(NOW - DAY);
        assertEquals(java.util.Arrays.asList(today, "video", yesterday, "photo", "photo"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.img_empty).getVisibility());
    }

    @Test
    public void browseWithoutFilesShowsTheEmptyImage() {
        LocalFileActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void backClosesTheScreen() {
        LocalFileActivity activity = start();

        activity.findViewById(R.id.btn_back).performClick();

        assertTrue(activity.isFinishing());
    }
}
