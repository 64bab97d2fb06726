/*
 * Keeps one shared, editable coordinate-system parameter set and uses it to convert between plane
 * coordinates (x, y, h) and geodetic latitude, longitude and altitude. The manager's inherited
 * parameter blocks are the working copy, and coordinateSystem is the store that reads and saves
 * them with a file name and passwords. After any change to the blocks, applyToConverters must run
 * so that the local converter and the optional Romania projector see it. Each conversion is routed
 * by systemType to the network client, the RTCM converter, the Romania projector or the local
 * converter. serializeParameters and parseParameter write and read one semicolon- and
 * pipe-delimited text layout.
 */
package com.pellatec.project;

import app.gnss.command.GnssManager;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.data.SurveyDatabase;

/**
 * Extends the parameter type, so the name and blocks this object inherits are the live working
 * parameter. The store's copy is the baseline that isParameterChanged compares against.
 */
public class CoordinateSystemManager extends CoordinateSystem_Parameter {
    /**
     * Set once by getInstance on its first call and returned by every later call.
     */
    private static CoordinateSystemManager instance = null;
    /**
     * Persistent store for the parameter set, together with its file name, passwords, encryption
     * flag and limit date. Read and Save go through this object.
     */
    private CCoordinateSystem coordinateSystem = new CCoordinateSystem();
    /**
     * Local transformation engine that applyToConverters configures from the working blocks. It is
     * shared by xyhToBlh and blhToXyhInto, which lock on it while converting.
     */
    private CCoordinateConvert converter = new CCoordinateConvert();
    /**
     * Non-null only while the projection type is Romania_70 or Romania_30. When it is set,
     * local-mode conversions use it instead of converter.
     */
    private ProjectCoordConverter romaniaProjector = null;
    /**
     * Loaded by loadRtcmParameters and fed by processRtcmData and processRtkData. It performs all
     * conversions while systemType is SYSTEM_TYPE_RTCM or SYSTEM_TYPE_RTCM_4068.
     */
    private CRtcm31Convert rtcmConverter = new CRtcm31Convert();
    /**
     * Selects the conversion path and decides what buildCurrentParameter returns. Only
     * setSystemType changes it.
     */
    private SystemType systemType = SystemType.SYSTEM_TYPE_LOCAL;
    /**
     * Started on a new thread by every saveParameters call, whether or not anything changed.
     */
    private Runnable updateTask = new DataInitTask(this);

