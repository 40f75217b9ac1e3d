/*
 * Starts LocalFileActivity over files made in the base class's storage and checks both its screen
 * and its actions. The cases are day-grouped browsing, the empty image, delete and share select
 * modes, checking cells, the confirm dialog, deleting, and the share intent. File loads run only
 * when load() is called, so a test that skips it sees the screen before its first load arrives.
 */
package com.android.dahua.localfile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.localfile.LocalFileTestBase;
import com.android.dahua.localfile.R;
import com.android.dahua.localfile.application.LocalConstant;
import com.android.dahua.localfile.entity.FileDataInfo;
import com.android.dahua.localfile.main.adapter.LocalFileGridAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


public class LocalFileActivityTest extends LocalFileTestBase {

    /**
     * setup() runs the lifecycle through resume, and load() then runs the queued file load and
     * delivers its result, so the grid is filled on return.
     */
    private LocalFileActivity start() {
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        load();
        return activity;
    }

    @Test
    public void browseShowsFilesByDayNewestFirst() throws Exception {
        // The dated names do not decide the day: headers come from modification times. Both photos
        // are a day and some minutes old and belong under YESTERDAY, while the record, 5 minutes
        // old, belongs under TODAY.
        file(pictures, "20200101.jpg", 60 * 24 + 10);
        file(pictures, "20200102.jpg", 60 * 24 + 20);
        file(records, "20200103.dav", 5);
        file(records, "20200103.jpg", 5);
        file(pictures, "other.jpg", 1);

        LocalFileActivity activity = start();

        // The expected rows leave out other.jpg and the .jpg in the records folder. That leaves
        // today's header with one video, then yesterday's header with two photos.
        assertEquals(java.util.Arrays.asList(TODAY, "video", YESTERDAY, "photo", "photo"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.img_empty).getVisibility());
    }

    @Test
    public void browseWithoutFilesShowsTheEmptyImage() {
        LocalFileActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void deleteAndShareWaitForTheFirstLoad() {
        // No load() follows, so the first load is still pending while the buttons are pressed.
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();

        activity.findViewById(R.id.btn_share).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        // Before the first load, neither button leaves the normal title.
        assertEquals("Local Files", title(activity));
        load();
        activity.findViewById(R.id.btn_delete).performClick();
        // Once the load has run, the same delete click enters select mode.
        assertEquals("Select", title(activity));
    }

    @Test
    public void checkAllTakesOnlyTheTypesOfTheMode() {
        FileDataInfo photo = new FileDataInfo();
        photo.setItemType(FileDataInfo.ITEM_PICTURE);
        FileDataInfo record = new FileDataInfo();
        record.setItemType(FileDataInfo.ITEM_VIDEO);
        // The adapter gets in-memory items here, so no folder or load is involved.
        LocalFileGridAdapter adapter = new LocalFileGridAdapter(RuntimeEnvironment.getApplication(),
                new java.util.ArrayList<>(java.util.Arrays.asList(photo, record)), null);

        adapter.setmIsEdit(true);
        adapter.setmEditType(LocalConstant.LOCAL_SHARE);
        adapter.setAllChoice(true);

        // In share mode, select-all is expected to check only the picture and to skip the video
        // item.
        assertEquals(java.util.Arrays.asList(photo), adapter.getSelectedData());
    }

    @Test
    public void backClosesTheScreen() {
        LocalFileActivity activity = start();

        activity.findViewById(R.id.btn_back).performClick();

        assertTrue(activity.isFinishing());
    }

    private String title(LocalFileActivity activity) {
        return ((TextView) activity.findViewById(R.id.tx_title)).getText().toString();
    }

    private AlertDialog pressBottomButton(LocalFileActivity activity) {
        activity.findViewById(R.id.btn_bottom_pattern).performClick();
        load();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteRemovesTheCheckedFiles() throws Exception {
        // Sorted newest first, cell 0 is the photo, cell 1 the record and cell 2 the kept photo.
        File photo = file(pictures, "20200101.jpg", 10);
        File record = file(records, "20200102.dav", 20);
        File kept = file(pictures, "20200103.jpg", 30);
        final LocalFileActivity activity = start();

        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals("Select", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tx_cancel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_all).getVisibility());
        // Each tap toggles one cell's check, and tapCell runs load() after it.
        tapCell(activity, 0, false);
        tapCell(activity, 1, false);
        pressBottomButton(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion completes off the main thread, and the title going back to "Local Files"
        // marks its end. until stops after 1500 tries without failing, so a timeout surfaces in
        // the assertions below.
        until(() -> title(activity).equals("Local Files"));

        assertFalse(photo.exists());
        assertFalse(record.exists());
        assertTrue(kept.exists());
        // Two rows remain: today's header and the kept photo, which is 30 minutes old.
        assertEquals(2, shown(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void deleteModeChecksAllCancelsAndAsksFirst() throws Exception {
        File photo = file(pictures, "20200101.jpg", 10);
        file(records, "20200102.dav", 20);
        LocalFileActivity activity = start();
        View all = activity.findViewById(R.id.btn_all);

        // A long press also enters select mode, and the bottom button then acts as delete.
        tapCell(activity, 0, true);
        assertEquals("Select", title(activity));
        // With nothing checked, the button shows a toast instead of a dialog.
        pressBottomButton(activity);
        assertEquals("Please select files first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        all.performClick();
        load();
        // With both cells checked by the all button, unchecking one clears the all button.
        // Checking it again sets the button once more.
        tapCell(activity, 0, false);
        assertFalse(all.isSelected());
        tapCell(activity, 0, false);
        assertTrue(all.isSelected());

        // Cancel in the dialog keeps the file and stays in select mode.
        pressBottomButton(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        load();
        assertTrue(photo.exists());
        assertEquals("Select", title(activity));

        // Leaving select mode clears the checks and the all button.
        activity.findViewById(R.id.tx_cancel).performClick();
        assertEquals("Local Files", title(activity));
        assertFalse(all.isSelected());
        activity.findViewById(R.id.btn_delete).performClick();
        pressBottomButton(activity);
        // Still one dialog in total, so the checks were cleared on cancel and this press only
        // toasted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareSendsTheCheckedPhotos() throws Exception {
        File photo = file(pictures, "20200101.jpg", 10);
        file(records, "20200102.dav", 20);
        LocalFileActivity activity = start();

        activity.findViewById(R.id.btn_share).performClick();
        // Share mode hides the all button but keeps its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_all).getVisibility());
        // Both the photo (cell 0) and the record (cell 1) are checked.
        tapCell(activity, 0, false);
        tapCell(activity, 1, false);
        activity.findViewById(R.id.btn_bottom_pattern).performClick();

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        assertEquals(java.util.Arrays.asList(Uri.parse("file://" + photo.getPath())),
                sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(sent.intent, android.app.Activity.RESULT_OK, null);
        // An OK result from the share target ends select mode.
        assertEquals("Local Files", title(activity));
    }

    @Test
    public void shareOfNothingShowsTheEmptyToast() throws Exception {
        // With only a recording present, checking it gives share nothing to send.
        file(records, "20200102.dav", 20);
        LocalFileActivity activity = start();

        activity.findViewById(R.id.btn_share).performClick();
        tapCell(activity, 0, false);
        activity.findViewById(R.id.btn_bottom_pattern).performClick();

        assertEquals("Please select files first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
