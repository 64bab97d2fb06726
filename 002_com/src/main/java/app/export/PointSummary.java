package app.export;

/**
 * One row of the control point report: a stored point with its survey quality, its session in a
 * group of repeated measurements of one name, and the group mean on the group's first row.
 */
public class PointSummary {
    public String name = "";
    public int session;
    public String time = "";
    public int epochCount;
    public int interval;
    public int satelliteCount;
    public double hrms;
    public double vrms;
    public double pdop;
    public String solutionType = "";
    public double antennaHeight;
    public double x;
    public double y;
    public double z;
    public double averageX;
    public double averageY;
    public double averageZ;
}