    /**
     * Compares the working blocks with the store's parameter, one block at a time, and returns
     * true at the first difference. Names and the geoid file name are compared without regard to
     * case. Every number is compared with exact !=, so even a tiny floating-point difference
     * counts as a change. Fields of a block are compared even when that block's use flag is off.
     * For example, an ellipsoid named "wgs-84" against a stored "WGS-84" with equal a and f is not
     * a change.
     */
    private boolean isParameterChanged() {
        CoordinateSystem_Parameter old = coordinateSystem.GetCoordinateSystemPar();
        if (!this.getStrName().equalsIgnoreCase(old.getStrName())) return true;
        CoordinateSystem_EllipsoidParameter ellipsoid = this.getEllipsoidPar();
        CoordinateSystem_EllipsoidParameter old_ellipsoid = old.getEllipsoidPar();
        if (!ellipsoid.getStrName().equalsIgnoreCase(old_ellipsoid.getStrName())
            || ellipsoid.getDa() != old_ellipsoid.getDa()
            || ellipsoid.getDf() != old_ellipsoid.getDf()) {
            return true;
        }
        CoordinateSystem_ProjectParameter project = this.getProjectPar();
        CoordinateSystem_ProjectParameter old_project = old.getProjectPar();
        // All twelve projection fields are checked, including the south flag and the type code, so
        // switching only the type counts as a change.
        if (project.getDCentralMeridian() != old_project.getDCentralMeridian()
            || project.getBSouth() != old_project.getBSouth()
            || project.getDAzimuth() != old_project.getDAzimuth()
            || project.getDGridAngle() != old_project.getDGridAngle()
            || project.getDParallel1() != old_project.getDParallel1()
            || project.getDParallel2() != old_project.getDParallel2()
            || project.getDProjectionHeight() != old_project.getDProjectionHeight()
            || project.getDReferenceLatitude() != old_project.getDReferenceLatitude()
            || project.getDTK() != old_project.getDTK()
            || project.getDTx() != old_project.getDTx()
            || project.getDTy() != old_project.getDTy()
            || project.getNType() != old_project.getNType()) {
            return true;
        }
        CoordinateSystem_SevenParameter seven = this.getSevenPar();
        CoordinateSystem_SevenParameter old_seven = old.getSevenPar();
        if (seven.getBUse() != old_seven.getBUse()
            || seven.getDdX() != old_seven.getDdX()
            || seven.getDdY() != old_seven.getDdY()
            || seven.getDdZ() != old_seven.getDdZ()
            || seven.getDK() != old_seven.getDK()
            || seven.getDRX() != old_seven.getDRX()
            || seven.getDRY() != old_seven.getDRY()
            || seven.getDRZ() != old_seven.getDRZ()
            || seven.getDX0() != old_seven.getDX0()
            || seven.getDY0() != old_seven.getDY0()
            || seven.getDZ0() != old_seven.getDZ0()
            || seven.getNMode() != old_seven.getNMode()) {
            return true;
        }
        CoordinateSystem_FourParameter four = this.getFourPar();
        CoordinateSystem_FourParameter old_four = old.getFourPar();
        if (four.getBUse() != old_four.getBUse()
            || four.getDCa() != old_four.getDCa()
            || four.getDCk() != old_four.getDCk()
            || four.getDCx() != old_four.getDCx()
            || four.getDCy() != old_four.getDCy()
            || four.getDOrgx() != old_four.getDOrgx()
            || four.getDOrgy() != old_four.getDOrgy()) {
            return true;
        }
        CoordinateSystem_HeightFittingParameter heightFitting = this.getHeightFittingPar();
        CoordinateSystem_HeightFittingParameter old_heightFitting = old.getHeightFittingPar();
        if (heightFitting.getBUse() != old_heightFitting.getBUse()
            || heightFitting.getA0() != old_heightFitting.getA0()
            || heightFitting.getA1() != old_heightFitting.getA1()
            || heightFitting.getA2() != old_heightFitting.getA2()
            || heightFitting.getA3() != old_heightFitting.getA3()
            || heightFitting.getA4() != old_heightFitting.getA4()
            || heightFitting.getA5() != old_heightFitting.getA5()
            || heightFitting.getX0() != old_heightFitting.getX0()
            || heightFitting.getY0() != old_heightFitting.getY0()) {
            return true;
        }
        CoordinateSystem_CorrectParameter correct = this.getCorrectPar();
        CoordinateSystem_CorrectParameter old_correct = old.getCorrectPar();
        if (correct.getBUse() != old_correct.getBUse()
            || correct.getDdh() != old_correct.getDdh()
            || correct.getDdx() != old_correct.getDdx()
            || correct.getDdy() != old_correct.getDdy()) {
            return true;
        }
        CoordinateSystem_VerticalBalancingParameter vertical = this.getVerPar();
        CoordinateSystem_VerticalBalancingParameter old_vertical = old.getVerPar();
        if (vertical.getBUse() != old_vertical.getBUse()
            || vertical.getDdH() != old_vertical.getDdH()
            || vertical.getDEastSlope() != old_vertical.getDEastSlope()
            || vertical.getDNorthSlope() != old_vertical.getDNorthSlope()
            || vertical.getDOrgx() != old_vertical.getDOrgx()
            || vertical.getDOrgy() != old_vertical.getDOrgy()
            || vertical.getNMode() != old_vertical.getNMode()) {
            return true;
        }
        CoordinateSystem_GeoidPar geoid = this.getGeoidPar();
        CoordinateSystem_GeoidPar old_geoid = old.getGeoidPar();
        // The geoid file is compared by name only, not by content. Renaming a file to a different
        // case is not a change.
        if (geoid.getBUse() != old_geoid.getBUse()
            || geoid.getNGeoidMode() != old_geoid.getNGeoidMode()
            || !geoid.getSzGeoidFile().equalsIgnoreCase(old_geoid.getSzGeoidFile())) {
            return true;
        }


        CoordinateSystem_ITRFParameter itrf = this.getITRFPar();
        CoordinateSystem_ITRFParameter old_itrf = old.getITRFPar();
        if(itrf.getBUse() != old_itrf.getBUse()
                || itrf.getBInputVelocity() != old_itrf.getBInputVelocity()
                || itrf.getDSrcEph() != old_itrf.getDSrcEph()
                || itrf.getDVelocityX() != old_itrf.getDVelocityX()
                || itrf.getDVelocityY() != old_itrf.getDVelocityY()
                || itrf.getDVelocityZ() != old_itrf.getDVelocityZ()
                || itrf.getNType() != old_itrf.getNType()){
            return true;
        }

        // Reached only when every block checked above matches the store.
        return false;
    }

    /**
     * Creates the manager on the first call and runs Initialize exactly once. Later calls return
     * the same object without reinitializing it.
     */
    public static CoordinateSystemManager getInstance() {
        if (instance == null) {
            instance = new CoordinateSystemManager();
            instance.Initialize();
        }
        return instance;
    }

    @Override
    public void Initialize() {
        coordinateSystem.Initialize(this);
        if (!AppUtils.isLanguageTypeZero()) {
            this.setStrName("Default");
            CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
            ellipsoid.setStrName("WGS-84");
            // The WGS-84 inverse flattening and semi-major axis in metres, which the name set just
            // above refers to.
            ellipsoid.setDf(298.257223563);
            ellipsoid.setDa(6378137);
            this.setEllipsoidPar(ellipsoid);
        }
        // Must run after the ellipsoid override, otherwise converter would keep the ellipsoid that
        // the store initialized.
        applyToConverters();

        GnssManager.getInstance().setAutoReconnect(true);
    }

    /**
     * Runs in this order: change check, build, store update, converter refresh, background task,
     * then save. The change check comes first so that it compares against the store as it was
     * before SetCoordinateSystemPar replaces the stored parameter. The return value is only the
     * result of Save, and every earlier step takes effect even when Save fails.
     */
    public boolean saveParameters() {
        boolean changed = isParameterChanged();
        // para is null when systemType is neither SYSTEM_TYPE_LOCAL nor one of the RTCM types.
        // coordinateSystem then keeps its previous parameter, and applyCoordinateParameter below
        // receives null if anything changed.
        CoordinateSystem_Parameter para = buildCurrentParameter();
        if (para != null) {
            coordinateSystem.SetCoordinateSystemPar(para);
        }
        // Refreshes the converters from the working blocks even when nothing changed, so
        // conversions always follow the latest edits.
        applyToConverters();
        new Thread(updateTask).start();

        // The survey database update and the GNSS reconnect request happen only when
        // isParameterChanged found a difference.
        if (changed) {
            SurveyDatabase.getInstance().applyCoordinateParameter(para);
            GnssManager.getInstance().setAutoReconnect(true);
        }
        return coordinateSystem.Save();
    }

