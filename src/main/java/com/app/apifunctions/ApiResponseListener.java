/*
 * Callbacks for the outcome of a network request, each carrying a tag that tells which request it
 * answers.
 */
package com.app.apifunctions;

public interface ApiResponseListener {
    // Sending success response.
    void onSuccessResponse(String tag, String jsonString, int resultCode);

    void onErrorResponse(String tag, String error, int resultCode);

    void isConnected(String tag, boolean isconnected);
}
