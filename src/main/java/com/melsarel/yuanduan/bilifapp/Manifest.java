/*
 * Holds the app's two custom permission names as string constants for code that needs them.
 */
package com.melsarel.yuanduan.bilifapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.melsarel.yuanduan.bilifapp.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.melsarel.yuanduan.bilifapp.permission.MIPUSH_RECEIVE";
  }
}
