/*
 * get runs the request on the queue thread; update shows its result.
 */
package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public interface HttpCallback {

  void update();

  MessageBag get();

}
