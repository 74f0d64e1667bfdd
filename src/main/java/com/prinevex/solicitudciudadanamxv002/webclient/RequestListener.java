/*
 * RequestManager reports each request's outcome through these: reply text, timeout, or other
 * error.
 */
package com.prinevex.solicitudciudadanamxv002.webclient;

public interface RequestListener {

    void onResponse(String response);

    void onError();

    void onTimeOut();
}
