/*
 * Payment screen that checks the launch Intent's extras before any payment work starts. onCreate
 * reads the partner ID, sign key, order, seller and member IDs, copies the first two into static
 * SdkClient fields and passes all five to sdkApp.a under their key names. Only when every check
 * passes does it set SdkClient.mContext, call ResLoader.init and then c.b(this, 7); any failed
 * check sets result b.e, shows a toast and finishes. finishIfIdle keeps the screen open while
 * pendingPay is set, and onDestroy clears activityStack.
 */
package com.dorrafen.micropay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrafen.j.c;
import com.dorrafen.micropay.activity.BaseActivity;
import com.dorrafen.micropay.activity.SDKApplication;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.util.SdkClient;
import com.dorrafen.micropay.util.b;

/**
 * 点击支付后跳转的支付页面
 */
public class YijiPayActivity extends BaseActivity {

    @Override
    public final void finishIfIdle() {
        // Finishing is skipped while pendingPay is non-null, so calls made during a payment leave
        // the screen open.
        if (pendingPay == null) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        activityStack.clear();
        SDKApplication.b();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKApplication.b();
        // The success path never sets a result again, so the caller gets b.a unless a failed check
        // replaces it with b.e.
        setResult(b.a);
        Intent intent = getIntent();
        boolean cParaAllSet = false;
        // The labelled do-while(false) runs once, and each failed check breaks out with
        // cParaAllSet still false, so the branch after it handles every failure.
        validparam:
            do {
                if (intent != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    //partner id
                    String partnerId;
                    // The extra wins. Otherwise the value sdkApp.a returns for this key is used
                    // only if it starts with an underscore, which is dropped: "_1001" gives
                    // "1001", while "1001" or null fails.
                    if (bundle.containsKey("kYjParamPartnerID")) {
                        partnerId = bundle.getString("kYjParamPartnerID");
                    } else {
                        String bundleCached = sdkApp.a("kYjParamPartnerID", null);
                        if (bundleCached != null && bundleCached.startsWith("_")) {
                            partnerId =
                                bundleCached.substring(1);
                        } else {
                            setResult(b.e);
                            finish();
                            break validparam; // not pass when check partner id
                        }
                    }
                    // A key that is present with a null value reaches here, so null is rejected
                    // before it lands in SdkClient.PARTNER_ID_VAL.
                    if (null != partnerId) {
                        SdkClient.PARTNER_ID_VAL = partnerId;
                        sdkApp.a("kYjParamPartnerID", (Object) SdkClient.PARTNER_ID_VAL);
                    } else {
                        setResult(b.e);
                        finish();
                        break;
                    }
                    //sign key
                    String signKey;
                    if (bundle.containsKey("kYjParamSignKey")) {
                        signKey = bundle.getString("kYjParamSignKey");
                    } else {
                        // Unlike the partner ID, this fallback needs no underscore prefix and is
                        // used as returned.
                        signKey =
                            sdkApp.a("kYjParamSignKey", null);
                            if (null == signKey) {
                                setResult(b.e);
                                finish();
                                break;
                            }
                    }
                    if (signKey != null) {
                        SdkClient.SECURITY_KEY = signKey;
                        sdkApp.a("kYjParamSignKey", (Object) SdkClient.SECURITY_KEY);
                    } else {
                        setResult(b.e);
                        finish(); //not pass when check sign key
                        break validparam;
                    }

                    //order id
                    if (bundle.containsKey("kYjParamOrderID")) {
                        sdkApp.a("kYjParamOrderID", (Object) bundle.getString("kYjParamOrderID"));
                    } else {
                        setResult(b.e);
                        finish(); //not pass order id
                        break validparam;
                    }
                    //seller id
                    if (bundle.containsKey("kYjParamSellerID")) {
                        sdkApp.a("kYjParamSellerID", (Object) bundle.getString("kYjParamSellerID"));
                    } else {
                        setResult(b.e);
                        finish(); //not pass seller id
                        break validparam;
                    }
                    //member id
                    if (bundle.containsKey("kYjParamMemberID")) {
                        sdkApp.a("kYjParamMemberID", (Object) bundle.getString("kYjParamMemberID"));
                    } else {
                        setResult(b.e);
                        finish();
                        break validparam; // not pass member id
                    }
                    //static context
                    SdkClient.mContext = this;
                } else {
                    setResult(b.e);
                    finish();
                    break validparam;
                }
                cParaAllSet = true;
            } while (false);

        if (cParaAllSet) {
        	// The layout classes read sizes and colours through ResLoader, so it is set up here,
        	// on the success path, before c.b runs.
        	ResLoader.init(this);
            c.b(this,
                7);
        } else {
            Toast.makeText(this, "参数传递错误", Toast.LENGTH_LONG).show();
            setResult(b.e);
            finish();
        }

    }
}
