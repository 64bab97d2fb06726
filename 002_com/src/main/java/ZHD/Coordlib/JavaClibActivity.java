/*
 * Runs a fixed sample of the coordinate library when the activity is created. It loads control
 * points and a project from external storage and projects one geodetic point forward. It then
 * inverts the result back to latitude, longitude and height, prints them, and fits seven
 * parameters from one point pair. Any exception stops the rest of the sample and is only logged.
 */
package ZHD.Coordlib;

import ZHD.Coordlib.grid.CoordTransforms;
import ZHD.Coordlib.transform.CoordFileLoader;
import ZHD.Coordlib.transform.CoordMath;
import ZHD.Coordlib.transform.HelmertParams;
import ZHD.Coordlib.transform.Offset3;
import ZHD.Coordlib.transform.ParamGroup;
import ZHD.Coordlib.transform.ProjectSettings;
import ZHD.Coordlib.transform.ProjectionSettings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.util.ref.Holder;

import java.io.File;

public class JavaClibActivity extends Activity {
	
	public static void runSample() {

		try {
			ProjectionSettings settings = new ProjectionSettings( false );
			settings.setRadiusConstFromText( "115:0:0" );
			settings.setGridAngle( 100 );
			ProjectSettings prjSettings = new ProjectSettings();
			ParamGroup paramGroup = new ParamGroup();
			File f = Environment.getExternalStorageDirectory();		
			// Paths are built on the external storage root; readPoints fills the parameter group's
			// entries, which both transform calls below receive.
			paramGroup.entries = CoordFileLoader.readPoints( f.getPath() + "/Ellipse.csv", false );
			String projectFile = f.getPath() + "/84-HN-111.dam";
			String gridPath = f.getPath() + "/GeoPath";			
			// The freshly constructed ProjectSettings is discarded; both transforms use the
			// instance returned by loadProject.
			prjSettings = CoordFileLoader.loadProject( projectFile, new Holder<Boolean>(false), gridPath );
			
			double blh[] = new double[3];
			blh[0] = CoordMath.parseAngle( 3, "44:10:36.444160N" );
			blh[1] = CoordMath.parseAngle( 3, "129:18:33.984430E" );
			blh[2] = 412.2623;
			Holder<Double> resX = new Holder<Double>(0.0);
			Holder<Double> resY = new Holder<Double>(0.0);
			Holder<Double> resH = new Holder<Double>(0.0);
			CoordMath.transformCoords(
					prjSettings,
					paramGroup,
					blh[0],
					blh[1],
					blh[2], 
					resX,
					resY,
					resH);					
			
			// 反算
			blh[0]=resX.value;
			// The forward results become the inverse's inputs, so the printed values can be
			// compared with the starting angles and the 412.2623 height.
			blh[1]=resY.value;
			blh[2]=resH.value;
			// The holders are zeroed so the printed values come only from what inverseCoords
			// writes.
			resX.value = 0.0;
			resY.value = 0.0;
			resH.value = 0.0;
			CoordMath.inverseCoords(
					prjSettings,
					paramGroup,
					blh[0],
					blh[1],
					blh[2], 
					resX,
					resY,
					resH);
			// Uses the same first argument 3 as the parsing above; only the last flag differs
			// between latitude and longitude.
			System.out.println(CoordMath.formatAngle(3, resX.value, true, true));
			System.out.println(CoordMath.formatAngle(3, resY.value, true, false));
			System.out.println(resH.value);
					
			// 七参数
			Offset3[] org = new Offset3[1];
			Offset3[] dst = new Offset3[1];
			HelmertParams par = new HelmertParams();
			org[0] = new Offset3();
			dst[0] = new Offset3();
			org[0].east = -2850017.472;
			org[0].north = 4690744.5225;
			org[0].up = 3237959.9725;
			dst[0].east = -2850023.9497;
			dst[0].north = 4680915.4702;
			dst[0].up = 3237036.8089;
			Holder<HelmertParams> paras = new Holder<HelmertParams>(par);
			// Passes 1 with one-element source and destination arrays; the fitted parameters are
			// reached through the paras holder.
			if( CoordTransforms.fitSevenParams( 1, org, dst, paras ) == true ) {
				System.out.println("七参数计算成功");
			}
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.d.
			Log.d( "tomas info", String.valueOf( e.getMessage() ) );
			e.printStackTrace();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole sample runs synchronously before onCreate returns.
        runSample();
    }
}
