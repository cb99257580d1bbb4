/*
 * Plain holder for one strategy entry's type name and content text, filled by Strategy.
 */
package com.syvatix.aphone.baseapp.model.seller;

public class StrategyInfo {
    public String typeName;
    public String content;
}
