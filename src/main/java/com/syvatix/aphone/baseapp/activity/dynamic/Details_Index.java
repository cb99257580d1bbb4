/*
 * Shows one dynamic with its creator, time, text and pictures, plus comment, recommend, report and
 * delete buttons, each shown as the server's buttonAuthority allows. onCreate reads dynamicId,
 * binds views, sets listeners and starts LOAD; the answer is kept in info and drawn by bindInfo.
 * Every server step goes through doWork: a caller sets mDoWork and calls doWork. doWork queues an
 * HttpItem whose get builds the request and whose update closes the progress dialog and shows the
 * outcome. initView, setListener, bindInfo and doWork are hooks that the product subclass extends.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.CommentList;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.ImagePagerAdapter;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.model.circledynamic.DynamicInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

/**
 * 动态详情(type 1 图文)：创建者、文字、最多三张图片、评论、推荐、举报和删除。
 * 分享商品的详情 DetailsIndex 继承本类，加载、评论、推荐、举报和删除都走这里。
 * 只有删除成功后才 setResult(RESULT_OK)，列表据此移除该条动态。
 */
public class Details_Index extends ThreadActivity
{
	/**
	 * Steps that doWork runs. This class handles LOAD, DELETE and REPORT, and its switch does
	 * nothing for COLLECT and SHARE, which only a subclass's doWork takes.
	 */
	protected enum DoWork
	{
		LOAD, DELETE, REPORT, COLLECT, SHARE
	}

	protected DoWork mDoWork;
	protected long dynamicId;
	/**
	 * Null until LOAD succeeds; code that can run earlier, such as the comment and recommend
	 * buttons, checks it.
	 */
	protected DynamicInfo info;

	private ImageView imgAvatar;
	private TextView txtName;
	private TextView txtTime;
	private TextView txtContent;
	private ViewPager vpPictures;
	private Button btnComment;
	private Button btnReport;
	private Button btnDelete;

