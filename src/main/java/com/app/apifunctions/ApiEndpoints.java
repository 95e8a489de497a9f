/*
 * Gathers the constants for talking to the server: a base URL and an image base URL, an API key
 * and secret pair, one script file name per server operation, two timeout values and the result
 * codes a response is compared against. Every member is static, so it is read without an instance.
 * Only MainUrl can be reassigned; all other values are fixed when the class loads.
 */
package com.app.apifunctions;

public class ApiEndpoints {

    /**
     * Unlike the other constants this one is not final, so code can replace the base address at
     * run time and every later reader sees the new value.
     */
    public static String MainUrl = "https://attendance-backend.example/daily_attendance_sheet/api_v2/";
    public static final String ImageBaseUrl = "https://attendance-backend.example/daily_attendance_sheet/api_v2/";
    public static final String API_KEY = "Authkey";
    public static final String API_SECRET = "YOUR_API_SECRET";

    // Service params
    public static final String createAccount = "createAccount.php";
    public static final String login = "login.php";
    public static final String forgotPassword = "forgotPassword.php";
    public static final String changePassword = "changePassword.php";
    public static final String getPerson = "getPerson.php";
    public static final String getPersonWithOtherDetails = "getPersonWithOtherDetails.php";
    public static final String getPersonsWithAttendance = "getPersonsWithAttendance.php";
    public static final String getUserDetail = "getUserDetail.php";
    public static final String getPlans = "getPlans.php";
    public static final String getappdefault = "get_app_default.php";
    public static final String createPerson = "createPerson.php";
    public static final String createDepartment = "createDepartment.php";
    public static final String createAttendance = "createAttendance.php";
    public static final String createAllAttendance = "createAllAttendance.php";
    public static final String createTransaction = "createTransaction.php";
    public static final String getCredits = "getCredits.php";
    public static final String getDebits = "getDebits.php";
    public static final String createDebit = "createDebit.php";
    public static final String createCredit = "createCredit.php";
    public static final String updatePerson = "updatePerson.php";
    public static final String updateDepartment = "updateDepartment.php";
    public static final String updateAttendance = "updateAttendance.php";
    public static final String deleteAttendance = "deleteAttendance.php";
    public static final String deletePerson = "deletePerson.php";
    public static final String deleteDepartment = "deleteDepartment.php";
    public static final String deleteDebit = "deleteDebit.php";
    public static final String deleteCredit = "deleteCredit.php";
    public static final String updateDebit = "updateDebit.php";
    public static final String updateCredit = "updateCredit.php";
    public static final String getAttendanceForReport = "getAttendanceForReport.php";
    public static final String getAllPersonAttendanceForReport = "getAllPersonAttendanceForReport.php";
    public static final String getAllPersonWithOtherDetails = "getAllPersonWithOtherDetails.php";
    public static final String getSalaryCalculationDetails = "getSalaryCalculationDetails.php";
    public static final String getCreditsForReport = "getCreditsForReport.php";
    public static final String getAllPersonCreditForReport = "getAllPersonCreditForReport.php";
    public static final String getDebitsForReport = "getDebitsForReport.php";
    public static final String getAllPersonDebitForReport = "getAllPersonDebitForReport.php";
    public static final String getAllPersonWithOtherDetailsSummary = "getAllPersonWithOtherDetailsSummary.php";
    public static final String getRechargeHistory = "getRechargeHistory.php";
    public static final String getAttendance = "getAttendance.php";
    public static final String getAttendanceByDate = "getAttendanceByDate.php";
    public static final String getDepartment = "getDepartment.php";
    public static final String getDepartmentByID = "getDepartmentByID.php";

    /**
     * ConnectionSoTimeout is 50000 larger than ConnectionTimeout; their unit is fixed by whatever
     * code reads them.
     */
    public static final int ConnectionTimeout = 100000;
    public static final int ConnectionSoTimeout = 150000;

    /**
     * The codes follow HTTP status values: 200 OK, 201 Created, and 404 Not Found for both failure
     * names. They are compile-time constants, so they are read as
     * ApiEndpoints.ResultCodes.ResultOk without creating an instance.
     */
    public class ResultCodes {
        public static final int ResultOk = 200;
        public static final int ResultCreatedOk = 201;
        public static final int ResultFail = 404;
        public static final int ResultBadFail = 404;
    }
}
