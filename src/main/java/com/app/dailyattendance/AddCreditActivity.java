package com.app.dailyattendance;

/**
 * Adds a credit (amount, description, person, date). Started with no extras, so EditCreditActivity
 * runs as its add screen and sends createCredit.
 */
public class AddCreditActivity extends EditCreditActivity {
}
