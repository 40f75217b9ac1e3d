/*
 * Drives the shared FileLoadManager with a listener that records what it hears. The tests create
 * files, point the manager at the picture and record folders, run the load through the base
 * class's paused executor, and compare the listener's rendering of each delivered item. They cover
 * which files pass, both sort directions, day grouping with header ids, and failure reports
 * without root paths.
 */
package com.android.dahua.localfile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.dahua.localfile.LocalFileTestBase;
import com.android.dahua.localfile.entity.FileDataInfo;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileLoadManagerTest extends LocalFileTestBase {

    /** What a listener heard: "failed", or each file as "name type headerId day". */
    static class Heard implements FileLoadManager.OnLoadLocalFileListener {
        /**
         * Null until a callback arrives, so null after a load means this listener was never
         * called.
         */
        List<String> files;

        @Override
        public void loadSuccess(ArrayList<FileDataInfo> infos) {
            files = new ArrayList<>();
            for (FileDataInfo info : infos) {
                // Renders an item as "name type headerId day", for example "2a.jpg 2 0 " followed
                // by today's header.
                files.add(new File(info.getStrFilePath()).getName() + " " + info.getItemType() + " "
                        + info.getHeaderId() + " " + info.getStrFileName());
            }
        }

        @Override
        public void loadFailed() {
            files = Arrays.asList("failed");
        }
    }

    /**
     * Of the seven files, the expected lists keep only 2a to 2d. Both loads are expected to drop
     * 2e.jpg in the records folder, 2f.png and 3g.jpg, though all three are a minute old.
     */
    private Heard loadWith(boolean asc) throws Exception {
        file(pictures, "2a.jpg", 10);
        file(records, "2b.dav", 20);
        file(pictures, "2c.dav", 60 * 24 + 10);
        file(pictures, "2d.jpg", 60 * 24 + 20);
        file(records, "2e.jpg", 1);
        file(pictures, "2f.png", 1);
        file(pictures, "3g.jpg", 1);
        FileLoadManager manager = FileLoadManager.getInstance();
        // The roots are passed as the folder path plus a trailing separator.
        manager.setPhotoRootPath(pictures.getPath() + "/");
        manager.setVideoRootPath(records.getPath() + "/");
        manager.setmIsAscSort(asc);
        Heard heard = new Heard();
        manager.addLoadListener(heard);
        manager.loadFiles();
        load();
        return heard;
    }

    @Test
    public void loadFindsOnlyTheShownFilesNewestFirstGroupedByDay() throws Exception {
        // NOW is midday, so files 10 or 20 minutes old fall on TODAY, and files a day plus 10 or
        // 20 minutes old fall on YESTERDAY. Header ids count days from 0 in delivered order. The
        // type follows the extension, not the folder: 2c.dav in the pictures folder still counts
        // as type 1.
        assertEquals(Arrays.asList("2a.jpg 2 0 " + TODAY, "2b.dav 1 0 " + TODAY,
                "2c.dav 1 1 " + YESTERDAY, "2d.jpg 2 1 " + YESTERDAY), loadWith(false).files);
    }

    @Test
    public void loadInAscendingOrderPutsTheOldestFirst() throws Exception {
        // Ascending order reverses both the file order and the header ids, so yesterday's group
        // gets id 0.
        assertEquals(Arrays.asList("2d.jpg 2 0 " + YESTERDAY, "2c.dav 1 0 " + YESTERDAY,
                "2b.dav 1 1 " + TODAY, "2a.jpg 2 1 " + TODAY), loadWith(true).files);
    }

    @Test
    public void loadWithoutRootsFailsForEveryListenerButARemovedOne() {
        // The base class clears FileLoadManager.instance before each test, so no root path from
        // another test carries over.
        FileLoadManager manager = FileLoadManager.getInstance();
        Heard first = new Heard();
        Heard second = new Heard();
        Heard removed = new Heard();
        manager.addLoadListener(first);
        manager.addLoadListener(second);
        manager.addLoadListener(removed);
        manager.removeLoadListener(removed);

        manager.loadFiles();
        load();

        assertEquals(Arrays.asList("failed"), first.files);
        assertEquals(Arrays.asList("failed"), second.files);
        // Still null, which shows the removed listener got neither success nor failure.
        assertNull(removed.files);
    }
}
