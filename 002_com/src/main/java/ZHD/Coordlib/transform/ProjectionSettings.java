/*
 * Holds projection parameters and moves them along two paths: saveOrLoad writes or reads
 * twenty-seven values as one per line, and applyForward and applyInverse scramble and unscramble
 * eight of them with draws from SeededCipher after setting its static seed. Several accessors
 * share fields: both northingOffset pairs reach one field, and setRadiusConst, setAngle and
 * setRadiusConstFromText all write radiusConst. clone copies every field into a fresh instance.
 * Loading must use the fileVersion used for saving, because lines are matched to fields only by
 * their position.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 投影公式设置
 */

public final class ProjectionSettings
  implements Serializable
{
  /**
   * These initializers hold until a load or a setter replaces them: falseEasting 500000.0,
   * scaleFactor 1.0, both flags true, and radiusConst's fixed starting value further down.
   */
  private double originLon = 0.0D;
  private double originLat = 0.0D;
  private double lonOffset = 0.0D;
  private double falseEasting = 500000.0D;
  private double scaleFactor = 1.0D;
  /**
   * A fresh instance has both flags true, but loading from a stream that runs short sets them
   * false, because Boolean.parseBoolean turns a null line into false.
   */
  private boolean signedFlag = true;
  private boolean hemiFlag = true;
  /**
   * saveOrLoad never writes zoneCode, height or aux, so a load leaves them unchanged and a save
   * followed by a reload does not carry them; clone does copy them.
   */
  public int zoneCode = 0;
  public double height = 0.0D;
  private double easting = 0.0D;
  private double northing = 0.0D;
  private int count;
  private double northingOffset;
  private double meridian;
  private double arc;

  /**
   * The flag has no effect, and all defaults come from the field initializers.
   */
  public ProjectionSettings(boolean paramBoolean) {}

  /**
   * Every exception is caught, so a null line at the end of the stream or malformed text yields
   * 0.0. Only the double fields are read through this method.
   */
  private static double parseOrZero(String text)
  {
    try
    {
      return Double.parseDouble(text);
    }
    catch (Exception e) {
    }
    return 0.0D;
  }

  public double getRadiusConst() {
    return this.radiusConst;
  }

  /**
   * Although declared between methods, this is initialized like the fields above. The value is
   * written by three setters and multiplied by the fourth draw in applyForward.
   */
  private double radiusConst = 1.9896753472735356D;
  private double lonShift;
  private double latShift;
  private double gridConvergence;
  private double kappa;
  private double latDelta;
  private double lonDelta;
  private double aux = 0.0D;
  private double radiusB = 0.0D;
  private int width = 0;
  private double meanRadius;
  /**
   * extra is saved and loaded but not touched by applyForward or applyInverse.
   */
  private double extra;
  private double gridAngle = 0.0D;
  private boolean invertFlag;

  public double getNorthingOffset() {
    return this.northingOffset;
  }

  public double getLonOffset() {
    return this.lonOffset;
  }

  public boolean getSignedFlag() {
    return this.signedFlag;
  }

  public double getGridAngle() {
    return this.gridAngle;
  }

  public double getEasting() {
    return this.easting;
  }

  public boolean getInvertFlag() {
    return this.invertFlag;
  }

  public int getW() {
    return this.width;
  }

  public double getNorthing() {
    return this.northing;
  }

  // save 为 true 时按行写出, 否则按行读入
  public void saveOrLoad(BufferedWriter bw, BufferedReader br, int fileVersion, boolean save) {
    try {
      if (save) {
        // A fileVersion below 1 writes nothing here, and the load branch reads nothing.
        if (fileVersion >= 1) {
          bw.write(new Double(getEasting()).toString());
          bw.newLine();
          bw.write(new Double(getNorthing()).toString());
          bw.newLine();
          bw.write(new Double(getRadiusConst()).toString());
          bw.newLine();
          bw.write(new Double(getOriginLon()).toString());
          bw.newLine();
          bw.write(new Double(getLonOffset()).toString());
          bw.newLine();
          bw.write(new Double(getFalseEasting()).toString());
          bw.newLine();
          // getNorthingOffsetAlt and getNorthingOffset return the same field, so the seventh and
          // eighth lines always hold one value twice.
          bw.write(new Double(getNorthingOffsetAlt()).toString());
          bw.newLine();
          bw.write(new Double(getNorthingOffset()).toString());
          bw.newLine();
          bw.write(new Double(getLatDelta()).toString());
          bw.newLine();
          bw.write(new Double(getLonDelta()).toString());
          bw.newLine();
          bw.write(new Double(getLonShift()).toString());
          bw.newLine();
          bw.write(new Double(getLatShift()).toString());
          bw.newLine();
          bw.write(new Double(getGridConvergence()).toString());
          bw.newLine();
          bw.write(new Double(getKappa()).toString());
          bw.newLine();
          bw.write(new Double(getOriginLat()).toString());
          bw.newLine();
          bw.write(new Double(getRadiusB()).toString());
          bw.newLine();
          bw.write(new Double(getArc()).toString());
          bw.newLine();
          bw.write(new Double(getMeridian()).toString());
          bw.newLine();
          bw.write(new Double(getScaleFactor()).toString());
          bw.newLine();
          bw.write(new Double(getMeanRadius()).toString());
          bw.newLine();
          bw.write(new Double(getExtra()).toString());
          bw.newLine();
          // width and count are written as integer text and the flags as true or false, which
          // matches the parsers used when loading.
          bw.write(new Integer(getW()).toString());
          bw.newLine();
          bw.write(new Double(getGridAngle()).toString());
          bw.newLine();
          bw.write(new Boolean(getInvertFlag()).toString());
          bw.newLine();
          bw.write(new Integer(getCount()).toString());
          bw.newLine();
          bw.write(new Boolean(getSignedFlag()).toString());
          bw.newLine();
          bw.write(new Boolean(getHemiFlag()).toString());
          bw.newLine();

          // Flushing pushes all twenty-seven lines to the underlying stream before returning, and
          // the writer stays open for the caller.
          bw.flush();
        }
      }
      else
      {
        if (fileVersion >= 1) {
          setEasting(parseOrZero(br.readLine()));
          setNorthing(parseOrZero(br.readLine()));
          setRadiusConst(parseOrZero(br.readLine()));
          setOriginLon(parseOrZero(br.readLine()));
          setLonOffset(parseOrZero(br.readLine()));
          setFalseEasting(parseOrZero(br.readLine()));
          // Both setters write northingOffset, so the eighth line overwrites the seventh; a file
          // written by this method has the same value on both lines anyway.
          setNorthingOffset(parseOrZero(br.readLine()));
          setNorthingOffsetAlt(parseOrZero(br.readLine()));
          setLatDelta(parseOrZero(br.readLine()));
          setLonDelta(parseOrZero(br.readLine()));
          setLonShift(parseOrZero(br.readLine()));
          setLatShift(parseOrZero(br.readLine()));
          setGridConvergence(parseOrZero(br.readLine()));
          setKappa(parseOrZero(br.readLine()));
          setOriginLat(parseOrZero(br.readLine()));
          setRadiusB(parseOrZero(br.readLine()));
          setArc(parseOrZero(br.readLine()));
          setMeridian(parseOrZero(br.readLine()));
          setScaleFactor(parseOrZero(br.readLine()));
          setMeanRadius(parseOrZero(br.readLine()));
          setExtra(parseOrZero(br.readLine()));
          // Integer lines do not go through parseOrZero, so a malformed or missing width or count
          // line throws NumberFormatException, which is not caught here and leaves the fields read
          // before it already set.
          setWidth(Integer.parseInt(br.readLine()));
          setGridAngle(parseOrZero(br.readLine()));
          // Boolean.parseBoolean returns true only for "true" in any letter case; anything else,
          // null included, gives false.
          setInvertFlag(Boolean.parseBoolean(br.readLine()));
          setCount(Integer.parseInt(br.readLine()));
          setSignedFlag(Boolean.parseBoolean(br.readLine()));
          setHemiFlag(Boolean.parseBoolean(br.readLine()));
        }
        return;
      }
    } catch (IOException e) { e.printStackTrace();
      // Printing and rethrowing unchecked passes the failure to the caller, which may be holding a
      // partly written stream or a partly loaded object.
      throw new UncheckedIOException(e);
    }
  }

  public void setNorthing(double value) {
    this.northing = value;
  }

  public void setLonShift(double value) {
    this.lonShift = value;
  }

  public void setLatShift(double value) {
    this.latShift = value;
  }

  public void setOriginLat(double value) {
    this.originLat = value;
  }

  public void setGridConvergence(double value) {
    this.gridConvergence = value;
  }

  public void setLatDelta(double value) {
    this.latDelta = value;
  }

  public void setNorthingOffset(double value) {
    this.northingOffset = value;
  }

  public void setFalseEasting(double value) {
    this.falseEasting = value;
  }

  public void setMeridian(double value) {
    this.meridian = value;
  }

  public void setArc(double value) {
    this.arc = value;
  }

  public double getOriginLon()
  {
    return this.originLon;
  }

  public double getLatDelta() {
    return this.latDelta;
  }

  public double getNorthingOffsetAlt() {
    // This reads the same field as getNorthingOffset.
    return this.northingOffset; } 
  public double getFalseEasting() { return this.falseEasting; } 
  public void setKappa(double value) { this.kappa = value; } 
  public double getMeridian() { return this.meridian; } 
  public void setRadiusConst(double value) { this.radiusConst = value; }

  public void setNorthingOffsetAlt(double value)
  {
    this.northingOffset = value;
  }

  public void setLonOffset(double value) {
    this.lonOffset = value;
  }



  public double getExtra() {
    return this.extra;
  }

  public void setEasting(double value) { this.easting = value; }

  public double getKappa() {
    return this.kappa;
  }
  public double getLonDelta() {
    return this.lonDelta;
  }



  // applyForward 的逆运算: 用同一种子序列做除法和加法
  public void applyInverse(double paramDouble) {
    // applyInverse uses the same seed offset and the same nine draws as applyForward, in the same
    // order, so its divisions and additions undo applyForward only when nextBounded yields the
    // same values after this assignment.
    SeededCipher.seed = paramDouble + 9.0D;
    double d1 = SeededCipher.nextBounded(100);
    double d2 = SeededCipher.nextBounded(100);
    double d3 = SeededCipher.nextBounded(100);
    double d4 = SeededCipher.nextBounded(100);
    double d5 = SeededCipher.nextBounded(10000000);
    // The dropped draw keeps d6 to d8 in step with applyForward. Removing it from only one of the
    // two methods would pair gridAngle, lonOffset and falseEasting with different values.
    SeededCipher.nextBounded(10000000);
    double d6 = SeededCipher.nextBounded(10000000);
    double d7 = SeededCipher.nextBounded(10000000);
    double d8 = SeededCipher.nextBounded(10000000);
    double d9 = getLonShift();
    Double.isNaN(d1);
    // Dividing reverses applyForward's multiplication: with a hypothetical d1 of 4, lonShift 0.5
    // became 2.0 and is divided back to 0.5, up to double rounding.
    setLonShift(d9 / d1);
    d9 = getLatShift();
    Double.isNaN(d2);
    setLatShift(d9 / d2);
    d9 = getOriginLon();
    Double.isNaN(d3);
    setOriginLon(d9 / d3);
    d9 = getRadiusConst();
    Double.isNaN(d4);
    setRadiusConst(d9 / d4);
    d9 = getScaleFactor();
    Double.isNaN(d5);
    // From here on the draws bounded by 10000000 are added back, which reverses the subtractions
    // in applyForward.
    setScaleFactor(d9 + d5);
    d9 = getGridAngle();
    Double.isNaN(d6);
    setGridAngle(d9 + d6);
    d9 = getLonOffset();
    Double.isNaN(d7);
    setLonOffset(d9 + d7);
    d9 = getFalseEasting();
    Double.isNaN(d8);
    setFalseEasting(d9 + d8);
  }

  public void setInvertFlag(boolean value)
  {
    this.invertFlag = value;
  }

  @Override
  public ProjectionSettings clone() {
    // The copy is built through the constructor, so the class needs no Cloneable, and every field
    // is copied, including zoneCode, height and aux, which saveOrLoad leaves out.
    ProjectionSettings copy = new ProjectionSettings(true);
    copy.northing = this.northing;
    copy.count = this.count;
    copy.meridian = this.meridian;
    copy.latShift = this.latShift;
    copy.invertFlag = this.invertFlag;
    copy.originLat = this.originLat;
    copy.hemiFlag = this.hemiFlag;
    copy.gridConvergence = this.gridConvergence;
    copy.signedFlag = this.signedFlag;
    copy.latDelta = this.latDelta;
    copy.lonShift = this.lonShift;
    copy.northingOffset = this.northingOffset;
    copy.falseEasting = this.falseEasting;
    copy.originLon = this.originLon;
    copy.lonOffset = this.lonOffset;
    copy.scaleFactor = this.scaleFactor;
    copy.meanRadius = this.meanRadius;
    copy.extra = this.extra;
    copy.radiusB = this.radiusB;
    copy.kappa = this.kappa;
    copy.lonDelta = this.lonDelta;
    copy.radiusConst = this.radiusConst;
    copy.aux = this.aux;
    copy.arc = this.arc;
    copy.gridAngle = this.gridAngle;
    copy.easting = this.easting;
    copy.width = this.width;
    copy.height = this.height;
    copy.zoneCode = this.zoneCode;
    return copy;
  }

  public void setOriginLon(double value)
  {
    this.originLon = value;
  }

  public int getCount()
  {
    return this.count;
  }

  public double getLonShift() {
    return this.lonShift;
  }

  public double getLatShift() {
    return this.latShift;
  }

  public double getOriginLat() {
    return this.originLat;
  }

  public double getGridConvergence() {
    return this.gridConvergence;
  }

  public void setMeanRadius(double value) {
    this.meanRadius = value;
  }



  public void setScaleFactor(double value)
  {
    this.scaleFactor = value;
  }

  public void setExtra(double value)
  {
    this.extra = value;
  }

  public void setRadiusB(double value)
  {
    this.radiusB = value;
  }

  public boolean getHemiFlag()
  {
    return this.hemiFlag;
  }

  public void setLonDelta(double value)
  {
    this.lonDelta = value;
  }

  public double getArc()
  {
    return this.arc;
  }

  public double getMeanRadius()
  {
    return this.meanRadius;
  }

  public double getScaleFactor()
  {
    return this.scaleFactor;
  }

  public void setGridAngle(double value)
  {
    this.gridAngle = value;
  }




  public double getRadiusB()
  {
    return this.radiusB;
  }

  public void setWidth(int value)
  {
    this.width = value;
  }

  public void setSignedFlag(boolean value)
  {
    this.signedFlag = value;
  }

  // 用以 paramDouble 为种子的序列对参数做乘法和减法
  public void applyForward(double paramDouble) {
    // The first four draws, bounded by 100, multiply lonShift, latShift, originLon and
    // radiusConst. The fifth, bounded by 10000000, is subtracted from scaleFactor, one more draw
    // is dropped, and the last three are subtracted from gridAngle, lonOffset and falseEasting.
    SeededCipher.seed = paramDouble + 9.0D;
    double d1 = SeededCipher.nextBounded(100);
    double d2 = SeededCipher.nextBounded(100);
    double d3 = SeededCipher.nextBounded(100);
    double d4 = SeededCipher.nextBounded(100);
    double d5 = SeededCipher.nextBounded(10000000);
    SeededCipher.nextBounded(10000000);
    double d6 = SeededCipher.nextBounded(10000000);
    double d7 = SeededCipher.nextBounded(10000000);
    double d8 = SeededCipher.nextBounded(10000000);

    double d9 = getLonShift();
    Double.isNaN(d1);
    setLonShift(d9 * d1);
    d9 = getLatShift();
    Double.isNaN(d2);
    setLatShift(d9 * d2);
    d9 = getOriginLon();
    Double.isNaN(d3);
    setOriginLon(d9 * d3);
    d9 = getRadiusConst();
    Double.isNaN(d4);
    setRadiusConst(d9 * d4);
    d9 = getScaleFactor();
    Double.isNaN(d5);
    // With a hypothetical d5 of 1500000, scaleFactor 1.0 becomes -1499999.0, and applyInverse adds
    // the same amount back.
    setScaleFactor(d9 - d5);
    d9 = getGridAngle();
    Double.isNaN(d6);
    setGridAngle(d9 - d6);
    d9 = getLonOffset();
    Double.isNaN(d7);
    setLonOffset(d9 - d7);
    d9 = getFalseEasting();
    Double.isNaN(d8);
    setFalseEasting(d9 - d8);
  }

  /**
   * Sets the central meridian (radiusConst), in radians.
   */
  public void setAngle(double value) {
    // This writes the same field as setRadiusConst and setRadiusConstFromText, and the three
    // setters differ only in how the value arrives.
    this.radiusConst = value;
  }

  public void setRadiusConstFromText(String value) {
    // This stores whatever CoordMath.parse returns in radiusConst, the same field that
    // setRadiusConst and setAngle write.
    this.radiusConst = CoordMath.parse(3, value, false);
  }

  public void setCount(int value) {
    this.count = value;
  }
  public void setHemiFlag(boolean value) {
    this.hemiFlag = value;
  }
}
