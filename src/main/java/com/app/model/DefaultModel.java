package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app's start-up setting from get_app_default.php: type "maintenance" with status "1" means the
 * service is down and message is shown on the maintenance screen.
 */
public class DefaultModel implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public DefaultModel() {
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
