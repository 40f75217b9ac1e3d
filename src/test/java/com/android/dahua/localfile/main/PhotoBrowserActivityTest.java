/*
 * Opens PhotoBrowserActivity with the exact intent that a grid tap sends. The tests check the page
 * counter, swiping, the play button's launch of an outside player and its reply, delete with
 * confirmation, photo-only sharing, and the result code handed back to the grid. The grid and the
 * tap's intent are kept in fields, so leave() can return the browser's result to that same grid.
 */
package com.android.dahua.localfile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.localfile.LocalFileTestBase;
import com.android.dahua.localfile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

public class PhotoBrowserActivityTest extends LocalFileTestBase {

    /**
     * The grid that started the browser. leave() delivers results to it.
     */
    private LocalFileActivity grid;
    /**
     * The tap's started-for-result record. Its intent both builds the browser and matches the
     * result back to it.
     */
    private ShadowActivity.IntentForResult opened;

    /** Starts the grid, taps its n-th cell and starts the browser with the intent that the tap sent. */
    private PhotoBrowserActivity open(int n) {
        grid = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        load();
        tapCell(grid, n, false);
        // The tap starts the browser for a result and does not launch it. Its intent is captured
        // here and used to build the browser by hand.
        opened = shadowOf(grid).getNextStartedActivityForResult();
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, opened.intent).setup().get();
        load();
        return browser;
    }

    private String counter(Activity browser) {
        return ((TextView) browser.findViewById(R.id.tx_browser_counts)).getText().toString();
    }

    /**
     * Returns the first loaded pager child of the type. ViewPager keeps only the current and
     * adjacent pages, so only those can be found. A PhotoView is not a ViewGroup, so asking for
     * ViewGroup finds a record page.
     */
    private <T extends View> T page(Activity browser, Class<T> type) {
        ViewGroup pager = browser.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        // Null when no loaded page has that type.
        return null;
    }

    /**
     * Opens the confirm dialog, presses the given button, and then lets any resulting work and
     * reload run.
     */
    private void pressDelete(Activity browser, int button) {
        browser.findViewById(R.id.btn_delete).performClick();
        load();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        load();
    }

    /** Leaves the browser by its back button and hands its result to the grid; returns the result. */
    private int leave(Activity browser) {
        // The grid never gets the result by itself in this setup, so it is handed over explicitly
        // with the same intent.
        browser.findViewById(R.id.btn_browser_back).performClick();
        shadowOf(grid).receiveResult(opened.intent, shadowOf(browser).getResultCode(), null);
        load();
        return shadowOf(browser).getResultCode();
    }

    @Test
    public void openShowsTheTappedFileAndFollowsSwipes() throws Exception {
        // Cells sort as the record, then the 20-minute photo, then the 30-minute one. Three pages
        // are expected, so the .jpg in the records folder is not a page of its own.
        file(records, "20200101.dav", 10);
        file(records, "20200101.jpg", 10);
        file(pictures, "20200102.jpg", 20);
        file(pictures, "20200103.jpg", 30);
        final PhotoBrowserActivity browser = open(1);

        // Tapping cell 1 passes index 1, which the counter shows as "2/3".
        assertEquals(1, opened.intent.getIntExtra("media_first_position", -1));
        assertEquals("2/3", counter(browser));
        // The current page is the photo, and its neighbour at index 0 is the record page with a
        // still image and a play button.
        final PhotoView photo = page(browser, PhotoView.class);
        final ImageView still = page(browser, ViewGroup.class).findViewById(R.id.img_record);
        // The images decode off the main thread, so the test waits for both. The assertions after
        // the wait report a timeout.
        until(() -> photo.getDrawable() != null && still.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        assertNotNull(still.getDrawable());
        assertNotNull(page(browser, ViewGroup.class).findViewById(R.id.btn_play_video));

        ((android.support.v4.view.ViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(2);
        // After the jump to index 2, the counter shows the third of three pages.
        assertEquals("3/3", counter(browser));
    }

    @Test
    public void playStartsTheHostPlayerAndKeepsTheFileAfterNewCaptures() throws Exception {
        // The record is 10 minutes old and the photo 20, so cell 0 opens the record.
        File record = file(records, "20200101.dav", 10);
        file(pictures, "20200102.jpg", 20);
        PhotoBrowserActivity browser = open(0);

        page(browser, ViewGroup.class).findViewById(R.id.btn_play_video).performClick();
        ShadowActivity.IntentForResult play = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals("com.mm.dss", play.intent.getComponent().getPackageName());
        assertEquals("com.android.dahua.dhplaymodule.playback.PlayBackLocalActivity", play.intent.getComponent().getClassName());
        assertEquals(record.getPath(), play.intent.getStringExtra("Key_Local_Video_Path"));

        // A new photo, one minute old, is created before the player replies.
        file(pictures, "20200103.jpg", 1);
        shadowOf(browser).receiveResult(play.intent, 3, new Intent().putExtra("Intent_Key_New_Capture_Counts", 0));
        load();
        // A reply with a capture count of 0 leaves the pages as they were, so the new file is not
        // yet counted.
        assertEquals("1/2", counter(browser));

        shadowOf(browser).receiveResult(play.intent, 3, new Intent().putExtra("Intent_Key_New_Capture_Counts", 1));
        load();
        // A count of 1 makes the browser reload. The new photo sorts first, so there are now three
        // pages and the record moves to index 1, where the pager keeps it.
        assertEquals("2/3", counter(browser));
        assertNotNull(page(browser, ViewGroup.class).findViewById(R.id.btn_play_video));
        assertEquals(1, ((android.support.v4.view.ViewPager) browser.findViewById(R.id.view_pager)).getCurrentItem());
        browser.onBackPressed();
        // The tests expect code 16 after a reload or delete and RESULT_CANCELED when nothing
        // changed.
        assertEquals(16, shadowOf(browser).getResultCode());
    }

    @Test
    public void deleteRemovesTheFileAndTheGridReloadsWithoutIt() throws Exception {
        // Both photos are from today, and cell 0 is the 10-minute one.
        File photo = file(pictures, "20200101.jpg", 10);
        file(pictures, "20200102.jpg", 20);
        PhotoBrowserActivity browser = open(0);

        pressDelete(browser, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        pressDelete(browser, AlertDialog.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        // One page remains after the first confirmed delete.
        assertEquals("1/1", counter(browser));
        pressDelete(browser, AlertDialog.BUTTON_POSITIVE);
        browser.findViewById(R.id.btn_delete).performClick();
        browser.findViewById(R.id.btn_share).performClick();
        load();
        // Three dialogs in all, one per pressDelete. With nothing left, the extra delete click
        // shows no dialog and share starts nothing.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(browser).getNextStartedActivityForResult());

        assertEquals(16, leave(browser));
        // Given code 16, the grid reloads and finds no files.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.img_empty).getVisibility());
    }

    @Test
    public void leavingWithoutAChangeReloadsNothing() throws Exception {
        file(pictures, "20200101.jpg", 10);
        PhotoBrowserActivity browser = open(0);
        // This file appears after opening, and without a change being reported the grid keeps its
        // old rows: one header and one photo.
        file(pictures, "20200102.jpg", 1);

        assertEquals(Activity.RESULT_CANCELED, leave(browser));
        assertEquals(2, shown(grid).size());
    }

    @Test
    public void shareSendsThePhotoOnScreenButNoRecording() throws Exception {
        file(records, "20200101.dav", 10);
        File photo = file(pictures, "20200102.jpg", 20);
        // The record is 10 minutes old and sorts first, so cell 1 opens the photo.
        PhotoBrowserActivity browser = open(1);

        browser.findViewById(R.id.btn_share).performClick();
        Intent sent = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(Arrays.asList(Uri.parse("file://" + photo.getPath())), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        ((android.support.v4.view.ViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(0);
        // After the swipe to the record page, share only shows a toast and starts no activity.
        browser.findViewById(R.id.btn_share).performClick();
        assertEquals("Only photos can be shared", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(browser).getNextStartedActivityForResult());
    }
}
