/*
 * Creates one RequestQueue on the first call and returns that same instance afterwards; the static
 * field keeps it for the life of the process.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app: RequestManager's requests and the reports' photos.
 */
public class VolleySingleton {
    private static VolleySingleton intanciaVolley;
    private final RequestQueue request;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to whichever activity called
        // first.
        request = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two first calls cannot build two queues.
     */
    public static synchronized VolleySingleton getIntanciaVolley(Context context) {
        if (intanciaVolley == null) {
            intanciaVolley = new VolleySingleton(context);
        }
        return intanciaVolley;
    }

    public RequestQueue getRequestQueue() {
        return request;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        this.request.add(request);
    }
}
