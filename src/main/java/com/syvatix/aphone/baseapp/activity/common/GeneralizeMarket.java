/*
 * Hosts a GeneralizeMarketFragment in an untitled activity, placing it in the content_frame
 * container.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.ui.GeneralizeMarketFragment;

public class GeneralizeMarket extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);
        initView();
    }

    private void initView()
    {
        Fragment    mContent = new GeneralizeMarketFragment();
        Bundle args=new Bundle();
        // The withReturn flag reaches the fragment through its arguments bundle, which the
        // framework keeps when it recreates the fragment.
        args.putBoolean("withReturn",true);
        mContent.setArguments(args);
        // replace removes any fragment already in that container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
    }
}
