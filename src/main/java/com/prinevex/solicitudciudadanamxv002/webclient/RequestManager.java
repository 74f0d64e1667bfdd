/*
 * Sends one Volley request to Config.MAIN_REQUEST_URL plus an endpoint and routes the outcome to a
 * RequestListener. The constructor stores method, params, headers and endpoint and queues a form
 * StringRequest at once; makeRequestBody can afterwards cancel it and queue a JSON request
 * instead. Both requests share the retry policy from Config and the same error split: TimeoutError
 * goes to onTimeOut, every other VolleyError to onError. All requests go through the shared
 * VolleySingleton queue, tagged with TAG.
 */
package com.prinevex.solicitudciudadanamxv002.webclient;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.prinevex.solicitudciudadanamxv002.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
    public static final String TAG = "com.prinevex.solicitudciudadanamxv002";
    RequestListener _listener;
    private RequestQueue mRequestQueue;
    Context _context;
    private int _method;
    private HashMap<String, String> _params;
    private Map<String, String> _headers;
    private String _endpoint;
    private StringRequest strReq;
    //Constructor
    public RequestManager(Context context, int method, HashMap<String, String> params, HashMap<String, String> headers, String endpoint, RequestListener listener) {
        this._listener = listener;
        this._context = context;
        this._params = params;
        this._headers = headers;
        this._endpoint = endpoint;
        this._method = method;
        // Sending from the constructor means creating the object is enough; callers such as
        // ReportadosFragment keep no reference.
        makeRequest();
    }

    protected void makeRequest() {
        Log.i("REPORTES", "REQUEST TO " + Config.MAIN_REQUEST_URL + _endpoint);
        // Example: with ENDPOINT_VALIDAR_CUENTA the address is the base path ending in "/"
        // followed by "servidor/vigenciaCuenta.php"; endpoints carry no leading slash.
        strReq = new StringRequest(_method, Config.MAIN_REQUEST_URL + _endpoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("REPORTES", "RESPONSE: " + response);
                        _listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("REPORTES", "ERROR: " + error);
                if (error instanceof TimeoutError) {
                    _listener.onTimeOut();
                } else {
                    _listener.onError();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return _params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null map sends Volley's own headers only.
                return _headers != null ? _headers : super.getHeaders();
            }

        };
        // 10000 ms timeout and zero retries: each request is tried once, so the multiplier has no
        // effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeOutRequest,
                Config.repeatRequest,
                Config.multiplierRequest
        ));
        addToRequestQueue(strReq);
    }

    /**
     * This sends jsonBody instead of _params, and the JSON response is turned back into a string
     * so callers parse it the same way. The form request that the constructor queued is cancelled,
     * so the server gets the JSON body alone and the listener hears once.
     */
    public void makeRequestBody(JSONObject jsonBody) {
        strReq.cancel();
        Log.i("REPORTES", "REQUEST TO " + Config.MAIN_REQUEST_URL + _endpoint);
        JsonObjectRequest jsonReq = new JsonObjectRequest(_method, Config.MAIN_REQUEST_URL + _endpoint, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("REPORTES", "RESPONSE: " + response);
                // A reply that is not a JSON object fails parsing in JsonObjectRequest and arrives
                // at the error lambda, which sends it to onError.
                _listener.onResponse(response.toString());
            }
        }, error -> {
            Log.e("REPORTES", "ERROR: " + error);
            if (error instanceof TimeoutError) {
                _listener.onTimeOut();
            } else {
                _listener.onError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headers != null ? _headers : super.getHeaders();
            }
        };
        // Same single-attempt policy as the form request.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeOutRequest,
                Config.repeatRequest,
                Config.multiplierRequest
        ));
        addToRequestQueue(jsonReq);
    }

    public int get_method() {
        return _method;
    }

    public void set_method(int _method) {
        this._method = _method;
    }

    public HashMap<String, String> get_params() {
        return _params;
    }

    /**
     * Affects the form request only if set before Volley calls getParams; makeRequestBody never
     * reads _params.
     */
    public void set_params(HashMap<String, String> _params) {
        this._params = _params;
    }

    public Map<String, String> get_headers() {
        return _headers;
    }

    public void set_headers(Map<String, String> _headers) {
        this._headers = _headers;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // every request gets the default tag
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Every RequestManager sends through the app's one queue (VolleySingleton), so no request
     * starts dispatcher threads of its own.
     */
    public RequestQueue getRequestQueue() {
        // Fetched lazily once per manager and reused for both the form and the JSON request.
        if (mRequestQueue == null) {
            mRequestQueue = VolleySingleton.getIntanciaVolley(this._context).getRequestQueue();
        }
        return mRequestQueue;
    }
}
