package com.map.shapefile;

/**
Thrown when a field type is invalid.
*/

public class InvalidFieldTypeException extends RuntimeException 
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public InvalidFieldTypeException() 
  {
    super();
  }
  public InvalidFieldTypeException(String msg) 
  {
    super(msg);
  }
}
