/*
 * Shows product search results in a four-page ViewPager whose pages are all
 * ShopProductSearchResultFragment instances, each built with the current type, key, sellerId and a
 * page-specific sort. onCreate must run initView, initData and setListener in that order, because
 * initData writes into views that initView looks up. The tab buttons, the price box and page
 * swipes each set the static sort, update the checked buttons and call notifyDataSetChanged. Since
 * the adapter returns POSITION_NONE, every notify rebuilds the pages from the current key and
 * tmpPriceSort. The static type, key, tag and sort are shared by the whole class, so initData
 * resets them on each creation.
 */
package com.syvatix.aphone.baseapp.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.syvatix.aphone.baseapp.ui.ShopProductSearchResultFragment;
import com.syvatix.aphone.baseapp.util.StrUtil;

/**
 * 商品搜索结果页面
 * （包括：热门标签、商品标签、店铺标签、店铺商品搜索）
 *
 */
public class Shop_SearchProduct_Result extends ThreadActivity {
	
	//tab页序号
	public static final int TAB_ALL = 0;
	/**
	 * These values are pager positions, as used by setCurrentItem and onPageSelected: 0 all, 1
	 * sales, 2 price, 3 new. The declaration order is not the position order.
	 */
	public static final int TAB_NEW = 3;
	public static final int TAB_PRICE = 2;
	public static final int TAB_SALES = 1;
	
	/**
	 * 查询类型
	 * 0:热门标签
	 * 1:商品标签
	 * 2:店铺标签
	 * 3:店铺商品搜索
	 */
	public static int type=-1;
	
	/**
	 * 查询关键字
	 */
	public static String key="";
	/**
	 * 标签搜索标签名
	 */
	public static String tag="";
	
	/**
	 * 排行关键字 
	    综合(默认):-1
		新品:1
		销量:2
		[价格 由低到高]
		价格:5
		[价格 由高到低]
		价格:6
	 */
	public static int sort=-1;
	
	/**
	 * Stays 0 when the intent carries no sellerId, and is passed to every page.
	 */
	private long sellerId = 0;
	/**
	 * Read from the intent only when type is 3, and only put into page arguments in that case;
	 * otherwise it stays -1.
	 */
	private long categoryId = -1;
	
	 /**
	  * Each status button is checked together with its tab button in both the click handlers and
	  * onPageSelected.
	  */
	 private RadioButton rbAllStatus,rbSalesStatus,rbPriceStatus,rbNewStatus;
	/**
	 * rbPalceHolder (rb_good) is hidden in initData, and the price tab is driven by boxPrice. It
	 * is still checked whenever the price page is chosen.
	 */
	private RadioButton rbAll,rbSales,rbPalceHolder,rbNew;
	
	/**
	 * Shows the arrow for the price direction chosen by the last click on boxPrice.
	 */
	private ImageView imgPriceType;
	
	private ViewPager viewPager;
	private FragmentAdapter adapter;
	
	private ImageButton btnReturn,btnSearch;
	private EditText edtKey;
    private LinearLayout boxPrice;
    private TextView txtPrice;
    
    private RelativeLayout boxToSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findViewById calls look in this layout.
		setContentView(R.layout.shop_searchproduct_result);
		