    /**
     * Sets both the normal and the advance password to the given value and reads the store. The
     * store's parameter is copied into this object and applied to the converters whether or not
     * the read succeeded. On success it requests a reconnect, resets the advance password to an
     * empty string and saves again. The return value is the read result, not the result of that
     * save.
     */
    public boolean readWithPassword(String szPassword) {
        coordinateSystem.SetPassword(szPassword);
        coordinateSystem.SetPassword_Advance(szPassword);
        boolean result = coordinateSystem.Read();
        setParameter(coordinateSystem.GetCoordinateSystemPar());
        applyToConverters();
        if (result) {
            GnssManager.getInstance().setAutoReconnect(true);
            coordinateSystem.SetPassword_Advance("");
            coordinateSystem.Save();
        }
        return result;
    }

    /**
     * Builds
     * "GEOCOORDSYSTEM;name;ellipsoid;projection;seven;four;heightFitting;vertical;geoid;correct;itrf",
     * which is eleven ';'-separated sections with '|' between fields. The second argument of
     * StringFormatter.format is the number of decimals written for that field, for example 8 for
     * the semi-major axis and 18 for the seven-parameter rotations and scale. parseParameter reads
     * the same section order. With every optional block off, the text ends with the projection
     * section followed by seven semicolons.
     */
    public String serializeParameters() {
        String result = StringFormatter.format("GEOCOORDSYSTEM;%s", this.getStrName());
        CoordinateSystem_EllipsoidParameter ellipsoid = this.getEllipsoidPar();
        result += StringFormatter.format(";%s|%s|%s",
                ellipsoid.getStrName(),
                StringFormatter.format(ellipsoid.getDa(), 8),
                StringFormatter.format(ellipsoid.getDf(), 10));

        CoordinateSystem_ProjectParameter project = this.getProjectPar();
        result += StringFormatter.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                project.getNType(),
                StringFormatter.format(project.getDCentralMeridian(), 10),
                StringFormatter.format(project.getDTx(), 6),
                StringFormatter.format(project.getDTy(), 6),
                StringFormatter.format(project.getDTK(), 10),
                StringFormatter.format(project.getDProjectionHeight(), 6),
                StringFormatter.format(project.getDReferenceLatitude(), 9),
                StringFormatter.format(project.getDParallel1(), 10),
                StringFormatter.format(project.getDParallel2(), 10),
                StringFormatter.format(project.getDAzimuth(), 10),
                StringFormatter.format(project.getDGridAngle(), 10)
        );

