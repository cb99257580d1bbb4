/*
 * Serializable name, id and image URL for one category subset; id starts at -1 rather than 0.
 */
package com.syvatix.aphone.baseapp.model.circlemarket;

import java.io.Serializable;

/**
 * 圈子商城一级分类二级集合
 */
public class Subset implements Serializable {
    public String name;
    public long id=-1;
    public String upyunUrl;
    
}
