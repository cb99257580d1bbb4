// Stand-in for the Easemob chat screen: it shows who the chat is with (extras "realName" and "userId") and sends nothing.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("聊天：" + getIntent().getStringExtra("realName") + " (" + getIntent().getStringExtra("userId") + ")");
		setContentView(text);
	}
}
