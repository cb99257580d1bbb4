/*
 * Mutable static flags for debug and monitoring, plus a log start time.
 */
package com.syvatix.aphone.baseapp.common.constant;

public class AppData {

    //调式模式
    public static boolean DEBUG = false;

    //数据监控
    public static boolean mMonitorOpened = false;
    public static long startLogTimeInMillis = 0;


}
