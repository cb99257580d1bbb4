package com.syvatix.aphone.baseapp.activity.account;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the account issue writes it.
 */
public class Account_CFTPay extends ThreadActivity {
}
