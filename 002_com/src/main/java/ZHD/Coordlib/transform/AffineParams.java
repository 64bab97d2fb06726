/*
 * Holds six double coefficients (rotationA, rotationB, rotationC, scaleA, shiftA, shiftB) with
 * plain accessors, a line-per-value save and load in transferState, and a field-by-field copy in
 * clone. ProjectSettings keeps one instance as affineSet, copies it in its own clone, and calls
 * transferState inside its version-1 section. The order of lines written here is therefore part of
 * the project file layout. scaleA starts at 1 and the other five start at 0.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class AffineParams
    implements Serializable {

  /**
   * Every parse failure maps to 0.0, and so does a null line at end of stream, because
   * Double.parseDouble throws NullPointerException for null and any Exception is caught; "abc"
   * also gives 0.0.
   */
  private static double toDouble(String s) {
    try {
      return Double.parseDouble(s);

    } catch (Exception e) {
      return 0.0;
    }
  }



  public AffineParams() {

  }

  public void setRotationA(double rotationA) {
    this.rotationA = rotationA;
  }

  public void setRotationB(double rotationB) {
    this.rotationB = rotationB;
  }

  public void setScaleA(double scaleA) {
    this.scaleA = scaleA;
  }

  public void setRotationC(double rotationC) {
    this.rotationC = rotationC;
  }

  public void setShiftA(double xOffset) {
    this.shiftA = xOffset;
  }

  public void setShiftB(double yOffset) {
    this.shiftB = yOffset;
  }

  public double getRotationA() {
    return rotationA;
  }

  public double getRotationB() {
    return rotationB;
  }

  public double getScaleA() {
    return scaleA;
  }

  public double getRotationC() {
    return rotationC;
  }

  public double getShiftA() {
    return shiftA;
  }

  public double getShiftB() {
    return shiftB;
  }

  /**
   * Writes or reads six lines in the fixed order rotationA, rotationB, rotationC, scaleA, shiftA,
   * shiftB, and both branches must keep that order. A version below 1 makes the call do nothing in
   * either direction. IOException is rethrown unchecked, so a load that fails partway keeps the
   * fields set so far and leaves the rest unchanged.
   */
  public void transferState(BufferedWriter bw, BufferedReader br, int version,
                         boolean save) {
    try {
      if (save) { //save
    	  if (version >= 1) {
    	      bw.write(new Double(getRotationA()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getRotationB()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getRotationC()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getScaleA()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getShiftA()).toString());
    	      bw.newLine();
    	      bw.write(new Double(getShiftB()).toString());
    	      bw.newLine();
    	  }
      }
      else //load
      {
    	  if (version >= 1) {
    	      setRotationA(toDouble(br.readLine()));
    	      setRotationB(toDouble(br.readLine()));
    	      setRotationC(toDouble(br.readLine()));
    	      setScaleA(toDouble(br.readLine()));
    	      setShiftA(toDouble(br.readLine()));
    	      setShiftB(toDouble(br.readLine()));
    	  }
      }
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * clone
   *
   * @return AffineParams
   */
@Override
public AffineParams clone() {
	// All six fields are primitive doubles, so the copy holds its own values and later changes to
	// either instance do not affect the other.
	AffineParams aa = new AffineParams();
	aa.rotationA = this.rotationA;
	aa.rotationB = this.rotationB;
	aa.scaleA = this.scaleA;
	aa.rotationC = this.rotationC;
	aa.shiftA = this.shiftA;
	aa.shiftB = this.shiftB;
	return aa;
}

  /**
   * Defaults to 1 while the other five fields default to 0. A load whose scale line fails to parse
   * sets it to 0.0, not back to 1.
   */
  private double scaleA = 1;

  private double rotationC;

  private double rotationA;

  private double rotationB;

  private double shiftA;

  private double shiftB;


}
