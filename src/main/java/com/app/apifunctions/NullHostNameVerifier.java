/*
 * Checks an HTTPS host name by rejecting a null host or session and otherwise returning the
 * verdict of the platform's default host name verifier, logging the host name before returning.
 */
package com.app.apifunctions;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {

        if (hostname == null || session == null) {
            return false;
        }
        // Delegate to the platform verifier instead of accepting every host
        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return verified;
    }

}
