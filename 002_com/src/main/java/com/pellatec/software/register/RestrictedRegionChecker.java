/*
 * Adds a location rule to the license base check. When the license is restricted or unregistered,
 * the full-version and language checks can force a restriction. Otherwise a recent GNSS fix
 * decides: outside a fixed polygon means restricted, and inside or with no recent fix means
 * unrestricted. The polygon is built once on first use, and the containment result is cached and
 * only recomputed every 300 qualifying calls. Demo link sources are never restricted.
 */
package com.pellatec.software.register;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadPolygon;
import com.pellatec.cad.Point3D;
import com.pellatec.reglib.LicenseBase;

public class RestrictedRegionChecker extends LicenseBase {
    /**
     * Starting at 0 makes the first qualifying call run the region test at once.
     */
    int throttleCounter = 0;
    /**
     * Last computed containment result, reused between region tests.
     */
    boolean inRestrictedRegion = false;
    private CadPolygon regionChecker = null;
    private static RestrictedRegionChecker instance;

    public RestrictedRegionChecker(String baseDir, int appId, int appType) {
        super(baseDir, appId, appType);
    }
    /**
     * Builds the polygon lazily on the first call and reuses it afterwards. Each point stores
     * latitude in x and longitude in y, and containsPoint receives latitude and then longitude in
     * that same order.
     */
    private boolean isInsideRegion(double latitude, double longitude) {
        if (regionChecker == null) {
            // Region outline as longitude/latitude pairs
            double[] pairs = {
                    109.072266, 16.383391,
                    107.490234, 19.145168,
                    107.753906, 21.371244,
                    106.611328, 21.943046,
                    105.380859, 23.079732,
                    102.216797, 22.431340,
                    102.041016, 20.961440,
                    98.789062, 22.187405,
                    98.525391, 23.805450,
                    97.470703, 23.805450,
                    98.349609, 26.352498,
                    97.646484, 28.226970,
                    92.021484, 26.824071,
                    86.044922, 27.916767,
                    81.386719, 30.372875,
                    78.574219, 31.353637,
                    78.574219, 34.307144,
                    74.707031, 37.160317,
                    73.740234, 39.504041,
                    75.146484, 40.713956,
                    79.980469, 42.098222,
                    79.892578, 44.964798,
                    82.001953, 45.521744,
                    82.880859, 47.398349,
                    84.902344, 47.219568,
                    85.517578, 48.632909,
                    87.451172, 49.152970,
                    90.087891, 48.048710,
                    91.318359, 46.679594,
                    90.966797, 45.583290,
                    94.218750, 44.902578,
                    95.449219, 44.339565,
                    96.591797, 42.811522,
                    101.601562, 42.617791,
                    104.589844, 41.836828,
                    111.181641, 43.325178,
                    111.357422, 44.964798,
                    113.466797, 44.964798,
                    117.861328, 46.619261,
                    119.531250, 46.860191,
                    118.212891, 47.813155,
                    115.927734, 47.754098,
                    116.455078, 49.894634,
                    117.949219, 49.724479,
                    118.916016, 50.176898,
                    120.498047, 52.429222,
                    119.619141, 52.802761,
                    122.080078, 53.644638,
                    125.947266, 53.173119,
                    127.792969, 49.781264,
                    130.429688, 49.210420,
                    130.957031, 48.107431,
                    134.912109, 48.574790,
                    133.330078, 45.026950,
                    131.923828, 45.026950,
                    131.308594, 44.653024,
                    131.572266, 42.875964,
                    130.605469, 42.488302,
                    128.408203, 41.771312,
                    126.474609, 41.508577,
                    124.541016, 39.909736,
                    122.783203, 39.504041,
                    123.398438, 36.879621,
                    122.871094, 24.367114,
                    118.740234, 16.972741,
                    114.873047, 12.125264
            };
            regionChecker = new CadPolygon();
            // Steps two values at a time, so pairs must have an even length, or pairs[i + 1] goes
            // out of bounds.
            for (int i = 0; i < pairs.length; i += 2) {
                Point3D point = new Point3D();
                point.x = pairs[i + 1];
                point.y = pairs[i];
                regionChecker.addElement((CadElement3) point);
            }
            // The ring is closed once, after every point is added and before any containsPoint call.
            regionChecker.closeRing();
        }
        return regionChecker.containsPoint(latitude, longitude);
    }
    @Override
    public boolean isRestricted() {
        // A demo link is never restricted, whatever the license state.
        if (GnssManager.getInstance().getLinkType() == SourceType.DEMO) {
            return false;
        }
        if (super.isRestricted() || isUnregistered()) {
            // A restricted license on a full-version app is restricted regardless of position. An
            // unregistered state is restricted regardless of position when the language type is
            // not zero.
            if (super.isRestricted()) {
                if (AppUtils.currentAppId.isFullVersion()) {
                    return true;
                }
            } else if (!AppUtils.isLanguageTypeZero()) {
                return true;
            }
            // With no recent fix, control falls through to the final return false.
            if (GnssPositionManager.getInstance().isRecentlyFixed()) {
                // A position within 1e-8 of 0,0 counts as no real position: it returns
                // unrestricted and leaves the counter and the cached result unchanged.
                if (Math.abs(GnssPositionManager.getInstance().getLatitude())< 0.00000001 && Math.abs(GnssPositionManager.getInstance().getLongitude())< 0.00000001)
                    return false;
                // The region test is only repeated every 300 calls
                --throttleCounter;
                // Trace: the first call takes 0 to -1, runs the test and sets 300. Later calls
                // take it from 299 down to 0, so tests run on qualifying calls 1, 301, 601 and so
                // on.
                if (throttleCounter <= 0) {
                    inRestrictedRegion = isInsideRegion(GnssPositionManager.getInstance().getLatitude(), GnssPositionManager.getInstance().getLongitude());
                    throttleCounter = 300;
                }
                // Outside the polygon means restricted; inside means not.
                return !inRestrictedRegion;
            }
        }
        return false;
    }
    public static RestrictedRegionChecker getInstance() {
        if (instance == null) {
            String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Constructed with the external storage path, app id 2 and the current app's code
            // value. The telephony device id is then handed to the license base right after
            // construction.
            instance = new RestrictedRegionChecker(sdCard, 2, AppUtils.currentAppId.getCodeValue());
            instance.setDeviceId(instance.getDeviceId());
        }
        return instance;
    }

    /**
     * Falls back to "uuid" when there is no current activity, no telephony service, any exception,
     * or a null or empty id.
     */
    private String getDeviceId() {
        Activity context = AppUtils.currentActivity;
        if (context == null) {
            return "uuid";
        }
        String uid = "uuid";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                uid = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        if (uid == null || uid.length() <= 0) {
            uid = "uuid";
        }
        return uid;
    }

    public boolean isUnregistered() {
        // A status of 0 counts as unregistered.
        return getStatus() == 0;
    }


}
