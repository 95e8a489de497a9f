/*
 * Maps one department row from the server's JSON through Gson, with getters that give "" for any
 * missing key. Only name and description can be changed after loading.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A department of a business.
 */
public class DepartmentModel implements Serializable {

    /**
     * Both ids lack setters, so a department created with new keeps "" for each.
     */
    @SerializedName("department_id")
    private String departmentId;
    @SerializedName("business_id")
    private String businessId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public DepartmentModel() {
    }

    public String getDepartmentId() {
        return departmentId == null ? "" : departmentId;
    }

    public String getBusinessId() {
        return businessId == null ? "" : businessId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
