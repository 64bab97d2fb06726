/*
 * Drives the file, folder and calendar pickers through their list rows and OK buttons, then checks
 * what each returns in its result intent. The pickers take their start folder from the RootPath
 * extra and return the chosen path in an extra of the same name. The file picker filters by the
 * FileFormatList entries and, with InputNameEnable, takes a typed name instead of a tapped file.
 */
package com.pellatec.base.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.ListView;

import com.pellatec.ufopad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The file and folder pickers that imports, exports and path settings open. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileOfTheChosenTypeIsPickedFromAFolderBelow() throws Exception {
        // The files sit one folder below the root, so the picker must open data before they are
        // listed.
        File sub = folder.newFolder("data");
        new File(sub, "points.txt").createNewFile();
        new File(sub, "points.csv").createNewFile();
        Intent intent = new Intent().putExtra("RootPath", folder.getRoot().getPath())
                .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("Text(*.txt)")));
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();

        // filePaths and displayNames are read straight from the picker; tapping the folder's row
        // replaces the list with that folder's contents.
        tap(picker, picker.filePaths.indexOf(sub.getPath()));
        assertTrue(picker.filePaths.contains(new File(sub, "points.txt").getPath()));
        assertFalse(picker.filePaths.contains(new File(sub, "points.csv").getPath()));
        tap(picker, picker.displayNames.indexOf("points.txt"));
        picker.findViewById(R.id.button_OK).performClick();

        // 998 is the result code expected on a confirmed pick; the CAD tests return the same code
        // when they answer this picker.
        assertEquals(998, shadowOf(picker).getResultCode());
        assertEquals(new File(sub, "points.txt").getPath(), shadowOf(picker).getResultIntent().getStringExtra("RootPath"));
    }

    @Test
    public void anExportNameThatExistsIsRefusedAndANewOneGetsTheTypesExtension() throws Exception {
        // old.txt already exists, so typing old must be refused and the picker stays open.
        folder.newFile("old.txt");
        Intent intent = new Intent().putExtra("RootPath", folder.getRoot().getPath()).putExtra("InputNameEnable", true)
                .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("Text(*.txt)")));
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();

        picker.setTextValue(R.id.editText_Name, "old");
        picker.findViewById(R.id.button_OK).performClick();
        assertFalse(picker.isFinishing());
        picker.setTextValue(R.id.editText_Name, "new");
        picker.findViewById(R.id.button_OK).performClick();
        // The typed name gets the .txt extension of the only listed type.
        assertEquals(new File(folder.getRoot(), "new.txt").getPath(), shadowOf(picker).getResultIntent().getStringExtra("RootPath"));
    }

    @Test
    public void aFolderIsPickedByOpeningIt() throws Exception {
        File sub = folder.newFolder("export");
        folder.newFile("plain.txt");
        FolderSelectActivity picker = Robolectric.buildActivity(FolderSelectActivity.class,
                new Intent().putExtra("RootPath", folder.getRoot().getPath())).setup().get();
        // The folder picker lists no plain files.
        assertFalse(picker.filePaths.contains(new File(folder.getRoot(), "plain.txt").getPath()));

        tap(picker, picker.filePaths.indexOf(sub.getPath()));
        picker.findViewById(R.id.button_OK).performClick();
        assertEquals(sub.getPath(), shadowOf(picker).getResultIntent().getStringExtra("RootPath"));
    }

    @Test
    public void aPickedDateShowsAndReturnsTheMonthAsTheCalendarNamesIt() {
        SelectCalendarActivity picker = Robolectric.buildActivity(SelectCalendarActivity.class).setup().get();
        CalendarView calendar = picker.findViewById(R.id.calendarView1);
        // The calendar reports May 20 2024 with its zero-based month 4.
        picker.onSelectedDayChange(calendar, 2024, 4, 20);
        // The toast is matched exactly, spelling included, so any change to the activity's wording
        // breaks this check.
        assertEquals("2024Year5Mouth20Day", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.button_OK).performClick();
        assertEquals("5", shadowOf(picker).getResultIntent().getStringExtra("month"));
    }

    /**
     * Builds the row's view from the adapter so the click reaches the listener with a view, a
     * position and an id, here equal to the position.
     */
    private static void tap(Activity picker, int position) {
        ListView list = picker.findViewById(R.id.listView_FilePath);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
