package com.syvatix.aphone.baseapp.activity.dynamic;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the circles issue writes it.
 */
public class DetailsIndex extends ThreadActivity {
}
