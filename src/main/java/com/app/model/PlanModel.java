/*
 * Read-only view of one plan as Gson fills it from the server's JSON. There are no setters, so
 * values come only from the reply, and each getter returns "" for a missing key. Amount and days
 * are kept as text, so any expiry arithmetic has to parse days first.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A paid plan: buying it extends the business's expiry by days.
 */
public class PlanModel implements Serializable {

    @SerializedName("plan_id")
    private String planId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("details")
    private String details;
    @SerializedName("amount")
    private String amount;
    @SerializedName("days")
    private String days;

    public PlanModel() {
    }

    public String getPlanId() {
        return planId == null ? "" : planId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDetails() {
        return details == null ? "" : details;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getDays() {
        return days == null ? "" : days;
    }
}
