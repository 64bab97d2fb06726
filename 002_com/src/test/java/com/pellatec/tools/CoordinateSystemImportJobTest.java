/*
 * Writes a coordinate-system file with a named ellipsoid into the app's cache directory, opens it
 * in ScanManageDetailActivity through an ACTION_VIEW intent that carries its file URI, and checks
 * that the values held by the CoordinateSystemImporter singleton then contain that ellipsoid name.
 */
package com.pellatec.tools;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;

/** A .SP coordinate-system file opened with the app (ACTION_VIEW) shows its parameters. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemImportJobTest {
    @Test
    public void viewingASpFileListsItsEllipsoid() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.SP");
        CCoordinateSystem written = new CCoordinateSystem();
        // The parameters are fetched, their ellipsoid edited, and both set back in turn, so the
        // save sees the edit whether or not the getters hand out copies.
        CoordinateSystem_Parameter par = written.GetCoordinateSystemPar();
        CoordinateSystem_EllipsoidParameter ellipsoid = par.getEllipsoidPar();
        ellipsoid.setStrName("SiteEllipsoid");
        ellipsoid.setDa(6378137.0);
        ellipsoid.setDf(298.257223563);
        par.setEllipsoidPar(ellipsoid);
        written.SetCoordinateSystemPar(par);
        // The save must report success, or the viewer would be opened on a file that was never
        // written.
        assertTrue(written.Save_SP(file.getPath()));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Robolectric.buildActivity(ScanManageDetailActivity.class, view).setup().get();
        // The whole value list is the failure message, so a miss shows what was read in its place.
        assertTrue(CoordinateSystemImporter.getInstance().getValues().toString(),
                CoordinateSystemImporter.getInstance().getValues().contains("SiteEllipsoid"));
    }
}
