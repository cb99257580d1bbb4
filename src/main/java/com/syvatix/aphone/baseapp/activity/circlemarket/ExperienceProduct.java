package com.syvatix.aphone.baseapp.activity.circlemarket;

import com.syvatix.aphone.baseapp.activity.ThreadActivity;

/**
 * Smallest form until the promotions issue writes it.
 */
public class ExperienceProduct extends ThreadActivity {
}
