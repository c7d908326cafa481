/*
 * Holds a single int fixed at construction, with no setter.
 */
package com.pelvera.simowner.Model;

public class ValueHolder
{
  private int value;
  
  public ValueHolder(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
