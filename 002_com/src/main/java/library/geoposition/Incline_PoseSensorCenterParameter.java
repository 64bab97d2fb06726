/*
 * Holds a filter's centre of magnetometer A's readings and the fitted radius. IsCalculate turns
 * true once ten samples give a fit; until then the filter reports coverage 0 and keeps no samples.
 */
package library.geoposition;

//get and set
public class Incline_PoseSensorCenterParameter{
	public boolean getIsCalculate()
	{
	    return this.bIsCalculate;
	}

	public double getRadius()
	{
	    return this.dRadius;
	}

	public double getX()
	{
	    return this.dX;
	}

	public double getY()
	{
	    return this.dY;
	}

	public double getZ()
	{
	    return this.dZ;
	}

	public void setIsCalculate(boolean bIsCalculate)
	{
	    this.bIsCalculate = bIsCalculate;
	}

	public void setRadius(double dRadius)
	{
	    this.dRadius = dRadius;
	}

	public void setX(double dX)
	{
	    this.dX = dX;
	}

	public void setY(double dY)
	{
	    this.dY = dY;
	}

	public void setZ(double dZ)
	{
	    this.dZ = dZ;
	}

	double dX;
	double dY;
	double dZ;
	double dRadius;
	boolean bIsCalculate;
}
