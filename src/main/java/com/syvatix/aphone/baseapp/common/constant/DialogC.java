package com.syvatix.aphone.baseapp.common.constant;

/**
 *
 * 对话框
 *
 */
public class DialogC {

    //显示进度
    public static final int PROGRESS = 0;
    //显示底部
    public static final int BOTTOM = 1;
    //显示中间
    public static final int CENTER = 2;
    //显示顶部
    public static final int TOP = 3;
    //移除进度
    public static final int REMOVE_PROGRESS = 6;
    //移除底部
    public static final int REMOVE_BOTTOM = 7;
    //移除中间
    public static final int REMOVE_CENTER = 4;
    //移除顶部
    public static final int REMOVE_TOP = 5;
}
