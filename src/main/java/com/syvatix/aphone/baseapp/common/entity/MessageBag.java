/*
 * Carries a typed result as either a list or a single item; it starts not ok, with empty message
 * and isNoMore true.
 */
package com.syvatix.aphone.baseapp.common.entity;

import java.util.List;

public class MessageBag<T> {

	public String message = "";
	public int status = 0;
	public boolean isOk = false;
	public List<T> list = null;
	public T item = null;
	public boolean isNoMore = true;
}
