/*
 * Exercises the coordinate-system editor end to end: templates, QR export and scan, encrypted
 * parameter files, hand-edited ellipsoid and projection, and how saving treats conversions already
 * stored. Static helpers open the editor from the project menu, pick options-list entries and type
 * into the compound Geo*Layout fields. They also run a child screen started for a result and hand
 * its result back. open and close share the static pending field, so they must be called in pairs,
 * one child at a time.
 */
package com.pellatec.setting.coordsystem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.app.Dialog;
import java.io.File;
import org.robolectric.shadows.ShadowDialog;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import android.widget.GridView;
import android.widget.ListView;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.ProjectEventActivity;
import com.pellatec.ufopad.R;

import org.junit.After;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCoordinateSystemActivityTest {

    /** Types text into the edit box inside a Geo*Layout field. */
    static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        // find returns null when the field holds no EditText, so a wrong id ends here with a
        // NullPointerException on setText.
        EditText edit = find(field);
        edit.setText(text);
    }

    /**
     * Depth-first search: it checks the view itself, then each child in order, and returns the
     * first EditText met, or null when there is none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the activity that the parent started for a result and hands its result back. */
    static <T extends Activity> T open(Activity parent, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // Asserting the component class first makes a wrong screen fail with a clear message,
        // instead of failing later inside the child.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, started.intent).setup().get();
        // Stored for close, which needs the same intent to route the child's result to the
        // parent's request code; a second open before close would overwrite it.
        pending = started;
        return child;
    }

    private static ShadowActivity.IntentForResult pending;

    static void close(Activity parent, Activity child) {
        // The child must already have finished, as it does after its OK or Select button; its
        // result code and intent are then replayed into the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(pending.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Singletons outlive a test: a locked or edited system would reach the next one. */
    @After
    public void reset() {
        ProjectManager.getInstance().setCoordinateSystemParEncrypt(false);
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        // Parameters are replaced with defaults and then applied, so converters built from an
        // edited system do not survive into the next test.
        CoordinateSystemManager.getInstance().setParameter(new CoordinateSystem_Parameter());
        CoordinateSystemManager.getInstance().applyToConverters();
        CoordinateSystemManager.getInstance().getRtcmConverter().clear();
        // Switches only when needed, since tests such as the RTCM one create a project with
        // another system type.
        if (ProjectManager.getInstance().getCoordSystemType() != SystemType.SYSTEM_TYPE_LOCAL) {
            ProjectManager.getInstance().setCoordSystemType(SystemType.SYSTEM_TYPE_LOCAL);
        }
    }

    /** The project menu's coordinate-system entry opens the editor. */
    static EditCoordinateSystemActivity openEditor() {
        ProjectEventActivity menu = Robolectric.buildActivity(ProjectEventActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.gridView_Menu);
        // Grid item 2 is the coordinate-system entry; the class check below guards that mapping.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditCoordinateSystemActivity.class.getName(), intent.getComponent().getClassName());
        EditCoordinateSystemActivity editor = Robolectric.buildActivity(EditCoordinateSystemActivity.class, intent).setup().get();
        // Lets work the editor posted during setup run before the test touches it.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Picks an entry of the editor's options menu. */
    static void option(EditCoordinateSystemActivity editor, int index) {
        editor.findViewById(R.id.button_more).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(editor).getNextStartedActivityForResult();
        // The options screen is never built; it is answered directly with RESULT_OK and the chosen
        // selectedIndex.
        shadowOf(editor).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("selectedIndex", index));
    }

    @Test
    public void templatePickedFromEditorReplacesProjection() {
        EditCoordinateSystemActivity editor = openEditor();
        // Entry 4 of the options list opens the template list for a result.
        option(editor, 4);
        CoordSystemTemplateActivity templates = open(editor, CoordSystemTemplateActivity.class);
        // The templates load off the main thread; then the list shows them all.
        ListView list = templates.findViewById(R.id.listViewData);
        // At most 300 passes of 50 ms looper time, ending as soon as the list has rows.
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("All", ((GeoDropDownSpinner) templates.findViewById(R.id.spinner_Country)).getText());
        // Typing the key filters the list; once the looper idles, exactly one template must match.
        type(templates, R.id.editText_Key, "UTM zone 31N");
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Its details in feet: the offsets convert, the scale factor stays a ratio.
        SystemConfig.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        templates.findViewById(R.id.button_Details).performClick();
        CoordSystemTemplateDetailActivity details = Robolectric.buildActivity(CoordSystemTemplateDetailActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        // The scale factor shows as 0.9996 with 10 decimals, untouched by the unit. The 500000 m
        // false easting shows as its US-feet value, 500000 × 3937 / 1200 ≈ 1640416.7 ft.
        assertTrue(details.getValues().contains(StringFormatter.format(0.9996, 10)));
        assertTrue(details.getValues().contains(StringFormatter.format(UnitType.UNIT_TYPE_FEET_USA.fromMeters(500000.0))));
        // Select finishes the template screen, and close replays its result into the editor, which
        // then holds the template's projection.
        templates.findViewById(R.id.button_Select).performClick();
        close(editor, templates);

        CoordinateSystem_ProjectParameter projection = CoordinateSystemManager.getInstance().getProjectPar();
        // UTM zone 31N has its central meridian at 3°E, scale 0.9996 and a 500000 m false easting
        // in Ty; the flattening check shows the template's ellipsoid came along too.
        assertEquals(3.0, projection.getDCentralMeridian(), 1e-9);
        assertEquals(0.9996, projection.getDTK(), 1e-9);
        assertEquals(500000.0, projection.getDTy(), 1e-6);
        assertEquals(298.257223563, CoordinateSystemManager.getInstance().getEllipsoidPar().getDf(), 1e-9);
    }

    @Test
    public void qrCodeIsSavedAsJpgAndCarriesTheWholeSystemBackThroughAScan() {
        EditCoordinateSystemActivity editor = openEditor();
        CoordinateSystemManager manager = CoordinateSystemManager.getInstance();
        // Geoid and ITRF settings are switched on so the serialized text covers more than the
        // default parameters.
        manager.getGeoidPar().setBUse(true);
        manager.getGeoidPar().setNGeoidMode(1);
        manager.getGeoidPar().setSzGeoidFile("egm.ggf");
        manager.getITRFPar().setBUse(true);
        manager.getITRFPar().setNType(3);
        manager.getITRFPar().setDSrcEph(2000);
        // The text serialized before export is what the scan later feeds back.
        String shown = manager.serializeParameters();
        // Entry 2 shows the QR dialog; its OK asks for a save location through a picker started
        // for a result.
        option(editor, 2);
        // The QR dialog's Save writes the code as a JPG where the file picker says.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        File jpg = new File(ProjectManager.getInstance().getCoordinateDir(), "qr.jpg");
        // The coordinate dir may not exist yet, so it is made before the picker's answer triggers
        // the write.
        jpg.getParentFile().mkdirs();
        shadowOf(editor).receiveResult(picker.intent, 998, new Intent().putExtra("RootPath", jpg.getPath()));
        // A non-empty file shows the image was written to the path handed back in RootPath.
        assertTrue(jpg.length() > 0);

        // Both uses are switched off so that the scan has something to restore.
        manager.getGeoidPar().setBUse(false);
        manager.getITRFPar().setBUse(false);
        // The scanner hands the QR text back under its own request code.
        editor.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", shown));
        // The scan must bring back both flags, the geoid file and the ITRF type, and serializing
        // again must reproduce the exact text.
        assertTrue(manager.getGeoidPar().getBUse());
        assertEquals("egm.ggf", manager.getGeoidPar().getSzGeoidFile());
        assertTrue(manager.getITRFPar().getBUse());
        assertEquals(3, manager.getITRFPar().getNType());
        assertEquals(shown, manager.serializeParameters());
    }

    @Test
    public void encryptedParameterFileIsLoadedWithItsPassword() {
        EditCoordinateSystemActivity editor = openEditor();
        // The project is created after the editor opens; site.EP is expected in this project's
        // export dir.
        assertTrue(ProjectManager.getInstance().createProject("ep", SystemType.SYSTEM_TYPE_LOCAL, "", "", "", ""));
        CoordinateSystemManager manager = CoordinateSystemManager.getInstance();
        // 117 is the value written into the file; changing it to 120 before loading shows that the
        // load really replaced it.
        manager.getProjectPar().setDCentralMeridian(117);

        // Entry 0 starts the encrypted-save screen with a plain start, not for a result.
        option(editor, 0);
        EncryptParameterSaveActivity save = Robolectric.buildActivity(EncryptParameterSaveActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The Use check turns protection on; both password fields are filled with different
        // values, and p1 is the one that later opens the file.
        save.findViewById(R.id.checkButton_Use).performClick();
        ((EditText) save.findViewById(R.id.editText_Name)).setText("site");
        ((EditText) save.findViewById(R.id.editText_Password)).setText("p1");
        ((EditText) save.findViewById(R.id.editText_upPassword)).setText("p2");
        save.findViewById(R.id.button_ufo_ok).performClick();
        assertTrue(save.isFinishing());
        // The file is named after the typed name with the .EP extension.
        File file = new File(ProjectManager.getInstance().getExportDir(), "site.EP");
        assertTrue(file.exists());

        manager.getProjectPar().setDCentralMeridian(120);
        // Entry 1 imports: the picker returns the file's path, and a dialog then asks for its
        // password.
        option(editor, 1);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(picker.intent, 998, new Intent().putExtra("RootPath", file.getPath()));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_coordinate_password)).setText("p1");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        // Lets the load posted after the dialog's OK run before the checks.
        ShadowLooper.idleMainLooper();

        // Loading the encrypted file sets the project's encryption flag, restores meridian 117 and
        // closes the editor; reset clears the flag afterwards.
        assertTrue(ProjectManager.getInstance().isCoordinateSystemParEncrypt());
        assertEquals(117, manager.getProjectPar().getDCentralMeridian(), 1e-9);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editedSystemConvertsKnownPointToPublishedGrid() {
        EditCoordinateSystemActivity editor = openEditor();

        // Clarke 1866 from assets/ellipsoid.csv.
        editor.findViewById(R.id.button_Ellipsoid).performClick();
        EllipsoidActivity ellipsoid = open(editor, EllipsoidActivity.class);
        GeoTextViewLayoutSelect names = ellipsoid.findViewById(R.id.geo_spinner_EllipsoidName);
        // setValue returns false when no ellipsoid of that name is listed, so the assertion
        // catches a missing entry.
        assertTrue(names.setValue("Clarke 1866"));
        ellipsoid.findViewById(R.id.button_OK).performClick();
        close(editor, ellipsoid);

        // Transverse Mercator, central meridian 75°W, k0 0.9996, false easting 500 km.
        editor.findViewById(R.id.button_Projection).performClick();
        ProjectParameterActivity projection = open(editor, ProjectParameterActivity.class);
        GeoTextViewLayoutSelect types = projection.findViewById(R.id.geo_spinner_project_type);
        // Projection types are picked by their enum's swigValue.
        types.selectById(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
        // The screen focuses the central meridian, which then takes degrees in dd.mmss form.
        assertTrue(projection.findViewById(R.id.editText_CentralMeridian).hasFocus());
        // -75 in dd.mmss is exactly 75°W, since its minutes and seconds are zero.
        type(projection, R.id.editText_CentralMeridian, "-75");
        type(projection, R.id.editText_Tx, "0");
        type(projection, R.id.editText_Ty, "500000");
        type(projection, R.id.editText_TK, "0.9996");
        projection.findViewById(R.id.button_OK).performClick();
        close(editor, projection);

        // The editor's own OK saves the edited system and finishes.
        editor.findViewById(R.id.button_ufo_ok).performClick();
        assertTrue(editor.isFinishing());

        // Snyder, Map Projections - A Working Manual, p. 269: 40°30'N 73°30'W on Clarke 1866 is
        // x = 127 106.5 m, y = 4 484 124.4 m.
        xyhCoord grid2 = CoordinateSystemManager.getInstance().blhToXyh(40.5, -73.5, 0);
        // Dx is northing and Dy is easting. The easting is 127106.5 m east of the meridian plus
        // the 500000 m typed into Ty, giving 627106.5 m; both are checked within 0.1 m.
        assertEquals(4484124.4, grid2.getDx(), 0.1);
        assertEquals(627106.5, grid2.getDy(), 0.1);
    }

    @Test
    public void krovakSavesTheCentralMeridianTypedOnScreen() {
        EditCoordinateSystemActivity editor = openEditor();
        editor.findViewById(R.id.button_Projection).performClick();
        ProjectParameterActivity projection = open(editor, ProjectParameterActivity.class);
        GeoTextViewLayoutSelect types = projection.findViewById(R.id.geo_spinner_project_type);
        // Krovak is picked the same way, and the typed meridian must reach the stored parameters
        // unchanged: 17 in, 17 out.
        types.selectById(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
        type(projection, R.id.editText_CentralMeridian, "17");
        projection.findViewById(R.id.button_OK).performClick();
        close(editor, projection);

        assertEquals(17, CoordinateSystemManager.getInstance().getProjectPar().getDCentralMeridian(), 1e-9);
    }

    @Test
    public void storedChinaPrecisionConversionIsKeptWhenSavedWithoutReceiver() {
        CoordinateSystemManager manager = CoordinateSystemManager.getInstance();
        // An ITRF conversion of type 6 is stored before the editor opens, so the editor starts
        // from it with no receiver connected.
        manager.getITRFPar().setBUse(true);
        manager.getITRFPar().setNType(6);
        manager.getITRFPar().setDSrcEph(2000);
        EditCoordinateSystemActivity editor = openEditor();
        // Saving right away must leave the stored use flag and type as they were.
        editor.findViewById(R.id.button_ufo_ok).performClick();
        assertTrue(editor.isFinishing());

        assertTrue(manager.getITRFPar().getBUse());
        assertEquals(6, manager.getITRFPar().getNType());
    }

    @Test
    public void rtcm4068ProjectStoresTheReceivedParameters() {
        // This project's system type is RTCM 4068; reset later switches back to local and clears
        // the converter.
        assertTrue(ProjectManager.getInstance().createProject("r4068", SystemType.SYSTEM_TYPE_RTCM_4068, "", "", "", ""));
        CoordinateSystemManager manager = CoordinateSystemManager.getInstance();
        CoordinateSystem_EllipsoidParameter received = new CoordinateSystem_EllipsoidParameter();
        received.setStrName("CGCS2000");
        received.setDa(6378137);
        received.setDf(298.257222101);
        // Sets the destination ellipsoid on the RTCM converter, as if it had arrived over RTCM.
        manager.getRtcmConverter().setDestEllipsoid(true, received);

        // Save, then reload: the ellipsoid read back must be the received one, by name and by
        // inverse flattening.
        assertTrue(manager.saveParameters());

        // The stored system, read back, is the one received over RTCM.
        assertTrue(manager.reloadParameters());
        assertEquals("CGCS2000", manager.getEllipsoidPar().getStrName());
        assertEquals(298.257222101, manager.getEllipsoidPar().getDf(), 1e-9);
    }
}
