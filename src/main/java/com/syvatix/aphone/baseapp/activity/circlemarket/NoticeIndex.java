package com.syvatix.aphone.baseapp.activity.circlemarket;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the market issue writes it.
 */
public class NoticeIndex extends ThreadActivity {
}
