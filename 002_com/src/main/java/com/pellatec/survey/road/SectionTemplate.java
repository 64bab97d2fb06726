/*
 * Describes one cross-section template at a mileage on one side, as a list of TemplateNode steps
 * that can be counted by mode or deep-copied.
 */
package com.pellatec.survey.road;

import java.util.ArrayList;

public class SectionTemplate
{
    public int index = -1;
    public double mileage = 0;
    public boolean right = false;
    public int type = 0;
    
    public ArrayList<TemplateNode> nodes = new ArrayList<TemplateNode>();
    
    /**
     * Counts the nodes of mode 0, the slope levels that TemplateNode measures by height.
     */
    public int countZeroKindNodes()
    {
        int nZeroKind=0;
        for (int i=0; i<nodes.size(); ++i)
        {
            if (0 == nodes.get(i).mode) {
                nZeroKind++;
            }
        }
        return nZeroKind;
    }
    
    public SectionTemplate()
    {
        
    }
    
    /**
     * The copy leaves index at -1 and gives each node its own TemplateNode copy, whose groupIndex
     * is also left at -1.
     */
    public SectionTemplate(SectionTemplate s)
    {
        this.mileage = s.mileage;
        this.right = s.right;
        this.type = s.type;
        for (int i=0; i<s.nodes.size(); ++i)
        {
            nodes.add(new TemplateNode(s.nodes.get(i)));
        }
    }
}
