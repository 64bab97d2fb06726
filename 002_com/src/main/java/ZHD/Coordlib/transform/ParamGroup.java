package ZHD.Coordlib.transform;

import java.io.Serializable;

/**
 * Holds an array of LabeledValues.
 */
public class ParamGroup implements Serializable
{
 public LabeledValues entries[]=null;
}
