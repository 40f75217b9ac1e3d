package com.android.dahua.localfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.localfile.main.FileLoadManager;
import com.android.dahua.localfile.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's external storage in one fixed folder, emptied before each test, and the file
 * loader's background task run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocalFileTestBase {

    /**
     * Fixed and emptied before each test, so test classes sharing it can't run in parallel.
     */
    protected static final File STORAGE = new File("target/storage").getAbsoluteFile();
    protected static final long DAY = 24 * 3600 * 1000L;
    /**
     * Noon UTC of today: truncating to a multiple of DAY gives midnight UTC, and DAY / 2 adds
     * 43,200,000 ms. Files a few minutes older than NOW or NOW - DAY keep those days in most time
     * zones.
     */
    protected static final long NOW = System.currentTimeMillis() / DAY * DAY + DAY / 2;
    /** The day headers of NOW and of the day before, as the grid shows them. */
    protected static final String TODAY = new SimpleDateFormat("yyyy.MM.dd").format(NOW);
    protected static final String YESTERDAY = new SimpleDateFormat("yyyy.MM.dd").format(NOW - DAY);

    protected File pictures = new File(STORAGE, "DCIM/Pictures");
    protected File records = new File(STORAGE, "DCIM/Records");
    private PausedExecutorService executor;

    @Before
    public void setUpStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        clear(STORAGE);
        pictures.mkdirs();
        records.mkdirs();
        // A fresh loader for each test, so none keeps roots or listeners from an earlier one.
        FileLoadManager.instance = null;
        executor = new PausedExecutorService();
        // Background loads now wait on this executor until load() runs them.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /**
     * Makes a file in dir, a small JPEG image whatever its name, whose modification time is the
     * given number of minutes before NOW.
     */
    protected File file(File dir, String name, long minutesAgo) throws IOException {
        File file = new File(dir, name);
        // The content is always JPEG; only the extension in the name differs between files.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.setLastModified(NOW - minutesAgo * 60000L);
        return file;
    }

    /** Runs the pending loads and delivers their results on the main thread. */
    protected void load() {
        // Background work runs first, so its results are posted before the main looper is idled to
        // deliver them.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's rows as the screen shows them: "day" for a header, "photo" or "video" for a cell. */
    protected List<String> shown(Activity activity) {
        StickyGridHeadersGridView grid = activity.findViewById(R.id.grid_view);
        List<String> rows = new ArrayList<>();
        // Only attached children count, so rows scrolled out of view are not listed.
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

    /** Taps the grid's n-th cell (headers not counted). */
    protected void tapCell(Activity activity, int n, boolean longPress) {
        StickyGridHeadersGridView grid = activity.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.img_nail);
            // n drops only on cells, and the post-decrement taps the cell when n reaches 0; too
            // large an n taps nothing.
            if (cell != null && n-- == 0) {
                if (longPress) {
                    cell.performLongClick();
                } else {
                    cell.performClick();
                }
                load();
                return;
            }
        }
    }

    /** Lets the main thread run until the condition holds, for work done on other threads. */
    protected void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 1500 rounds of about 10 ms, near 15 s. It gives up silently, so callers assert
        // afterwards.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Children go first, so each folder is empty before its delete; STORAGE itself is kept.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                clear(f);
                f.delete();
            }
        }
    }
}