	/**
	 * Filled by the report dialog and read by the REPORT request. category is reset each time the
	 * dialog opens, and reason is read on submit.
	 */
	private String category = "";
	private String reason = "";
	/**
	 * True while one radio group clears the other, so the listener ignores the change that
	 * clearing causes.
	 */
	private boolean changeGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_details_index);
		createImageLoaderInstance();
		// A missing extra gives -1, which is then sent as the id for loading and the other
		// requests.
		dynamicId = getIntent().getLongExtra("dynamicId", -1);
		mHttpQueue = HttpQueue.getInstance();
		// Views must exist before setListener attaches to them, and both must be ready before
		// LOAD, whose update calls bindInfo on those views.
		initView();
		setListener();
		mDoWork = DoWork.LOAD;
		doWork();
	}

	protected void initView()
	{
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		txtName = (TextView) findViewById(R.id.txt_username);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContent = (TextView) findViewById(R.id.txt_content);
		vpPictures = (ViewPager) findViewById(R.id.vp_pictures);
		btnComment = (Button) findViewById(R.id.btn_comment);
		btnReport = (Button) findViewById(R.id.btn_report);
		btnDelete = (Button) findViewById(R.id.btn_delete);
	}

	protected void setListener()
	{
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});

		btnComment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// CommentList takes the dynamic id as productId; type false selects dynamic comments.
				Intent intent = new Intent(Details_Index.this, CommentList.class);
				intent.putExtra("productId", dynamicId);
				intent.putExtra("type", false);
				// Before loading succeeds, the count passed is 0.
				intent.putExtra("commentCount", info == null ? 0 : info.commentCount);
				startActivity(intent);
			}
		});

		findViewById(R.id.btn_recommend).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				recommend();
			}
		});

		btnReport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				report();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tipConfirmMessage("确定删除这条动态？", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mDoWork = DoWork.DELETE;
						doWork();
					}
				});
			}
		});
	}

	/**
	 * 推荐到圈子；分享商品时连同商品一起推荐
	 */
	protected void recommend()
	{
		Intent intent = new Intent(this, Details_Send.class);
		intent.putExtra("DYNAMIC_ID", dynamicId);
		// Both checks are needed: info is null before loading, and product is null for a plain
		// dynamic.
		if (info != null && info.product != null)
		{
			intent.putExtra("PRODUCT_ID", info.product.id);
		}
		startActivity(intent);
	}

	/**
	 * 两种动态共有的内容；按钮按 buttonAuthority 显示
	 */
	protected void bindInfo()
	{
		// Called only after a successful load; a subclass calls this first and then adds its own
		// fields.
		imageLoader.displayImage(info.creatorUpyunPhotoUrl, imgAvatar, getImageAvatarOptions(100));
		txtName.setText(info.creatorRealName);
		txtTime.setText(GeneralUtil.getDateAndTime(info.createTime));
		txtContent.setText(info.content);
		btnComment.setText("评论(" + info.commentCount + ")");
		btnReport.setVisibility(info.buttonAuthority.canReport ? View.VISIBLE : View.GONE);
		btnDelete.setVisibility(info.buttonAuthority.canRemove ? View.VISIBLE : View.GONE);
		showPictures(info.pictures);
	}

	protected void showPictures(String[] pictures)
	{
		// A null or empty array hides the pager. Otherwise a new ImagePagerAdapter replaces any
		// earlier one, so the later call wins.
		if (pictures == null || pictures.length == 0)
		{
			vpPictures.setVisibility(View.GONE);
		}
		else
		{
			vpPictures.setVisibility(View.VISIBLE);
			vpPictures.setAdapter(new ImagePagerAdapter(pictures, this));
		}
	}

	/**
	 * 举报：类别是选中按钮的文字，两组单选只保留一个选中；选“其它”时必须写说明
	 */
	private void report()
	{
		View reportview = LayoutInflater.from(this).inflate(R.layout.dynamic_details_reportdialog, null);
		showDialog(2, reportview, 400, 40, true, true, false, true);
		((TextView) reportview.findViewById(R.id.txttitle)).setText("您为什么举报此动态?");

		final RadioGroup radGroup1 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup1);
		final RadioGroup radGroup2 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup2);
		final EditText txtReason = (EditText) reportview.findViewById(R.id.circle_member_info_reportdialog_txtreason);
		// Clears a category left from an earlier dialog, so submitting without a choice is
		// refused.
		category = "";

		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// clearCheck() on the other group calls back with -1, which changeGroup skips.
				if (checkedId == -1 || changeGroup)
					return;
				changeGroup = true;
				(group == radGroup1 ? radGroup2 : radGroup1).clearCheck();
				changeGroup = false;
				// The button's visible text is the category sent. For example, checking a button
				// in group 2 while one in group 1 was checked clears group 1 and sets category to
				// the group 2 button's text.
				category = ((RadioButton) group.findViewById(checkedId)).getText().toString();
			}
		};
		radGroup1.setOnCheckedChangeListener(listener);
		radGroup2.setOnCheckedChangeListener(listener);

		reportview.findViewById(R.id.dynamic_details_reportdialog_btncancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				removeCustomDialog(2);
			}
		});
		reportview.findViewById(R.id.dynamic_details_reportdialog_btnreport).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reason = txtReason.getText().toString();
				// No choice gives the type message, and 其它 with an empty description gives the
				// description message; any other case starts REPORT.
				if (category.equals(""))
				{
					toastMessage("请选择举报类型");
				}
				else if (category.equals("其它") && reason.equals(""))
				{
					toastMessage("举报说明不能为空");
				}
				else
				{
					mDoWork = DoWork.REPORT;
					doWork();
				}
			}
		});
	}

	@Override
	public void doWork()
	{
		// Shown before the switch for every step; each update closes it with updateProgressDialog
		// before showing the result.
		showProgressDialog("处理进程...");
		switch (mDoWork)
		{
			case LOAD:
			{
				final HttpItem item_load = new HttpItem();
				item_load.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_load.msgBag.isOk)
						{
							tipMessage(item_load.msgBag);
						}
						else
						{
							// The message bag's item is cast to DynamicInfo, then bindInfo runs,
							// and in the subclass it also fills the product part.
							info = (DynamicInfo) item_load.msgBag.item;
							bindInfo();
						}
					}

					@Override
					public MessageBag get()
					{
						return Dynamic.getInstance().getInfo(dynamicId, displayWidth);
					}
				};
				mHttpQueue.downloadBeforeClean(item_load);
				break;
			}
			case DELETE:
			{
				final HttpItem item_delete = new HttpItem();
				item_delete.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_delete.msgBag.isOk)
						{
							tipMessage(item_delete.msgBag);
						}
						else
						{
							toastMessage("删除成功");
							// The result must be set before back() ends the screen.
							setResult(RESULT_OK);
							back();
						}
					}

					@Override
					public MessageBag get()
					{
						return Dynamic.getInstance().delete(dynamicId);
					}
				};
				mHttpQueue.download(item_delete);
				break;
			}
			case REPORT:
			{
				final HttpItem item_report = new HttpItem();
				item_report.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_report.msgBag.isOk)
						{
							tipMessage(item_report.msgBag);
						}
						else
						{
							toastMessage("举报成功");
							// The report dialog closes only on success; on failure it stays open
							// with its choice, so the user can send again.
							removeCustomDialog(2);
						}
					}

					@Override
					public MessageBag get()
					{
						// Sends the category and reason as they stand when the request is built.
						return Dynamic.getInstance().reportAdd(dynamicId, category, reason);
					}
				};
				mHttpQueue.download(item_report);
				break;
			}
			default:
				break;
		}
	}
}
