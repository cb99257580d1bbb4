/*
 * Composes a mood post with text, up to three images and at least one chosen circle, publishes it,
 * and returns the new post's details to the caller. Image slots fill in order through AddPhoto.
 * onActivityResult routes codes 21001 and 21002 to cropPhoto and 21003 to setPicture, where imgPos
 * decides whether an image is appended or an existing slot is replaced; delPicture shifts later
 * slots left. imageCount, imagePath and the ImageViews must stay in step. isUpdate records image
 * or circle changes so back() asks before discarding them.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.activity.common.IPhotoUpdatePage;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.model.circledynamic.msgEntity.MoodBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.WordCountWatcher;

/**
 * 发布界面
 ***/
public class DynamicPublish extends ThreadActivity implements IPhotoActivity, IPhotoUpdatePage
{
	private ImageButton btnReturn;
	private EditText edtContent;
	private RelativeLayout boxSelect;
	/**
	 * Three fixed slots; slot i shows imagePath[i], and only the first imageCount slots hold
	 * images.
	 */
	private ImageView[] imageView = new ImageView[3];
	private ImageButton imgAdd;
	private Button btnPublish;
	private TextView txtRule;

	/**
	 * Entries at or past imageCount are null; the whole array, nulls included, is passed to
	 * createMood.
	 */
	private String[] imagePath = new String[3];// 存储图片的路径
	private String content = "";
	/**
	 * Number of filled slots, 0 to 3; a new image goes into index imageCount.
	 */
	private int imageCount = 0;
	/**
	 * Set just before each AddPhoto.take so loadImage and delPicture know which slot the reply
	 * belongs to.
	 */
	private int imgPos = 0;// 0:添加图片，1:第一张，2:第二张，3:第三张
	private int MAX_COUNT = 500;
	private String circleIds = "";
	private LinearLayout boxSelectCircle;
	private LinearLayout boxSelectCircle2;
	private TextView txtCircleNames;

