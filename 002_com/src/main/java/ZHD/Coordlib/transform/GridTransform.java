/*
 * Corrects points using stored parameter sets. shiftForward and shiftInverse add or subtract
 * bilinear corrections to two angles held in radians and to a height. gridForward and gridInverse
 * map plane coordinates through offset second-degree polynomials. When CoordMath.encodingMode is
 * 1, each method calls applyBackward or unperturb on the shared parameter object before reading
 * it, and applyForward or perturb at the end.
 */
package ZHD.Coordlib.transform;

import app.util.ref.Holder;
import java.io.Serializable;

public class GridTransform implements Serializable
{
	private static double evalLinear(QuadValues c, double x, double y)
	{
		return (c.alpha + c.beta*x + c.gamma*y + c.delta*y*x);
	}

    /**
     * evalPolynomial2 and evalPolynomial compute the same expression, and neither uses the offsets
     * held in Coefficients.
     */
    private static double evalPolynomial2(Coefficients c, double ax, double ay)
    {
        return(c.constant + c.linearX*ax + c.linearY*ay + ax*ay*c.crossXY + ax*ax*c.quadX + ay*ay*c.quadY);
    }

    private static double evalPolynomial(Coefficients cf, double u, double m)
    {
        return(cf.constant + cf.linearX*u + cf.linearY*m + u*m*cf.crossXY + u*u*cf.quadX + m*m*cf.quadY);
    }

	public static void shiftForward(Holder<Double> b, Holder<Double> l, Holder<Double> h, TransformParams2 transParams)
	{
        if (CoordMath.encodingMode == 1)
            transParams.applyBackward(transParams.scale);
        // The correction fields are evaluated in degrees, so both angles are first converted from
        // radians; b feeds lo and l feeds la.
        double lo = b.value / Math.PI * 180.0, la = l.value / Math.PI * 180.0;
        double dv, dl, dh;
        dl = evalLinear(transParams.shifts.clone(), lo, la);
        // The bilinear result is divided by 30, then treated as arcseconds and converted to
        // radians. A value of 30 becomes 1 arcsecond, which is 1/3600 degree, or about 4.848e-6
        // radians. The height term dh is applied unscaled.
        dl = dl / 30.0;
        dl = dl / 3600.0;
        dl = dl / 180.0;
        dl *= Math.PI;
        dv = evalLinear(transParams.drift.clone(), lo, la);
        dv = dv / 30.0;
        dv = dv / 3600.0;
        dv = dv / 180.0;
        dv *= Math.PI;
        dh = evalLinear(transParams.spread.clone(), lo, la);
        b.value += dl;
        l.value += dv;
        h.value += dh;
        if (CoordMath.encodingMode == 1)
            transParams.applyForward(transParams.scale);
	}

	/**
	 * Computes the same corrections as shiftForward, evaluated at the point passed in, and
	 * subtracts them.
	 */
	public static void shiftInverse(Holder<Double> b, Holder<Double> l, Holder<Double> h, TransformParams2 transParams)
	{
        if (CoordMath.encodingMode == 1)
            transParams.applyBackward(transParams.scale);
        double lo = b.value / Math.PI * 180.0, la = l.value / Math.PI * 180.0;
        double dv, dl, dh;
        dl = evalLinear(transParams.shifts.clone(), lo, la);
        dl = dl / 30.0;
        dl = dl / 3600.0;
        dl = dl / 180.0;
        dl *= Math.PI;
        dv = evalLinear(transParams.drift.clone(), lo, la);
        dv = dv / 30.0;
        dv = dv / 3600.0;
        dv = dv / 180.0;
        dv *= Math.PI;
        dh = evalLinear(transParams.spread.clone(), lo, la);
        b.value -= dl;
        l.value -= dv;
        h.value -= dh;
        if (CoordMath.encodingMode == 1)
            transParams.applyForward(transParams.scale);
	}

	public static void gridInverse(Holder<Double> x, Holder<Double> y, TransformParams transParams)
	{
        if (CoordMath.encodingMode == 1)
            transParams.unperturb(transParams.offset);
        double xu, yu, xh, yh;
        // The input is divided by 20.11678249, the input offset is removed, and the result is
        // scaled by 1/10000 for evaluation. xh and yh are a first estimate of the unshifted point.
        // The final value evaluates the polynomial again at that estimate, then adds the output
        // offset and restores the 20.11678249 scale.
        xu = (x.value / 20.11678249 - transParams.xCoeffs.inputOffset) / 10000.0;
        yu = (y.value / 20.11678249 - transParams.yCoeffs.inputOffset) / 10000.0;
        xh = xu * 10000.0 - evalPolynomial2(transParams.xCoeffs.clone(), xu, yu);
        yh = yu * 10000.0 - evalPolynomial2(transParams.yCoeffs.clone(), xu, yu);
        x.value = (x.value / 20.11678249)
                - transParams.xCoeffs.inputOffset - evalPolynomial2(transParams.xCoeffs.clone(), xh / 10000.0, yh / 10000.0);
        y.value = (y.value / 20.11678249) - transParams.yCoeffs.inputOffset - evalPolynomial2(transParams.yCoeffs.clone(), xh / 10000.0, yh / 10000.0);
        x.value = (x.value + transParams.xCoeffs.outputOffset) * 20.11678249;
        y.value = (y.value + transParams.yCoeffs.outputOffset) * 20.11678249;
        if (CoordMath.encodingMode == 1)
            transParams.perturb(transParams.offset);
	}

	/**
	 * Forward removes outputOffset and adds inputOffset; inverse does the opposite. Take every
	 * other coefficient as zero, inputOffset 5, outputOffset 2, and x equal to 100 units of
	 * 20.11678249. Forward gives xu 0.0098 and xh 98 + 5 = 103. gridInverse on 103 units then
	 * gives 103 - 5 + 2 = 100.
	 */
	public static void gridForward(Holder<Double> x, Holder<Double> y, TransformParams transParams)
	{
        if (CoordMath.encodingMode == 1)
            transParams.unperturb(transParams.offset);
        double xu, yu, xh, yh;
        xu = (x.value / 20.11678249 - transParams.xCoeffs.outputOffset) / 10000.0;
        yu = (y.value / 20.11678249 - transParams.yCoeffs.outputOffset) / 10000.0;
        xh = xu * 10000.0 + transParams.xCoeffs.inputOffset + evalPolynomial(transParams.xCoeffs.clone(), xu, yu);
        yh = yu * 10000.0 + transParams.yCoeffs.inputOffset + evalPolynomial(transParams.yCoeffs.clone(), xu, yu);
        x.value = xh * 20.11678249;
        y.value = yh * 20.11678249;
        if (CoordMath.encodingMode == 1)
            transParams.perturb(transParams.offset);
	}
}
