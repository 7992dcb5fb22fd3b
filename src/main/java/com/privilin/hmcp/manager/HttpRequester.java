/*
 * Posts a serializable body, parses the reply into dataClass and reports to a listener; it can
 * also cancel all pending requests.
 */
package com.privilin.hmcp.manager;

import com.privilin.hmcp.listeners.OnVolleyListener;

import java.io.Serializable;

public interface HttpRequester {
    void cancelRequests();

    void postRequest(Serializable dto, Class dataClass, OnVolleyListener dataListener);
}
