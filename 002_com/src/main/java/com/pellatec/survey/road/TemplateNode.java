package com.pellatec.survey.road;

public class TemplateNode
{
    public int index = -1;
    public int kind = 0;
    public double width = 0.0;
    public double slope = 0.0;
    public double height = 0.0;
    
    /**
     * For kind 0, width takes the sign of slope: width 3 and slope -0.02 give -3. For kind 1 it is
     * height times slope, and for any other kind 0.
     */
    public double getSignedOffset()
    {
        double signedOffset = 0.0;
        if (0 == kind)
        {
            signedOffset = width;
            if (slope < 0.0)
            {
                signedOffset *= -1.0;
            }
        }
        else if (1 == kind)
        {
            signedOffset = height * slope;
        }
        return signedOffset;
    }
    
    /**
     * For kind 0 it is |slope × width|, which is 0.06 for the node above. For kind 1 it is height,
     * and otherwise 0.
     */
    public double getExtent()
    {
        double fExtent = 0.0;
        if (0 == kind)
        {
            fExtent = Math.abs(slope * width);
        }
        else if (1 == kind)
        {
            fExtent = height;
        }
        return fExtent;
    }
    
    public TemplateNode()
    {
        
    }
    
    /**
     * index is not copied and stays -1.
     */
    public TemplateNode(TemplateNode n)
    {
        this.kind = n.kind;
        this.width = n.width;
        this.slope = n.slope;
        this.height = n.height;
    }
}
