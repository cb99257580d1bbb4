package com.syvatix.aphone.baseapp.ui;

/**
 * Smallest form until the seller issue writes it.
 */
public class SellerServeFragment extends ThreadFragment {
}
