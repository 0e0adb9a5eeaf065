/*
 * Holds shared settings in public static, non-final fields, so any reassignment is seen by every
 * later reader in the process.
 */
package com.fenrevan.android.prestige.utaliClass;

public class Constance {

  public static String BASE_URL = "https://203.0.113.10/PrestigeValet_Api/api/";




    public static int SplashTimer = 1500;
    public static int Timer = 200;
    public static int MainFGragment = 0;






}
