/*
 * Holds the magnetometer calibration used for tilt surveying: two correction sets, a translation
 * and two bias angles, parsed from one '@'-separated string and pushed into the CInclinePosition
 * base through its setters. isUsable, which GnssPositionManager.computeBlh checks, is true only
 * when correction set A is non-zero and the manager is enabled. applyBiasAngles sends the loaded
 * parameters to the receiver with new bias angles, so loadParameters must run first.
 */
package app.incline;

import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;
import app.gnss.sim.StateListener;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;

public class MagneticInclineManager extends CInclinePosition {
    private static MagneticInclineManager instance;
    private Incline_MagneticCorrectParameter correctParamA = null;
    private Incline_MagneticCorrectParameter correctParamB = null;
    private Incline_MagneticTranslationParameter translationParam = null;
    private double biasAngleA = 0.0d;
    private double biasAngleB = 0.0d;
    /**
     * Decided solely by the set A values in loadParameters.
     */
    private boolean hasCorrection = false;
    private boolean enabled = true;

    public static MagneticInclineManager getInstance() {
        if (instance == null) {
            instance = new MagneticInclineManager();
        }
        return instance;
    }

    public Incline_MagneticTranslationParameter getTranslationParam() {
        return this.translationParam;
    }

    public Incline_MagneticCorrectParameter getCorrectParamA() {
        return this.correctParamA;
    }

    public Incline_MagneticCorrectParameter getCorrectParamB() {
        return this.correctParamB;
    }

    public double getBiasAngleA() {
        return this.biasAngleA;
    }

    public boolean isUsable() {
        return this.hasCorrection && this.enabled;
    }

    /**
     * The fresh instance has nothing loaded, so isUsable stays false until loadParameters runs
     * again.
     */
    public void resetInstance() {
        instance = new MagneticInclineManager();
    }

    // params: 21 values separated by '@'
    public void loadParameters(String params) {
        // Index order: 0 to 7 are set A (a, b, c, d, e, x0, y0, z0), 8 to 15 are set B, 16 to 18
        // are the translation X, Y, Z, and 19 and 20 are bias angles A and B. Fewer than 21 parts
        // throws ArrayIndexOutOfBoundsException, and extra parts are ignored.
        String[] parts = params.split("@");
        this.translationParam = new Incline_MagneticTranslationParameter();
        this.correctParamA = new Incline_MagneticCorrectParameter();
        this.correctParamB = new Incline_MagneticCorrectParameter();
        this.correctParamA.seta(GeoUtils.parseDoubleSafe(parts[0]));
        this.correctParamA.setb(GeoUtils.parseDoubleSafe(parts[1]));
        this.correctParamA.setc(GeoUtils.parseDoubleSafe(parts[2]));
        this.correctParamA.setd(GeoUtils.parseDoubleSafe(parts[3]));
        this.correctParamA.sete(GeoUtils.parseDoubleSafe(parts[4]));
        this.correctParamA.setx0(GeoUtils.parseDoubleSafe(parts[5]));
        this.correctParamA.sety0(GeoUtils.parseDoubleSafe(parts[6]));
        this.correctParamA.setz0(GeoUtils.parseDoubleSafe(parts[7]));
        this.correctParamB.seta(GeoUtils.parseDoubleSafe(parts[8]));
        this.correctParamB.setb(GeoUtils.parseDoubleSafe(parts[9]));
        this.correctParamB.setc(GeoUtils.parseDoubleSafe(parts[10]));
        this.correctParamB.setd(GeoUtils.parseDoubleSafe(parts[11]));
        this.correctParamB.sete(GeoUtils.parseDoubleSafe(parts[12]));
        this.correctParamB.setx0(GeoUtils.parseDoubleSafe(parts[13]));
        this.correctParamB.sety0(GeoUtils.parseDoubleSafe(parts[14]));
        this.correctParamB.setz0(GeoUtils.parseDoubleSafe(parts[15]));
        this.translationParam.setX(GeoUtils.parseDoubleSafe(parts[16]));
        this.translationParam.setY(GeoUtils.parseDoubleSafe(parts[17]));
        this.translationParam.setZ(GeoUtils.parseDoubleSafe(parts[18]));
        this.biasAngleA = GeoUtils.parseDoubleSafe(parts[19]);
        this.biasAngleB = GeoUtils.parseDoubleSafe(parts[20]);
        // The base class receives the values only after every field has been parsed.
        SetMagneticCorrectPar_A(this.correctParamA);
        SetMagneticCorrectPar_B(this.correctParamB);
        SetMagneticTranslationPar(this.translationParam);
        SetMagneticBiasAngle_A(this.biasAngleA);
        SetMagneticBiasAngle_B(this.biasAngleB);
        // hasCorrection is false only when all eight set A values lie within 1e-6 of zero; set B
        // and the translation play no part.
        if (Math.abs(this.correctParamA.geta()) < 1.0E-6d && Math.abs(this.correctParamA.getb()) < 1.0E-6d && Math.abs(this.correctParamA.getc()) < 1.0E-6d && Math.abs(this.correctParamA.getd()) < 1.0E-6d && Math.abs(this.correctParamA.gete()) < 1.0E-6d && Math.abs(this.correctParamA.getx0()) < 1.0E-6d && Math.abs(this.correctParamA.gety0()) < 1.0E-6d && Math.abs(this.correctParamA.getz0()) < 1.0E-6d) {
            this.hasCorrection = false;
        } else {
            this.hasCorrection = true;
        }
    }
 
