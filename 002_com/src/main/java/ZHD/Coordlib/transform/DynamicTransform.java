/*
 * Holds ten parameters and moves them along two paths: saveOrLoad writes or reads them as one
 * number per line, and applyForward and applyInverse scramble and unscramble the six coordinate
 * and rotation values with draws from SeededCipher. Both scrambling methods first assign the
 * static SeededCipher.seed, so their result depends on the draws that follow that assignment,
 * taken in the same order. clone gives an independent copy of all ten fields. epoch and version
 * are public and take part in neither saving nor scrambling.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 动力版转换参数
 */
public final class DynamicTransform
        implements Serializable {
    /**
     * coordX is shifted by the large draw in applyForward and applyInverse, while the other five
     * coordinate and rotation values are multiplied or divided instead.
     */
    private double coordX;
    private double coordY;
    private double coordZ;
    private double rotX;
    private double rotY;
    private double rotZ;
    /**
     * scale and scaleRate are persisted only from file version 11 on, and the scrambling methods
     * leave them unchanged.
     */
    private double scale;
    private double scaleRate;
    public double epoch;
    public int version;

    /**
     * Any failure to parse, including a null line at the end of the stream, gives 0.0, so a
     * missing or malformed value loads as zero instead of stopping the load.
     */
    private static double parseOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
        }
        return 0.0D;
    }

    // applyForward 的逆运算: 用同一种子序列做除法和加法
    public void applyInverse(double paramDouble) {
        // applyInverse uses the same seed offset and the same six draws as applyForward, in the
        // same order, so it undoes applyForward only when nextBounded yields the same values again
        // after this assignment.
        SeededCipher.seed = paramDouble + 6.0D;
        double d1 = SeededCipher.nextBounded(10000000);
        double d2 = SeededCipher.nextBounded(100);
        double d3 = SeededCipher.nextBounded(100);
        double d4 = SeededCipher.nextBounded(100);
        double d5 = SeededCipher.nextBounded(100);
        double d6 = SeededCipher.nextBounded(100);
        double d7 = getCoordX();
        Double.isNaN(d1);
        // Adding d1 reverses the subtraction in applyForward: coordX 2500.0 with a draw of 1000.0
        // goes to 1500.0 and comes back to 2500.0.
        setCoordX(d7 + d1);
        d7 = getCoordY();
        Double.isNaN(d2);
        // With a hypothetical d2 of 7, applyForward turns coordY 3.0 into 21.0, and this division
        // gives 3.0 back, up to double rounding.
        setCoordY(d7 / d2);
        d7 = getCoordZ();
        Double.isNaN(d3);
        setCoordZ(d7 / d3);
        d7 = getRotX();
        Double.isNaN(d4);
        setRotX(d7 / d4);
        d7 = getRotY();
        Double.isNaN(d5);
        setRotY(d7 / d5);
        d7 = getRotZ();
        Double.isNaN(d6);
        setRotZ(d7 / d6);
    }

    public void setCoordX(double value) {
        this.coordX = value;
    }

    public void setCoordY(double value) {
        this.coordY = value;
    }

    public void setCoordZ(double value) {
        this.coordZ = value;
    }

    public void setRotX(double value) {
        this.rotX = value;
    }

    public void setRotY(double value) {
        this.rotY = value;
    }

    public double getCoordX() {
        return this.coordX;
    }

    public double getCoordY() {
        return this.coordY;
    }

    public double getCoordZ() {
        return this.coordZ;
    }

    public double getRotX() {
        return this.rotX;
    }

    public double getRotY() {
        return this.rotY;
    }

    public double getRotZ() {
        return this.rotZ;
    }

    public double getScale() {
        return this.scale;
    }

    public double getScaleRate() {
        return this.scaleRate;
    }

    // save 为 true 时按行写出, 否则按行读入
    public void saveOrLoad(BufferedWriter bw, BufferedReader br, int fileVersion, boolean save) {
        try {
            if (save) {
                // Version 11 and later put scale and scaleRate first, so a version 11 record has
                // eight lines and an older one has six. The load branch must get the same
                // fileVersion: a version 11 file loaded as version 5 puts the scale line into
                // coordX.
                if (fileVersion >= 11) {
                    bw.write(new Double(getScale()).toString());
                    bw.newLine();
                    bw.write(new Double(getScaleRate()).toString());
                    bw.newLine();
                }
                if (fileVersion >= 1) {
                    bw.write(new Double(getCoordX()).toString());
                    bw.newLine();
                    bw.write(new Double(getCoordY()).toString());
                    bw.newLine();
                    bw.write(new Double(getCoordZ()).toString());
                    bw.newLine();
                    bw.write(new Double(getRotX()).toString());
                    bw.newLine();
                    bw.write(new Double(getRotY()).toString());
                    bw.newLine();
                    bw.write(new Double(getRotZ()).toString());
                    bw.newLine();
                }
            } else {
                if (fileVersion >= 11) {
                    setScale(parseOrZero(br.readLine()));
                    setScaleRate(parseOrZero(br.readLine()));
                }
                if (fileVersion >= 1) {
                    setCoordX(parseOrZero(br.readLine()));
                    setCoordY(parseOrZero(br.readLine()));
                    setCoordZ(parseOrZero(br.readLine()));
                    setRotX(parseOrZero(br.readLine()));
                    setRotY(parseOrZero(br.readLine()));
                    setRotZ(parseOrZero(br.readLine()));
                }
            }
        } catch (IOException e) {
            // IO failures surface unchecked, which can leave a partly written stream or a partly
            // loaded object.
            throw new RuntimeException(e);
        }
    }

    @Override
    public DynamicTransform clone() {
        // The copy is built by copying fields rather than by calling super.clone, so the class
        // needs no Cloneable, and since every field is primitive the copy shares nothing.
        DynamicTransform copy = new DynamicTransform();
        copy.coordX = this.coordX;
        copy.coordY = this.coordY;
        copy.coordZ = this.coordZ;
        copy.rotX = this.rotX;
        copy.rotY = this.rotY;
        copy.rotZ = this.rotZ;
        copy.scale = this.scale;
        copy.scaleRate = this.scaleRate;
        copy.epoch = this.epoch;
        copy.version = this.version;
        return copy;
    }

    public void setRotZ(double value) {
        this.rotZ = value;
    }

    public void setScale(double value) {
        this.scale = value;
    }

    public void setScaleRate(double value) {
        this.scaleRate = value;
    }

    // 用以 paramDouble 为种子的序列对参数做减法和乘法
    public void applyForward(double paramDouble) {
        // The first draw, bounded by 10000000, is subtracted from coordX, and the next five,
        // bounded by 100, multiply the rest. Any change to their order or bounds must be mirrored
        // in applyInverse.
        SeededCipher.seed = paramDouble + 6.0D;
        double d1 = SeededCipher.nextBounded(10000000);
        double d2 = SeededCipher.nextBounded(100);
        double d3 = SeededCipher.nextBounded(100);
        double d4 = SeededCipher.nextBounded(100);
        double d5 = SeededCipher.nextBounded(100);
        double d6 = SeededCipher.nextBounded(100);
        double d7 = getCoordX();
        Double.isNaN(d1);
        setCoordX(d7 - d1);
        d7 = getCoordY();
        Double.isNaN(d2);
        setCoordY(d7 * d2);
        d7 = getCoordZ();
        Double.isNaN(d3);
        setCoordZ(d7 * d3);
        d7 = getRotX();
        Double.isNaN(d4);
        setRotX(d7 * d4);
        d7 = getRotY();
        Double.isNaN(d5);
        setRotY(d7 * d5);
        d7 = getRotZ();
        Double.isNaN(d6);
        setRotZ(d7 * d6);
    }
}
