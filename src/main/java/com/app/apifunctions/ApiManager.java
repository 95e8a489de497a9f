/*
 * Builds the app's form-encoded POST requests to one base address and passes each outcome to a
 * single listener. Each public request method first checks connectivity. It then turns its
 * arguments or model getters into named form fields, adds a fixed Authkey header, and passes the
 * request and its service name to executeRequest. executeRequest queues the call on the shared
 * OkHttp client, which the constructors configure with timeouts, a disk cache and a TLS socket
 * factory. Results come back asynchronously through the listener, tagged with the same service
 * name, so one listener can tell apart several calls in flight.
 */
package com.app.apifunctions;

import android.content.Context;
import android.util.Log;

import com.app.dailyattendance.R;
import com.app.model.AttendanceModel;
import com.app.model.CreditModel;
import com.app.model.DebitModel;
import com.app.model.DepartmentModel;
import com.app.model.PersonModel;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Every request method has the same shape. With no connection, the listener gets
 * isConnected(serviceName, false) at once and nothing is sent. Otherwise the URL is
 * ApiEndpoints.MainUrl followed directly by serviceName, and the request goes through
 * executeRequest.
 */
public class ApiManager {

    /**
     * Used to look up the localised error strings passed to the listener and to locate the cache
     * directory. The callbacks use it after the calling method has returned, so it stays
     * referenced while calls are in flight.
     */
    private Context context;
    /**
     * Receives every outcome: isConnected when offline, onSuccessResponse for the three accepted
     * status codes, and onErrorResponse otherwise. It is never reassigned after construction.
     */
    private ApiResponseListener acListener;
    /**
     * Created with defaults when the field is initialised, then configured by whichever
     * constructor runs. Every call made through this instance shares its cache, timeouts and
     * socket factory.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Takes the listener explicitly, for callers whose Context does not implement
     * ApiResponseListener. The setup below is repeated in the single-argument constructor, so any
     * change to it has to be made in both.
     */
    public ApiManager(Context context, ApiResponseListener acListener) {

        this.context = context;
        this.acListener = acListener;
        // 30 seconds, applied separately to connect, write and read, so a server that stops
        // answering is reported as a failure. Any exception from these setters is swallowed and the
        // client keeps its previous timeouts.
        try {
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
        } catch (Exception exer) {
        }
        // Responses are cached in an "https" folder under the app's cache directory, capped at 10
        // * 1024 * 1024 = 10,485,760 bytes. OkHttp's cache stores only GET responses, and every
        // request the methods below build is a POST.
        File tmpDir = new File(context.getCacheDir(), "https");
        try {
            // If creating the cache throws, the exception is logged and the client runs without a
            // cache; requests still go out.
            client.setCache(new Cache(tmpDir, 10 * 1024 * 1024));
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

        // Only the two checked exceptions caught below are handled here; any other exception
        // propagates out of the constructor.
        try {
            // TLS context backed by the platform's default trust managers
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
            // Each setter replaces the previous factory, so after both lines run the client uses a
            // TLSSocketFactory, and the default-context factory from the line above is no longer
            // in effect.
            client.setSslSocketFactory(new TLSSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            // When SSLContext.getInstance or init throws, neither setter runs and the client keeps
            // its default socket factory; construction still completes.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same setup as the two-argument constructor, but the listener is taken from the Context
     * itself. This form therefore suits only a Context that implements ApiResponseListener.
     */
    public ApiManager(Context context) {

        this.context = context;
        // The cast throws ClassCastException here, at construction, if the Context does not
        // implement ApiResponseListener, rather than later when a callback fires.
        acListener = (ApiResponseListener) context;

        // Same 30-second connect, write and read timeouts as the other constructor; any exception
        // from these setters is ignored.
        try {
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);

        } catch (Exception exer) {

        }
        // Same "https" cache folder and 10,485,760-byte cap as the other constructor.
        File tmpDir = new File(context.getCacheDir(), "https");
        try {
            client.setCache(new Cache(tmpDir, 10 * 1024 * 1024));
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

        try {
            // TLS context backed by the platform's default trust managers
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
            // As in the other constructor, the TLSSocketFactory replaces the factory set on the
            // previous line.
            client.setSslSocketFactory(new TLSSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a prepared request without blocking the caller and routes the result to the listener,
     * tagging each callback with serviceName. The status code decides the callback: ResultOk,
     * ResultCreatedOk and ResultFail go to onSuccessResponse with the body text and the code. Any
     * other status, and any transport failure, goes to onErrorResponse with a localised message.
     */
    public void executeRequest(final String serviceName, Request request) {

        try {

            // enqueue returns immediately. Both callback methods run later on an OkHttp background
            // thread, not the Android main thread, so a listener that updates views must switch to
            // the main thread itself.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Reached for transport-level problems such as a refused connection or one of
                    // the 30-second timeouts. No HTTP status exists here, so ResultFail is passed
                    // as the code.
                    Log.d("result - failure", "fail");
                    e.printStackTrace();
                    // The listener gets the R.string.txt_unable_to_connect text rather than the
                    // exception message, so the actual cause appears only in the log.
                    acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_unable_to_connect), ApiEndpoints.ResultCodes.ResultFail);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Response.toString logs the protocol, status and URL, not the body, so
                    // reading the body below is unaffected.
                    Log.d("Response : ", response.toString());


                    // Codes are compared for equality against the ApiEndpoints.ResultCodes
                    // constants rather than a range, so any status equal to none of these three
                    // falls to the last branch.
                    if (response.code() == ApiEndpoints.ResultCodes.ResultOk || response.code() == ApiEndpoints.ResultCodes.ResultCreatedOk) {
                        int responseCode = response.code();
                        // The body can be read only once; string() reads it fully into memory and
                        // may block this background thread until all of it has arrived.
                        String result = response.body().string();
                        Log.d("result - result ok", result);
                        // The listener receives the raw body text, unparsed, together with the
                        // actual status code.
                        acListener.onSuccessResponse(serviceName, result, responseCode);
                    } else if (response.code() == ApiEndpoints.ResultCodes.ResultFail) {

                        // A ResultFail status still has its body read, and it is delivered through
                        // onSuccessResponse with ResultFail as the code. The listener must
                        // therefore check responseCode rather than treat every onSuccessResponse
                        // as success.
                        int responseCode = response.code();
                        String result = response.body().string();
                        Log.d("result - result ok", result);
                        acListener.onSuccessResponse(serviceName, result, responseCode);
                    } else {
                        // For every other status the body is left unread, and the listener gets
                        // R.string.txt_some_thing_wrong with ResultBadFail instead of the real
                        // HTTP code.
                        Log.d("result - result cancel", "error");
                        acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_some_thing_wrong), ApiEndpoints.ResultCodes.ResultBadFail);
                    }

                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while creating or queueing the call land here. They are
            // logged, and the listener gets no callback for this request.
            ex.printStackTrace();
        }
    }


    /**
     * Posts the form fields username, password and deviceuid. Like every request method in this
     * class, it returns before the server answers; the outcome arrives at the listener tagged with
     * serviceName.
     */
    public void login(final String serviceName, String username, String password, String deviceuid) {


        if (ConnectivityReceiver.isConnected()) {
            // serviceName is both the path appended to ApiEndpoints.MainUrl and the tag on the
            // listener callbacks, so it must match the server's endpoint name exactly.
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", username)
                    .add("password", password)
                    .add("deviceuid", deviceuid)
                    .build();
            // The same fixed Authkey header is attached to every request this class builds.
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            // With no connection nothing is built or sent, and the listener is told synchronously,
            // on the caller's thread, with false.
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Registers an account in one request with twelve form fields. Two parameters are renamed on
     * the wire: account_user_fname is sent as firstname and account_user_lname as lastname.
     * plan_id and new_business_account go through unchanged as strings.
     */
    public void createAccount(final String serviceName, String code, String name, String description, String account_user_fname, String account_user_lname, String email, String mobilenumber, String username, String password, String plan_id, String deviceuid, String new_business_account) {


        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("code", code)
                    .add("name", name)
                    .add("description", description)
                    .add("firstname", account_user_fname)
                    .add("lastname", account_user_lname)
                    .add("email", email)
                    .add("mobilenumber", mobilenumber)
                    .add("username", username)
                    .add("password", password)
                    .add("plan_id", plan_id)
                    .add("deviceuid", deviceuid)
                    .add("new_business_account", new_business_account)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * The current password is sent under the key password and the replacement under new_password.
     * user_id and business_id identify whose password changes.
     */
    public void changePassword(final String serviceName, String user_id, String oldPassword, String newPassword, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("password", oldPassword)
                    .add("new_password", newPassword)
                    .add("business_id", business_id)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Needs only the user and business ids; the history comes back as raw response text in
     * onSuccessResponse.
     */
    public void getRechargeHistory(final String serviceName, String user_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Sends the PersonModel fields plus user_id and business_id. No person_id is sent, which is
     * what separates this request from updatePerson. dailyrate, salarytype and department_id go
     * out as the strings the getters return.
     */
    public void createPerson(final String serviceName, String user_id, PersonModel personModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("firstname", personModel.getFirstname())
                    .add("lastname", personModel.getLastname())
                    .add("mobilenumber", personModel.getMobilenumber())
                    .add("email", personModel.getEmail())
                    .add("dailyrate", personModel.getDailyrate())
                    .add("salarytype", personModel.getSalarytype())
                    .add("department_id", personModel.getDepartmentId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Sends one attendance entry from AttendanceModel: date, location, value, in and out times,
     * and person_id. attendance_id is not sent, in contrast to updateAttendance.
     */
    public void createAttendance(final String serviceName, String user_id, AttendanceModel attendanceModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("date", attendanceModel.getDate())
                    .add("location", attendanceModel.getLocation())
                    .add("value", attendanceModel.getValue())
                    .add("in_time", attendanceModel.getInTime())
                    .add("out_time", attendanceModel.getOutTime())
                    .add("person_id", attendanceModel.getPersonId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Sends amount, description, person_id and date from DebitModel. The form matches createCredit
     * key for key, so the two requests differ only in serviceName and therefore in URL.
     */
    public void createDebit(final String serviceName, String user_id, DebitModel debitModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("amount", debitModel.getAmount())
                    .add("description", debitModel.getDescription())
                    .add("person_id", debitModel.getPersonId())
                    .add("date", debitModel.getDate())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Mirror of createDebit built from CreditModel, with the same six keys: user_id, amount,
     * description, person_id, date and business_id.
     */
    public void createCredit(final String serviceName, String user_id, CreditModel creditModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("amount", creditModel.getAmount())
                    .add("description", creditModel.getDescription())
                    .add("person_id", creditModel.getPersonId())
                    .add("date", creditModel.getDate())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Sends only the department's name and description alongside user_id and business_id.
     */
    public void createDepartment(final String serviceName, String user_id, DepartmentModel departmentModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("name", departmentModel.getName())
                    .add("description", departmentModel.getDescription())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Same fields as createPerson plus person_id from the model, which selects the record. Every
     * field is sent on each call, whether or not it changed.
     */
    public void updatePerson(final String serviceName, String user_id, PersonModel personModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("person_id", personModel.getPersonId())
                    .add("firstname", personModel.getFirstname())
                    .add("lastname", personModel.getLastname())
                    .add("mobilenumber", personModel.getMobilenumber())
                    .add("email", personModel.getEmail())
                    .add("dailyrate", personModel.getDailyrate())
                    .add("salarytype", personModel.getSalarytype())
                    .add("department_id", personModel.getDepartmentId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Sends department_id with the name and description; as with the other update methods, the
     * full field set is posted.
     */
    public void updateDepartment(final String serviceName, String user_id, DepartmentModel departmentModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", departmentModel.getDepartmentId())
                    .add("name", departmentModel.getName())
                    .add("description", departmentModel.getDescription())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Adds attendance_id to the createAttendance fields to select the record being replaced.
     */
    public void updateAttendance(final String serviceName, String user_id, AttendanceModel attendanceModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("attendance_id", attendanceModel.getAttendanceId())
                    .add("date", attendanceModel.getDate())
                    .add("location", attendanceModel.getLocation())
                    .add("value", attendanceModel.getValue())
                    .add("in_time", attendanceModel.getInTime())
                    .add("out_time", attendanceModel.getOutTime())
                    .add("person_id", attendanceModel.getPersonId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Adds debit_id to the createDebit fields to select the record being replaced.
     */
    public void updateDebit(final String serviceName, String user_id, DebitModel debitModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("debit_id", debitModel.getDebitId())
                    .add("amount", debitModel.getAmount())
                    .add("description", debitModel.getDescription())
                    .add("person_id", debitModel.getPersonId())
                    .add("date", debitModel.getDate())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Adds credit_id to the createCredit fields to select the record being replaced.
     */
    public void updateCredit(final String serviceName, String user_id, CreditModel creditModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("credit_id", creditModel.getCreditId())
                    .add("amount", creditModel.getAmount())
                    .add("description", creditModel.getDescription())
                    .add("person_id", creditModel.getPersonId())
                    .add("date", creditModel.getDate())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Only getPersonId() is read from the model, and the other PersonModel fields are ignored, so
     * a model holding just the id is enough.
     */
    public void deletePerson(final String serviceName, String user_id, PersonModel personModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("person_id", personModel.getPersonId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Reads only getDepartmentId() from the model, so only that value needs to be set.
     */
    public void deleteDepartment(final String serviceName, String user_id, DepartmentModel departmentModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", departmentModel.getDepartmentId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Reads only getAttendanceId() from the model; the person and date are not sent.
     */
    public void deleteAttendance(final String serviceName, String user_id, AttendanceModel attendanceModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("attendance_id", attendanceModel.getAttendanceId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Reads only getDebitId() from the model.
     */
    public void deleteDebit(final String serviceName, String user_id, DebitModel debitModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("debit_id", debitModel.getDebitId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Reads only getCreditId() from the model.
     */
    public void deleteCredit(final String serviceName, String user_id, CreditModel creditModel, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("credit_id", creditModel.getCreditId())
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Filters attendance by a from_date to to_date range, a person and a department. The
     * parameters are ordered from_date, to_date, person_id, business_id, department_id. All are
     * Strings, so the compiler cannot catch swapped arguments, and the report methods below use
     * different orders.
     */
    public void getAttendance(final String serviceName, String user_id, String from_date, String to_date, String
            person_id, String business_id, String department_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("department_id", department_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Single-day counterpart of getAttendance: one date field instead of a range, with the same
     * person, department and business filters. As there, business_id comes before department_id in
     * the parameter list.
     */
    public void getAttendanceByDate(final String serviceName, String user_id, String date, String
            person_id, String business_id, String department_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("date", date)
                    .add("person_id", person_id)
                    .add("department_id", department_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * The form has no fields, so the POST body is empty and only the URL and Authkey header
     * identify the call.
     */
    public void getPlans(final String serviceName) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }

    /**
     * Saves attendance for many people on one date in a single request. user_id, date and
     * business_id are sent once and apply to every entry, and each model adds five fields keyed by
     * its list index. With two models the body holds location[0], value[0], in_time[0],
     * out_time[0], person_id[0], then the same five keys with [1]. Each model's own date and
     * attendance_id are not sent.
     */
    public void createAllAttendance(final String serviceName, String user_id, String date, String business_id
            , ArrayList<AttendanceModel> attendanceModels) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            FormEncodingBuilder fb = new FormEncodingBuilder();
            fb.add("user_id", user_id);
            fb.add("date", date);
            fb.add("business_id", business_id);

            // An empty list still sends a request, carrying only user_id, date and business_id.
            for (int i = 0; i < attendanceModels.size(); i++) {

                AttendanceModel attendance = attendanceModels.get(i);

                // The index is part of the key name, so the entry at index 3 is sent as
                // location[3], value[3] and so on. The keys are form-encoded like any other field.
                fb.add("location[" + i + "]", attendance.getLocation());
                fb.add("value[" + i + "]", attendance.getValue());
                fb.add("in_time[" + i + "]", attendance.getInTime());
                fb.add("out_time[" + i + "]", attendance.getOutTime());
                fb.add("person_id[" + i + "]", attendance.getPersonId());

            }

            RequestBody formBody = fb.build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Lists departments for the user and business; no other filter is sent.
     */
    public void getDepartment(final String serviceName, String user_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Adds department_id to select one department; the parameters are ordered user_id,
     * department_id, business_id.
     */
    public void getDepartmentByID(final String serviceName, String user_id, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Lists persons narrowed by department_id, along with user_id and business_id.
     */
    public void getPersons(final String serviceName, String user_id, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Like getPersons with an extra date field; the parameters are ordered user_id, department_id,
     * date, business_id.
     */
    public void getPersonsWithAttendance(final String serviceName, String user_id, String department_id, String
            date, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("date", date)
                    .add("department_id", department_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Reports a payment result as seven plain strings: order_id, status, plan_id, amount, user_id,
     * business_id and days. amount and days are passed through unchanged, so formatting them is up
     * to the caller.
     */
    public void createTransaction(final String serviceName, String order_id, String status, String plan_id,
                                  String amount, String user_id, String business_id, String days) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("order_id", order_id)
                    .add("status", status)
                    .add("plan_id", plan_id)
                    .add("amount", amount)
                    .add("user_id", user_id)
                    .add("business_id", business_id)
                    .add("days", days)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * The only request keyed by an email alone. The email parameter goes out under the key
     * email_address, and no user or business id is sent.
     */
    public void forgotPassword(final String serviceName, String email) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("email_address", email)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Takes the same parameters in the same order as getAttendance (from_date, to_date, person_id,
     * business_id, department_id) and sends the same six keys.
     */
    public void getDebits(final String serviceName, String user_id, String from_date, String to_date, String
            person_id, String business_id, String department_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("business_id", business_id)
                    .add("department_id", department_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }

    /**
     * Identical in shape to getDebits; the two requests differ only in the serviceName the caller
     * passes.
     */
    public void getCredits(final String serviceName, String user_id, String from_date, String to_date, String
            person_id, String business_id, String department_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("business_id", business_id)
                    .add("department_id", department_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * The parameters are ordered from_date, to_date, person_id, department_id, business_id, which
     * puts department_id before business_id, unlike getAttendance. A caller moving between the two
     * must reorder its arguments.
     */
    public void getAttendanceForReport(final String serviceName, String user_id, String from_date, String
            to_date, String person_id, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }

    /**
     * Range report over every person in a department: no person_id is sent, only the department,
     * the date range and the two ids.
     */
    public void getAllPersonWithOtherDetails(final String serviceName, String user_id, String from_date, String
            to_date, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }

    /**
     * getAllPersonWithOtherDetails narrowed to one person. person_id comes last in the parameter
     * list, after business_id.
     */
    public void getPersonWithOtherDetails(final String serviceName, String user_id, String from_date, String
            to_date, String department_id, String business_id, String person_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .add("person_id", person_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Takes the same parameters in the same order as getPersonWithOtherDetails and posts the same
     * six fields; only the endpoint differs.
     */
    public void getSalaryCalculationDetails(final String serviceName, String user_id, String from_date, String
            to_date, String department_id, String business_id, String person_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .add("person_id", person_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Same five fields as getAllPersonWithOtherDetails: department, date range and the two ids,
     * with no person_id.
     */
    public void getAllPersonAttendanceForReport(final String serviceName, String user_id, String from_date,
                                                String to_date, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Per-person debit report. The parameters are ordered from_date, to_date, person_id,
     * department_id, business_id, matching getAttendanceForReport.
     */
    public void getDebitsForReport(final String serviceName, String user_id, String from_date, String to_date,
                                   String person_id, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * All-person debit report: the department and date range with the two ids, and no person_id.
     */
    public void getAllPersonDebitForReport(final String serviceName, String user_id, String from_date, String
            to_date, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * Here department_id comes before person_id, the reverse of getDebitsForReport, although both
     * send the same six keys. Passing arguments in the debit order would send the person id as
     * department_id and the department id as person_id.
     */
    public void getCreditsForReport(final String serviceName, String user_id, String from_date, String to_date,
                                    String department_id, String person_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("from_date", from_date)
                    .add("department_id", department_id)
                    .add("to_date", to_date)
                    .add("person_id", person_id)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }


    /**
     * All-person credit report with the same five fields as getAllPersonDebitForReport.
     */
    public void getAllPersonCreditForReport(final String serviceName, String user_id, String from_date, String
            to_date, String department_id, String business_id) {

        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;

            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("department_id", department_id)
                    .add("from_date", from_date)
                    .add("to_date", to_date)
                    .add("business_id", business_id)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }

    /**
     * Fetches the user's details using the same deviceuid field that login sends, plus user_id and
     * business_id.
     */
    public void getUserDetail(final String serviceName, String user_id, String deviceuid, String business_id) {


        if (ConnectivityReceiver.isConnected()) {
            String url = ApiEndpoints.MainUrl + serviceName;
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", user_id)
                    .add("deviceuid", deviceuid)
                    .add("business_id", business_id)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();

            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(serviceName, false);
        }

    }
}
