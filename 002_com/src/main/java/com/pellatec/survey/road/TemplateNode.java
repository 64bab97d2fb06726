package com.pellatec.survey.road;

public class TemplateNode
{
    public int groupIndex = -1;
    public int mode = 0;
    public double width = 0.0;
    public double scale = 0.0;
    public double height = 0.0;
    
    /**
     * For mode 1 (width and grade), width takes the sign of scale: width 3 and scale -0.02 give -3.
     * For mode 0 (height and 1:scale) it is height times scale, and for any other mode 0.
     */
    public double deltaWidth()
    {
        double signedOffset = 0.0;
        if (1 == mode)
        {
            signedOffset = width;
            if (scale < 0.0)
            {
                signedOffset *= -1.0;
            }
        }
        else if (0 == mode)
        {
            signedOffset = height * scale;
        }
        return signedOffset;
    }
    
    /**
     * For mode 1 it is |scale × width|, which is 0.06 for the node above. For mode 0 it is height,
     * and otherwise 0.
     */
    public double deltaHeight()
    {
        double fExtent = 0.0;
        if (1 == mode)
        {
            fExtent = Math.abs(scale * width);
        }
        else if (0 == mode)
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
        this.mode = n.mode;
        this.width = n.width;
        this.scale = n.scale;
        this.height = n.height;
    }
}
