package com.syvatix.aphone.baseapp.activity.buyer;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the cart and orders issue writes it.
 */
public class OrderConfirm extends ThreadActivity {
}
