package com.map.shapefile;

/**
 * This exception represents an illegal file access.
 */
public class InvalidFileException extends RuntimeException 
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public InvalidFileException() 
  {
    super();
  }
  public InvalidFileException(String msg) 
  {
    super(msg);
  }
}
