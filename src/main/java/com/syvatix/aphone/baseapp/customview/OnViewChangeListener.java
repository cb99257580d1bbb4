package com.syvatix.aphone.baseapp.customview;

public interface OnViewChangeListener {

	public void OnViewChange(int viewIndex);
}
