package com.map.shapefile;

/** 
 * Represents a table field, composed of a name and a value (String representation).
 */
public class RecordField
{
  private String fName;
  private String fVale;
  
  /**
   * Name and value start empty, not null. The setters store whatever they are given, including
   * null.
   */
  public RecordField()
  {
    fName = "";
    fVale = "";  
  }
  
  /**
  Gets the name of this Field.
  */
  
  public String getName()
  {
    return fName;
  }
  /**
  Gets the value of this Field.
  */
  public String getValue()
  {
    return fVale;
  }
  /**
  Sets the name of this Field.
  */
  public void setName(String newName)
  {
    this.fName=newName;
  }
  /**
  Sets the value of this Field.
  */
  public void setValue(String newValue)
  {
    this.fVale=newValue;
  }
  
  /**
   * Value defaults to the empty string. The name is stored as given.
   */
  public RecordField(String name)
  {
    this.fName = name;
    this.fVale = "";
  }
  
  public RecordField(String name, String value)
  {
    this.fName = name;  
    this.fVale = value;  
  }
}
