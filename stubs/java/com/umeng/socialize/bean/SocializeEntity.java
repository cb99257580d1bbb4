// Stand-in for the Umeng share SDK: the entity a share reports with its result; this app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
