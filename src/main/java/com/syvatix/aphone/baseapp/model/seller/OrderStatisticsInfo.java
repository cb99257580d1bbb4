/*
 * Holds the seller's order counts for each order state, filled from one JSON object.
 */
package com.syvatix.aphone.baseapp.model.seller;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatisticsInfo {
    public long waitPayCount;
    public long waitDeliveryCount;
    public long waitReceivingCount;
    public long commentReceivingCount;
	public long refundReceivingCount;
	public long returnReceivingCount;

    /**
     * Reads all six counts as longs. A missing or non-numeric key throws JSONException, and counts
     * read before it keep their new values.
     */
    public OrderStatisticsInfo valueOfParam(JSONObject paramJSONObject) throws JSONException {
    	this.waitPayCount = paramJSONObject.getLong("waitPayCount");
    	this.waitDeliveryCount = paramJSONObject.getLong("waitDeliveryCount");
    	this.waitReceivingCount = paramJSONObject.getLong("waitReceivingCount");
    	this.commentReceivingCount = paramJSONObject.getLong("commentReceivingCount");
    	this.refundReceivingCount = paramJSONObject.getLong("refundReceivingCount");
    	this.returnReceivingCount = paramJSONObject.getLong("returnReceivingCount");
        return this;
    }
}
