package com.syvatix.aphone.baseapp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 文字计数类
 * 
 */
public class WordCountWatcher implements TextWatcher {

	private TextView _show;
	private EditText _edit;
	private CharSequence _temp;
	private int _start;
	private int _end;
	private int _maxCount = 0;
	private boolean _hasChange = false;
	private static final String TEMPTIPS = " {number}个字";

	/**
	 * 文字计数类
	 * 
	 * @param edit
	 *            编辑框
	 * @param show
	 *            显示框
	 * @param maxcount
	 *            文字最大数量
	 */
	public WordCountWatcher(EditText edit, TextView show, int maxcount) {

		_edit = edit;
		_show = show;
		_maxCount = maxcount;
	}

	/**
	 * Recounts on every change and trims the input when the text gets longer than the limit.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		_hasChange = true;
		// Remaining count, e.g. limit 140 with 150 chars shows " -10个字" before trimming.
		int number = _maxCount - s.length();
		_show.setText(TEMPTIPS.replace("{number}", number + ""));
		_start = _edit.getSelectionStart();
		_end = _edit.getSelectionEnd();
		// _temp holds the same text set in onTextChanged, so this compares the text to the limit.
		// One character before the cursor is removed (with the cursor at 0, the text past the limit),
		// then setText fires this watcher again until the length fits.
		if (_temp.length() > _maxCount) {
			if (_start > 0) {
				s.delete(_start - 1, _end);
			} else {
				s.delete(_maxCount, s.length());
				_end = Math.min(_end, _maxCount);
			}
			int tempSelection = _end;
			_edit.setText(s);
			_edit.setSelection(tempSelection);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Must run before afterTextChanged; otherwise _temp is null there.
		_temp = s;
	}

	/**
	 * 返回是否输入了内容
	 */
	public boolean getHasChange() {

		return _hasChange;
	}

	/**
	 * 设置未被改变
	 */
	public void setNoChange() {

		_hasChange = false;
	}
}