	/**
	 * Set by any image add, replace or delete and by a circle selection that yields names; cleared
	 * only after a successful publish. It makes back() ask even when the text is empty.
	 */
	private boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dynamic_publish);
		createImageLoaderInstance();
		initView();
		setListener();
	}

	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		edtContent = (EditText) findViewById(R.id.edt_content);
		imageView[0] = (ImageView) findViewById(R.id.dynamic_publish_img1);
		imageView[1] = (ImageView) findViewById(R.id.dynamic_publish_img2);
		imageView[2] = (ImageView) findViewById(R.id.dynamic_publish_img3);
		imgAdd = (ImageButton) findViewById(R.id.btn_addimg);
		boxSelect = (RelativeLayout) findViewById(R.id.box_select);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		txtRule = (TextView) findViewById(R.id.txt_rule);
		boxSelectCircle = (LinearLayout) findViewById(R.id.box_selectcirclenames);
		boxSelectCircle2 = (LinearLayout) findViewById(R.id.box_selectcirclenames2);
		mHttpQueue = HttpQueue.getInstance();
	}

	// -----------------事件 -------------------------------------------//
	private void setListener()
	{
		// 返回
		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DynamicPublish.this.back();
			}
		});
		// 添加
		imgAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imgPos = 0;
				// Passes true here and false when an existing slot is tapped.
				AddPhoto.take(DynamicPublish.this, true);
			}
		});
		// 第一张
		imageView[0].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping an empty slot does nothing; each guard matches its slot, so only filled
				// images can be replaced or removed.
				if (imageCount > 0)
				{
					imgPos = 1;
					AddPhoto.take(DynamicPublish.this, false);
				}
			}
		});
		// 第二张
		imageView[1].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (imageCount > 1)
				{
					imgPos = 2;
					AddPhoto.take(DynamicPublish.this, false);
				}
			}
		});
		// 第三张
		imageView[2].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (imageCount > 2)
				{
					imgPos = 3;
					AddPhoto.take(DynamicPublish.this, false);
				}
			}
		});
		// 选择圈子
		boxSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DynamicPublish.this, Circle_Select_Common.class);
				intent.putExtra("existCircleIds", circleIds);
				intent.putExtra("requiredSelect", true);
				startActivityForResult(intent, 1004);
			}
		});
		// 字符控制
		edtContent.addTextChangedListener(new WordCountWatcher(edtContent, txtRule, MAX_COUNT));
		// 发表
		btnPublish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				content = edtContent.getText().toString();
				if (content.equals(""))
				{
					toastMessage("\u8bf7\u8bf4\u70b9\u4ec0\u4e48\u5427");
				}
				else if (circleIds.length() == 0)
				{
					toastMessage("\u8bf7\u9009\u62e9\u8981\u53d1\u5e03\u7684\u5708\u5b50");
				}
				else
				{
					mDoWork = DoWork.PUBLISH;
					doWork();
				}
			}
		});
	}

	@Override
	public void cropPhoto(Intent data, int requestCode)
	{
		AddPhoto.GetImage(this, data, requestCode, 0);
	}

	@Override
	public void setPicture(Intent data)
	{
		if (data != null)
		{
			loadImage(data);
		}
	}

	/**
	 * imgPos 0 appends; otherwise slot imgPos-1 gets the new path and image in place and
	 * imageCount stays the same. For example, imgPos 2 rewrites imagePath[1] and imageView[1].
	 */
	private void loadImage(Intent intent)
	{
		isUpdate = true;
		if (imgPos == 0)
		{
			addImage(intent);
		}
		else
		{
			imagePath[imgPos - 1] = intent.getStringExtra("imagePath");
			imageLoader.displayImage("file://" + imagePath[imgPos - 1], imageView[imgPos - 1],
					getImageAvatarOptions(0));
		}
		// Hides the add button once all three slots are filled.
		if (imageCount > 2)
		{
			imgAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects imageCount below 3; the add button is hidden at 3, which keeps this from writing
	 * past the arrays.
	 */
	private void addImage(Intent intent)
	{
		imagePath[imageCount] = intent.getStringExtra("imagePath");
		imageLoader.displayImage("file://" + imagePath[imageCount], imageView[imageCount], getLargeOptions());
		imageView[imageCount].setVisibility(View.VISIBLE);
		imageCount++;

		if (imageCount == 3)
		{
			imgAdd.setVisibility(View.GONE);
		}
	}

	@Override
	public void delPicture()
	{
		isUpdate = true;
		// Shifts every later slot one place left over the removed one. With three images and
		// imgPos 1, slot 1 moves to 0 and slot 2 to 1; then slot 2 is hidden, its path nulled, and
		// imageCount becomes 2. Relies on imgPos being 1 to 3, as set by a slot tap.
		for (int i = imgPos; i < imageCount; i++)
		{
			Drawable img = imageView[i].getDrawable();
			imageView[i - 1].setImageDrawable(img);
			imagePath[i - 1] = imagePath[i];
		}
		imageView[imageCount - 1].setVisibility(View.GONE);
		imagePath[imageCount - 1] = null;
		imageCount--;
		// A deletion frees a slot, so adding is offered again.
		imgAdd.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result code is ignored and super is not called.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode)
			{
				case 1004:
					retCircle_Select(data);
					break;
				// 21001 and 21002 both reach cropPhoto together with their code; 21003 hands the
				// final image to setPicture.
				case 21001:
				case 21002:
					cropPhoto(data, requestCode);
					break;
				case 21003:
					setPicture(data);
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

		// Both rows are cleared first, so the chips always show only the latest selection.
		boxSelectCircle.removeAllViews();
		boxSelectCircle2.removeAllViews();

		if (null != circleNames && !circleNames.equals(""))
		{
			String[] arrays = circleNames.split(",");
			if (arrays.length == 0)
			{
				boxSelectCircle.setVisibility(View.GONE);
			}
			else
			{
				// Only a selection that produces at least one name counts as an edit for back().
				isUpdate = true;
				boxSelectCircle.setVisibility(View.VISIBLE);

				for (int i = 0; i < arrays.length; i++)
				{

					initCircleNameItem();
					// Indices 0 to 4 fill the first row and later names the second; seven names
					// give five chips above and two below.
					if (i > 4)
					{
						boxSelectCircle2.setVisibility(View.VISIBLE);
						boxSelectCircle2.addView(txtCircleNames);
					}
					else
					{
						boxSelectCircle.addView(txtCircleNames);
					}

					txtCircleNames.setText(arrays[i]);
				}
			}

		}

	}

	// 返加键，重写
	@Override
	public void back()
	{
		// Prompts when there is text or isUpdate is true; otherwise the base back() runs.
		// Confirming calls finish without setting a result.
		if (edtContent.length() > 0 || isUpdate)
		{
			tipConfirmMessage("\u60a8\u5f53\u524d\u8f93\u5165\u7684\u52a8\u6001\u8fd8\u6ca1\u6709\u53d1\u5e03,\u786e\u5b9a\u8981\u79bb\u5f00\u5417\uff1f",
					new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					DynamicPublish.this.finish();
				}
			});
		}
		else
		{
			super.back();
		}
	}

	/**
	 * Builds a fresh chip into the shared txtCircleNames field, which the caller adds and fills
	 * before the next call replaces it; width is fixed at 50 dp with single-line, end-ellipsized
	 * text.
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

	// ---------------网络交互----------------------------//
	private enum DoWork
	{
		PUBLISH,
	}

	private MoodBag mbg;
	private DoWork mDoWork;

	@Override
	public void doWork()
	{
		// A new Dynamic is made for each doWork call and is captured by get().
		final Dynamic dyn = new Dynamic();
		showProgressDialog("\u8fdb\u7a0b\u5904\u7406\u4e2d...");
		switch (mDoWork)
		{
			case PUBLISH:
			{
				final HttpItem item_publish = new HttpItem();
				item_publish.callback = new HttpCallback() {
					@Override
					public void update()
					{
						updateProgressDialog();
						if (!item_publish.msgBag.isOk)
						{
							tipMessage(item_publish.msgBag);
						}
						else
						{

							// On success the bag is a MoodBag; its id, upyunUrl and createTime,
							// plus the published text, go back to the caller as extras.
							mbg = (MoodBag) item_publish.msgBag;
							Intent intent = new Intent();
							intent.putExtra("id", mbg.Id);
							intent.putExtra("upyunUrl", mbg.upyunUrl);
							intent.putExtra("createTime", mbg.createTime);
							intent.putExtra("content", content);
							// Cleared on success because the post is no longer unsent.
							isUpdate = false;
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public MessageBag get()
					{
						// Sends the full three-entry imagePath array, with null for empty slots,
						// along with displayWidth.
						return dyn.createMood(content, circleIds, imagePath, displayWidth);
					}
				};
				mHttpQueue.download(item_publish);
				break;
			}
		}
	}

}
