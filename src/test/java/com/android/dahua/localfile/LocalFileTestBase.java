package com.android.dahua.localfile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dahua.localfile.main.FileLoadManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's external storage in one fixed folder, emptied before each test, and the file
 * loader's background task run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocalFileTestBase {

    protected static final File STORAGE = new File("target/storage").getAbsoluteFile();
    protected static final long DAY = 24 * 3600 * 1000L;
    protected static final long NOW = System.currentTimeMillis() / DAY * DAY + DAY / 2;

    protected File pictures = new File(STORAGE, "DCIM/Pictures");
    protected File records = new File(STORAGE, "DCIM/Records");
    private PausedExecutorService executor;

    @Before
    public void setUpStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        clear(STORAGE);
        pictures.mkdirs();
        records.mkdirs();
        FileLoadManager.instance = null;
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Makes a file in dir whose modification time is the given number of minutes before NOW. */
    protected File file(File dir, String name, long minutesAgo) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(NOW - minutesAgo * 60000L);
        return file;
    }

    /** Runs the pending loads and delivers their results on the main thread. */
    protected void load() {
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds, for work done on other threads. */
    protected void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
