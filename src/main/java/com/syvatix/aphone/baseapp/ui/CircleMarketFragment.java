package com.syvatix.aphone.baseapp.ui;

/**
 * 圈子市场首页（由市场的issue实现）。
 */
public class CircleMarketFragment extends ThreadFragment {

	public static void refreshNewsCount() {
	}
}
