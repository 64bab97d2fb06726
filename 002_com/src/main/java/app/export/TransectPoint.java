/*
 * Holds the origin, scales, angle, offset and a CadPoint for one transect point. The constructor
 * zeroes every number and creates a new CadPoint.
 */
package app.export;

import com.pellatec.cad.CadPoint;

public class TransectPoint {

	public double originX;
	public double originY;
	public double scaleX;
	public double scaleY;
	public double angle;
	public double offset;
	public CadPoint transform;

	public TransectPoint()
	{
		this.originX = 0;
		this.originY = 0;
		this.transform = new CadPoint();
		this.scaleX = 0;
		this.scaleY = 0;
		this.angle = 0;
		this.offset = 0;
	}

}
