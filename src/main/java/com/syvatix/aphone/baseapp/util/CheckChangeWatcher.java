package com.syvatix.aphone.baseapp.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 检查是否更改: one watcher shared by the fields of a form; it remembers that any of them was
 * edited until setNoChange.
 */
public class CheckChangeWatcher implements TextWatcher {

	private boolean _hasChange = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// setText fires this too, so call setNoChange after filling the form from code.
		_hasChange = true;
	}

	/** 返回是否更改过 */
	public boolean getHasChange() {
		return _hasChange;
	}

	/** 设置未被改变 (after loading or saving the form) */
	public void setNoChange() {
		_hasChange = false;
	}
}
