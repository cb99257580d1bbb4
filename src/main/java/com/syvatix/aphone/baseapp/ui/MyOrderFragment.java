package com.syvatix.aphone.baseapp.ui;

/**
 * Smallest form until the cart and orders issue writes it.
 */
public class MyOrderFragment extends ThreadFragment {
}
