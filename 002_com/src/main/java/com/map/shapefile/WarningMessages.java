/*
 * Collects warning strings in insertion order. getMessages returns the list itself, so changes
 * made through it show in this object.
 */
package com.map.shapefile;

import java.util.ArrayList;

/** 
* Collects warning messages.
*/
public class WarningMessages
{
  private ArrayList<String> wMesg;
  
  public WarningMessages()
  {
    wMesg = new ArrayList<String>();
  }
    
  public void addMessage(String newMessage)
  {
    wMesg.add(newMessage);
  }
  
  public String getMessage(int index)
  {
    return wMesg.get(index);
  }
  
  public ArrayList<String> getMessages()
  {
    return wMesg; 
  }
}
