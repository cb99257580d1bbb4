/*
 * Hosts a four-page tabbed search screen whose pages are rebuilt whenever the sort, keyword or tag
 * changes. The "type" extra picks one of two modes: -1 shows MoreSearchFragment pages with fixed
 * sorts 1 to 4, optionally scoped to one seller, while 1, 2 or 3 show SearchResultFragment pages
 * filtered by tag, keyword or category, with a price box that toggles between sorts 5 and 6.
 * onCreate must run initView, initData, then setListener, since each step uses views or the
 * adapter the one before set up. Tab buttons, the price box and page swipes each set the static
 * sort, move the ViewPager, check the matching status button and call notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, that call makes getItem build fresh fragments
 * from the current static and instance state.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.dynamic.Search_Tag;
import com.syvatix.aphone.baseapp.activity.shop.Shop_Search;
import com.syvatix.aphone.baseapp.ui.MoreSearchFragment;
import com.syvatix.aphone.baseapp.ui.SearchResultFragment;
import com.syvatix.aphone.baseapp.util.StrUtil;

/**
 * 更多搜索
 */
public class More_Search extends ThreadActivity
{
	/* 类型标志 */
	public static int type = -1;
	
	/* 排序类型 */
	public static int sort = -1;
	
	/**
	 * Page indices of the ViewPager, in the order FragmentAdapter.getItem builds them; initData
	 * matches the tabType extra against them to check the starting tab's buttons.
	 */
	public static final int TAB_NEW = 0;
	
	public static final int TAB_HOT = 1;
	
	public static final int TAB_GOOD = 2;
	
	public static final int TAB_POPULARITY = 3;
	
	/* 搜索关键字 */
	public static String key = "";
	
	/* 搜索Tag */
	public static String tag = "";
	
	/* 返回键 */
	private ImageButton btnReturn;
	
	/* 到独立搜索界面 */
	private RelativeLayout boxToSearch;
	
	/* 关键字标签 */
	private TextView txtKey;
	
	/* 关键字 */
	private EditText edtKey;
	
	/* 搜索 */
	private ImageButton btnSearch;
	
	/* tab点击按钮 */
	private RadioButton rbNew;
	
	private RadioButton rbHot;
	
	private RadioButton rbGood;
	
	private RadioButton rbPopularity;
	
	/* tab选中图标 */
	private RadioButton rbNewStatus;
	
	private RadioButton rbHotStatus;
	
	private RadioButton rbGoodStatus;
	
	private RadioButton rbPopularityStatus;
	
	/* 价格盒 */
	private LinearLayout boxPrice;
	
	/**
	 * Its text colour marks price sorting as active: it is set to btn_buy whenever page 2 is
	 * selected or the price box is tapped, and back to yzm on pages 0, 1 and 3.
	 */
	private TextView txtPrice;
	
	/* 升降方向 */
	private ImageView imgPriceType;
	
	/* tab切换common */
	private ViewPager viewPager;
	
	/**
	 * Each notifyDataSetChanged on this adapter discards the live pages and recreates them through
	 * getItem, because of getItemPosition.
	 */
	private FragmentAdapter adapter;
	
	/* tab类型 */
	private int tabType = -1;
	
	/* 临时价格排序类型 */
	private int tmpPriceSort = -1;
	
	/* 卖家Id */
	private long sellerId = 0;
	
	/**
	 * Category filter passed to the pages in type 3; stays -1 unless the categoryId extra supplies
	 * one.
	 */
	private long categoryId = -1;
	
	/**
	 * Direction flag for the price box: false means the next tap picks sort 5 with the down icon,
	 * and true means 6 with the up icon. Each tap flips it, so taps alternate 5, 6, 5, starting
	 * from 5.
	 */
	private boolean isFromTop = false;
	
