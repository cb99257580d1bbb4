/*
 * Hosts the sliding-menu home screen. The menu fragment fills the behind view, and the content
 * frame shows one fragment at a time, starting with the menu's home fragment. switchContent hides
 * the current fragment and either shows the new one or adds it, so each fragment keeps its state
 * between switches. A static instance lets openOrClose toggle the menu from anywhere, and
 * onDestroy clears that instance only if it still points at this activity.
 */
package com.syvatix.aphone.baseapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.service.SoftUpdateService;
import com.syvatix.aphone.baseapp.ui.LeftSlidingMenuFragment;

/**
 * 主界面：左侧滑动菜单 + 内容区。内容区的Fragment切换时只隐藏不销毁，
 * 因为BaseFragment.onDestroy会把本Activity从ActivityTaskManager中移除。
 */
public class MainActivity extends SlidingBaseActivity {

	private static MainActivity instance;
	public LeftSlidingMenuFragment menuFragment;
	private Fragment mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_content);
		setBehindContentView(R.layout.main_menu);
		menuFragment = new LeftSlidingMenuFragment();
		// The home fragment is taken from the menu before the transaction, so it becomes mContent,
		// the first fragment the content frame shows.
		mContent = menuFragment.getHome();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment)
				.add(R.id.content_frame, mContent).commit();
		// 运行中定时检查新版本
		startService(new Intent(this, SoftUpdateService.class));
	}

	/**
	 * 打开或关闭左侧菜单
	 */
	public static void openOrClose() {
		if (instance != null) {
			instance.toggle();
		}
	}

	/**
	 * 切换内容区的Fragment，并显示内容区
	 */
	public void switchContent(Fragment fragment) {
		// Asking for the fragment already shown skips the transaction but still slides the content
		// back into view.
		if (mContent != fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().hide(mContent);
			if (fragment.isAdded()) {
				ft.show(fragment);
			} else {
				ft.add(R.id.content_frame, fragment);
			}
			ft.commit();
			mContent = fragment;
		}
		showContent();
	}

	/**
	 * 从其它界面回到主界面时切换内容区
	 */
	public void switchContentF(Fragment fragment) {
		switchContent(fragment);
	}

	/**
	 * 刷新菜单中的用户信息
	 */
	public void refreshAllUserInfo() {
		menuFragment.refreshUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAllUserInfo();
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced instance, and clearing only this
		// activity's own reference keeps that newer one reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
