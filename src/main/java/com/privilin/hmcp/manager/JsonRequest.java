/*
 * Volley JsonObjectRequest whose response parsing always decodes the body as UTF-8, whatever
 * charset the response headers name, and then parses it as a JSONObject. Cache metadata still
 * comes from the response headers. An encoding or JSON failure becomes a ParseError response
 * instead of being thrown, so it reaches the request's error listener.
 */
package com.privilin.hmcp.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject format request class.
 */
public class JsonRequest extends JsonObjectRequest {
    public JsonRequest(int method, String url, JSONObject json, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, json, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> successResponse = null;
        try {
            String dataStr = new String(response.data, "UTF-8");
            successResponse = Response.success(new JSONObject(dataStr), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            successResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
            successResponse = Response.error(new ParseError(e));
        }
        return successResponse;
    }
}
