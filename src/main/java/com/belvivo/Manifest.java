/*
 * Holds a single custom permission name string as a compile-time constant.
 */
package com.belvivo;

public final class Manifest {
  public static final class permission {
    /**
     * getui.permission.GetuiService.application_id
     */
    public static final String rela = "getui.permission.GetuiService.com.rela";
  }
}
