/*
 * Shows the guide pages and keeps the row of indicator dots in step with the current page.
 * initView takes the page count from the pager's children, expects a matching dot ImageView at
 * each index of pointLLayout, marks the current dot by disabling it and listens for page changes.
 * The login button opens MainActivity, sets FIRST to false in the isFirst.ini preferences and then
 * closes the guide.
 */
package com.syvatix.aphone.baseapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.customview.MyViewPaper;
import com.syvatix.aphone.baseapp.customview.OnViewChangeListener;

public class GuidActivity extends BaseActivity implements OnViewChangeListener
{
    // 界面上小点ImageView的数组  
    private LinearLayout pointLLayout;
    /**
     * Dot at index i stands for page i; the disabled dot is the current page.
     */
    private ImageView[] imgs;
    
    // 当前页面，和总页面数
    private int currentItem;
    private int count;
    
    private RelativeLayout boxNewbieGuide;
    
    private MyViewPaper mScrollLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An app_key of "ICM" or "SJHH" picks the guid2 layout; any other value uses guid.
        if (getString(R.string.app_key).equals("ICM") || getString(R.string.app_key).equals("SJHH")) {
            setContentView(R.layout.guid2);
        } else {
            setContentView(R.layout.guid);
        }
        
        initView();
    }
    
    private void initView()
    {
        boxNewbieGuide = (RelativeLayout) findViewById(R.id.box_newbieguide);
        
        mScrollLayout = (MyViewPaper) findViewById(R.id.vp_scrollLayout);
        pointLLayout = (LinearLayout) findViewById(R.id.welcome_llayout);
        // The number of dots is taken from the pager's children, so pointLLayout must have at
        // least that many ImageView children.
        count = mScrollLayout.getChildCount();
        
        imgs = new ImageView[count];
        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) pointLLayout.getChildAt(i);
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);
        }
        
        currentItem = 0;//默认初始化值
        imgs[currentItem].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);
        
        Button btnlogin = (Button) findViewById(R.id.btn_login);
        btnlogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(GuidActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                
                // Storing FIRST = false means that key reads false from now on, recording that the
                // guide has been passed.
                SharedPreferences setting = getSharedPreferences("isFirst.ini", 0);               
                setting.edit().putBoolean("FIRST", false).commit();
                
                // back() is overridden below to finish without an animation.
                back();
            }
        });
    }
    
    @Override
    public void OnViewChange(int position)
    {
        setcurrentPoint(position);
    }
    
    private void setcurrentPoint(int position)
    {
        // Ignores positions out of range and the current page. Example: with currentItem 0 and
        // position 2, dot 0 is enabled again, dot 2 is disabled and currentItem becomes 2.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }
    
    @Override
    public void back()
    {
        // Replaces the base slide-out, so the guide just finishes both when the back key is
        // pressed and after login.
        this.finish();
    }
}
