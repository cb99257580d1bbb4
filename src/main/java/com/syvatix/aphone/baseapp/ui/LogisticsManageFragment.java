/*
 * Shows a seller's freight templates as a two-column grid of tiles, and loads or deletes them
 * through HttpQueue items. Callers set mDoKind and then call doWork. The queued item's get
 * callback makes the service calls, and its update callback applies the result to the shared list
 * and refreshes the adapter. Once the list is non-empty, a trailing blank entry is appended, and
 * the adapter draws any entry whose id is -1 as an "add" tile. Tapping a tile or an add box opens
 * the template editor for a result, and a RESULT_OK return reloads the list.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.Freight_Template_Help;
import com.syvatix.aphone.baseapp.activity.seller.Freight_Template_Info;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Freight;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.seller.Freight_TemplateInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LogisticsManageFragment extends ThreadFragment {
    private View view;
    private Context mContext;
    // 控件
    private ImageButton btnMenu;
    private ImageButton btnReturn;
    private ListView lstView;
    // 数据
    private List<Freight_TemplateInfo> list;
    private FreightAdapter adapter;
    private DoKind mDoKind;
    /**
     * Index into list of the template chosen for deletion. A delete confirmation sets it just
     * before the DELETE branch of doWork runs, and it stays -1 until then.
     */
    private int postion_delete = -1;
    /**
     * Read from the "withReturn" argument; true shows the return button and hides the menu button.
     */
    private boolean withReturn = false;// 是否见面左上角有返回按钮
    // Item间隔和宽高
    private final static int ITEM_MARGIN = 5;
    /**
     * One square LayoutParams shared by every tile in every row, built once in initData.
     */
    private LayoutParams lp;
    private View boxEmpty, boxAdd, boxHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The order matters: initView must find the views before setListener and initData use them.
	super.onCreateView(inflater, container, savedInstanceState);
	super.createImageLoaderInstance();
	this.view = inflater.inflate(R.layout.seller_freight_list, container, false);
	initView();
	setListener();
	initData();
	return view;
    }

    private void initView() {
	btnMenu = (ImageButton) view.findViewById(R.id.seller_freightlist_btnmenu);
	btnReturn = (ImageButton) view.findViewById(R.id.seller_freightlist_btnreturn);
	lstView = (ListView) view.findViewById(R.id.seller_freightlist_lstview);
	boxEmpty = view.findViewById(R.id.seller_freightlist_boxempty);
	boxAdd = view.findViewById(R.id.com_freight_empty_boxadd);
	boxHelp = view.findViewById(R.id.seller_freightlist_boxhelp);
    }

    private void setListener() {
	btnMenu.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		MainActivity.openOrClose();
	    }
	});
	btnReturn.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		back();
	    }
	});
	boxAdd.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		go_Freight_Template_Info(-1);
	    }
	});
	boxHelp.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
		startActivity(new Intent(mContext, Freight_Template_Help.class));
	    }
	});
    }

    private void initData() {
	// mContext is only assigned here, so the add and help listeners depend on initData having run.
	mContext = getActivity();
	mHttpQueue = HttpQueue.getInstance();
	if (getArguments() != null) {
	    withReturn = getArguments().getBoolean("withReturn", false);
	}
	if (withReturn) {
	    btnReturn.setVisibility(View.VISIBLE);
	    btnMenu.setVisibility(View.GONE);
	} else {
	    btnMenu.setVisibility(View.VISIBLE);
	    btnReturn.setVisibility(View.GONE);
	}
	list = new ArrayList<Freight_TemplateInfo>();
	adapter = new FreightAdapter();
	lstView.setAdapter(adapter);
	lstView.setEmptyView(boxEmpty);
	// Two tiles per row, each with a left and right margin, give four margins per row. For
	// example, a displayWidth of 1080 with dip2px(5) of 15 gives (1080 - 60) / 2 = 510 px square
	// tiles.
	int width = (displayWidth - DensityUtil.dip2px(ITEM_MARGIN) * 4) / 2;
	int margin = DensityUtil.dip2px(ITEM_MARGIN);
	lp = new LayoutParams(width, width);
	lp.setMargins(margin, margin, margin, margin);
	mDoKind = DoKind.LOAD;
	doWork();
    }

    /**
     * Both add entry points pass -1 for a new template; an existing tile passes its own id.
     */
    private void go_Freight_Template_Info(long id) {
	Intent intent = new Intent();
	intent.setClass(mContext, Freight_Template_Info.class);
	intent.putExtra("templateId", id);
	startActivityForResult(intent, 1);
    }

    @Override
    protected void back() {
	((BaseActivity) getActivity()).back();
    }

    private enum DoKind {
	LOAD, DELETE
    }

    /**
     * Any RESULT_OK triggers a reload, whatever the requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode == Activity.RESULT_OK) {
	    mDoKind = DoKind.LOAD;
	    doWork();
	}
    };

    /**
     * 物流模板列表
     */
    @Override
    public void doWork() {
	// The dialog opens before either branch, and each branch's update callback calls
	// updateProgressDialog.
	showProgressDialog("进程处理中...");
	switch (mDoKind) {
	case LOAD:
	    final HttpItem item_load = new HttpItem();
	    item_load.callback = new HttpCallback() {
		public void update() {
		    updateProgressDialog();
		    // There are three outcomes: a failed check shows its message, a non-seller is switched
		    // to the seller-service menu, and otherwise the template list result is unpacked.
		    if (!item_load.msgBag.isOk) {
			tipMessage(item_load.msgBag);
		    } else if (!((SellerCheckBag) item_load.msgBag).isSeller) {
			((MainActivity) getActivity()).menuFragment.switchToSellerService();
		    } else {
			// item carries the bag from getTemplateList, which get sets only when the seller check
			// passed.
			MessageBag msgBag = (MessageBag) item_load.msgBag.item;
			if (!msgBag.isOk) {
			    tipMessage(msgBag);
			} else {
			    list.clear();
			    list.addAll(msgBag.list);
			    // The blank entry is added only after at least one template. An empty result
			    // leaves the list empty, so the ListView shows boxEmpty with its own add box
			    // instead.
			    if (list.size() > 0) {
				list.add(new Freight_TemplateInfo(true).blank());
			    }
			    adapter.notifyDataSetChanged();
			}
		    }
		}

		public MessageBag get() {
		    // The template list is requested only if the seller check succeeds and reports a
		    // seller; otherwise the bare check bag is returned.
		    SellerCheckBag sellerCheckBag = new SellerService().check();
		    if (sellerCheckBag.isOk && sellerCheckBag.isSeller) {
			sellerCheckBag.item = Freight.getInstance().getTemplateList(-1);
		    }
		    return sellerCheckBag;
		}
	    };
	    mHttpQueue.download(item_load);
	    break;
	case DELETE:
	    final HttpItem item_delete = new HttpItem();
	    item_delete.callback = new HttpCallback() {
		public void update() {
		    updateProgressDialog();
		    if (!item_delete.msgBag.isOk) {
			tipMessage(item_delete.msgBag);
		    } else {
			// The entry is removed locally at the index saved at confirmation, without a reload,
			// so the trailing blank entry stays at the end.
			list.remove(postion_delete);
			adapter.notifyDataSetChanged();
		    }
		}

		public MessageBag get() {
		    // The id is looked up from postion_delete at request time.
		    return Freight.getInstance().remove(list.get(postion_delete).id);
		}
	    };
	    mHttpQueue.download(item_delete);
	    break;
	}

    }

    class FreightAdapter extends BaseAdapter {
	public int getCount() {
	    // Rows = ceil(size / 2). For example, 3 templates plus the blank make 4 entries and 2
	    // rows; 4 templates plus the blank make 5 entries and 3 rows, whose last row has only a
	    // left tile.
	    return (list.size() + 1) / 2;
	}

	/**
	 * Rows are not backed by single items, so getItem returns null and getItemId returns 0.
	 */
	public ConsigneeInfo getItem(int pos) {
	    return null;
	}

	public long getItemId(int pos) {
	    return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
	    final Holder holder;
	    // A recycled row keeps its Holder, so every field and listener below is rebound on each
	    // call to drop the previous row's state.
	    if (view == null) {
		view = LayoutInflater.from(mContext).inflate(R.layout.seller_freight_item, null);
		holder = new Holder();
		holder.left_box = view.findViewById(R.id.seller_freightitem_box_left);
		holder.left_box_item = view.findViewById(R.id.seller_freightitem_boxitem_left);
		holder.left_box_add = view.findViewById(R.id.seller_freightitem_boxadd_left);
		holder.left_default = (ImageView) view.findViewById(R.id.seller_freightitem_imgdefault_left);
		holder.left_name = (TextView) view.findViewById(R.id.seller_freightitem_txtname_left);
		holder.left_free = (TextView) view.findViewById(R.id.seller_freightitem_txtfree_left);
		holder.left_delete = view.findViewById(R.id.seller_freightitem_boxdelete_left);
		holder.right_box = view.findViewById(R.id.seller_freightitem_box_right);
		holder.right_box_item = view.findViewById(R.id.seller_freightitem_boxitem_right);
		holder.right_box_add = view.findViewById(R.id.seller_freightitem_boxadd_right);
		holder.right_default = (ImageView) view.findViewById(R.id.seller_freightitem_imgdefault_right);
		holder.right_name = (TextView) view.findViewById(R.id.seller_freightitem_txtname_right);
		holder.right_free = (TextView) view.findViewById(R.id.seller_freightitem_txtfree_right);
		holder.right_delete = view.findViewById(R.id.seller_freightitem_boxdelete_right);
		view.setTag(holder);
	    } else {
		holder = (Holder) view.getTag();
	    }
	    // Row pos always has a left entry at pos * 2, because getCount rounds up.
	    final Freight_TemplateInfo left_info = list.get(pos * 2);
	    holder.left_box.setLayoutParams(lp);
	    // An id of -1 marks the blank entry, which shows the add box in place of template details.
	    if (left_info.id == -1) {
		holder.left_box_item.setVisibility(View.GONE);
		holder.left_box_add.setVisibility(View.VISIBLE);
		holder.left_box_add.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			go_Freight_Template_Info(-1);
		    }
		});
	    } else {
		holder.left_box_item.setVisibility(View.VISIBLE);
		holder.left_box_add.setVisibility(View.GONE);
		// isDefault == 1 shows the default marker; type == 1 means the seller bears freight, and
		// any other type shows the buyer.
		holder.left_default.setVisibility(left_info.isDefault == 1 ? View.VISIBLE : View.GONE);
		holder.left_name.setText(left_info.name);
		holder.left_free.setText(left_info.type == 1 ? "卖家承担运费" : "买家承担运费");
		holder.left_delete.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {
			tipConfirmMessage("确定要删除该模板?", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
				// The index is computed from the pos captured at bind time and is stored only once
				// the user confirms.
				postion_delete = pos * 2;
				mDoKind = DoKind.DELETE;
				doWork();
			    }
			});
		    }
		});
		holder.left_box_item.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			go_Freight_Template_Info(left_info.id);
		    }
		});
	    }
	    // No right entry exists when pos * 2 + 1 is past the end. For example, size 5 and pos 2
	    // give 5 > 4. INVISIBLE keeps the space, so the left tile keeps its width.
	    if (pos * 2 + 1 > list.size() - 1) {
		holder.right_box.setVisibility(View.INVISIBLE);
	    } else {
		holder.right_box.setVisibility(View.VISIBLE);
		holder.right_box.setLayoutParams(lp);
		// The right tile follows the same blank/template logic as the left one, using index pos *
		// 2 + 1.
		final Freight_TemplateInfo right_info = list.get(pos * 2 + 1);
		if (right_info.id == -1) {
		    holder.right_box_item.setVisibility(View.GONE);
		    holder.right_box_add.setVisibility(View.VISIBLE);
		    holder.right_box_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    go_Freight_Template_Info(-1);
			}
		    });
		} else {
		    holder.right_box_item.setVisibility(View.VISIBLE);
		    holder.right_box_add.setVisibility(View.GONE);
		    holder.right_default.setVisibility(right_info.isDefault == 1 ? View.VISIBLE : View.GONE);
		    holder.right_name.setText(right_info.name);
		    holder.right_free.setText(right_info.type == 1 ? "卖家承担运费" : "买家承担运费");
		    holder.right_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
			    tipConfirmMessage("确定要删除该模板?", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				    postion_delete = pos * 2 + 1;
				    mDoKind = DoKind.DELETE;
				    doWork();
				}
			    });
			}
		    });
		    holder.right_box_item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    go_Freight_Template_Info(right_info.id);
			}
		    });
		}
	    }
	    return view;
	}
    }

    /**
     * Caches both tiles' views for one row, stored as the row view's tag.
     */
    static class Holder {
	View left_box;
	View left_box_item;
	View left_box_add;
	ImageView left_default;
	TextView left_name;
	TextView left_free;
	View left_delete;
	View right_box;
	View right_box_item;
	View right_box_add;
	ImageView right_default;
	TextView right_name;
	TextView right_free;
	View right_delete;
    }
}
