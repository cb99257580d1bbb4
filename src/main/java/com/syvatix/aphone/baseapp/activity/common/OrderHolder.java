/*
 * Declares an empty class with no fields or methods.
 */
package com.syvatix.aphone.baseapp.activity.common;

public class OrderHolder {
}
