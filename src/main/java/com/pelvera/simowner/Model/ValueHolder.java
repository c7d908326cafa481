package com.pelvera.simowner.Model;

/**
 * Read-only holder for a single int.
 */
public class ValueHolder
{
  private int value;
  
  public int getValue()
  {
    return this.value;
  }
}
