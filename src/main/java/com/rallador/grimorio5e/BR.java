/*
 * Integer ids for the bindable property names "_all" and "darkmode".
 */
package com.rallador.grimorio5e;

public class BR {
  public static final int _all = 0;

  public static final int darkmode = 1;
}
