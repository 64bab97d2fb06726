/*
 * Checks the code libraries held by the CodeLibraryManager singleton: the built-in one, one built
 * on ProjectCodeManageActivity, one whose file cannot be written, code files imported through
 * ProjectCodeActivity, and deleting a library ahead of the used one. Each test first points
 * AppUtils.currentActivity at a bare activity and creates the local project JOB3, and only then
 * builds a screen. Screens that would open another activity are answered by calling
 * onActivityResult directly. New libraries are read back as the last one in the manager.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** S8: the built-in code library, and a new library made on the code manage screen and saved. */
@RunWith(RobolectricTestRunner.class)
public class ProjectCodeTest {

    @Test
    public void builtInLibraryAndANewOneSavedToItsFile() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB3", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        CodeLibrary builtIn = CodeLibraryManager.getInstance().getLibrary(0);
        // The built-in library at index 0 holds six entries, and indexOfCode reports "164100" at
        // position 4 of them.
        assertEquals(6, builtIn.items.size());
        assertEquals(4, builtIn.indexOfCode("164100"));

        ProjectCodeManageActivity activity = Robolectric.buildActivity(ProjectCodeManageActivity.class).setup().get();
        activity.setTextValue(R.id.editText_Name, "trees");
        activity.findViewById(R.id.button_Add).performClick();
        // Add does not run the editor here; Robolectric only records the intent, which must name
        // CodeEditActivity.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CodeEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor's reply is built by hand with name and code extras. It is returned under the
        // recorded request code with result code 176, which puts the entry pine/380101 into the
        // library being made.
        Intent entered = new Intent();
        entered.putExtra("name", "pine");
        entered.putExtra("code", "380101");
        activity.onActivityResult(edit.requestCode, 176, entered);
        // OK saves the library named "trees", which is then expected at the end of the manager's
        // list.
        activity.findViewById(R.id.button_OK).performClick();

        CodeLibrary saved = CodeLibraryManager.getInstance().getLibrary(CodeLibraryManager.getInstance().getLibraryCount() - 1);
        assertEquals("trees", saved.name);
        ArrayList<CodeEntry> read = new ArrayList<>();
        // Reading the file at saved.path back into a fresh list shows the entry reached disk, not
        // only the in-memory items.
        CodeLibraryManager.getInstance().readCodeFile(saved.path, read);
        assertEquals(1, read.size());
        assertEquals("pine", read.get(0).name);
        assertEquals("380101", read.get(0).code);
    }

    @Test
    public void newLibraryWhoseFileCannotBeWrittenIsNotAdded() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB3", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        // The library count before the screen opens, compared again after the failed save.
        int count = CodeLibraryManager.getInstance().getLibraryCount();

        ProjectCodeManageActivity activity = Robolectric.buildActivity(ProjectCodeManageActivity.class).setup().get();
        // The config folder has no "roads" folder, so roads/kerbs.txt cannot be written.
        activity.setTextValue(R.id.editText_Name, "roads/kerbs");
        activity.findViewById(R.id.button_OK).performClick();

        // After the failed write the count is unchanged and the screen is still open.
        assertEquals(count, CodeLibraryManager.getInstance().getLibraryCount());
        assertFalse(activity.isFinishing());
    }

    /** A code file picked on the code library screen and imported as a new library. */
    private static CodeLibrary importCodeFile(ProjectCodeActivity activity, String name, String text) throws Exception {
        // The code file is written into the project's input folder.
        File codes = new File(ProjectManager.getInstance().getInputDir(), name);
        try (FileOutputStream out = new FileOutputStream(codes)) {
            out.write(text.getBytes("UTF-8"));
        }
        // Request code 123 and result code 998, with the path under "RootPath", are the reply this
        // screen imports from.
        activity.onActivityResult(123, 998, new Intent().putExtra("RootPath", codes.getPath()));
        // The imported library is taken as the last one, so an import is expected to append.
        return CodeLibraryManager.getInstance().getLibrary(CodeLibraryManager.getInstance().getLibraryCount() - 1);
    }

    @Test
    public void importedCodeFileWithBomLfAndABlankLineKeepsEveryCode() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB3", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectCodeActivity activity = Robolectric.buildActivity(ProjectCodeActivity.class).setup().get();

        // The file has a byte order mark, LF line ends and an empty middle line. The library takes
        // the file name with its extension, and exactly two items come through: the mark does not
        // spoil the first name, and the blank line adds no third item.
        CodeLibrary imported = importCodeFile(activity, "shrubs.txt", "\uFEFFpine,380101\n\noak,380102\n");
        assertEquals("shrubs.txt", imported.name);
        assertEquals(2, imported.items.size());
        assertEquals("pine", imported.items.get(0).name);
        assertEquals("380102", imported.items.get(1).code);
    }

    @Test
    public void deletingAnEarlierLibraryKeepsTheOneInUse() throws Exception {
        AppUtils.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().createProject("JOB3", SystemType.SYSTEM_TYPE_LOCAL, "op", "inst", "", "2026-01-01 00:00:00");
        ProjectCodeActivity activity = Robolectric.buildActivity(ProjectCodeActivity.class).setup().get();
        // These two files use CRLF line ends and add two libraries after those already there.
        importCodeFile(activity, "roads.txt", "kerb,160100\r\n");
        importCodeFile(activity, "walls.txt", "fence,170100\r\n");
        int walls = CodeLibraryManager.getInstance().getLibraryCount() - 1;
        // Marks walls.txt, the last library, as the one in use.
        CodeLibraryManager.getInstance().setUsedIndex(walls);

        // Deleting roads.txt, the library just before walls.txt, shifts walls.txt down one place;
        // the check below holds only if the used library follows that shift.
        activity.deleteItem(walls - 1);

        assertEquals("walls.txt", CodeLibraryManager.getInstance().getUsedLibrary().name);
    }
}
