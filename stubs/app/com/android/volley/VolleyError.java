// Replacement for Volley's VolleyError (the app calls a modified Volley that is not served).
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
