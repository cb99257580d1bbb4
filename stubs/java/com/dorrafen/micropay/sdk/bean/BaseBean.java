// Stand-in for the missing part of the Yijipay SDK: the base of its data objects.
package com.dorrafen.micropay.sdk.bean;

public class BaseBean {
}
