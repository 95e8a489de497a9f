package com.app.dailyattendance;

/**
 * Adds a debit (amount, description, person, date). Started with no extras, so EditDebitsActivity
 * runs as its add screen and sends createDebit.
 */
public class AddDebitsActivity extends EditDebitsActivity {
}
