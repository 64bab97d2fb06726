package library.geoposition;

/**
 * Correction of one magnetometer: its raw reading (x, y, z) becomes
 *   X = x - x0
 *   Y = a (y - y0) + b X
 *   Z = c (z - z0) + d X + e (y - y0)
 * which lies on a sphere: x0, y0, z0 take out the sensor's own field, a and c scale Y and Z to X,
 * b, d and e undo the skew of the axes. a = 0 means not calibrated.
 */
public class Incline_MagneticCorrectParameter{
	public double geta()
	{
	    return this.da;
	}

	public double getb()
	{
	    return this.db;
	}

	public double getc()
	{
	    return this.dc;
	}

	public double getd()
	{
	    return this.dd;
	}

	public double gete()
	{
	    return this.de;
	}

	public double getx0()
	{
	    return this.dx0;
	}

	public double gety0()
	{
	    return this.dy0;
	}

	public double getz0()
	{
	    return this.dz0;
	}

	public void seta(double da)
	{
	    this.da = da;
	}

	public void setb(double db)
	{
	    this.db = db;
	}

	public void setc(double dc)
	{
	    this.dc = dc;
	}

	public void setd(double dd)
	{
	    this.dd = dd;
	}

	public void sete(double de)
	{
	    this.de = de;
	}

	public void setx0(double dx0)
	{
	    this.dx0 = dx0;
	}

	public void sety0(double dy0)
	{
	    this.dy0 = dy0;
	}

	public void setz0(double dz0)
	{
	    this.dz0 = dz0;
	}

	private double da;
	private double db;
	private double dc;
	private double dd;
	private double de;
	private double dx0;
	private double dy0;
	private double dz0;
}
