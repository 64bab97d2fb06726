/*
 * Models a 2D line through two points in one of four forms kept in type: 1 is x = k * y + b, 2 is
 * horizontal y = c, 3 is vertical x = c, and 0 means both points coincide. defineFromPoints sets
 * the form, and getYAt and getXAt then solve one coordinate from the other. intersect crosses two
 * models case by case and returns null for undefined or parallel pairs.
 */
package com.pellatec.cad.tools;

import com.pellatec.cad.Point3D;

/**
 * 线性拟合模型
 */
public class LineModel
{
    public LineModel()
    {
        this.type = 0;
    }

    public double getSlope()
    {
        return slope;
    }

    public double getIntercept()
    {
        return intercept;   
    }

    public int getType()
    {
        return type;
    }

    public boolean defineFromPoints(Point3D pt1, Point3D pt2)
    {
        // points in same position
        if (pt2.y == pt1.y && pt2.x == pt1.x)
        {
            this.type = 0;
            return false;
        }

        // Horizontal lines keep their y in slope rather than in intercept.
        if (pt1.y == pt2.y)
        {
            this.type = 2;
            this.slope = pt1.y;
            return true;
        }
        else if (pt1.x == pt2.x)
        {
            this.type = 3;
            this.intercept = pt1.x;
            return true;
        }
        else
        {
            // Slope is dx / dy because x is solved from y, and dy is non-zero after the branch
            // above. For example, (0, 0) and (2, 1) give k = 2 and b = 0, so x = 2y.
            this.slope = (pt2.x - pt1.x) / (pt2.y - pt1.y);
            this.intercept = pt1.x - this.slope * pt1.y;
            this.type = 1;
            return true;
        }
    }

    /**
     * Treats its argument as a y value and returns the matching x. It returns -1 for a horizontal
     * or undefined line, where x has no single value.
     */
    public double getYAt(double x)
    {
        if (this.type == 0)
        {
            return -1;
        }
        else if (this.type == 2)
        {
            return -1;
        }
        else if (this.type == 3)
        {
            return this.intercept;
        }
        else if (this.type == 1)
        {
            return this.slope * x + this.intercept;
        }

        return -1;
    }

    /**
     * Takes an x value and returns the matching y, the inverse of getYAt. It returns -1 for a
     * vertical or undefined line.
     */
    public double getXAt(double y)
    {
        if (this.type == 0)
        {
            return -1;
        }
        else if (this.type == 2)
        {
            return this.slope;
        }
        else if (this.type == 3)
        {
            return -1;
        }
        else if (this.type == 1)
        {
            return (y - this.intercept) / this.slope;
        }

        return -1;
    }

    public Point3D intersect(LineModel l)
    {
        if (this.type == 0)
        {
            return null;
        }
        else if (l.getType() == 0)
        {
            return null;
        }

        if (this.type == 3)
        {
            if (l.getType() == 3)
            {
                return null;
            }
            Point3D pt = new Point3D();
            if (l.getType() == 2)
            {
                pt.x = this.intercept;
                pt.y = l.getSlope();
                return pt;
            }
            else if (l.getType() == 1)
            {
                // The y comes from l.getXAt(c); for example, c = 4 on x = 2y gives y = 2.
                pt.x = this.intercept;
                pt.y = l.getXAt(pt.x);
                return pt;
            }
        }

        if (this.type == 2)
        {
            if (l.getType() == 2)
            {
                return null;
            }
            Point3D pt = new Point3D();
            if (l.getType() == 3)
            {
                pt.x = l.getIntercept();
                pt.y = this.slope;
                return pt;
            }
            else if (l.getType() == 1)
            {
                pt.x = l.getYAt(this.slope);
                pt.y = this.slope;
                return pt;
            }
        }

        if (this.type == 1)
        {
            Point3D pt = new Point3D();
            if (l.getType() == 2)
            {
                pt.x = this.slope * l.getSlope() + this.intercept;
                pt.y = l.getSlope();
                return pt;
            }
            else if (l.getType() == 3)
            {
                pt.x = l.getIntercept();
                pt.y = (l.getIntercept() - this.intercept) / this.slope;
                return pt;
            }
            else if (l.getType() == 1)
            {
                if (this.slope == l.getSlope())
                {
                    return null;
                }
                // Setting k1 * y + b1 equal to k2 * y + b2 gives y = (b1 - b2) / (k2 - k1). For
                // example, x = 2y and x = y + 3 meet at y = 3, x = 6.
                pt.y = (this.intercept - l.getIntercept()) / (l.getSlope() - this.slope);
                pt.x = this.slope * pt.y + this.intercept;
                return pt;
            }
        }

        return null;
    }

    private double slope = 1.0;
    private double intercept = 0.0;

    // basic type of line
    // type = 1, x = k * y + b
    // type = 2, y = c (c kept in slope)
    // type = 3, x = c (c kept in intercept)
    // type = 0, point == point
    private int type = 0;
}
