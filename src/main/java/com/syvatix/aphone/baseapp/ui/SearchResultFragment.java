package com.syvatix.aphone.baseapp.ui;

/**
 * Smallest form until the market issue writes it.
 */
public class SearchResultFragment extends ThreadFragment {
}
