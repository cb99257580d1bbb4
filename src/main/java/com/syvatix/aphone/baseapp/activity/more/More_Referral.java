/*
 * Shows a paged introduction with a row of dot indicators. onCreate picks the layout from
 * BaseConfig.getAppKey(). ininView then pairs each page of the pager with the dot at the same
 * index in pointLLayout. The pager's OnViewChange callback moves the disabled dot, which marks the
 * current page.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.customview.MyViewPaper;
import com.syvatix.aphone.baseapp.customview.OnViewChangeListener;

public class More_Referral  extends BaseActivity implements OnViewChangeListener{
	private int count;
	private int currentItem;
	
	private ImageButton btnRetun;
	private MyViewPaper mScrollLayout;
	private LinearLayout pointLLayout;
	private ImageView[] imgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The single | evaluates both equals calls. ZJB or NHB selects one layout, MLH, ICM and
		// TMR share more_referral2, and any other key gets more_referral.
		if((BaseConfig.getAppKey().equals("ZJB")|BaseConfig.getAppKey().equals("NHB")))//zjb、nhb专用		
			setContentView(R.layout.more_referral_nhbandzjb);
		else 
			if(BaseConfig.getAppKey().equals("MLH")){
				setContentView(R.layout.more_referral2);  //mlh专用
			}
			else
				if(BaseConfig.getAppKey().equals("ICM")){
					setContentView(R.layout.more_referral2);  /*icm使用 目前共同使用*/
				}
				else
					if(BaseConfig.getAppKey().equals("TMR")){
						setContentView(R.layout.more_referral2);  /*tmr使用 目前共同使用*/
					}
					else
						setContentView(R.layout.more_referral);  //通用
		
		ininView();
	}
	private void ininView(){
		pointLLayout = (LinearLayout)findViewById(R.id.welcome_llayout);
		mScrollLayout = (MyViewPaper)findViewById(R.id.view_scrollLayout);
		btnRetun = (ImageButton)findViewById(R.id.btn_return);
		// The dot count comes from the pager's children, so pointLLayout needs at least that many
		// ImageView children in the same order.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		
		for(int i=0;i<count;i++){
			imgs[i] = (ImageView)pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentItem = 0;
		// The disabled dot marks the current page, and all others stay enabled.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
		
		btnRetun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
	}

	public void OnViewChange(int position) {
		setcurrentPoint(position);	
	}
	
	private void setcurrentPoint(int position){
		// Out-of-range and unchanged positions are ignored. For example, with count 3, position 3
		// or -1 returns early.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
}
