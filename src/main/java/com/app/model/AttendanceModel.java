package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One attendance record of a person on a date (dd-MM-yyyy). Report replies carry the person in
 * person_data.
 */
public class AttendanceModel implements Serializable {

    @SerializedName("attendance_id")
    private String attendanceId;
    @SerializedName("person_id")
    private String personId;
    @SerializedName("date")
    private String date;
    @SerializedName("location")
    private String location;
    @SerializedName("value")
    private String value;
    @SerializedName("in_time")
    private String inTime;
    @SerializedName("out_time")
    private String outTime;
    @SerializedName("salarytype")
    private String salarytype;
    @SerializedName("person_data")
    private ArrayList<PersonModel> personData;

    public AttendanceModel() {
    }

    public String getAttendanceId() {
        return attendanceId == null ? "" : attendanceId;
    }

    public String getPersonId() {
        return personId == null ? "" : personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getInTime() {
        return inTime == null ? "" : inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime == null ? "" : outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    /** Null when the record names no salary type: the value is then shown without a unit. */
    public String getSalarytype() {
        return salarytype;
    }

    public ArrayList<PersonModel> getPersonData() {
        if (personData == null) {
            personData = new ArrayList<>();
        }
        return personData;
    }

    /** The person of this record (first element of person_data), or null when none was sent. */
    public PersonModel getPersonObject() {
        return getPersonData().isEmpty() ? null : personData.get(0);
    }
}
