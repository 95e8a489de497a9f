package com.app.dailyattendance;

/**
 * Adds a department (name, description) to the current business. Started with no extras, so
 * EditDepartmentActivity runs as its add screen and sends createDepartment.
 */
public class AddDepartmentActivity extends EditDepartmentActivity {
}