		initView();
		initData();
		setListener();
	}
	

	private void initView()
	{
		//搜索框上的返回按钮和搜索按钮
		btnReturn = (ImageButton)findViewById(R.id.btn_return);
		boxToSearch = (RelativeLayout)findViewById(R.id.box_tosearch);
		edtKey = (EditText)findViewById(R.id.edt_key);
		btnSearch =  (ImageButton)findViewById(R.id.btn_seach);
		
		//4个大tab标签
		rbAll = (RadioButton)findViewById(R.id.rb_all);
		rbSales = (RadioButton)findViewById(R.id.rb_sales);
		rbPalceHolder  = (RadioButton)findViewById(R.id.rb_good);
		rbNew = (RadioButton)findViewById(R.id.rb_new);
		
		rbAllStatus = (RadioButton)findViewById(R.id.rb_allstatus);
		rbSalesStatus =(RadioButton)findViewById(R.id.rb_salesstatus);
		rbPriceStatus =(RadioButton)findViewById(R.id.rb_pricestatus);
		rbNewStatus =(RadioButton)findViewById(R.id.rb_newstatus);
		
	    //价格区域
		boxPrice = (LinearLayout)findViewById(R.id.box_price);
		txtPrice = (TextView)findViewById(R.id.txt_price);
		imgPriceType = (ImageView)findViewById(R.id.img_pricetype);
		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
	}

	/**
	 * Resets the statics first because they keep the values of any earlier instance. key is then
	 * replaced by the intent's "key" extra, so it may end up null when that extra is absent.
	 */
	private void initData() 
	{
		//初始化排序类型为综合
		key = "";
		sort = -1;
		tag = "";
		
		//获取传递参数
		type = getIntent().getIntExtra("type", -1);
		sellerId = getIntent().getLongExtra("sellerId", 0);
		
		// categoryId is only meaningful for type 3 (store product search).
		if (type == 3) {
			categoryId = getIntent().getLongExtra("categoryId", -1);
		}
		
		//默认的搜索框的key
		key = getIntent().getStringExtra("key");
		edtKey.setText(key);
		
	
		rbPalceHolder.setVisibility(View.GONE);
		
		// Created after type, key and sellerId are set, because getItem reads them when pages are
		// built.
		adapter=new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	private void setListener() 
	{	
		//返回
		btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		//搜索
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With type -1 this button does nothing, and tapping boxToSearch opens Search_Tag
				// instead.
				if(type!=-1)
				{
					// Text that is empty or only whitespace shows a toast and leaves the pages
					// unchanged.
					if (StrUtil.isEmpty(edtKey.getText().toString().trim())) {
						toastMessage("请输入搜索关键字(10个字以内)");
					}else {
						// tag and key both take the trimmed text, and the notify below rebuilds
						// every page with the new key.
						tag = edtKey.getText().toString().trim();
						key = edtKey.getText().toString().trim();
						edtKey.setText(key);
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
		
		//进入到搜索界面
		boxToSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type==-1) {
					Intent intent = new Intent(Shop_SearchProduct_Result.this, Search_Tag.class);
					startActivity(intent);
				}
			}
		});
		
		
		//综合tab
		rbAll.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getItem does not read sort; each page passes its own fixed sort value, except
				// the price page, which uses tmpPriceSort.
				sort = -1;
				viewPager.setCurrentItem(0);
				adapter.notifyDataSetChanged();
				
				rbAllStatus.setChecked(true);
				rbAll.setChecked(true);
			    txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});

		//销量tab
		rbSales.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sort = 2;
				viewPager.setCurrentItem(1);
				adapter.notifyDataSetChanged();
				
				rbSalesStatus.setChecked(true);
				rbSales.setChecked(true);
			    txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});

		//价格tab
		boxPrice.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first click finds isFromTop false and chooses 5 (low to high) with the xia
				// arrow, then flips the flag. The second click chooses 6 (high to low) with shang,
				// and later clicks keep alternating. tmpPriceSort records the choice for getItem
				// and onPageSelected.
				if (isFromTop) {
					imgPriceType.setImageResource(R.drawable.shang);
					sort = 6;
					tmpPriceSort=sort;
				}else {
					imgPriceType.setImageResource(R.drawable.xia);
					sort = 5;
					tmpPriceSort=sort;
				}
				
				isFromTop = !isFromTop;
				
				// This runs after tmpPriceSort is updated, so the rebuilt price page gets the new
				// direction.
				viewPager.setCurrentItem(2);
				adapter.notifyDataSetChanged();
				
				rbPalceHolder.setChecked(true);
				rbPriceStatus.setChecked(true);
				txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
			}
		});

		//新品tab
		rbNew.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sort = 1;
				viewPager.setCurrentItem(3);
				adapter.notifyDataSetChanged();
				
				rbNewStatus.setChecked(true);
				rbNew.setChecked(true);
				txtPrice.setTextColor(getResources().getColor(R.color.yzm));
			}
		});

		//根据滑动情况，选中对应的选项
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int id) {
				// Mirrors the button handlers so that swiping keeps sort, the checked buttons and
				// the price text colour in step with the visible page.
				switch (id) {
				case 0:
					sort = -1;
					rbAll.setChecked(true);
					rbAllStatus.setChecked(true);
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					adapter.notifyDataSetChanged();
					break;
				case 1:
					sort = 2;
					rbSales.setChecked(true);
					rbSalesStatus.setChecked(true);
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					adapter.notifyDataSetChanged();
					break;
				case 2:
					// Restores the last chosen price direction. If none has been chosen yet (-1),
					// it defaults to 5 and stores that, so the value matches the one getItem
					// passes.
					sort = tmpPriceSort;
					if (tmpPriceSort==-1) {
						sort = 5;
						tmpPriceSort=sort;
					}
					rbPriceStatus.setChecked(true);
					rbPalceHolder.setChecked(true);
					txtPrice.setTextColor(getResources().getColor(R.color.btn_buy));
					adapter.notifyDataSetChanged();
					break;
				case 3:
					sort = 1;
					rbNew.setChecked(true);
					rbNewStatus.setChecked(true);
					txtPrice.setTextColor(getResources().getColor(R.color.yzm));
					adapter.notifyDataSetChanged();
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	 /**
	  * Starts false, so the first price click sorts from low to high (5).
	  */
	 private boolean isFromTop=false;
	    
	    //临时存在被选择的pricesort
	    private int tmpPriceSort = -1;
	
	/**
	 * 商品排行
	 *
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter
	{

		/**
		 * Fixed page count. Positions 0 to 3 match the TAB constants.
		 */
		public static final int TAB_COUNT=4;
		
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
				return TAB_COUNT;
		}
		@Override
		public Fragment getItem(int id) {
			// A new Bundle is built on each call. All pages share type, key and sellerId, and
			// categoryId is added only for type 3.
			final Bundle bundle = new Bundle();
			Fragment fragment=null;
			// Position 0 passes no sort. The other pages pass 2 (sales), tmpPriceSort or 5
			// (price), and 1 (new).
			switch (id) {
			case TAB_ALL:
				ShopProductSearchResultFragment hotFragment = new  ShopProductSearchResultFragment();
				if (type == 3) {
					bundle.putLong("categoryId", categoryId);
				}
				bundle.putInt("type", type);
				bundle.putString("key", key);
				bundle.putLong("sellerId", sellerId);
				hotFragment.setArguments(bundle);
				fragment = hotFragment;
				break;
			case TAB_SALES:
				ShopProductSearchResultFragment classifyFragment = new  ShopProductSearchResultFragment();
				if (type == 3) {
					bundle.putLong("categoryId", categoryId);
				}
				bundle.putInt("type", type);
				bundle.putString("key", key);
				bundle.putLong("sellerId", sellerId);
				bundle.putInt("sort", 2);
				classifyFragment.setArguments(bundle);
				fragment = classifyFragment;
				break;
			case TAB_PRICE:
				ShopProductSearchResultFragment goodFragment = new  ShopProductSearchResultFragment();
				if (type == 3) {
					bundle.putLong("categoryId", categoryId);
				}
				bundle.putInt("type", type);
				bundle.putString("key", key);
				bundle.putLong("sellerId", sellerId);
				// Before any price click tmpPriceSort is -1, so the page falls back to 5 (low to
				// high).
				bundle.putInt("sort", tmpPriceSort == -1 ? 5 : tmpPriceSort);
				goodFragment.setArguments(bundle);
				fragment = goodFragment;
				break;
			case TAB_NEW:
				ShopProductSearchResultFragment newFragment = new  ShopProductSearchResultFragment();
				if (type == 3) {
					bundle.putLong("categoryId", categoryId);
				}
				bundle.putInt("type", type);
				bundle.putString("key", key);
				bundle.putLong("sellerId", sellerId);
				bundle.putInt("sort", 1);
				newFragment.setArguments(bundle);
				fragment = newFragment;
				break;
			
			// Any position outside 0 to 3 returns null; getCount keeps the pager within that
			// range.
			default:
				break;
			}
			return fragment;
		}
		
		@Override
		public int getItemPosition(Object object) {
		   // POSITION_NONE makes the pager discard and re-create each live page on every
		   // notifyDataSetChanged. This is how a new key or price direction reaches pages that
		   // already exist.
		   return PagerAdapter.POSITION_NONE;
		}   
	}
}
