package com.map.shapefile;

/** 
 * This class represents a field descriptor for table attributes: a name, a type code,
 * a width and a precision.
 */
public class TableDescriptor
{
	private String descriptor;
	private int tType;
	private int tWidth;
	private int tPrecision;
	
   /**
    * Type defaults to code 101. The name stays null and width and precision stay zero until set.
    */
   public TableDescriptor()
   {
		// default type code
		this.tType = 101;
   }

  /**
  Gets the name of this Descriptor.
  */
  
  public String getName()
  {
    return descriptor;
  }
  /**
  Gets the precision of this Descriptor.
  */
  public int getPrecision()
  {
    return tPrecision;
  }
  /**
  Gets the type of this Descriptor.
  */
  public int getType()
  {
    return tType;
  }
  /**
  Gets the width of this Descriptor.
  */
  public int getWidth()
  {
    return tWidth;
  }
  /**
  Sets the name of this Descriptor.
  */
  public void setName(String newValue)
  {
    descriptor=newValue;
  }
  /**
  Sets the precision of this Descriptor.
  */
  public void setPrecision(int newValue)
  {
    tPrecision=newValue;
  }
  /**
  Sets the type of this Descriptor.
  */
  public void setType(int newValue)
  {
    tType=newValue;
  }
  /**
  Sets the width of this Descriptor.
  */
  public void setWidth(int newValue)
  {
    tWidth=newValue;
  }
  
  /**
   * Uses the same default type code as the no-argument constructor.
   */
  public TableDescriptor(String name)
  {
    this.descriptor = name;  
    this.tType = 101;
  }
  
  /**
   * Type is stored without checks, so any int is accepted.
   */
  public TableDescriptor(String name, int type)
  {
    this.descriptor = name;  
    this.tType = type;
  }
  
  /**
   * Precision is left at zero and must be set separately.
   */
  public TableDescriptor(String name, int type, int width)
  {
    this.descriptor = name;  
    this.tType = type;
    this.tWidth = width;
  }
}
