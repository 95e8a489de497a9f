/*
 * Read-only record of one purchase, filled by Gson; each getter turns a missing key into "".
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One plan purchase in the recharge history.
 */
public class RechargeModel implements Serializable {

    @SerializedName("amount")
    private String amount;
    @SerializedName("order_id")
    private String orderId;
    /**
     * The creation date is kept as the server's text and is not converted through DateUtils.
     */
    @SerializedName("trans_created_date")
    private String transCreatedDate;

    public RechargeModel() {
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public String getTransCreatedDate() {
        return transCreatedDate == null ? "" : transCreatedDate;
    }
}
