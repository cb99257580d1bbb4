package com.syvatix.aphone.baseapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

/**
 * 左侧滑动菜单：用户信息和各功能入口，点击后切换主界面内容区。
 * 每个入口的Fragment只创建一次，切换时隐藏而不销毁。
 */
public class LeftSlidingMenuFragment extends Fragment {

	private static final String[] MENUS = { "圈子市场", "圈子动态", "购物车", "我的订单", "卖家服务", "商品管理", "订单管理",
			"运费模板", "推广奖励", "推广市场", "推广收入", "推广支出", "我的账户", "圈子管理", "好友管理", "收货地址", "个人资料", "关于我们" };
	private static LeftSlidingMenuFragment instance;
	private Fragment[] fragments = new Fragment[MENUS.length];
	{
		// 首页由MainActivity一开始就显示
		fragments[0] = new CircleMarketFragment();
	}
	private String[] items = MENUS.clone();
	private ArrayAdapter<String> adapter;
	private ImageView imgAvatar;
	private TextView txtName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.left_sliding_menu, container, false);
		imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
		txtName = (TextView) view.findViewById(R.id.txt_name);
		view.findViewById(R.id.box_user).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfo.getUserID() == 0) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					// 我的详情
					Intent intent = new Intent(getActivity(), Detailsinfo.class);
					intent.putExtra("peopleId", UserInfo.getUserID());
					startActivity(intent);
				}
			}
		});
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.left_sliding_menu_item, items);
		ListView lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switchTo(position, null);
			}
		});
		refreshUserInfo();
		refreshNewsCount();
		return view;
	}

	/**
	 * 切换到第position个入口；首页和“关于我们”之外，未登录时先去登录
	 */
	private void switchTo(int position, Bundle args) {
		if (position > 0 && position < MENUS.length - 1 && UserInfo.getUserID() == 0) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if (fragments[position] == null || args != null) {
			fragments[position] = newFragment(position);
			fragments[position].setArguments(args);
		}
		((MainActivity) getActivity()).switchContent(fragments[position]);
	}

	private Fragment newFragment(int position) {
		switch (position) {
		case 1:
			return new CircleDynamicFragment();
		case 2:
			return new ShoppingCartFragment();
		case 3:
			return new MyOrderFragment();
		case 4:
			return new SellerServeFragment();
		case 5:
			return new CommodityManageFragment();
		case 6:
			return new OrderManageFragment();
		case 7:
			return new LogisticsManageFragment();
		case 8:
			return new SpreadRewardFragment();
		case 9:
			return new GeneralizeMarketFragment();
		case 10:
			return new GeneralizeIncomeFragment();
		case 11:
			return new GeneralizeExpenseFragment();
		case 12:
			return new AccountInformationFragment();
		case 13:
			return new CircleManageFragment();
		case 14:
			return new FriendsManageFragment();
		case 15:
			return new ConsigneeManageFragment();
		case 16:
			return new PersonalInformationFragment();
		case 17:
			return new AboutOurAPPFragment();
		default:
			return new CircleMarketFragment();
		}
	}

	public Fragment getHome() {
		return fragments[0];
	}

	public void switchToCircle() {
		switchTo(1, null);
	}

	public void switchToSellerService() {
		switchTo(4, null);
	}

	/**
	 * 从推广奖励进入卖家服务（开通卖家时带上isSpreadReward）
	 */
	public void spreaRewardswitchToSellerService() {
		Bundle args = new Bundle();
		args.putBoolean("isSpreadReward", true);
		switchTo(4, args);
	}

	public void switchToGeneralizeMarket() {
		switchTo(9, null);
	}

	public void refreshUserInfo() {
		if (txtName == null) {
			return;
		}
		if (UserInfo.getUserID() == 0) {
			txtName.setText("登录/注册");
			imgAvatar.setImageResource(R.drawable.com_ico_43);
		} else {
			txtName.setText(UserInfo.getRealName());
			ImageLoader.getInstance().displayImage(UserInfo.getAvatar(), imgAvatar);
		}
	}

	/**
	 * 未读的聊天消息数
	 */
	public static int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 在首页入口上显示通知和未读消息的数量
	 */
	public static void refreshNewsCount() {
		if (instance == null || instance.adapter == null) {
			return;
		}
		int count = UserInfo.getNoun() + getUnreadMsgCountTotal();
		instance.items[0] = count > 0 ? MENUS[0] + " (" + count + ")" : MENUS[0];
		instance.adapter.notifyDataSetChanged();
	}
}