        CoordinateSystem_SevenParameter seven = this.getSevenPar();
        // The seven-parameter use flag is not written. parseParameter marks the block used
        // whenever its section has fields, so an empty section is what carries "off".
        if (seven.getBUse()) {
            result += StringFormatter.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    seven.getNMode(),
                    StringFormatter.format(seven.getDdX(), 10),
                    StringFormatter.format(seven.getDdY(), 10),
                    StringFormatter.format(seven.getDdZ(), 10),
                    StringFormatter.format(seven.getDRX(), 18),
                    StringFormatter.format(seven.getDRY(), 18),
                    StringFormatter.format(seven.getDRZ(), 18),
                    StringFormatter.format(seven.getDK(), 18),
                    StringFormatter.format(seven.getDX0(), 10),
                    StringFormatter.format(seven.getDY0(), 10),
                    StringFormatter.format(seven.getDZ0(), 10));
        } else {
            // A disabled block still adds one ';', which keeps every later section at the index
            // parseParameter expects.
            result += ";";
        }

        CoordinateSystem_FourParameter four = this.getFourPar();
        if (four.getBUse()) {
            result += StringFormatter.format(";%s|%s|%s|%s|%s|%s",
                    StringFormatter.format(four.getDCx(), 6),
                    StringFormatter.format(four.getDCy(), 6),
                    StringFormatter.format(four.getDCa(), 12),
                    StringFormatter.format(four.getDCk(), 18),
                    StringFormatter.format(four.getDOrgx(), 6),
                    StringFormatter.format(four.getDOrgy(), 6)
            );
        } else {
            result += ";";
        }

        //抬高拟合参数
        CoordinateSystem_HeightFittingParameter heightFitting = this.getHeightFittingPar();
        if (heightFitting.getBUse()) {
            // Coefficients A3 to A5 are written with 15 decimals, more than A0 to A2, so small
            // higher-order terms survive the round trip.
            result += StringFormatter.format(";%s|%s|%s|%s|%s|%s|%s|%s",
                    StringFormatter.format(heightFitting.getA0(), 8),
                    StringFormatter.format(heightFitting.getA1(), 10),
                    StringFormatter.format(heightFitting.getA2(), 10),
                    StringFormatter.format(heightFitting.getA3(), 15),
                    StringFormatter.format(heightFitting.getA4(), 15),
                    StringFormatter.format(heightFitting.getA5(), 15),
                    StringFormatter.format(heightFitting.getX0(), 6),
                    StringFormatter.format(heightFitting.getY0(), 6)
            );
        } else {
            result += ";";
        }

        CoordinateSystem_VerticalBalancingParameter vertical = this.getVerPar();
        if (vertical.getBUse()) {
            result += StringFormatter.format(";%s|%s|%s|%s|%s",
                    StringFormatter.format(vertical.getDdH(), 6),
                    StringFormatter.format(vertical.getDNorthSlope(), 6),
                    StringFormatter.format(vertical.getDEastSlope(), 6),
                    StringFormatter.format(vertical.getDOrgx(), 6),
                    StringFormatter.format(vertical.getDOrgy(), 6)
            );
        } else {
            result += ";";
        }
        CoordinateSystem_GeoidPar geoid = this.getGeoidPar();
        if (geoid.getBUse()) {
            // The geoid section carries only the mode and the file name. An enabled geoid
            // therefore always splits into two fields on parsing.
            result += StringFormatter.format(";%d|%s",
                    geoid.getNGeoidMode(),
                    geoid.getSzGeoidFile()
            );
        } else {
            result += ";";
        }
        CoordinateSystem_CorrectParameter correct = this.getCorrectPar();
        if (correct.getBUse()) {
            result += StringFormatter.format(";%s|%s|%s",
                    StringFormatter.format(correct.getDdx(), 6),
                    StringFormatter.format(correct.getDdy(), 6),
                    StringFormatter.format(correct.getDdh(), 6)
            );
        } else {
            result += ";";
        }

        CoordinateSystem_ITRFParameter itrf = this.getITRFPar();
        if(itrf.getBUse()){
            // The velocity-input flag is written as 1 or 0, and parseParameter turns it back into
            // a boolean by testing for 1.
            result += StringFormatter.format(";%d|%s|%d|%s|%s|%s",
                    itrf.getNType(),
                    StringFormatter.format(itrf.getDSrcEph(), 6),
                    itrf.getBInputVelocity() ? 1 : 0,
                    StringFormatter.format(itrf.getDVelocityX(), 6),
                    StringFormatter.format(itrf.getDVelocityY(), 6),
                    StringFormatter.format(itrf.getDVelocityZ(), 6)
                    );
        }else{
            result += ";";
        }
        return result;
    }

    /**
     * Joins the store's limit year, month and day with '-'. Month and day are zero-padded to two
     * digits, and the year is printed as is.
     */
    public String getLimitDate() {
        return StringFormatter.format("%d-%02d-%02d",
                coordinateSystem.GetLimitYear(),
                coordinateSystem.GetLimitMonth(),
                coordinateSystem.GetLimitDay());
    }

    public CRtcm31Convert getRtcmConverter() {
        return rtcmConverter;
    }

    /**
     * For each block, reads a '|' string from ProjectManager in which field 0 equal to 1 means the
     * block is supplied. Otherwise the RTCM converter receives false and a default-constructed
     * block. Where present, field 1 is the block's own use flag, so "1|0|..." supplies a
     * seven-parameter block that is switched off. The field layout differs from the
     * serializeParameters text; for example, the seven-parameter string carries no X0, Y0 or Z0.
     * The password is set last, after all blocks.
     */
    public void loadRtcmParameters() {// 解析摇控设备的坐标系统参数信息
        StringSplitter splitter = new StringSplitter();

        //椭球设置信息
        splitter.split(ProjectManager.getInstance().getRtcmInputEllipsoid(), "\\|");
        // Ellipsoid fields: name at 1, semi-major axis at 2, flattening value at 3.
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_EllipsoidParameter ellip = new CoordinateSystem_EllipsoidParameter();
            ellip.setStrName(splitter.getString(1));
            ellip.setDa(splitter.getDouble(2));
            ellip.setDf(splitter.getDouble(3));
            rtcmConverter.setDestEllipsoid(true, ellip);
        } else {
            rtcmConverter.setDestEllipsoid(false, new CoordinateSystem_EllipsoidParameter());
        }

        //投影
        splitter.split(ProjectManager.getInstance().getRtcmInputProjectPar(), "\\|");
        // Projection type at 1, then ten doubles at 2 to 11, in the same order parseParameter uses
        // for its projection section.
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_ProjectParameter project = new CoordinateSystem_ProjectParameter();
            project.setNType(splitter.getInt(1));
            project.setDCentralMeridian(splitter.getDouble(2));
            project.setDTx(splitter.getDouble(3));
            project.setDTy(splitter.getDouble(4));
            project.setDTK(splitter.getDouble(5));
            project.setDProjectionHeight(splitter.getDouble(6));
            project.setDReferenceLatitude(splitter.getDouble(7));
            project.setDParallel1(splitter.getDouble(8));
            project.setDParallel2(splitter.getDouble(9));
            project.setDAzimuth(splitter.getDouble(10));
            project.setDGridAngle(splitter.getDouble(11));
            rtcmConverter.setProjectPar(true, project);
        } else {
            rtcmConverter.setProjectPar(false, new CoordinateSystem_ProjectParameter());
        }

        //七参数
        splitter.split(ProjectManager.getInstance().getRtcmInputSevenPar(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
            // Use flag at 1, mode at 2, then three shifts, three rotations and the scale at 3 to
            // 9.
            seven.setBUse(splitter.getInt(1) == 1);
            seven.setNMode(splitter.getInt(2));
            seven.setDdX(splitter.getDouble(3));
            seven.setDdY(splitter.getDouble(4));
            seven.setDdZ(splitter.getDouble(5));
            seven.setDRX(splitter.getDouble(6));
            seven.setDRY(splitter.getDouble(7));
            seven.setDRZ(splitter.getDouble(8));
            seven.setDK(splitter.getDouble(9));
            rtcmConverter.setSevenPar(true, seven);
        } else {
            rtcmConverter.setSevenPar(false, new CoordinateSystem_SevenParameter());
        }

        //四参数
        splitter.split(ProjectManager.getInstance().getRtcmInputFourPar(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
            // Use flag at 1, then the six four-parameter values at 2 to 7, in the order Cx, Cy,
            // Ca, Ck, Orgx, Orgy.
            four.setBUse(splitter.getInt(1) == 1);
            four.setDCx(splitter.getDouble(2));
            four.setDCy(splitter.getDouble(3));
            four.setDCa(splitter.getDouble(4));
            four.setDCk(splitter.getDouble(5));
            four.setDOrgx(splitter.getDouble(6));
            four.setDOrgy(splitter.getDouble(7));
            rtcmConverter.setFourPar(true, four);
        } else {
            rtcmConverter.setFourPar(false, new CoordinateSystem_FourParameter());
        }

        //抬高拟合
        splitter.split(ProjectManager.getInstance().getRtcmInputHeightFitting(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_HeightFittingParameter heightFitting = new CoordinateSystem_HeightFittingParameter();
            heightFitting.setBUse(splitter.getInt(1) == 1);
            heightFitting.setA0(splitter.getDouble(2));
            heightFitting.setA1(splitter.getDouble(3));
            heightFitting.setA2(splitter.getDouble(4));
            heightFitting.setA3(splitter.getDouble(5));
            heightFitting.setA4(splitter.getDouble(6));
            heightFitting.setA5(splitter.getDouble(7));
            heightFitting.setX0(splitter.getDouble(8));
            heightFitting.setY0(splitter.getDouble(9));
            rtcmConverter.setHeightFittingPar(true, heightFitting);
        } else {
            rtcmConverter.setHeightFittingPar(false, new CoordinateSystem_HeightFittingParameter());
        }

        //垂直平差
        splitter.split(ProjectManager.getInstance().getRtcmInputVerticalPar(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_VerticalBalancingParameter vertical = new CoordinateSystem_VerticalBalancingParameter();
            vertical.setBUse(splitter.getInt(1) == 1);
            vertical.setDdH(splitter.getDouble(2));
            vertical.setDNorthSlope(splitter.getDouble(3));
            vertical.setDEastSlope(splitter.getDouble(4));
            vertical.setDOrgx(splitter.getDouble(5));
            vertical.setDOrgy(splitter.getDouble(6));
            rtcmConverter.setVerticalBalancingPar(true, vertical);
        } else {
            rtcmConverter.setVerticalBalancingPar(false, new CoordinateSystem_VerticalBalancingParameter());
        }

        //大地水准面
        splitter.split(ProjectManager.getInstance().getRtcmInputGeoidPar(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
            // Use flag at 1, geoid mode at 2, file name at 3.
            geoid.setBUse(splitter.getInt(1) == 1);
            geoid.setNGeoidMode(splitter.getInt(2));
            geoid.setSzGeoidFile(splitter.getString(3));
            rtcmConverter.setGeoidPar(true, geoid);
        } else {
            rtcmConverter.setGeoidPar(false, new CoordinateSystem_GeoidPar());
        }


        //改正
        splitter.split(ProjectManager.getInstance().getRtcmInputCorrectPar(), "\\|");
        if (splitter.getInt(0) == 1) {
            CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
            // Use flag at 1, then the x, y and h corrections at 2 to 4.
            correct.setBUse(splitter.getInt(1) == 1);
            correct.setDdx(splitter.getDouble(2));
            correct.setDdy(splitter.getDouble(3));
            correct.setDdh(splitter.getDouble(4));
            rtcmConverter.setCorrectPar(true, correct);
        } else {
            rtcmConverter.setCorrectPar(false, new CoordinateSystem_CorrectParameter());
        }
        //密码
        rtcmConverter.setPassword(ProjectManager.getInstance().getRtcmPassword());
    }

    /**
     * Re-reads the store with its current file name and passwords and overwrites the working
     * blocks only on success. It does not refresh the converters, so callers must call
     * applyToConverters before conversions reflect the reloaded values.
     */
    public boolean reloadParameters() {
        if (coordinateSystem.Read()) {
            setParameter(coordinateSystem.GetCoordinateSystemPar());
            return true;
        }
        return false;
    }

    /**
     * Pushes the ellipsoid, projection, seven, four, height fitting, correction, vertical and
     * geoid blocks into converter. It then decides from the projection type code whether the
     * Romania projector is active.
     */
    public void applyToConverters() {
        converter.SetDestinationEllipsoid(this.getEllipsoidPar());
        converter.SetProjection(this.getProjectPar());
        converter.SetSevenParameter(this.getSevenPar());
        converter.SetFourParameter(this.getFourPar());
        converter.SetHeightFittingPar(this.getHeightFittingPar());
        converter.SetCorrectPar(this.getCorrectPar());
        converter.SetVerticalBalancingPar(this.getVerPar());
        converter.SetGeoidPar(this.getGeoidPar());

        CoordinateSystem_ProjectParameter project = this.getProjectPar();
        // Maps the stored integer type code to the projection enum so it can be checked against
        // the two Romania types.
        CoordinateSystem_ProjectType project_type = CoordinateSystem_ProjectType.swigToEnum(project.getNType());
        if (project_type == CoordinateSystem_ProjectType.ProjectType_Romania_70
                || project_type == CoordinateSystem_ProjectType.ProjectType_Romania_30) {
            // An existing projector is reused across calls and only its type is updated, for
            // example when switching from Romania_70 to Romania_30.
            if (romaniaProjector == null) romaniaProjector = new ProjectCoordConverter();
            romaniaProjector.setProjectType(project_type);
        } else {
            // Dropping the projector sends local-mode conversions back to converter.
            romaniaProjector = null;
        }
    }

    /**
     * Clears both passwords and uses the argument as the store's file name before reading. On a
     * failed read it runs Initialize, which resets the working blocks and converters as on
     * startup, and returns false. On success it copies and applies the parameter, requests a GNSS
     * reconnect and passes the same parameter to the survey database.
     */
    public boolean loadFromFile(String szPassword) {
        coordinateSystem.SetPassword("");
        coordinateSystem.SetPassword_Advance("");
        coordinateSystem.SetFileName(szPassword);

        boolean result = coordinateSystem.Read();
        if (!result) {
            Initialize();
            return false;
        }
        CoordinateSystem_Parameter parameter = coordinateSystem.GetCoordinateSystemPar();
        setParameter(parameter);
        applyToConverters();

        GnssManager.getInstance().setAutoReconnect(true);
        SurveyDatabase.getInstance().applyCoordinateParameter(parameter);
        return result;
    }

    /**
     * In local mode this writes this object's blocks into the parameter held by coordinateSystem
     * and returns that object. In either RTCM mode it builds a new parameter from rtcmConverter,
     * leaving the vertical and ITRF blocks at their defaults. Every other system type yields null.
     */
    public CoordinateSystem_Parameter buildCurrentParameter() {
        CoordinateSystem_Parameter parameter = null;
        if (SystemType.SYSTEM_TYPE_LOCAL == systemType) {
            // In local mode the working blocks are written into the parameter the store returns,
            // and that object is then returned.
            parameter = coordinateSystem.GetCoordinateSystemPar();
            parameter.setStrName(this.getStrName());
            parameter.setEllipsoidPar(this.getEllipsoidPar());
            parameter.setProjectPar(this.getProjectPar());
            parameter.setSevenPar(this.getSevenPar());
            parameter.setFourPar(this.getFourPar());
            parameter.setHeightFittingPar(this.getHeightFittingPar());
            parameter.setCorrectPar(this.getCorrectPar());
            parameter.setVerPar(this.getVerPar());
            parameter.setGeoidPar(this.getGeoidPar());
            parameter.setITRFPar(this.getITRFPar());
        } else {
            if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
                parameter = new CoordinateSystem_Parameter();
                // RTCM parameters always carry this fixed name, whatever the incoming stream
                // contains.
                parameter.setStrName("RTCM1021~1027");
                parameter.setEllipsoidPar(rtcmConverter.getDestinationEllipsoid());
                parameter.setProjectPar(rtcmConverter.getProjectionPar());
                parameter.setSevenPar(rtcmConverter.getSevenPar());
                parameter.setFourPar(rtcmConverter.getFourPar());
                parameter.setHeightFittingPar(rtcmConverter.getHeightFittingPar());
                parameter.setCorrectPar(rtcmConverter.getCorrectPar());
                parameter.setGeoidPar(rtcmConverter.getGeoidPar());
            }
        }

        return parameter;
    }

    /**
     * Tries the paths in order: the network client for SYSTEM_TYPE_NETWORD_ZHD, the RTCM converter
     * for either RTCM type, the Romania projector when set, and converter otherwise. The network
     * path receives the raw doubles instead of the xyhCoord built above. Each call returns a new
     * BLHCoord.
     */
    public BLHCoord xyhToBlh(double x, double y, double h) {
        BLHCoord result = new BLHCoord();
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(x);
        xyh.setDy(y);
        xyh.setDh(h);

        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            GeoConvertClient.getInstance().xyhToBlh(x, y, h, result);
        } else if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.xyhToBLH(xyh, result);
        } else if (romaniaProjector != null) {
            romaniaProjector.toGeodetic(xyh, result);
        } else {
            // Locks the shared converter so that concurrent xyhToBlh and blhToXyhInto calls do not
            // use it at the same time.
            synchronized (converter) {
                converter.xyhToBLH(xyh, result);
            }
        }
        return result;
    }

    /**
     * Returns true whenever the store is not encrypted. Otherwise it compares the given date with
     * the store's limit date, year first, then month, then day. With a limit of month 6, day 15 in
     * year Y, these inputs in year Y give: month 6 day 15 is true because the day test uses >=,
     * month 6 day 16 is false, and month 5 with any day is true.
     */
    public boolean isNotExpired(int year, int month, int day) {
        if(!coordinateSystem.IsEncrypt()) return true;
        if (coordinateSystem.GetLimitYear() > year) {
            return true;
        }
        if (coordinateSystem.GetLimitYear() == year
                && coordinateSystem.GetLimitMonth() > month) {
            return true;
        }
        if (coordinateSystem.GetLimitYear() == year
                && coordinateSystem.GetLimitMonth() == month
                && coordinateSystem.GetLimitDay() >= day) {
            return true;
        }

        return false;
    }

    /**
     * Copies the name and all nine blocks from parameter into this object's inherited fields. It
     * leaves the converters untouched, so callers follow it with applyToConverters when
     * conversions must change.
     */
    public void setParameter(CoordinateSystem_Parameter parameter) {
        this.setStrName(parameter.getStrName());
        this.setEllipsoidPar(parameter.getEllipsoidPar()); //椭球设置信息
        this.setProjectPar(parameter.getProjectPar());//投影
        this.setSevenPar(parameter.getSevenPar());//七参数
        this.setFourPar(parameter.getFourPar());//四参数
        this.setHeightFittingPar(parameter.getHeightFittingPar());//抬高拟合

        this.setCorrectPar(parameter.getCorrectPar());
        this.setVerPar(parameter.getVerPar());
        this.setGeoidPar(parameter.getGeoidPar());
        this.setITRFPar(parameter.getITRFPar());
    }

    /**
     * Sets the file that the store's later Read and Save calls use.
     */
    public void setFileName(String szParametersFile) {
        coordinateSystem.SetFileName(szParametersFile);
    }

    /**
     * RTK data is ignored unless systemType is one of the two RTCM types.
     */
    public void processRtkData(byte[] data, int len) {
        if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.ProcessRTK(data, len);
        }
    }

    /**
     * Allocates the result and delegates to blhToXyhInto.
     */
    public xyhCoord blhToXyh(double blh_x, double blh_y, double blh_h) {
        xyhCoord result = new xyhCoord();
        blhToXyhInto(blh_x, blh_y, blh_h, result);
        return result;
    }

    /**
     * blh_x is taken as latitude, blh_y as longitude and blh_h as altitude. The result is written
     * into the caller's xyh, using the same path order as xyhToBlh. The network path receives the
     * raw doubles and null as its last argument.
     */
    public void blhToXyhInto(double blh_x, double blh_y, double blh_h, xyhCoord xyh) {
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(blh_x);
        blh.setDLongitude(blh_y);
        blh.setDAltitude(blh_h);

        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            GeoConvertClient.getInstance().blhToXyh(blh_x, blh_y, blh_h, xyh, null);
        } else if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.BLHToxyh(blh, xyh);
        } else if (romaniaProjector != null) {
            romaniaProjector.toProjected(blh, xyh);
        } else {
            synchronized (converter) {
                converter.BLHToxyh(blh, xyh);
            }
        }
    }

    // Shared converter for plain Gauss projections on WGS84 with a given central meridian
    private CCoordinateConvert meridianConverter = new CCoordinateConvert();

    /**
     * Takes the converter's current projection and sets type 0, the given central meridian, x
     * offset 0, y offset 500000, scale 1, and zero projection height, reference latitude and
     * standard parallels. Azimuth and grid angle are left as they were. The same WGS84 ellipsoid
     * is set as both source and destination. For example, dCentralMeridian 117 writes back a
     * projection with central meridian 117 and the values above.
     */
    private CCoordinateConvert configureConverter(double dCentralMeridian) {
        CoordinateSystem_ProjectParameter project = meridianConverter.GetProjection();
        project.setNType(0);
        project.setDCentralMeridian(dCentralMeridian);
        project.setDTx(0.0);
        project.setDTy(500000.0);
        project.setDTK(1.0);
        project.setDProjectionHeight(0.0);
        project.setDReferenceLatitude(0.0);
        project.setDParallel1(0.0);
        project.setDParallel2(0.0);
        meridianConverter.SetProjection(project);

        CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
        ellipsoid.setStrName("WGS84");
        ellipsoid.setDa(6378137.0);
        ellipsoid.setDf(298.257223563);
        meridianConverter.SetSouceEllipsoid(ellipsoid);
        meridianConverter.SetDestinationEllipsoid(ellipsoid);
        return meridianConverter;
    }

    /**
     * Projects with a freshly configured meridianConverter, ignoring systemType and the working
     * parameter blocks.
     */
    public xyhCoord blhToXyhWithMeridian(BLHCoord blh, double dCentralMeridian) {
        xyhCoord result = new xyhCoord();
        CCoordinateConvert converter = configureConverter(dCentralMeridian);
        converter.BLHToxyh(blh, result);
        return result;
    }

    /**
     * The inverse of blhToXyhWithMeridian, using the same reconfigured converter.
     */
    public BLHCoord xyhToBlhWithMeridian(xyhCoord xyh, double dCentralMeridian) {
        BLHCoord result = new BLHCoord();
        CCoordinateConvert converter = configureConverter(dCentralMeridian);
        converter.xyhToBLH(xyh, result);
        return result;
    }

    /**
     * Choosing SYSTEM_TYPE_NETWORD_ZHD connects the network client only if its login is enabled.
     * Any other type closes the client. A GNSS reconnect is requested in every case. RTCM
     * parameters are not reloaded here, so loadRtcmParameters is a separate call.
     */
    public void setSystemType(SystemType systemType) {
        this.systemType = systemType;

        if(this.systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD){
            if(GeoConvertClient.getInstance().isLoginEnabled()){
                GeoConvertClient.getInstance().connect();
            }
        }else{
            GeoConvertClient.getInstance().closeClient();
        }
        GnssManager.getInstance().setAutoReconnect(true);
    }

    /**
     * Reads the text that serializeParameters writes. It returns null for null input, for fewer
     * than three sections, or when section 0 is not "GEOCOORDSYSTEM". Otherwise every block is
     * created. Each optional block starts with its use flag off and is switched on only when its
     * section splits into more than one field, which every enabled block written by
     * serializeParameters does; the geoid has the fewest, with two.
     */
    public CoordinateSystem_Parameter parseParameter(String szParameter){
        if(szParameter == null) return null;
        CoordinateSystem_Parameter parameter = null;
        StringSplitter splitter = new StringSplitter();

        int sections = splitter.split(szParameter, ";");
        // Three sections is the minimum accepted: tag, name and ellipsoid.
        if (sections >= 3 && splitter.getString(0).equals("GEOCOORDSYSTEM")) {
            parameter = new CoordinateSystem_Parameter();
            parameter.setStrName(splitter.getString(1));//坐标名称

            StringSplitter parameterSplitter = new StringSplitter();

            //椭球设置信息
            parameterSplitter.split(splitter.getString(2), "\\|");
            CoordinateSystem_EllipsoidParameter ellip = new CoordinateSystem_EllipsoidParameter();
            ellip.setStrName(parameterSplitter.getString(0));
            ellip.setDa(parameterSplitter.getDouble(1));
            ellip.setDf(parameterSplitter.getDouble(2));
            parameter.setEllipsoidPar(ellip);

            //投影
            parameterSplitter.split(splitter.getString(3), "\\|");
            CoordinateSystem_ProjectParameter project = new CoordinateSystem_ProjectParameter();
            project.setNType(parameterSplitter.getInt(0));
            project.setDCentralMeridian(parameterSplitter.getDouble(1));
            project.setDTx(parameterSplitter.getDouble(2));
            project.setDTy(parameterSplitter.getDouble(3));
            project.setDTK(parameterSplitter.getDouble(4));
            project.setDProjectionHeight(parameterSplitter.getDouble(5));
            project.setDReferenceLatitude(parameterSplitter.getDouble(6));
            project.setDParallel1(parameterSplitter.getDouble(7));
            project.setDParallel2(parameterSplitter.getDouble(8));
            project.setDAzimuth(parameterSplitter.getDouble(9));
            project.setDGridAngle(parameterSplitter.getDouble(10));
            parameter.setProjectPar(project);

            //七参数
            int count = parameterSplitter.split(splitter.getString(4), "\\|");
            CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
            seven.setBUse(false);
            // An empty section from a disabled block leaves the block at its default values with
            // use off.
            if (count > 1) {
                seven.setBUse(true);
                seven.setNMode(parameterSplitter.getInt(0));
                seven.setDdX(parameterSplitter.getDouble(1));
                seven.setDdY(parameterSplitter.getDouble(2));
                seven.setDdZ(parameterSplitter.getDouble(3));
                seven.setDRX(parameterSplitter.getDouble(4));
                seven.setDRY(parameterSplitter.getDouble(5));
                seven.setDRZ(parameterSplitter.getDouble(6));
                seven.setDK(parameterSplitter.getDouble(7));
                seven.setDX0(parameterSplitter.getDouble(8));
                seven.setDY0(parameterSplitter.getDouble(9));
                seven.setDZ0(parameterSplitter.getDouble(10));
            }
            parameter.setSevenPar(seven);

            //四参数
            count = parameterSplitter.split(splitter.getString(5), "\\|");
            CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
            four.setBUse(false);
            if (count > 1) {
                four.setBUse(true);
                four.setDCx(parameterSplitter.getDouble(0));
                four.setDCy(parameterSplitter.getDouble(1));
                four.setDCa(parameterSplitter.getDouble(2));
                four.setDCk(parameterSplitter.getDouble(3));
                four.setDOrgx(parameterSplitter.getDouble(4));
                four.setDOrgy(parameterSplitter.getDouble(5));
            }
            parameter.setFourPar(four);

            //抬高拟合
            count = parameterSplitter.split(splitter.getString(6), "\\|");
            CoordinateSystem_HeightFittingParameter heightFitting = new CoordinateSystem_HeightFittingParameter();
            heightFitting.setBUse(false);
            if (count > 1) {
                heightFitting.setBUse(true);
                heightFitting.setA0(parameterSplitter.getDouble(0));
                heightFitting.setA1(parameterSplitter.getDouble(1));
                heightFitting.setA2(parameterSplitter.getDouble(2));
                heightFitting.setA3(parameterSplitter.getDouble(3));
                heightFitting.setA4(parameterSplitter.getDouble(4));
                heightFitting.setA5(parameterSplitter.getDouble(5));
                heightFitting.setX0(parameterSplitter.getDouble(6));
                heightFitting.setY0(parameterSplitter.getDouble(7));
            }
            parameter.setHeightFittingPar(heightFitting);

            //垂直平差
            count = parameterSplitter.split(splitter.getString(7), "\\|");
            CoordinateSystem_VerticalBalancingParameter vertical = new CoordinateSystem_VerticalBalancingParameter();
            vertical.setBUse(false);
            if (count > 1) {
                vertical.setBUse(true);
                vertical.setDdH(parameterSplitter.getDouble(0));
                vertical.setDNorthSlope(parameterSplitter.getDouble(1));
                vertical.setDEastSlope(parameterSplitter.getDouble(2));
                vertical.setDOrgx(parameterSplitter.getDouble(3));
                vertical.setDOrgy(parameterSplitter.getDouble(4));
            }
            parameter.setVerPar(vertical);
            //大地水准面
            count = parameterSplitter.split(splitter.getString(8), "\\|");
            CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
            geoid.setBUse(false);
            if (count > 1) {
                geoid.setBUse(true);
                geoid.setNGeoidMode(parameterSplitter.getInt(0));
                geoid.setSzGeoidFile(parameterSplitter.getString(1));
            }
            parameter.setGeoidPar(geoid);

            //改正
            count = parameterSplitter.split(splitter.getString(9), "\\|");
            CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
            correct.setBUse(false);
            if (count > 1) {
                correct.setBUse(true);
                correct.setDdx(parameterSplitter.getDouble(0));
                correct.setDdy(parameterSplitter.getDouble(1));
                correct.setDdh(parameterSplitter.getDouble(2));
            }
            parameter.setCorrectPar(correct);

            CoordinateSystem_ITRFParameter itrf = new CoordinateSystem_ITRFParameter();
            itrf.setBUse(false);
            // The ITRF section is read only when there are more than ten sections, so text with
            // exactly ten sections parses with ITRF off.
            if(splitter.size() > 10){
                count = parameterSplitter.split(splitter.getString(10), "\\|");
                if(count > 1){
                    itrf.setBUse(true);
                    itrf.setNType(parameterSplitter.getInt(0));
                    itrf.setDSrcEph(parameterSplitter.getDouble(1));
                    itrf.setBInputVelocity(parameterSplitter.getInt(2) == 1);
                    itrf.setDVelocityX(parameterSplitter.getDouble(3));
                    itrf.setDVelocityY(parameterSplitter.getDouble(4));
                    itrf.setDVelocityZ(parameterSplitter.getDouble(5));
                }
            }
            parameter.setITRFPar(itrf);
        }
        return parameter;
    }

    /**
     * Unlike processRtkData, this forwards to the converter's Process method. It too acts only in
     * the two RTCM system types.
     */
    public void processRtcmData(byte[] data, int len) {
        if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.Process(data, len);
        }
    }
}
