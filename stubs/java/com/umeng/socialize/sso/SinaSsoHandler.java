// Stand-in for the Umeng share SDK: the Sina handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
