package com.syvatix.aphone.baseapp.activity.seller;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the seller issue writes it.
 */
public class Freight_Manage extends ThreadActivity {
}