	/**
	 * <pre>
	 * onCreate
	 * </pre>
	 * 
	 * @see com.syvatix.aphone.baseapp.activity.ThreadActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the layout must be set before initView looks up views, and initView must
		// assign viewPager before initData attaches the adapter. setListener runs last, so the
		// initial setCurrentItem in initData fires no onPageSelected; that is why initData checks
		// the starting tab's buttons itself.
		super.onCreate(savedInstanceState);
		// 注入Layout
		setContentView(R.layout.more_search);
		
		// 初始化view
		initView();
		
		// 初始化数据
		initData();
		
		// 设置监听
		setListener();
	}
	
	/**
	 * <pre>
	 * 初始化view
	 * </pre>
	 */
	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		boxToSearch = (RelativeLayout) findViewById(R.id.box_tosearch);
		txtKey = (TextView) findViewById(R.id.txt_key);
		
		edtKey = (EditText) findViewById(R.id.edt_key);
		btnSearch = (ImageButton) findViewById(R.id.btn_seach);
		
		rbNew = (RadioButton) findViewById(R.id.rb_new);
		rbHot = (RadioButton) findViewById(R.id.rb_hot);
		rbGood = (RadioButton) findViewById(R.id.rb_good);
		rbPopularity = (RadioButton) findViewById(R.id.rb_popularity);
		
		rbNewStatus = (RadioButton) findViewById(R.id.rb_newstatus);
		rbHotStatus = (RadioButton) findViewById(R.id.rb_hotstatus);
		rbGoodStatus = (RadioButton) findViewById(R.id.rb_goodstatus);
		rbPopularityStatus = (RadioButton) findViewById(R.id.rb_popularitystatus);
		
		boxPrice = (LinearLayout) findViewById(R.id.box_price);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		imgPriceType = (ImageView) findViewById(R.id.img_pricetype);
		
