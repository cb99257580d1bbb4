// Stand-in for the Umeng share SDK: content to share to QQ zone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
