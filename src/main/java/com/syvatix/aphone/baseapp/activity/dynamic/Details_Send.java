/*
 * Lets the user write a recommendation text, pick one or more circles and publish it with the
 * product and dynamic ids from the launching intent. initView reads the ids and views, and
 * setListen wires the buttons. The circle picker replies through onActivityResult into
 * retCircle_Select, which stores circleIds and draws the chosen names as chips. Send checks that
 * both the text and circleIds are non-empty, then sets mDoWork and calls doWork, which queues an
 * HttpItem whose get() builds the request from fields. On success the screen sets RESULT_OK and
 * closes through backto, so no unsent-text prompt appears.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circledynamic.DynamicRecommend;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.WordCountWatcher;

/**
 * 发送圈子分享
 */
public class Details_Send extends ThreadActivity
{

	private ImageButton btnReturn;
	private EditText edtContent;
	private RelativeLayout boxSelect;
	private Button btnSend;
	private TextView txtRule;
	private LinearLayout selectCircleNames;
	private LinearLayout selectCircleNames2;
	private TextView txtCircleNames;

	/**
	 * Holds the text captured when send is pressed; the request in get() reads this field, not the
	 * edit box.
	 */
	private String content = "";
	/**
	 * Limit handed to WordCountWatcher, which updates txtRule as the user types.
	 */
	private int MAX_COUNT = 250;
	/**
	 * Comma-joined ids from the circle picker; empty blocks sending. Passed back to the picker as
	 * existCircleIds each time it opens.
	 */
	private String circleIds = "";

	/**
	 * Both ids come from intent extras and stay -1 when the caller did not supply them; they go
	 * unchanged into the create request.
	 */
	private long productId;
	private long dynamicId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_share);

		// initView must run first because setListen attaches listeners to the views it looks up.
		initView();

		setListen();
	}

	private void initView()
	{
		Intent intent = getIntent();
		productId = intent.getLongExtra("PRODUCT_ID", -1L);
		dynamicId = intent.getLongExtra("DYNAMIC_ID", -1L);

		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		edtContent = (EditText) findViewById(R.id.edt_content);
		boxSelect = (RelativeLayout) findViewById(R.id.box_select);
		selectCircleNames = (LinearLayout) findViewById(R.id.box_selectcirclenames);
		selectCircleNames2 = (LinearLayout) findViewById(R.id.box_selectcirclenames1);
		btnSend = (Button) findViewById(R.id.btn_send);
		txtRule = (TextView) findViewById(R.id.txt_rule);
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setListen()
	{
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Details_Send.this.back();
			}
		});

		boxSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Details_Send.this, Circle_Select_Common.class);
				intent.putExtra("existCircleIds", circleIds);
				// 1004 is the request code onActivityResult matches to send the picker's reply to
				// retCircle_Select.
				intent.putExtra("requiredSelect", true);

				startActivityForResult(intent, 1004);
			}
		});

		edtContent.addTextChangedListener(new WordCountWatcher(edtContent, txtRule, MAX_COUNT));
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The text is not trimmed, so input made only of spaces passes the empty check.
				content = edtContent.getText().toString();

				if (content.equals(""))
				{
					toastMessage("\u53d1\u5e03\u7684\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				}
				else if (circleIds.length() == 0)
				{
					toastMessage("\u81f3\u5c11\u9009\u62e9\u53d1\u5e03\u4e00\u4e2a\u5708\u5b50\uff01");
				}
				else
				{
					mDoWork = DoWork.PUBLISH;
					doWork();
				}
			}
		});
	}

	/**
	 * Calls the base class back() directly, skipping this class's override and its unsent-text
	 * dialog; used after a successful publish while the box still holds text.
	 */
	private void backto()
	{
		super.back();
	}

	// 返加键，重写
	@Override
	public void back()
	{
		// Only a non-empty edit box triggers confirmation; chosen circles alone do not.
		if (!edtContent.getText().toString().equals(""))
		{
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("\u60a8\u5f53\u524d\u64b0\u5199\u7684\u63a8\u8350\u4fe1\u606f\u8fd8\u6ca1\u6709\u53d1\u5e03\uff0c\u786e\u5b9a\u79bb\u5f00\u5417\uff1f")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
							overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
						}
					})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					})
					.create();

			alertDialog.show();
		}
		else
		{
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result code, such as a cancelled picker, is ignored, leaving circleIds and the
		// chips unchanged, and super is not called.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode)
			{
				case 1004:
					retCircle_Select(data);
					break;

				default:
					break;
			}
		}
	}

	private void retCircle_Select(Intent data)
	{
		circleIds = data.getStringExtra("circleIds");

		String circleNames = data.getStringExtra("circleNames");

		// Both rows are cleared before redrawing, so the chips mirror the latest selection rather
		// than piling up.
		selectCircleNames.removeAllViews();
		selectCircleNames2.removeAllViews();

		if (null != circleNames && !circleNames.equals(""))
		{
			String[] arrays = circleNames.split(",");
			// split drops trailing empty strings, so a value made only of commas, such as ",",
			// yields an empty array and hides the first row.
			if (arrays.length == 0)
			{
				selectCircleNames.setVisibility(View.GONE);
			}
			else
			{
				selectCircleNames.setVisibility(View.VISIBLE);

				for (int i = 0; i < arrays.length; i++)
				{
					initCircleNameItem();
					// Indices 0 to 4 fill the first row and the rest go to the second; for
					// "a,b,c,d,e,f,g" five chips land in row one and f, g in row two.
					if (i > 4)
					{
						selectCircleNames2.setVisibility(View.VISIBLE);
						selectCircleNames2.addView(txtCircleNames);
					}
					else
					{
						selectCircleNames.addView(txtCircleNames);
					}

					txtCircleNames.setText(arrays[i]);
				}
			}

		}
	}

	/**
	 * Builds a fresh chip into the shared txtCircleNames field, so the caller must add and fill it
	 * before the next call replaces the reference. Width is fixed at 50 dp, with single-line text
	 * ellipsized at the end.
	 */
	private void initCircleNameItem()
	{
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dip2px(this, 50),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtCircleNames = new TextView(this);
		txtCircleNames.setBackgroundResource(R.drawable.dyn_ico_14);
		txtCircleNames.setPadding(5, 5, 5, 5);
		txtCircleNames.setTextSize(14);
		txtCircleNames.setTextColor(getResources().getColor(R.color.circlename_color));
		txtCircleNames.setGravity(Gravity.CENTER);

		linearParams.rightMargin = 10;
		txtCircleNames.setLayoutParams(linearParams);
		txtCircleNames.setSingleLine(true);
		txtCircleNames.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	}

	private enum DoWork
	{
		PUBLISH,
	}

	private DoWork mDoWork;

	@Override
	public void doWork()
	{
		showProgressDialog("\u5904\u7406\u8fdb\u7a0b...");

		switch (mDoWork)
		{
			case PUBLISH:
			{
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback() {
					@Override
					public void update()
					{

						updateProgressDialog();

						// On failure the returned MessageBag goes to tipMessage and the screen
						// stays open, so the user can send again.
						if (!item.msgBag.isOk)
						{
							tipMessage(item.msgBag);
						}
						else
						{
							setResult(RESULT_OK);
							setBackDirectionToBottom();
							backto();
						}
					}

					@Override
					public MessageBag get()
					{
						// Reads content, circleIds and the two ids from the fields at the moment
						// get runs.
						return new DynamicRecommend().create(dynamicId, content, productId, circleIds);
					}
				};
				mHttpQueue.downloadBeforeClean(item);
				break;
			}
		}
	}
}
