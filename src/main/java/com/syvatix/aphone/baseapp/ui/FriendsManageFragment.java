/*
 * Shows the user's circle friends as a pinyin-sorted list with a letter side bar, a search box and
 * shortcuts to circle management, invitations and the blacklist. onCreateView wires the views and
 * starts one HTTP fetch, whose update callback fills tempMember with the full pinyin-tagged,
 * sorted set and copies it into showMember, the rows the adapter draws. Typing in the search box
 * rebuilds showMember from tempMember. Touching a side-bar letter scrolls to the first matching
 * showMember row. Indexes used by the handlers are showMember indexes, one less than ListView
 * positions because of the single header view.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Blacklist;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.circlefriend.Invite;
import com.syvatix.aphone.baseapp.activity.circlemanager.CircleManage;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PhoneNavBar;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.circle.CircleFriendInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Pinyin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsManageFragment extends ThreadFragment implements PhoneNavBar.OnTouchingLetterChangedListener {
	private View view;
	private ImageButton btnMember;
	private ImageButton btnMenu;
	private PhoneNavBar friendNavBar;
	private TextView txtMemberEtter;
	private PullDownView listMember;
	private ScrollOverListView lvwMember;
	public enum DoWork {CIRCLEFRIEND}
	private DoWork doWork;
	private EditText edtTxtKey;
	private RelativeLayout boxFridending;
	private RelativeLayout boxCirclefriend;
	/**
	 * Rows the adapter renders; always a subset of tempMember, rebuilt by filterData and after
	 * each successful fetch.
	 */
	private List<CircleFriendInfo> showMember;
	private MemberAdapter memberAdapter;
	/**
	 * Last showMember index given to memberDetail; starts at -1 and is negative when the header
	 * row was tapped.
	 */
	int list_pos = -1;
	private View viewHider;
	private RelativeLayout boxCircle;
	private RelativeLayout boxInvite;
	/**
	 * Passed to CircleFriend.getList as the size of the one request this fragment makes.
	 */
	final int pageSize = 300;
	/**
	 * Full sorted friend list from the last successful fetch, kept so the search filter can be
	 * undone.
	 */
	private List<CircleFriendInfo> tempMember;
	private DisplayImageOptions displayImageOptions;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.circlefriend_list, container,false);
		
		createImageLoaderInstance();
		// initView must run before initData, which sets the adapter on lvwMember and starts the
		// fetch, and before setListener, which needs the header's views.
		initView();
		initData();
		
		setListener();
		return view;
	}
	
	private void initView() {
		this.btnMember = (ImageButton)view.findViewById(R.id.btn_member);
		this.btnMenu = (ImageButton)view.findViewById(R.id.btn_menu);
		friendNavBar = (PhoneNavBar) view.findViewById(R.id.list_membernavbar);
		txtMemberEtter = (TextView) view.findViewById(R.id.txt_memberetter);
		listMember = (PullDownView) view.findViewById(R.id.list_memberlist);
		edtTxtKey = (EditText)view.findViewById(R.id.edt_txtkey);
		boxFridending = (RelativeLayout) view.findViewById(R.id.box_fridending);
		boxCirclefriend = (RelativeLayout) view.findViewById(R.id.box_circlefriend);
		edtTxtKey.addTextChangedListener(EditText_OnChangedText);
		friendNavBar.setOnTouchingLetterChangedListener(this);
		// Pull-down refresh is off here while auto fetch-more is switched on.
		listMember.enablePullDown(false);
		listMember.enableAutoFetchMore(true, 0);
		lvwMember = listMember.getListView();
		viewHider = LayoutInflater.from(getActivity()).inflate(R.layout.addhider, null);
		// The header is not selectable and takes ListView position 0, which is why the click and
		// letter handlers shift positions by one.
		lvwMember.addHeaderView(viewHider,null,false);
		boxCircle = (RelativeLayout)viewHider.findViewById(R.id.box_circle);
		boxInvite = (RelativeLayout)viewHider.findViewById(R.id.box_addfridend);
		lvwMember.setDivider(null);
		lvwMember.setOnItemClickListener(OnClick_lstMember);
	}
	private void initData() {
		showMember = new ArrayList<CircleFriendInfo>();
		tempMember = new ArrayList<CircleFriendInfo>();
		memberAdapter = new MemberAdapter(getActivity());
		lvwMember.setAdapter(memberAdapter);
		this.mHttpQueue = HttpQueue.getInstance();
		displayImageOptions = getImageAvatarOptions(100);
		// Selects the job doWork runs; CIRCLEFRIEND is the only value.
		doWork = DoWork.CIRCLEFRIEND;
		doWork();
	}
	
	private void setListener() {
		this.btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.openOrClose();
			}
		});
		this.btnMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent();
				it.setClass(getActivity(), Circle_Select_Common.class);
				it.putExtra("pageTitle", "\u9009\u62e9\u9080\u8bf7\u5230\u7684\u5708\u5b50");
				it.putExtra("nextCls", "AddFriendMode");
				it.putExtra("requiredSelect", true);
				startActivity(it);
			}
		});
		this.boxFridending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), Invite.class);
				startActivity(it);
			}
		});
		this.boxCirclefriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleManage.class);
				startActivity(it);
			}
		});
		this.boxCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getActivity(), CircleManage.class);
				startActivity(it);
			}
		});
		this.boxInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), Invite.class);
				startActivity(it);
			}
		});
		viewHider.findViewById(R.id.box_blacklist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Blacklist.class));
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Setting the text notifies the watcher, so each resume calls filterData with an empty
		// string and shows the whole of tempMember again.
		edtTxtKey.setText("");
	}
	
	// Filters the member list as the search text changes
	private TextWatcher EditText_OnChangedText = new TextWatcher(){
		
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count){
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after){
        }
        
        @Override
        public void afterTextChanged(Editable s){
            String txt = s.toString();
            filterData(txt);
            // filterData only changes showMember, so the adapter must be told to redraw.
            memberAdapter.notifyDataSetChanged();
        }
    };
	
	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// position 0 is the list header
			memberDetail(pos-1);
        }
	};
    
    public void memberDetail(int pos){
    	list_pos=pos;
    	// A negative index, from a header tap, opens nothing.
    	if (list_pos >= 0){
    		CircleFriendInfo item = showMember.get(list_pos);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShopDetails.class);
			// Asks ActivityTaskManager to drop its ShopDetails entry by this key before a new
			// ShopDetails is started.
			ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
			intent.putExtra("peopleId", item.friendUserId);
			startActivity(intent);
    	}
    }
	
    /**
     * A single instance is kept so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private class OverlayThread implements Runnable {
         @Override
         public void run(){
        	 txtMemberEtter.setVisibility(View.GONE);
         }
     }

	private OverlayThread overlayThread = new OverlayThread();
     
     /**
      * Appends to tempMember rather than replacing it, so the caller clears it first; the sort
      * uses CircleFriendInfo's own ordering.
      */
     private void setTempMember(List<CircleFriendInfo> list){
		 Pinyin pinyin=new Pinyin();
		 // fill in the pinyin names, then sort
		 for(CircleFriendInfo p:list){
			 p.friendPinyinName=pinyin.getSelling(p.friendRealName);
			 tempMember.add(p);
		 }
		 Collections.sort(tempMember);
     }
     
	 /**
	  * An empty filter copies all of tempMember in sorted order. Otherwise the real-name test is a
	  * case-sensitive substring match, and only the filter is lowercased for the pinyin test, so
	  * "Li" matches a real name containing "Li" or a pinyin name containing "li".
	  */
	 private void filterData(String filter){
		 showMember.clear();
		 if (filter.length() > 0){
			 for (CircleFriendInfo item : tempMember) {
				 if (item.friendRealName.contains(filter)
						 || item.friendPinyinName.contains(filter.toLowerCase())) {
					 showMember.add(item);
				 }
			 }
		 }else{
			 for (CircleFriendInfo item : tempMember) {
				 showMember.add(item);
			 }
		 }
	 }
	 
     @Override
     public void onTouchingLetterChanged(String s){
         int pos = alphaIndexer(s);
         if (pos >=0 ){
        	 // alphaIndexer counts showMember rows only; the list's header view comes first.
        	 lvwMember.setSelection(pos + lvwMember.getHeaderViewsCount());
         }
         
          txtMemberEtter.setText(s);
          txtMemberEtter.setVisibility(View.VISIBLE);
          // hide the letter overlay again after 800 ms
          handler.removeCallbacks(overlayThread);
          // Removing before posting restarts the 800 ms timer, so quick successive touches keep
          // the letter visible until 800 ms after the last one.
          handler.postDelayed(overlayThread, 800);
     }
     
     /**
      * Returns the first showMember index whose pinyin initial is at or after the lowercased
      * letter in char order, or -1 if no row qualifies or the list is empty. For example, with
      * initials a, b, d and the letter "C", 'a' and 'b' are below 'c', so 'd' at index 2 is
      * returned. The letter string needs at least one character.
      */
     public int alphaIndexer(String s){
         int index = -1;
         String letter = s.toLowerCase();
         char c1=letter.charAt(0);
         
         for (int i = 0, len = showMember.size(); i < len; i++){
        	 CircleFriendInfo item = showMember.get(i);
        	 // An empty friendPinyinName has no initial and is skipped, as getView guards its length.
        	 if (item.friendPinyinName.length() == 0) {
        		 continue;
        	 }
        	 char c2=item.friendPinyinName.charAt(0);
             if(c2>=c1){
            	 index = i; 
            	 break;
             }
         }
         return index; 
     }
	 
	@Override
	public void doWork() {
		switch (this.doWork) {
			case CIRCLEFRIEND:
				this.showProgressDialog("\u5904\u7406\u8fdb\u7a0b...");
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback() {
					@Override
					public MessageBag get() {
						// The callback's get builds the MessageBag from CircleFriend.getList, and
						// update reads the result back through item.msgBag.
						return new CircleFriend().getList(pageSize);
					}
					@Override
					public void update() {
						updateProgressDialog();
						if (item.msgBag.isOk) {
							// Cleared first because setTempMember appends; a second fetch would
							// otherwise duplicate every friend.
							tempMember.clear();
							setTempMember(item.msgBag.list);
							// showMember is reset to the full list, so any text still in the
							// search box is not reapplied here.
							showMember.clear();
							for (CircleFriendInfo item : tempMember) {
								showMember.add(item);
							}
							// The empty view is attached only after a successful load, so it is
							// set on each success.
							lvwMember.setEmptyView(view.findViewById(R.id.box_emptyy));
							listMember.notifyDidDataLoad(true);
							memberAdapter.notifyDataSetChanged();
						} else {
							// On failure both lists keep their previous contents; the list view is
							// told of the error and the bag's message is shown.
							listMember.notifyDidError(true);
							tipMessage(item.msgBag);
						}
					}
				};
				this.mHttpQueue.downloadBeforeClean(item);
			break;
			default:
			break;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; it is used only to delay
	 * hiding the letter overlay.
	 */
	private Handler handler = new Handler(){};
	
	public class MemberAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		
		public MemberAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return showMember.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled: a new row is inflated and its child views cached in a Holder tag
			// only when no convertView is supplied.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.circlefriend_listview, null);
				holder.index = (TextView) convertView.findViewById(R.id.txtindex);
				holder.photo = (ImageView) convertView.findViewById(R.id.imgphoto);
				holder.name = (TextView) convertView.findViewById(R.id.txtname);
				holder.enter=(ImageButton) convertView.findViewById(R.id.btn_btnedit);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			CircleFriendInfo item=showMember.get(position);
			holder.name.setText(item.friendRealName);
			imageLoader.displayImage(item.previewAvatar.toString(), holder.photo, displayImageOptions);
			
			
			// A row with an empty pinyin name gets an empty catalog, so it shows a blank letter
			// header unless the previous row is also empty.
			String catalog="";
			// first letter of the pinyin name
			if (item.friendPinyinName.length()>0) {
				catalog = item.friendPinyinName.substring(0, 1).toUpperCase();
			}
			// show the letter header only where the first letter changes
			if(position==0){
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(catalog);
			}else{
				CircleFriendInfo item2= showMember.get(position -1);
				String lastCatalog="";
				
				if (item2.friendPinyinName.length()>0) {
					lastCatalog = item2.friendPinyinName.substring(0, 1).toUpperCase();
				}
				
				// The header letter is hidden when it matches the row above. For example, for rows
				// "li", "liu" and "ma", row 0 shows L, row 1 hides its header because L equals L,
				// and row 2 shows M.
				if (catalog.equals(lastCatalog)) {
					holder.index.setVisibility(View.GONE);
				} else {
					holder.index.setVisibility(View.VISIBLE);
					holder.index.setText(catalog);
				}
			}
			// The listener is replaced on every bind so a recycled row's button uses the current
			// position, and showMember is read at click time.
			holder.enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.putExtra("friendUserId", showMember.get(position).friendUserId);
					it.setClass(getActivity(), Circle_Select.class);
					startActivity(it);
				}
			});
			return convertView;
		}
		
		/**
		 * Caches a row's child views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		public final class Holder {
			public TextView index;
			public ImageView photo;
			public TextView name;
			public ImageButton enter;
		}
	}
}
