package com.pellatec.survey.road;

import java.util.ArrayList;

public class SectionTemplate
{
    public int id = -1;
    public double width = 0;
    public boolean symmetric = false;
    public int kind = 0;
    
    public ArrayList<TemplateNode> nodes = new ArrayList<TemplateNode>();
    
    /**
     * Counts the nodes of kind 0, the kind that TemplateNode measures by width.
     */
    public int countZeroKindNodes()
    {
        int nZeroKind=0;
        for (int i=0; i<nodes.size(); ++i)
        {
            if (0 == nodes.get(i).kind) {
                nZeroKind++;
            }
        }
        return nZeroKind;
    }
    
    public SectionTemplate()
    {
        
    }
    
    /**
     * The copy gets new TemplateNode objects, so editing it leaves s unchanged. id is not copied
     * and stays -1.
     */
    public SectionTemplate(SectionTemplate s)
    {
        this.width = s.width;
        this.symmetric = s.symmetric;
        this.kind = s.kind;
        for (int i=0; i<s.nodes.size(); ++i)
        {
            nodes.add(new TemplateNode(s.nodes.get(i)));
        }
    }
}
