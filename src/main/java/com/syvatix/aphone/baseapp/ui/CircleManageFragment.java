/*
 * Lets the user manage circles and their members in a two-level expandable list, with each circle
 * as a group and its members as children. Click handlers record the target circle in shared fields
 * (circleId, circleName, the_group_expand_position, clickChildPosition, memberUserId), set
 * mDoWork, and call doWork. doWork picks a request for that action and queues it on the HttpQueue.
 * The request's callback reads those same fields again and patches groupData before refreshing the
 * adapter. Circles load once when the view is created, and a circle's members load the first time
 * that circle is expanded.
 */
package com.syvatix.aphone.baseapp.ui;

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
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlemanager.AddFriendMode;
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

public class CircleManageFragment extends ThreadFragment {
	View view;
	ImageButton img_menu;
	ExpandableListView groupList;
	LinearLayout box_add;
	Button btn_sumbit;
	Button btn_cancel;
	LinearLayout box_top;
	LinearLayout box_edit;
	TextView txtGroupContent;
	TextView txtGroupNum;
	EditText edt_circleName;
	ImageView imgInvite;
	ImageView imgEdit;
	ImageView imgDelete;
	private ExpandableAdapter adapter;
	/**
	 * Backing list for the adapter, holding one CircleInfo per circle with its member list and
	 * count. Every success callback in doWork edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	List<CircleInfo> groupData = new ArrayList<CircleInfo>();
	/**
	 * Index in groupData of the circle the next delete, edit or member action applies to.
	 * Expanding a group, tapping a group's edit icon and tapping a member's delete icon all set
	 * it. It stays -1 until one of those happens.
	 */
	private int the_group_expand_position = -1;
	private int count_expand = 0;;
	private PopupWindow popupWindow;
	private int indicatorGroupHeight;
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private Dialog mCommentDialog;
	/**
	 * Id of the targeted circle, set alongside the_group_expand_position. The DELETECIRCLE,
	 * DELETEMEMBER, EDIT and LOADMEMBER requests read it from this field when they run.
	 */
	private long circleId = -1;
	/**
	 * Name shown in the edit dialog, then overwritten with the typed text before the EDIT request
	 * is sent. On success it is copied into the CircleInfo.
	 */
	private String circleName = "";
	/**
	 * Passed as the page size for the member list request. Only one request is made per circle, so
	 * members beyond one page are not fetched.
	 */
	private int pageSize = 1000;
	/**
	 * Index of the member to remove within the targeted circle's member list, used by the
	 * DELETEMEMBER success branch.
	 */
	private int clickChildPosition = -1;
	private long memberUserId;

	private enum DoWork {
		LOAD,
		ADD,
		DELETECIRCLE,
		DELETEMEMBER,
		EDIT,
		LOADMEMBER
	}
	
