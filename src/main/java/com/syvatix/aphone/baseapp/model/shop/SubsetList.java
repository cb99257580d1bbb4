/*
 * Holds one child category's id and name, filled by CategoryList.valueOfParam.
 */
package com.syvatix.aphone.baseapp.model.shop;

public class SubsetList {
    public long id;         // 子类型ID
    public String name;     //子类型名称
}
