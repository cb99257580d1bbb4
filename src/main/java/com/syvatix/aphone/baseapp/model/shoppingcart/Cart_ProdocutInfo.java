/*
 * Holds one cart product line. setChecked toggles it and propagates the change upward: the owning
 * group re-evaluates its flag, then the cart re-evaluates select-all and the totals.
 */
package com.syvatix.aphone.baseapp.model.shoppingcart;

public class Cart_ProdocutInfo {
	public long shoppingCartId;
	public long productId;
	public String name;
	public double groupPrice;//阶梯价格
	public double inventory;//库存数量
	public int quantity;//购买个数
	public String unitName;
	public String standardDescription;
	public String upyunUrl;
	public int limitCount;//限购数量
	public boolean isChecked = false;//是否选中
	public String psqcId;
	public boolean psqcStatus = true;
	
	/// <summary>
    /// 设置选中状态
    /// </summary>
	public void setChecked(Cart_BaseInfo _batchComm, Cart_CartInfo _cartInfo, boolean check) {
		this.isChecked = check;
        // The group must update before the cart, because Cart_BaseInfo.setChecked reads each
        // group's isChecked.
        _cartInfo.setChecked();
        _batchComm.setChecked();
	}
}