	/**
	 * Selects which branch the next doWork call runs. Each caller sets it immediately before
	 * calling doWork.
	 */
	private DoWork mDoWork;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The order matters here. The image loader must exist before the adapter draws avatars,
		// initView must fill the fields that initData and setListener use, and initData starts the
		// first load.
		view = inflater.inflate(R.layout.circle_manage, container, false);
		createImageLoaderInstance();
		initView();
		initData();
		setListener();
		return view;
	}

	private void initView() {
		img_menu = (ImageButton) view.findViewById(R.id.btn_menu);
		groupList = (ExpandableListView) view.findViewById(R.id.elv_circle);
		box_add = (LinearLayout) view.findViewById(R.id.box_add);
		edt_circleName = (EditText) view.findViewById(R.id.edt_circlename);
		btn_sumbit = (Button) view.findViewById(R.id.btn_sumbit);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		box_top = (LinearLayout) view.findViewById(R.id.box_top);
		txtGroupContent = (TextView) view.findViewById(R.id.txt_topgruopname);
		txtGroupNum = (TextView) view.findViewById(R.id.txt_topgroupnum);
		box_edit = (LinearLayout) view.findViewById(R.id.box_addedit);
	}

	private void initData() {
		adapter = new ExpandableAdapter(this);
		// Passing null removes the default expand arrow, because each group row draws its own
		// expanded or collapsed icon.
		groupList.setGroupIndicator(null);
		groupList.setAdapter(adapter);
		mHttpQueue = HttpQueue.getInstance();
		mDoWork = DoWork.LOAD;
		doWork();
	}

	private void setListener() {
		img_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		box_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				box_edit.setVisibility(View.VISIBLE);
				// The submit and cancel listeners are replaced on every tap of box_add, so only
				// one listener of each is ever attached.
				btn_sumbit.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The length counts UTF-16 characters. For example, a 12-character name is
						// rejected with a toast and nothing is sent.
						int wordSize = edt_circleName.getText().toString().length();
						if (wordSize > 10 || wordSize < 1) {
							toastMessage("请输入1到10个字的圈子名称");
							return;
						}
						// The ADD request reads edt_circleName again when it runs. The field is
						// cleared only on success, so after a failure the typed name stays in
						// place for a retry.
						mDoWork = DoWork.ADD;
						doWork(); 
						box_edit.setVisibility(View.GONE);
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						box_edit.setVisibility(View.GONE);
					}
				});
			}
		});

		groupList.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a group makes it the target of later actions. Members are requested
				// only while isLoaded is false. LOADMEMBER sets isLoaded on success, so later
				// expansions reuse the cached member list.
				the_group_expand_position = groupPosition;
				circleId = groupData.get(the_group_expand_position).id;
				if(groupData.get(the_group_expand_position).isLoaded == false) {
					mDoWork = DoWork.LOADMEMBER;
					doWork();
				}
			}
		});
		groupList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		groupList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(getActivity(), ShopDetails.class);
				// The activity registered under this name is removed through ActivityTaskManager
				// before the new details screen starts.
				ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
				// Sends the tapped member's memberId to the details screen under the key
				// "peopleId".
				intent.putExtra("peopleId", groupData.get(groupPosition).member.get(childPosition).memberId);
				startActivity(intent);
				return true;
			}
		});

		box_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the top bar, collapses the last targeted group and scrolls the list back
				// to that group's row.
				box_top.setVisibility(View.GONE);
				groupList.collapseGroup(the_group_expand_position);
				groupList.setSelectedGroup(the_group_expand_position);
			}
		});
	}

	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_edit, null);
		// The popup fills the width, and its height is fixed to 60dp further down.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow外部区域是否可触摸
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否能获得焦点
		popupWindow.setFocusable(true);
		// A background drawable is set so that touches outside the popup dismiss it, together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setHeight(dip2px(getActivity(), 60));
		popupWindow.showAsDropDown(view);
		imgInvite = (ImageView) contentView.findViewById(R.id.img_add);
		imgEdit = (ImageView) contentView.findViewById(R.id.img_edit);
		imgDelete = (ImageView) contentView.findViewById(R.id.img_delete);
		imgInvite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the three actions dismisses the popup and clears the field before
				// acting, so a new popup is built on the next tap.
				popupWindow.dismiss();
				popupWindow = null;
				Intent intent = new Intent(getActivity(), AddFriendMode.class);
				// The circle id is sent as a decimal string under "circleIds". For example, circle
				// 42 becomes "42".
				intent.putExtra("circleIds", circleId+"");
				startActivity(intent);
			}
		});

		imgEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_manage_circleedit, null);
				// Shows the rename dialog under id 2. Both the submit and cancel paths close it
				// with removeCustomDialog(2).
				showDialog(2, dialogView, 60, 0, false, true, false, false);
				final EditText edtCircleName = (EditText) dialogView.findViewById(R.id.edt_circle);
				edtCircleName.setText(circleName);
				// Puts the cursor after the current name so the user can keep typing at the end.
				edtCircleName.setSelection(circleName.length());
				dialogView.findViewById(R.id.btn_sumbit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v){
						// circleName is overwritten before the request is sent. If the request
						// fails, the field keeps the typed text while the list row keeps the old
						// name.
						circleName = edtCircleName.getText().toString();
						mDoWork = DoWork.EDIT;
						doWork();
						removeCustomDialog(2);
					}
				});
				dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v){
						// Cancelling asks for confirmation first. The dialog stays open unless the
						// user confirms.
						tipConfirmMessage("您当前修改的圈子名称还没有保存，确定要离开吗？",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeCustomDialog(2);
							}
						});
					}
				});
			}
		});

		imgDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				// The circle is deleted only after the user confirms. On success,
				// the_group_expand_position chooses which row is removed from groupData.
				tipConfirmMessage("确定删除当前圈子？",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDoWork = DoWork.DELETECIRCLE;
						doWork();
					}
				});
			}
		});
	}

	/**
	 * Reads groupData directly. Each group's children are its CircleInfo.member list, so that list
	 * must be filled (by LOADMEMBER) before a group can show members.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		CircleManageFragment cManageFragment;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(CircleManageFragment cManageFragment) {
			this.cManageFragment = cManageFragment;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupData.get(groupPosition).member.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupData.get(groupPosition).member.size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored in the view's tag. A new holder is
			// built only when no view is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.circle_manage_childitem, null);
				holder.circleFriendName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.circleFriendName.setText(((CircleMemberInfo) getChild(groupPosition, childPosition)).name);
			// The avatar URL comes from previewAvatar.toString(), and the image loader loads it
			// into the recycled ImageView.
			imageLoader.displayImage(((CircleMemberInfo) getChild(groupPosition, childPosition)).previewAvatar.toString(), holder.imgAvatar,
					getImageAvatarOptions(100));

			// A fresh listener is attached on every bind, so a recycled row always deletes the
			// member it currently shows.
			holder.imgDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// These four fields are written before the confirmation dialog. A later tap
					// elsewhere before confirming would change the target.
					clickChildPosition = childPosition;
					memberUserId = ((CircleMemberInfo) getChild(groupPosition, childPosition)).memberId;
					// the member belongs to this group, not necessarily the last expanded one
					circleId = groupData.get(groupPosition).id;
					the_group_expand_position = groupPosition;
					tipConfirmMessage("该好友将被删除，是否继续？",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDoWork = DoWork.DELETEMEMBER;
							doWork();
						}
					});
				}
			});
			return convertView;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflaterGroup = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterGroup.inflate(R.layout.circle_manage_groupitem, null);
				holder.txtGroupName = (TextView) convertView.findViewById(R.id.txt_groupname);
				holder.txtGroupMemberNum = (TextView) convertView.findViewById(R.id.txt_groupmembernum);
				holder.imageSwitch = (ImageView) convertView.findViewById(R.id.img_groupswitch);
				holder.imageEdit = (ImageView) convertView.findViewById(R.id.img_groupedit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtGroupName.setText(groupData.get(groupPosition).name);
			// Shows the member count in parentheses. For example, memberCount 3 shows "(3)".
			holder.txtGroupMemberNum.setText("(" + groupData.get(groupPosition).memberCount + ")");
			// The edit icon targets this row's circle, hides the add form and opens the action
			// popup anchored below the icon.
			holder.imageEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					box_edit.setVisibility(View.GONE);
					circleId = groupData.get(groupPosition).id;
					circleName = groupData.get(groupPosition).name;
					the_group_expand_position = groupPosition;
					showPopupWindow(v);
				}
			});
			// The switch icon is chosen from isExpanded on every bind, because rows are reused
			// between expanded and collapsed groups.
			if (isExpanded) {
				holder.imageSwitch.setBackgroundResource(R.drawable.com_ico_08);
			} else {
				holder.imageSwitch.setBackgroundResource(R.drawable.com_ico_09);
			}
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupData.get(groupPosition).id;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		/**
		 * Group ids are circle ids, so they stay with their circle when rows are inserted or
		 * removed before them. Child ids are positions.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * One holder type serves both group rows and child rows. Each row fills only the fields
		 * its own layout has.
		 */
		class ViewHolder {
			TextView txtGroupName;
			TextView txtGroupMemberNum;
			ImageView imageSwitch;
			TextView circleFriendName;
			ImageView imgDelete;
			ImageView imgAvatar;
			ImageView imageEdit;
		}

		/**
		 * Stores the position in mHideGroupPos.
		 */
		public void hideGroup(int groupPos) {
			this.mHideGroupPos = groupPos;
		}
	}

	/**
	 * Computes how much of a pinned group header can show. It finds the flat list position at y =
	 * indicatorGroupHeight. If there is no row there, it returns the full height.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = groupList.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos == AdapterView.INVALID_POSITION) {
			return showHeight;
		}
		long pos = groupList.getExpandableListPosition(nEndPos);
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		// When the row at that height belongs to a different group than the targeted one, the
		// header shrinks to that row's top. For example, a height of 60 with the next group's row
		// top at 40 gives 40.
		if (groupPos != the_group_expand_position) {
			View viewNext = groupList.getChildAt(nEndPos - groupList.getFirstVisiblePosition());
			showHeight = viewNext.getTop();
		}
		return showHeight;
	}

	@Override
	public void doWork(){
		// Both DAO objects are created on every call, and the chosen branch uses one of them.
		final Circle circle = new Circle();
		final CircleMember cMember = new CircleMember();
		// Every branch's update() calls updateProgressDialog, so the dialog shown here is finished
		// whether the request succeeds or fails.
		showProgressDialog("处理进程中...");
		switch (mDoWork) {
		case LOAD:
			// The list is cleared before the request is sent, so it stays empty if loading fails.
			groupData.clear();
			final HttpItem item_load = new HttpItem();
			// The callbacks read the fields from this object when get() and update() are invoked,
			// not when doWork is called. The targeted fields must stay unchanged until the
			// callback has run.
			item_load.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_load.msgBag.isOk){
						tipMessage(item_load.msgBag);
					}else {
						groupData.addAll(item_load.msgBag.list);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					return circle.getList();
				}
			};
			mHttpQueue.download(item_load);
			break;
		case ADD:
			final HttpItem item_add = new HttpItem();
			item_add.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_add.msgBag.isOk){
						tipMessage(item_add.msgBag);
					}else {
						// The new circle is appended at the end, and the input is cleared only
						// after the server accepts it.
						groupData.add((CircleInfo)item_add.msgBag.item);
						adapter.notifyDataSetChanged();
						edt_circleName.setText("");
					}
				}
				@Override
				public MessageBag get() {
					return circle.create(edt_circleName.getText().toString());
				}
			};
			mHttpQueue.download(item_add);
			break;
		case DELETECIRCLE:
			final HttpItem item_delete = new HttpItem();
			item_delete.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_delete.msgBag.isOk){
						toastMessage(item_delete.msgBag.message);
					}else {
						// The row to remove is chosen by position, taken from
						// the_group_expand_position that the edit icon set.
						groupData.remove(the_group_expand_position);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					return circle.delete(circleId);
				}
			};
			mHttpQueue.download(item_delete);
			break;
		case DELETEMEMBER:
			final HttpItem item_deletemember = new HttpItem();
			item_deletemember.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_deletemember.msgBag.isOk){
						tipMessage(item_deletemember.msgBag);
					}else {
							// The member is removed from the local list and the count is lowered
							// by one, so the header changes from "(5)" to "(4)" without reloading.
							groupData.get(the_group_expand_position).member.remove(clickChildPosition);
							groupData.get(the_group_expand_position).memberCount--;
							adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					return cMember.delete(circleId, Long.toString(memberUserId));
				}
			};
			mHttpQueue.download(item_deletemember);
			break;
		case EDIT:
			final HttpItem item_edit = new HttpItem();
			item_edit.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_edit.msgBag.isOk){
						tipMessage(item_edit.msgBag);
					}else {
							// Only the name changes locally, and the member list and count stay as
							// they are.
							CircleInfo info = groupData.get(the_group_expand_position);
							info.name = circleName;
							adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					return circle.update(circleId, circleName);
				}
			};
			mHttpQueue.download(item_edit);
			break;
		case LOADMEMBER:
			final HttpItem item_loadmember = new HttpItem();
			item_loadmember.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if(!item_loadmember.msgBag.isOk){
						tipMessage(item_loadmember.msgBag);
					}else {
						CircleInfo circleInfo = groupData.get(the_group_expand_position);
						// Members are appended to the circle's existing list. Setting isLoaded
						// stops onGroupExpand from requesting them again.
						circleInfo.member.addAll(item_loadmember.msgBag.list);
						circleInfo.isLoaded = true;
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public MessageBag get() {
					// The member id was stored as a long and is sent as its decimal string.
					return cMember.getList(circleId, pageSize);
				}
			};
			mHttpQueue.download(item_loadmember);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