		// ViewPager raises an offscreen limit below 1 to 1, so the pages beside the current one
		// are still built ahead of time and rebuilt on each notifyDataSetChanged.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		// 设置预加载页面数
		viewPager.setOffscreenPageLimit(0);
	}
	
	/**
	 * <pre>
	 * 初始化数据
	 * </pre>
	 */
	private void initData()
	{
		// 设置关键字为空
		key = "";
		
		// 设置排序类型
		sort = -1;
		
		// 设置tag为空
		tag = "";
		
		// 取得类型
		type = getIntent().getIntExtra("type", -1);
		
		// 构造Adapter
		adapter = new FragmentAdapter(getSupportFragmentManager());
		
		// 绑定Adapter
		viewPager.setAdapter(adapter);
		
		// The statics are reset first because they outlive this activity instance and would
		// otherwise carry a previous search's key, tag or sort into this one. In general mode
		// tabType chooses the starting page, and a non-zero sellerId scopes the search to one
		// shop; notifyDataSetChanged then rebuilds the pages so they receive that sellerId.
		if (type == -1)
		{
			// 获取默认Tab
			tabType = getIntent().getIntExtra("tabType", -1);
			
			// 对ViewPager进行初始化
			viewPager.setCurrentItem(tabType);
			
			// 设置卖家Id
			sellerId = getIntent().getLongExtra("sellerId", 0);
			
			// 如果卖家Id不为0，则标识为店铺搜索
			if (sellerId != 0)
			{
				// 设置关键字标签为店铺内搜索
				txtKey.setText("在店铺内搜索");
			}
			
			// 调整Adapter
			adapter.notifyDataSetChanged();
			
			// 隐藏价格盒子
			boxPrice.setVisibility(View.GONE);
			
			// 显示精选
			rbGood.setVisibility(View.VISIBLE);
			
			// A tabType outside 0 to 3, including the default -1, checks no button.
			switch (tabType)
			{
				case TAB_NEW:
					rbNew.setChecked(true);
					rbNewStatus.setChecked(true);
					break;
				
				case TAB_HOT:
					rbHot.setChecked(true);
					rbHotStatus.setChecked(true);
					break;
				
				case TAB_GOOD:
					rbGood.setChecked(true);
					rbGoodStatus.setChecked(true);
					break;
				
				case TAB_POPULARITY:
					rbPopularity.setChecked(true);
					rbPopularityStatus.setChecked(true);
					break;
				
				default:
					break;
			}
			
			// 编辑框隐藏
			edtKey.setVisibility(View.GONE);
			
			// 显示关键字标签
			txtKey.setVisibility(View.VISIBLE);
		}
		else
		{
			// 编辑框显示
			edtKey.setVisibility(View.VISIBLE);
			
			// 隐藏关键字标签
			txtKey.setVisibility(View.GONE);
			// 更改TAB
			rbNew.setText("综合");
			// The relabelled tabs map to sorts -1, 2 and 1 on pages 0, 1 and 3 in getItem. Page 2
			// is reached through the price box or a swipe, since rbGood is hidden below.
			rbHot.setText("销量");
			rbPopularity.setText("新品");
			
			// 显示价格盒子
			boxPrice.setVisibility(View.VISIBLE);
			
			// 隐藏精选
			rbGood.setVisibility(View.GONE);
			
			// Only the extra that matches type is read; the others keep their reset values, and
			// getItem later forwards that same one. A missing tag or key extra leaves null here,
			// not the empty string.
			switch (type)
			{
				case 1:
					// 取tag
					tag = getIntent().getStringExtra("tag");
					break;
				
				case 2:
					// 取关键字
					key = getIntent().getStringExtra("key");
					edtKey.setText(key);
					break;
				
				case 3:
					// 取分类Id
					categoryId = getIntent().getLongExtra("categoryId", -1);
					break;
				
				default:
					break;
			}
		}
		
	}
	
	/**
	 * <pre>
	 * 设置监听器
	 * </pre>
	 */
	private void setListener()
	{
		// 返回键监听
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 按返回键
				back();
				
			}
		});
		
		// 搜索按钮监听
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// In typed mode the button runs the search in place. In general mode the key field
				// is hidden, so the button opens Search_Tag in keyword mode instead.
				if (type != -1)
				{
					// 检查是否输入合法
					if (StrUtil.isEmpty(edtKey.getText().toString().trim()))
					{
						// 提示输入合法关键字
						toastMessage("请输入搜索关键字(10个字以内)");
						return;
					}
					
					// 加入Tag
					tag = edtKey.getText().toString().trim();
					
					// 赋值给Key
					key = edtKey.getText().toString().trim();
					// The trimmed text is stored as both tag and key, so a type 1 page gets it
					// through tag and a type 2 page through key. Type 3 pages are filtered by
					// categoryId and receive neither. Writing it back strips the surrounding
					// spaces from the field.
					edtKey.setText(key);
					
					// 调整Adapter
					adapter.notifyDataSetChanged();
				}
				else
				{
					// 跳转到搜索条形界面
					Intent intent = new Intent(More_Search.this, Search_Tag.class);
					intent.putExtra("isKeySearch", true);
					startActivity(intent);
				}
			}
		});
		
		// 编辑按钮监听
		boxToSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening the separate search screen only happens in general mode; in typed mode
				// this tap does nothing. A shop-scoped screen (sellerId non-zero) opens
				// Shop_Search for that seller instead of Search_Tag.
				if (type == -1)
				{
					if (sellerId == 0)
					{
						// 跳转到搜索条形界面
						Intent intent = new Intent(More_Search.this, Search_Tag.class);
						intent.putExtra("isKeySearch", true);
						startActivity(intent);
						
					}
					else
					{
						// 跳转到店铺内部搜索
						Intent intent = new Intent(More_Search.this, Shop_Search.class);
						intent.putExtra("sellerId", sellerId);
						startActivity(intent);
					}
				}
			}
		});
		
		// 综合排序监听
		rbNew.setOnClickListener(new View.OnClickListener()
		{
			
			// Each tab handler sets sort before moving the pager. When the page actually changes,
			// onPageSelected runs inside setCurrentItem and overwrites sort with its own value.
			// For example, in general mode, moving from page 1 to page 0 leaves sort at 1, not -1.
			// Only when the page was already current does this handler's value stand.
			@Override
			public void onClick(View v)
			{
				// 调整排序
				sort = -1;
				
				// 切换到0
				viewPager.setCurrentItem(0);
				
				// 调整Adapter
				adapter.notifyDataSetChanged();
				
				// 综合选中
				rbNewStatus.setChecked(true);
				
				// 调整配色
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// 销量排序监听
		rbHot.setOnClickListener(new View.OnClickListener()
		{
			
			// Sort 2 matches what onPageSelected sets for page 1, so the result is the same
			// whether or not the page changes.
			@Override
			public void onClick(View v)
			{
				// 调整排序
				sort = 2;
				
				// 切换到1
				viewPager.setCurrentItem(1);
				
				// 调整Adapter
				adapter.notifyDataSetChanged();
				
				// 销量选中
				rbHotStatus.setChecked(true);
				
				// 调整配色
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// 精选排序监听
		rbGood.setOnClickListener(new View.OnClickListener()
		{
			
			// This button is visible only in general mode. It leaves txtPrice's colour alone;
			// onPageSelected applies btn_buy if the page changes.
			@Override
			public void onClick(View v)
			{
				// 调整排序
				sort = 3;
				
				// 切换到2
				viewPager.setCurrentItem(2);
				
				// 调整Adapter
				adapter.notifyDataSetChanged();
				
				// 精选选中
				rbGoodStatus.setChecked(true);
				
			}
		});
		
		// 新品排序监听
		rbPopularity.setOnClickListener(new View.OnClickListener()
		{
			
			// Sort 1 matches onPageSelected for page 3. The page-3 fragment itself is built with
			// sort 1 in typed mode and 4 in general mode, independent of this static.
			@Override
			public void onClick(View v)
			{
				// 调整排序
				sort = 1;
				
				// 切换到3
				viewPager.setCurrentItem(3);
				
				// 调整Adapter
				adapter.notifyDataSetChanged();
				
				// 新品选中
				rbPopularityStatus.setChecked(true);
				
				// 调整配色
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});
		
		// 价格排序监听
		boxPrice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The price box is visible only in typed mode. The direction is chosen from
				// isFromTop before the flag is flipped. The value is kept in tmpPriceSort so a
				// later swipe back to page 2 restores it. If page 2 is already current,
				// setCurrentItem does nothing, and notifyDataSetChanged alone rebuilds page 2 with
				// the new direction.
				if (isFromTop)
				{
					// 点击向上
					imgPriceType.setImageResource(R.drawable.shang);
					
					// 价格向上
					sort = 6;
					
					// 保存临时排序
					tmpPriceSort = sort;
				}
				else
				{
					// 点击向下
					imgPriceType.setImageResource(R.drawable.xia);
					
					// 价格向下
					sort = 5;
					
					// 保存临时排序
					tmpPriceSort = sort;
				}
				
				// 取反
				isFromTop = !isFromTop;
				
				// 切换到2
				viewPager.setCurrentItem(2);
				
				// 调整Adapter
				adapter.notifyDataSetChanged();
				
				// 精选选中
				rbGoodStatus.setChecked(true);
				
				// 调整配色
				txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
			}
		});
		
		// tab切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			// Runs for swipes and for setCurrentItem calls that change the page. It resets sort,
			// the checked buttons and txtPrice's colour to match the new page before rebuilding
			// the pages.
			@Override
			public void onPageSelected(int id)
			{
				switch (id)
				{
					// Page 0 uses sort 1 in general mode, matching its fragment, and -1 in typed
					// mode, matching its SearchResultFragment.
					case 0:
						// 调整排序
						if (type == -1)
							sort = 1;
						else
							sort = -1;
						
						// 默认选中
						rbNew.setChecked(true);
						
						// 综合选中
						rbNewStatus.setChecked(true);
						
						// 调整配色
						txtPrice.setTextColor(getResources().getColor(R.color.yzm));
						
						// 调整Adapter
						adapter.notifyDataSetChanged();
						break;
					
					case 1:
						// 调整排序
						sort = 2;
						
						// 默认选中
						rbHot.setChecked(true);
						
						// 销量选中
						rbHotStatus.setChecked(true);
						
						// 调整配色
						txtPrice.setTextColor(getResources().getColor(R.color.yzm));
						
						// 调整Adapter
						adapter.notifyDataSetChanged();
						break;
					
					case 2:
						// General mode uses the fixed sort 3. Typed mode restores the last price
						// direction, defaulting tmpPriceSort to 5 on a first visit, so this sort
						// agrees with what getItem gives page 2.
						if (type == -1)
						{
							// 调整排序
							sort = 3;
							
							// 精选选中
							rbGood.setChecked(true);
							
							// 精选选中
							rbGoodStatus.setChecked(true);
						}
						else
						{
							// 如果为-1 默认设置为向下
							if (tmpPriceSort == -1)
								tmpPriceSort = 5;
							
							// 调整排序
							sort = tmpPriceSort;
							
							// 精选选中
							rbGood.setChecked(true);
							
							// 精选选中
							rbGoodStatus.setChecked(true);
						}
						
						// 调整配色
						txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
						
						// 调整Adapter
						adapter.notifyDataSetChanged();
						break;
					
					// Sort 1 is set here in both modes, although in general mode the page-3
					// fragment itself is built with sort 4.
					case 3:
						// 调整排序
						sort = 1;
						
						// 默认选中
						rbPopularity.setChecked(true);
						
						// 新品选中
						rbPopularityStatus.setChecked(true);
						
						// 调整配色
						txtPrice.setTextColor(getResources().getColor(R.color.yzm));
						
						// 调整Adapter
						adapter.notifyDataSetChanged();
						break;
					
					default:
						break;
				}
			}
			
			// Only the settled page matters here, so scroll progress and scroll state are ignored.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
	}
	
	/**
	 * <pre>
	 * ViewPager的Adapter
	 * </pre>
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter
	{
		/* tab数量 */
		public static final int TAB_COUNT = 4;
		
		/**
		 * <pre>
		 * 构造方法
		 * </pre>
		 */
		public FragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		/**
		 * <pre>
		 * getItem 
		 * </pre>
		 * 
		 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int id)
		{
			// 新建一个bundle
			Bundle bundle = new Bundle();
			
			// 如果是自定义
			if (type != -1)
			{
				// Reads type, tag, key, categoryId, sellerId and tmpPriceSort at call time, so
				// each rebuild picks up their latest values. The static sort is not read here;
				// each page carries its own fixed sort. Typed mode builds a SearchResultFragment
				// with sellerId 0 and only the filter that matches type.
				switch (id)
				{
					// 综合
					case 0:
						SearchResultFragment fragment = new SearchResultFragment();
						
						// 标签
						switch (type)
						{
							case 1:
								bundle.putString("tag", tag);
								break;
							
							case 2:
								bundle.putString("key", key);
								break;
							
							case 3:
								bundle.putLong("categoryId", categoryId);
								break;
							
							default:
								break;
						}
						
						bundle.putInt("type", type);
						bundle.putLong("sellerId", 0);
						bundle.putInt("sort", -1);
						
						fragment.setArguments(bundle);
						return fragment;
					
					// 销量
					case 1:
						SearchResultFragment hotFragment = new SearchResultFragment();
						
						// 标签
						switch (type)
						{
							case 1:
								bundle.putString("tag", tag);
								break;
							
							case 2:
								bundle.putString("key", key);
								break;
							
							case 3:
								bundle.putLong("categoryId", categoryId);
								break;
							
							default:
								break;
						}
						
						bundle.putInt("type", type);
						bundle.putInt("sort", 2);
						bundle.putLong("sellerId", 0);
						
						hotFragment.setArguments(bundle);
						return hotFragment;
					
					// 精选
					case 2:
						SearchResultFragment goodFragment = new SearchResultFragment();
						
						// 标签
						switch (type)
						{
							case 1:
								bundle.putString("tag", tag);
								break;
							
							case 2:
								bundle.putString("key", key);
								break;
							
							case 3:
								bundle.putLong("categoryId", categoryId);
								break;
							
							default:
								break;
						}
						
						bundle.putInt("type", type);
						bundle.putLong("sellerId", 0);
						// The price box keeps its direction, 5 or 6, in tmpPriceSort before it
						// refreshes, so the same page serves both price directions; it is 5 until
						// one is chosen. The other pages use fixed sort values.
						bundle.putInt("sort", tmpPriceSort == -1 ? 5 : tmpPriceSort);
						
						goodFragment.setArguments(bundle);
						return goodFragment;
					
					// 新品
					case 3:
						SearchResultFragment popularityFragment = new SearchResultFragment();
						
						// 标签
						switch (type)
						{
							case 1:
								bundle.putString("tag", tag);
								break;
							
							case 2:
								bundle.putString("key", key);
								break;
							
							case 3:
								bundle.putLong("categoryId", categoryId);
								break;
							
							default:
								break;
						}
						
						bundle.putInt("type", type);
						bundle.putInt("sort", 1);
						bundle.putLong("sellerId", 0);
						
						popularityFragment.setArguments(bundle);
						return popularityFragment;
					
					default:
						break;
				}
			}
			// 非自定义
			else
			{
				// In general mode each page is a MoreSearchFragment scoped to sellerId (0 for no
				// shop), with sorts 1, 2, 3 and 4 on pages 0 to 3.
				switch (id)
				{
					// 综合
					case 0:
						MoreSearchFragment fragment = new MoreSearchFragment();
						
						bundle.putInt("sort", 1);
						bundle.putLong("sellerId", sellerId);
						
						fragment.setArguments(bundle);
						return fragment;
					
					// 销量
					case 1:
						MoreSearchFragment hotFragment = new MoreSearchFragment();
						
						bundle.putInt("sort", 2);
						bundle.putLong("sellerId", sellerId);
						
						hotFragment.setArguments(bundle);
						return hotFragment;
					
					// 精选
					case 2:
						MoreSearchFragment goodFragment = new MoreSearchFragment();
						
						bundle.putInt("sort", 3);
						bundle.putLong("sellerId", sellerId);
						
						goodFragment.setArguments(bundle);
						return goodFragment;
					
					// 新品
					case 3:
						MoreSearchFragment popularityFragment = new MoreSearchFragment();
						
						bundle.putInt("sort", 4);
						bundle.putLong("sellerId", sellerId);
						
						popularityFragment.setArguments(bundle);
						return popularityFragment;
					
					default:
						break;
				}
			}
			
			// Reached only for positions outside 0 to 3, which getCount keeps ViewPager from
			// requesting.
			return null;
		}
		
		/**
		 * <pre>
		 * getCount
		 * </pre>
		 * 
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount()
		{
			// The count is four in both modes, so in typed mode page 2 can still be reached by
			// swiping even though its tab button is hidden.
			return TAB_COUNT;
		}
		
		/**
		 * <pre>
		 * getItemPosition
		 * </pre>
		 * 
		 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
		 */
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE tells ViewPager that every existing page is stale, so each
			// notifyDataSetChanged destroys the live fragments and calls getItem again. Without
			// it, a changed key, tag or price direction would not reach pages already created.
			return POSITION_NONE;
		}
	}
}
