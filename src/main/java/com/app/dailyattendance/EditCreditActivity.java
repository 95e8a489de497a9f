/*
 * Credit version of the debit form. readObject takes the model from the "object" extra, and
 * whether one was passed decides, through isNew, which title is shown and which request save
 * sends. save copies the date, amount, description and chosen person into the model and calls
 * createCredit or updateCredit with the user's id and the current business id. fillData copies an
 * existing credit into the inherited form fields.
 */
package com.app.dailyattendance;

import android.os.Bundle;

import com.app.globals.Global;
import com.app.model.CreditModel;

/**
 * Edits or deletes one credit handed in under the extra "object" (CreditsAdapter). The form, the
 * person chooser, the date dialog and the reply handling are EditDebitsActivity's; only the model,
 * its requests and the texts differ.
 */
public class EditCreditActivity extends EditDebitsActivity {
    /**
     * Stays null when the screen starts without "object"; that null is what makes isNew true.
     */
    CreditModel creditObject;

    @Override
    void readObject(Bundle bundle) {
        creditObject = (CreditModel) bundle.get("object");
    }

    @Override
    boolean isNew() {
        return creditObject == null;
    }

    @Override
    int titleId() {
        return isNew() ? R.string.txt_add_credit : R.string.txt_edit_credit;
    }

    @Override
    int savedTextId() {
        return R.string.txt_msg_credit_saved;
    }

    @Override
    void save(String date, String amount, String description) {
        // An existing credit is changed in place, so the same model that was passed in is the one
        // sent to updateCredit.
        CreditModel credit = isNew() ? new CreditModel() : creditObject;
        credit.setDate(date);
        credit.setAmount(amount);
        credit.setDescription(description);
        // personId is the inherited field, set by the person chooser or by fillData.
        credit.setPersonId(personId);
        if (isNew()) {
            apiManager.createCredit("createCredit.php", Global.getMyProfile().getUserId(), credit, Global.getCurrentBusinessId());
        } else {
            apiManager.updateCredit("updateCredit.php", Global.getMyProfile().getUserId(), credit, Global.getCurrentBusinessId());
        }
    }

    @Override
    void delete() {
        apiManager.deleteCredit("deleteCredit.php", Global.getMyProfile().getUserId(), creditObject, Global.getCurrentBusinessId());
    }

    @Override
    void fillData() {
        // personId is copied first, so saving without picking a person again keeps the credit's
        // current person.
        personId = creditObject.getPersonId();
        edamount.setText(creditObject.getAmount());
        eddescription.setText(creditObject.getDescription());
        btndate.setText(creditObject.getDate());
        // The chooser button shows the first and last names joined by one space.
        btnchooseperson.setText(creditObject.getFirstname() + " " + creditObject.getLastname());
    }
}
