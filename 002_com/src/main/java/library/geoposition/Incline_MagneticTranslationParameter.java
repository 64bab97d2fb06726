package library.geoposition;

/**
 * Rotation in degrees about the X, Y and Z axes that turns the corrected readings of magnetometer
 * B, turned half round about Z as it is mounted, onto those of magnetometer A. Also a plain point
 * (X, Y, Z).
 */
public class Incline_MagneticTranslationParameter{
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

	private double dX;
	private double dY;
	private double dZ;
}
