/*
 * Manages the user's circles in an expandable list, where each group row is a circle and its
 * children are that circle's members. Taps on rows, icons and popup actions first record the
 * target circle, name, member and positions in activity fields, then set mDoWork and call doWork.
 * doWork builds one HttpItem whose callback's get() makes the Circle or CircleMember request and
 * whose update() applies a successful reply to groupData and refreshes the adapter. The adapter
 * reads groupData directly, so each change to that list is followed by notifyDataSetChanged.
 * Circles load once from onCreate, and a circle's members load the first time its group expands.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.model.circle.CircleInfo;
import com.syvatix.aphone.baseapp.model.circle.CircleMemberInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleManage extends ThreadActivity{
	
  ImageButton imgReturn;
  ExpandableListView groupList;
  ImageView imgInvite;
  ImageView imgEdit;
  ImageView imgDelete;
  LinearLayout box_add;
  Button btn_sumbit;
  Button btn_cancel;
  LinearLayout box_top;
  TextView txtGroupContent;
  TextView txtGroupNum;  
  LinearLayout box_edit;
  EditText edt_circleName;
  
  
  
  /**
   * Backing list for the adapter. Each CircleInfo carries its member list, memberCount and an
   * isLoaded flag, and every request result is merged into it by position.
   */
  List<CircleInfo> groupData = new ArrayList<CircleInfo>();
  private ExpandableAdapter adapter;
  private int indicatorGroupHeight;
  /**
   * Position of the group the last action targeted, which is not necessarily the group shown
   * expanded; -1 until the first expand or icon tap. The LOADMEMBER, EDIT, DELETECIRCLE and
   * DELETEMEMBER callbacks read it when their reply arrives, so whatever it holds at that moment
   * decides which group is changed.
   */
  private int the_group_expand_position = -1;
  private int count_expand = 0;
  private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
  private Dialog mCommentDialog = null;
  /**
   * Selects the branch doWork runs, so it is set immediately before each doWork call.
   */
  private DoWork mDoWork;
  /**
   * Circle id sent by the LOADMEMBER, EDIT, DELETECIRCLE and DELETEMEMBER requests and by the
   * invite action; -1 until a group is expanded or one of its icons is tapped.
   */
  private long circleId = -1;
  private String circleName = "";
  private long memberUserId;
  /**
   * Members are fetched in a single request of this size and never requested page by page.
   */
  private int pageSize = 1000;
  private PopupWindow popupWindow;
  /**
   * Index, within the target group's member list, of the member chosen for deletion; DELETEMEMBER
   * removes that index on success.
   */
  private int clickChildPosition = -1;
  
	@Override
  protected void onCreate(Bundle savedInstanceState){
  	super.onCreate(savedInstanceState);
    setContentView(R.layout.circle_manage);
    
    // Order matters: views are looked up first, then initData attaches the adapter and starts the
    // LOAD request, and only afterwards are the listeners wired.
    initView();
    initData();
    setListener();
  }
	
	private void initView(){
		imgReturn = (ImageButton)this.findViewById(R.id.circle_manage_btnreturn);
		groupList = (ExpandableListView)this.findViewById(R.id.elv_circle);
		box_add = (LinearLayout)this.findViewById(R.id.box_add);
		edt_circleName = (EditText)this.findViewById(R.id.edt_circlename);
    btn_sumbit = (Button)this.findViewById(R.id.btn_sumbit);
    btn_cancel = (Button)this.findViewById(R.id.btn_cancel);
    box_top = (LinearLayout)this.findViewById(R.id.box_top);
    txtGroupContent = (TextView)this.findViewById(R.id.txt_topgruopname); 
    txtGroupNum = (TextView)this.findViewById(R.id.txt_topgroupnum);
    box_edit = (LinearLayout)this.findViewById(R.id.box_addedit);
    
    // imageLoader and mHttpQueue are inherited fields, and both must be ready before the adapter
    // binds avatars or doWork queues a request.
    createImageLoaderInstance();
    mHttpQueue = HttpQueue.getInstance();
		
	}
	
	private void initData(){
		adapter = new ExpandableAdapter(this);
		// Passing null removes the built-in expand arrow; getGroupView draws its own indicator
		// icon instead.
		groupList.setGroupIndicator(null);
		groupList.setAdapter(adapter);		
		mDoWork = DoWork.LOAD;
		doWork();
	}
	private void setListener(){
		imgReturn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				back();
			}
		});
		
		// Each tap reveals the name editor and installs fresh submit and cancel listeners, which
		// replace the earlier ones because a view holds only one click listener.
		box_add.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				box_edit.setVisibility(View.VISIBLE);
				
				btn_sumbit.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						// Length counts chars: "abc" (3) is accepted, while an empty field (0) or
						// an 11-character name gets a toast asking for 1 to 10 characters. The ADD
						// request reads the field again when it runs, and its success callback
						// clears it.
						int wordSize = edt_circleName.getText().toString().length();
						if(wordSize<=10 && wordSize>=1){
							mDoWork = DoWork.ADD;
							doWork();
							box_edit.setVisibility(View.GONE);
						}else{
							toastMessage("请输入1到10个字的圈子名称");
						}
						
					}
				});
				
				btn_cancel.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						box_edit.setVisibility(View.GONE);
					}
				});
				
			}
		});
		
		// Expanding a group makes it the target of later actions. Members are requested only while
		// isLoaded is false, and only a successful load sets it, so a failed load is retried on
		// the next expand.
		groupList.setOnGroupExpandListener(new OnGroupExpandListener(){
			public void onGroupExpand(int groupPosition) {
				the_group_expand_position = groupPosition;	
				circleId = groupData.get(the_group_expand_position).id;
				if(!groupData.get(the_group_expand_position).isLoaded){
					mDoWork = DoWork.LOADMEMBER;
					doWork();
				}
			}
		});
		
		groupList.setOnGroupCollapseListener(new OnGroupCollapseListener(){
			public void onGroupCollapse(int groupPosition){
				
			}
		});
		
		// Opens the member's detail screen with the member id as peopleId, after asking
		// ActivityTaskManager to remove its entry for that screen; returning true marks the click
		// as handled.
		groupList.setOnChildClickListener(new OnChildClickListener(){
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(CircleManage.this,ShopDetails.class);
				ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
				intent.putExtra("peopleId", groupData.get(groupPosition).member.get(childPosition).memberId);
				startActivity(intent);
				return true;
			}
		});
		
		// The top bar collapses the target group and selects that group's row, then hides itself.
		box_top.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				box_top.setVisibility(View.GONE);				
				groupList.collapseGroup(the_group_expand_position);				
				groupList.setSelectedGroup(the_group_expand_position);		
			}
		});
		
		

	
		
	}
	
	
	
  /**
   * Shows the circle action popup under the tapped edit icon, full width and 60 dip high. It
   * relies on getGroupView's listener having set circleId, circleName and
   * the_group_expand_position first. Each action dismisses the popup and drops the reference
   * before acting.
   */
  private void showPopupWindow(View view){
	    View popView = LayoutInflater.from(this).inflate(R.layout.circle_edit, null);
	    popupWindow = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
	    popupWindow.setHeight(dip2px(this, 60));
	    popupWindow.showAsDropDown(view);	   
	    
	    imgInvite = (ImageView)popView.findViewById(R.id.img_add);
	    imgEdit = (ImageView)popView.findViewById(R.id.img_edit);
	    imgDelete = (ImageView)popView.findViewById(R.id.img_delete);
	    
	    imgInvite.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		popupWindow.dismiss();
	    		popupWindow = null;
	    		
	    		Intent intent = new Intent(CircleManage.this,AddFriendMode.class);
	    		// The id is passed as a decimal string, e.g. circle 42 becomes "42".
	    		intent.putExtra("circleIds", circleId+"");
	    		startActivity(intent);
	    			    			    		
	    	}
	    });
	    
	    imgEdit.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		popupWindow.dismiss();
	    		popupWindow = null;
	    			    				    		
	    		final View dialogView = LayoutInflater.from(CircleManage.this).inflate(R.layout.circle_manage_circleedit, null);  		
	 		    // Dialog id 2 is the key that removeCustomDialog(2) later uses, on submit and on a
	 		    // confirmed cancel.
	 		    showDialog(2,dialogView,60,0,false,true,false,false);
	 		    final EditText edtCircleName = (EditText)dialogView.findViewById(R.id.edt_circle);
	 		    edtCircleName.setText(circleName);
	 		    // The name is prefilled and the cursor placed after its last character, e.g. at
	 		    // position 4 for a 4-character name.
	 		    edtCircleName.setSelection(circleName.length());
	 		    
		    	dialogView.findViewById(R.id.btn_sumbit).setOnClickListener(new OnClickListener(){
	    		    public void onClick(View v){
	    		    	// circleName is overwritten before the request, but groupData is renamed
	    		    	// only in the EDIT success callback, so a failed edit leaves the list
	    		    	// showing the old name.
	    		    	circleName = edtCircleName.getText().toString();
	    		    	mDoWork = DoWork.EDIT;
	    		    	doWork();
	    		    	removeCustomDialog(2);
	    		    }
	    	    });

	    		
	    	    dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener(){
	    		    public void onClick(View v){
	    		    	// Cancel asks whether the unsaved name may be discarded; only the confirm
	    		    	// answer closes the edit dialog.
	    		    	String message = "您当前修改的圈子名称还没有保存，确定要离开吗？";
	    		    	tipConfirmMessage(message,new DialogInterface.OnClickListener(){
	    		    		public void onClick(DialogInterface dialog,int which){
	    		    			removeCustomDialog(2);
	    		    		}
	    		    	});
	    		    }
	    	    });
	    	}
	    });
	    
	    imgDelete.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		popupWindow.dismiss();
	    		popupWindow = null;
	    				    		
	    		String message = "确定删除当前圈子？";
	    		// Deletion starts only from the confirm button, and it uses the circleId and
	    		// the_group_expand_position values set when the popup opened.
	    		tipConfirmMessage(message,new DialogInterface.OnClickListener(){
	    			public void onClick(DialogInterface dialog,int which){		    		    			
		    			mDoWork = DoWork.DELETECIRCLE;
		    			doWork();
	    			}
	    		});
	    	}
	    });
	}
  

  /**
   * Returns the visible height of a header pinned over the list. It is normally
   * indicatorGroupHeight, but if the row at that y offset belongs to another group, the height
   * shrinks to that row's top. Example: with a header height of 50 and the next group's row
   * starting at y 30, it returns 30, so the header appears pushed up.
   */
  private int getHeight() { 
	    int showHeight = this.indicatorGroupHeight; 
	    int nEndPos = groupList.pointToPosition(0, this.indicatorGroupHeight); 
	    if (nEndPos != AdapterView.INVALID_POSITION) { 
	      long pos = groupList.getExpandableListPosition(nEndPos); 
	      int groupPos = ExpandableListView.getPackedPositionGroup(pos); 
	      if (groupPos != this.the_group_expand_position) { 
	        // a following group reaches the header area, so the header ends at its top
	        View viewNext = groupList.getChildAt(nEndPos - groupList.getFirstVisiblePosition()); 
	        showHeight = viewNext.getTop(); 
	      } 
	    }
	    return showHeight; 
	  } 
  
  /**
   * Reads groupData live on every call; groups are circles, and children are entries of each
   * circle's member list.
   */
  class ExpandableAdapter extends BaseExpandableListAdapter{
  	Context context;
  	private int mHideGroupPos = -1;

  	public ExpandableAdapter(Context context){
  		this.context = context;
  	}
  	
		public Object getChild(int groupPosition, int childPosition) {
			return groupData.get(groupPosition).member.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions, so after a member is removed the members that follow it
			// take new ids.
			return childPosition;
		}

		public int getChildrenCount(int groupPosition){ 
			return groupData.get(groupPosition).member.size();
		}
		
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent){
			ViewHolder holder;
			
			// Rows are recycled through ViewHolder tags, so every bind must reset the text, the
			// avatar and the delete listener for the current position.
			if(convertView == null){
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflater.inflate(R.layout.circle_manage_childitem, null);				
				holder.circleFriendName = (TextView)convertView.findViewById(R.id.txt_name);
				holder.imgDelete = (ImageView)convertView.findViewById(R.id.img_delete);
				holder.imgAvatar = (ImageView)convertView.findViewById(R.id.img_avatar);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();			
			}		
			
			holder.circleFriendName.setText(((CircleMemberInfo)getChild(groupPosition,childPosition)).name);
			// The avatar is requested through imageLoader, with previewAvatar's string form as its
			// URI.
			imageLoader.displayImage(((CircleMemberInfo)getChild(groupPosition,childPosition)).previewAvatar.toString(), holder.imgAvatar,getImageAvatarOptions(100));
		   	// The listener captures this bind's positions. Before asking for confirmation, it
		   	// copies them, along with the circle and member ids, into the activity fields that
		   	// DELETEMEMBER reads.
		   	holder.imgDelete.setOnClickListener(new OnClickListener(){
		   		public void onClick(View v){
		   		clickChildPosition = childPosition;
		   		the_group_expand_position = groupPosition;
		   		circleId = groupData.get(groupPosition).id;
		    	memberUserId = ((CircleMemberInfo)getChild(groupPosition,childPosition)).memberId;		   		
		   		String message = "该好友将被删除，是否继续？"; 
		   		tipConfirmMessage(message, new DialogInterface.OnClickListener(){
		   		public void onClick(DialogInterface dialog,int which){
		   			mDoWork = DoWork.DELETEMEMBER;
		   			doWork();
		   		}
		   		});		
		   		}
			});
			return convertView;
		}

		public int getGroupCount() {
			return groupData.size();
		}
		
		/**
		 * One holder class serves both row types: group rows fill the first four fields and child
		 * rows the last three.
		 */
		class ViewHolder{
			TextView txtGroupName;
			TextView txtGroupMemberNum;
			ImageView imageSwitch;
			ImageView imageEdit;
			TextView circleFriendName;
			ImageView imgDelete;
			ImageView imgAvatar;
			
		}

		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		/**
		 * Ids are the circle ids, so with hasStableIds true each id stays with its circle when
		 * groups are removed.
		 */
		public long getGroupId(int groupPosition) {
			return groupData.get(groupPosition).id;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if(convertView == null){
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflaterGroup.inflate(R.layout.circle_manage_groupitem, null);
				holder.txtGroupName = (TextView)convertView.findViewById(R.id.txt_groupname);
				holder.txtGroupMemberNum = (TextView)convertView.findViewById(R.id.txt_groupmembernum);
				holder.imageSwitch = (ImageView)convertView.findViewById(R.id.img_groupswitch);
				holder.imageEdit = (ImageView)convertView.findViewById(R.id.img_groupedit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();			
			}
				
			
			holder.txtGroupName.setText(groupData.get(groupPosition).name);
			// Shows the count as "(n)", e.g. "(4)"; DELETEMEMBER decrements memberCount so this
			// text follows removals.
			holder.txtGroupMemberNum.setText("(" + groupData.get(groupPosition).memberCount + ")");
			
			// The edit icon hides the add editor, then records this circle as the target before
			// opening the popup, which reads those fields.
			holder.imageEdit.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					box_edit.setVisibility(View.GONE);		
				    circleId = groupData.get(groupPosition).id;
				    circleName = groupData.get(groupPosition).name;
					the_group_expand_position = groupPosition;
					showPopupWindow(v);
				}
			});
			
			// Swaps between two drawables by expansion state, standing in for the default
			// indicator cleared in initData.
			if(isExpanded){
				holder.imageSwitch.setBackgroundResource(R.drawable.com_ico_08);			
			}else{
				holder.imageSwitch.setBackgroundResource(R.drawable.com_ico_09);
			}

			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		public void hideGroup( int groupPos ){
		    this.mHideGroupPos = groupPos;
		  } 
	}
	
  /**
   * Each constant names one branch of doWork: LOAD fetches all circles, LOADMEMBER fetches one
   * circle's members, ADD, EDIT and DELETECIRCLE change a circle, and DELETEMEMBER removes one
   * member.
   */
  private enum DoWork{
  	LOAD,ADD,DELETECIRCLE,DELETEMEMBER,EDIT,LOADMEMBER;
  }

  
	@Override
	public void doWork() {
		final Circle circle = new Circle();
		final CircleMember cMember = new CircleMember();
		showProgressDialog("处理进程中...");
		
		// Each branch has the same shape: get() makes the request from the current field values,
		// and update() reports a failed MessageBag or else applies the result to groupData and
		// notifies the adapter.
		switch(mDoWork){
			case LOAD://载入
				// The list is emptied before the request, but the adapter learns of this only in
				// update(), and if the load fails the list stays empty.
				groupData.clear();
				final HttpItem item_load = new HttpItem();
				item_load.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_load.msgBag.isOk){
							tipMessage(item_load.msgBag);				
						}else{
							groupData.addAll(item_load.msgBag.list);
							adapter.notifyDataSetChanged();
						}
					}
					
					public MessageBag get(){
						return circle.getList();
					}
				};
				mHttpQueue.download(item_load);
				break;
			case LOADMEMBER://载入
				final HttpItem item_loadmember = new HttpItem();
				item_loadmember.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_loadmember.msgBag.isOk){
							tipMessage(item_loadmember.msgBag);				
						}else{
							// Members are appended to whichever group the_group_expand_position
							// names when the reply arrives.
							CircleInfo circleInfo = groupData.get(the_group_expand_position);
							circleInfo.member.addAll(item_loadmember.msgBag.list);
							circleInfo.isLoaded = true;
							adapter.notifyDataSetChanged();
						}
					}
					
					public MessageBag get(){
						return cMember.getList(circleId,pageSize);
					}
				};
				mHttpQueue.download(item_loadmember);
				break;
			case ADD://增加
				final HttpItem item_add = new HttpItem();
				item_add.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_add.msgBag.isOk){
							tipMessage(item_add.msgBag);				
						}else{
							// The created circle arrives as msgBag.item and is appended at the end
							// of the list, then the name field is cleared for the next entry.
							groupData.add((CircleInfo)item_add.msgBag.item);
							adapter.notifyDataSetChanged();	
							
							edt_circleName.setText("");
						}
					}
					
					public MessageBag get(){
						return circle.create(edt_circleName.getText().toString());
					}
				};
				mHttpQueue.download(item_add);
				break;
			case EDIT://编辑
				final HttpItem item_edit = new HttpItem();
				item_edit.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_edit.msgBag.isOk){
							tipMessage(item_edit.msgBag);				
						}else{
							CircleInfo info = groupData.get(the_group_expand_position);
							info.name = circleName;
							adapter.notifyDataSetChanged();	
						}
					}
					
					public MessageBag get(){
						return circle.update(circleId,circleName);
					}
				};
			mHttpQueue.download(item_edit);
			break;
			case DELETECIRCLE://删除
				final HttpItem item_delete = new HttpItem();
				item_delete.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_delete.msgBag.isOk){
							// A failed delete is shown as a toast of its message text, while the
							// other branches pass the whole MessageBag to tipMessage.
							toastMessage(item_delete.msgBag.message);				
						}else{
							// remove(int) drops the circle by index; with stable group ids, the
							// remaining circles keep their ids.
							groupData.remove(the_group_expand_position);
							adapter.notifyDataSetChanged();
						}
					}
					
					public MessageBag get(){
						return circle.delete(circleId);
					}
				};
				mHttpQueue.download(item_delete);
				break;
			case DELETEMEMBER:
				final HttpItem item_deletemember = new HttpItem();
				item_deletemember.callback = new HttpCallback(){
					public void update(){
						updateProgressDialog();
						if(!item_deletemember.msgBag.isOk){
							tipMessage(item_deletemember.msgBag);				
						}else{
							// Removes the confirmed member by index, then decrements memberCount
							// so the group's "(n)" drops, e.g. from 5 to 4.
							groupData.get(the_group_expand_position).member.remove(clickChildPosition);
							groupData.get(the_group_expand_position).memberCount--;
							adapter.notifyDataSetChanged();
						}
					}
					
					public MessageBag get(){
						// The member's user id is sent as a decimal string.
						return cMember.delete(circleId,Long.toString(memberUserId));
					}
				};
				mHttpQueue.download(item_deletemember);
				break;
		}		
	}

	@Override
	public void onResume(){
		super.onResume();
	}
}
