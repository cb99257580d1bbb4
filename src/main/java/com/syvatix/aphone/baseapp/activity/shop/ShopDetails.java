package com.syvatix.aphone.baseapp.activity.shop;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the market issue writes it.
 */
public class ShopDetails extends ThreadActivity {
}