    /**
     * Returns false if nothing was loaded. Otherwise it sets both bias angles on the base class
     * and returns true, even when no command is sent. The biasAngleA and biasAngleB fields are not
     * updated, so getBiasAngleA keeps the loaded value.
     */
    public boolean applyBiasAngles(double a, double b) {
        if (this.correctParamA == null || this.correctParamB == null || this.translationParam == null) {
            return false;
        }
        SetMagneticBiasAngle_A(a);
        SetMagneticBiasAngle_B(b);
        // The command is queued only while the GNSS connection state is SUCCESS.
        if (GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS) {
            Object[] paramAValues = new Object[8];
            paramAValues[0] = Double.valueOf(this.correctParamA.geta());
            paramAValues[1] = Double.valueOf(this.correctParamA.getb());
            paramAValues[2] = Double.valueOf(this.correctParamA.getc());
            paramAValues[3] = Double.valueOf(this.correctParamA.getd());
            paramAValues[4] = Double.valueOf(this.correctParamA.gete());
            paramAValues[5] = Double.valueOf(this.correctParamA.getx0());
            paramAValues[6] = Double.valueOf(this.correctParamA.gety0());
            paramAValues[7] = Double.valueOf(this.correctParamA.getz0());
            // Lists the same 21 values in loadParameters order, each followed by '@'; the
            // coefficients use 12 decimals, and the offsets, translation and angles use 6.
            String sCmd = StringFormatter.format("%s%s%s%s", StringFormatter.format("%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", paramAValues), StringFormatter.format("%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", Double.valueOf(this.correctParamB.geta()), Double.valueOf(this.correctParamB.getb()), Double.valueOf(this.correctParamB.getc()), Double.valueOf(this.correctParamB.getd()), Double.valueOf(this.correctParamB.gete()), Double.valueOf(this.correctParamB.getx0()), Double.valueOf(this.correctParamB.gety0()), Double.valueOf(this.correctParamB.getz0())), StringFormatter.format("%.6f@%.6f@%.6f@", Double.valueOf(this.translationParam.getX()), Double.valueOf(this.translationParam.getY()), Double.valueOf(this.translationParam.getZ())), StringFormatter.format("%.6f@%.6f@", Double.valueOf(a), Double.valueOf(b)));
            
            CommandManager.getInstance().setCommands(CommandHandler.getInstance().getByNameFlag(sCmd, true));
        }
        return true;
    }
    /**
     * Lets isUsable be switched off without discarding the loaded parameters.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
