/*
 * Maps one debit row from the server's JSON through Gson, matching each field to its key by
 * @SerializedName. Serializable lets a record travel in an Intent extra. Text getters turn a
 * missing key into "", and amount and date stay strings as the server wrote them.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An amount paid to a person (advance). getDebits.php joins the person's name onto the row;
 * report replies carry the person in person_data.
 */
public class DebitModel implements Serializable {

    /**
     * There is no setter for the id, so it reads "" until a reply supplies it.
     */
    @SerializedName("debit_id")
    private String debitId;
    @SerializedName("person_id")
    private String personId;
    @SerializedName("amount")
    private String amount;
    @SerializedName("description")
    private String description;
    @SerializedName("date")
    private String date;
    /**
     * The first and last names can only be filled by Gson from the reply, since neither has a
     * setter.
     */
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("person_data")
    private ArrayList<PersonModel> personData;

    public DebitModel() {
    }

    public String getDebitId() {
        return debitId == null ? "" : debitId;
    }

    public String getPersonId() {
        return personId == null ? "" : personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFirstname() {
        return firstname == null ? "" : firstname;
    }

    public String getLastname() {
        return lastname == null ? "" : lastname;
    }

    public ArrayList<PersonModel> getPersonData() {
        // The list is created lazily and stored, so a caller can add to it without a null check
        // and the additions persist.
        if (personData == null) {
            personData = new ArrayList<>();
        }
        return personData;
    }
}
