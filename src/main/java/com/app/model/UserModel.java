/*
 * Read-only user record filled by Gson from the login and detail replies. Global.getMyProfile
 * stores and rebuilds it from its JSON in preferences.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user as the login and getUserDetail.php replies send it.
 */
public class UserModel implements Serializable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("business_id")
    private String businessId;
    /**
     * Kept as text as sent; a caller needing a count must parse it.
     */
    @SerializedName("remaining_days")
    private String remainingDays;

    public UserModel() {
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getBusinessId() {
        return businessId == null ? "" : businessId;
    }

    public String getRemainingDays() {
        return remainingDays == null ? "" : remainingDays;
    }
}
