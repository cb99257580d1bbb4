/*
 * Offers two ways to invite friends into circles, through the address book or by typing mobile
 * numbers, and forwards the circleIds extra it received to whichever screen is picked.
 */
package com.syvatix.aphone.baseapp.activity.circlemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * 新增朋友
 */
public class AddFriendMode extends ThreadActivity {

	ImageButton btn_return;
	RelativeLayout box_addressBook, box_inputPhoneNum;
	private String circleIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_invitemode);
		// Read before the listeners are set, so both click handlers forward the same value; it is
		// null when the launching intent lacks it.
		this.circleIds = getIntent().getStringExtra("circleIds");
		initView();
		setListener();
		initData();
	}

	private void initView() {
		this.btn_return = (ImageButton) findViewById(R.id.btn_return);
		this.box_addressBook = (RelativeLayout) findViewById(R.id.box_addressbook);
		this.box_inputPhoneNum = (RelativeLayout) findViewById(R.id.box_phonenum);
	}

	private void initData() {

	}

	private void setListener() {

		this.btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		this.box_addressBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Started without asking for a result, so this screen stays underneath and shows
				// again when the chosen screen closes.
				Intent intent = new Intent(AddFriendMode.this, AddFriendByAddressBook.class);
				intent.putExtra("circleIds", circleIds);
				startActivity(intent);
			}
		});

		this.box_inputPhoneNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View Views) {
				Intent intent = new Intent(AddFriendMode.this, AddFriendByMobile.class);
				intent.putExtra("circleIds", circleIds);
				startActivity(intent);
			}
		});
	}

}
