/*
 * Carries one staff member from the server's JSON via Gson. Text getters return "" for missing
 * keys, and the attendance, debit and credit lists are created empty on first access and then
 * kept. The four entry fields have no @SerializedName, so Gson would match them by their field
 * names; replies without those keys leave them at "".
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A staff member. salarytype "0" means a daily rate, anything else an hourly rate (dailyrate holds
 * either). Some replies nest the person's attendance, debits and credits.
 */
public class PersonModel implements Serializable {

    @SerializedName("person_id")
    private String personId;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("mobilenumber")
    private String mobilenumber;
    @SerializedName("email")
    private String email;
    /**
     * The rate stays text as sent; one field serves as a day or an hour rate depending on
     * salarytype.
     */
    @SerializedName("dailyrate")
    private String dailyrate;
    /**
     * A missing salarytype reads as "", which is not "0", so under the class rule such a person
     * counts as hourly.
     */
    @SerializedName("salarytype")
    private String salarytype;
    @SerializedName("department_id")
    private String departmentId;
    /**
     * The nested lists are present only in replies that nest them; elsewhere the getters hand back
     * empty lists.
     */
    @SerializedName("attendance_data")
    private ArrayList<AttendanceModel> attendanceData;
    @SerializedName("debit_data")
    private ArrayList<DebitModel> debitData;
    @SerializedName("credit_data")
    private ArrayList<CreditModel> creditData;

    // Entry state of the "attendance for all persons" screen; "" means not entered yet.
    public String intimeVal = "";
    public String outTimeVal = "";
    public String locationVal = "";
    public String attendanceVal = "";

    /**
     * Gson creates instances through this no-arg constructor, so the field initializers run and
     * each entry field starts as "".
     */
    public PersonModel() {
    }

    public String getPersonId() {
        return personId == null ? "" : personId;
    }

    public String getFirstname() {
        return firstname == null ? "" : firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname == null ? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobilenumber() {
        return mobilenumber == null ? "" : mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDailyrate() {
        return dailyrate == null ? "" : dailyrate;
    }

    public void setDailyrate(String dailyrate) {
        this.dailyrate = dailyrate;
    }

    public String getSalarytype() {
        return salarytype == null ? "" : salarytype;
    }

    public void setSalarytype(String salarytype) {
        this.salarytype = salarytype;
    }

    public String getDepartmentId() {
        return departmentId == null ? "" : departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public ArrayList<AttendanceModel> getAttendanceData() {
        // Storing the new list means later calls return this same list, so changes made through it
        // are kept.
        if (attendanceData == null) {
            attendanceData = new ArrayList<>();
        }
        return attendanceData;
    }

    public ArrayList<DebitModel> getDebitData() {
        if (debitData == null) {
            debitData = new ArrayList<>();
        }
        return debitData;
    }

    public ArrayList<CreditModel> getCreditData() {
        if (creditData == null) {
            creditData = new ArrayList<>();
        }
        return creditData;
    }
}
