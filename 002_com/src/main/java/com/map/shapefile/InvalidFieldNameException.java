package com.map.shapefile;

/**
Thrown when a field name is invalid.
*/
public class InvalidFieldNameException extends RuntimeException 
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public InvalidFieldNameException()
  {
    super();
  }
  public InvalidFieldNameException(String msg) 
  {
    super(msg);
  }
}
