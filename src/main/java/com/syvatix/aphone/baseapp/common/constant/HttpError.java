package com.syvatix.aphone.baseapp.common.constant;

/**
 * 网络请求错误信息
 */
public class HttpError {
    //请求超时
    public static final String ERROR_TIMEOUT = "<@>100<@>";
    //IO异常错误
    public static final String ERROR_IO = "<@>101<@>";
    //请求错误
    public static final String ERROR_REQUESTERROR = "<@>102<@>";
    //响应错误
    public static final String ERROR_REPONSEERROR = "<@>102<@>";
    //无网络
    public static final String ERROR_NOINERNET = "<@>103<@>";
    //TOKEN错误
    public static final String ERROR_TOKENERROR = "<@>104<@>";
    //资源异常
    public static final String ERROR_SOURCEERROR = "<@>105<@>";
    //未知主机异常
    public static final String ERROR_UNKNOWNHOSTERROR = "<@>106<@>";


}
