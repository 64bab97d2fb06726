/*
 * Groups three QuadValues sets (shifts, drift, spread) with scale and version, and offers a
 * twelve-line save and load, a component-wise copy, and a keyed forward and backward adjustment.
 * ProjectSettings holds one instance as transformParams and stores it in its version-9 section.
 * After each load, ProjectSettings sets version to its zoneNumber and scale to its
 * centralMeridian, because transferState does not store those two fields. applyForward and
 * applyBackward reseed the shared SeededCipher generator and move all twelve values by the same
 * four draws.
 */
package ZHD.Coordlib.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class TransformParams2 implements Serializable {

	public int version;


	/**
	 * Returns 0.0 for null or unparsable lines, so a stream that ends early loads zeros instead of
	 * failing.
	 */
	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0.0D;
		}
	}

	/**
	 * 正向转换
	 */
	public void applyForward(double key)
	{
		// Seeds with key + 10, whereas OffsetScale uses key + 4, so the two classes start the
		// generator from different seeds for the same key.
		SeededCipher.seed = key + 10.0;

		int a = SeededCipher.nextBounded(100);
		int b = SeededCipher.nextBounded(100);
		int c = SeededCipher.nextBounded(100);
		int d = SeededCipher.nextBounded(100);

		// Each draw is added to the matching component of all three sets; for example,
		// shifts.alpha, drift.alpha and spread.alpha all grow by a.
		shifts.alpha += a;
		shifts.beta += b;
		shifts.gamma += c;
		shifts.delta += d;

		drift.alpha += a;
		drift.beta += b;
		drift.gamma += c;
		drift.delta += d;

		spread.alpha += a;
		spread.beta += b;
		spread.gamma += c;
		spread.delta += d;
	}
	/**
	 * 反向转换
	 */
	public void applyBackward(double key)
	{
		// Must seed and draw exactly as applyForward does, so that the same a to d are subtracted.
		// With integer draws the round trip is exact for moderate magnitudes: alpha 5.25 plus 37,
		// then minus 37, gives 5.25 again.
		SeededCipher.seed = key + 10.0;

		int a = SeededCipher.nextBounded(100);
		int b = SeededCipher.nextBounded(100);
		int c = SeededCipher.nextBounded(100);
		int d = SeededCipher.nextBounded(100);

		shifts.alpha -= a;
		shifts.beta -= b;
		shifts.gamma -= c;
		shifts.delta -= d;

		drift.alpha -= a;
		drift.beta -= b;
		drift.gamma -= c;
		drift.delta -= d;

		spread.alpha -= a;
		spread.beta -= b;
		spread.gamma -= c;
		spread.delta -= d;
	}

	public TransformParams2()
	{
		// All three sets exist from construction, so clone can write straight into the new
		// instance's sets.
		drift = new QuadValues();
		shifts = new QuadValues();
		spread = new QuadValues();
	}
	/**
	 * Stores twelve lines: shifts, then drift, then spread, each alpha to delta. Load reads them
	 * in that order, so changing one side breaks old files. An IOException is rethrown unchecked
	 * and leaves the values partly loaded.
	 */
	public void transferState(BufferedWriter bw, BufferedReader br, boolean save) {
		try {
			if (save) {
				bw.write(new Double(this.shifts.alpha).toString());
				bw.newLine();
				bw.write(new Double(this.shifts.beta).toString());
				bw.newLine();
				bw.write(new Double(this.shifts.gamma).toString());
				bw.newLine();
				bw.write(new Double(this.shifts.delta).toString());
				bw.newLine();

				bw.write(new Double(this.drift.alpha).toString());
				bw.newLine();
				bw.write(new Double(this.drift.beta).toString());
				bw.newLine();
				bw.write(new Double(this.drift.gamma).toString());
				bw.newLine();
				bw.write(new Double(this.drift.delta).toString());
				bw.newLine();

				bw.write(new Double(this.spread.alpha).toString());
				bw.newLine();
				bw.write(new Double(this.spread.beta).toString());
				bw.newLine();
				bw.write(new Double(this.spread.gamma).toString());
				bw.newLine();
				bw.write(new Double(this.spread.delta).toString());
				bw.newLine();
			} else {
				shifts.alpha = toDouble(br.readLine());
				shifts.beta = toDouble(br.readLine());
				shifts.gamma = toDouble(br.readLine());
				shifts.delta = toDouble(br.readLine());

				drift.alpha = toDouble(br.readLine());
				drift.beta = toDouble(br.readLine());
				drift.gamma = toDouble(br.readLine());
				drift.delta = toDouble(br.readLine());

				spread.alpha = toDouble(br.readLine());
				spread.beta = toDouble(br.readLine());
				spread.gamma = toDouble(br.readLine());
				spread.delta = toDouble(br.readLine());
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public TransformParams2 clone() {
		// Copies component by component into the new instance's own QuadValues objects, so the
		// copy shares no set with this one.
		TransformParams2 tf = new TransformParams2();
		tf.shifts.alpha = this.shifts.alpha;
		tf.shifts.beta = this.shifts.beta;
		tf.shifts.gamma = this.shifts.gamma;
		tf.shifts.delta = this.shifts.delta;
		tf.drift.alpha = this.drift.alpha;
		tf.drift.beta = this.drift.beta;
		tf.drift.gamma = this.drift.gamma;
		tf.drift.delta = this.drift.delta;
		tf.spread.alpha = this.spread.alpha;
		tf.spread.beta = this.spread.beta;
		tf.spread.gamma = this.spread.gamma;
		tf.spread.delta = this.spread.delta;

		tf.scale = this.scale;
		tf.version = this.version;

		return tf;
	}

	/**
	 * Set by ProjectSettings from centralMeridian after a load; transferState does not store it.
	 */
	public double scale;

	public QuadValues drift;

	public QuadValues shifts;

	public QuadValues spread;
}
