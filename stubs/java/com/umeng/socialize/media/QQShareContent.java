// Stand-in for the Umeng share SDK: content to share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
