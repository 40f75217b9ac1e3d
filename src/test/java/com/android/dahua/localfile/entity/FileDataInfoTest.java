/*
 * Fills every settable field of a FileDataInfo, writes it to a Parcel and reads it back through
 * CREATOR. It then checks that all seven values survive the round trip.
 */
package com.android.dahua.localfile.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDataInfoTest {

    @Test
    public void parcelGivesBackTheWholeInfo() {
        FileDataInfo info = new FileDataInfo();
        info.setItemType(FileDataInfo.ITEM_VIDEO);
        info.setHeaderId(7);
        info.setStrFileName("2020.03.05");
        info.setStrModifyTime("2020.03.05 09:07:01");
        info.setStrFilePath("/DCIM/Records/20200305.dav");
        info.setChecked(true);
        info.setStrVideoDuration("00:12");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so without this rewind the read would
        // start past the data.
        parcel.setDataPosition(0);

        // CREATOR has to read fields in the order writeToParcel wrote them. A mismatch shows up as
        // a failure in one of the assertions below.
        FileDataInfo back = FileDataInfo.CREATOR.createFromParcel(parcel);

        assertEquals(FileDataInfo.ITEM_VIDEO, back.getItemType());
        assertEquals(7, back.getHeaderId());
        assertEquals("2020.03.05", back.getStrFileName());
        assertEquals("2020.03.05 09:07:01", back.getStrModifyTime());
        assertEquals("/DCIM/Records/20200305.dav", back.getStrFilePath());
        // The checked flag is included, so selection state travels with the parcel too.
        assertTrue(back.isChecked());
        assertEquals("00:12", back.getStrVideoDuration());
    }
}
