/*
 * One queued request: its callback, the bag get returned, and the flag that gates update.
 */
package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class HttpItem {
  /**
   * 对外接口返回处理
   */
  public HttpCallback callback;

  public MessageBag msgBag;

  public int position;

  public boolean isRuning = true;
}
