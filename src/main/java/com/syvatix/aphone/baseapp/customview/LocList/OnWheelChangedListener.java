package com.syvatix.aphone.baseapp.customview.LocList;

/**
 * Listener told when a wheel's current item changes, with the previous and the new index.
 */
public interface OnWheelChangedListener
{

    // Callback method to be invoked when current item changed
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
