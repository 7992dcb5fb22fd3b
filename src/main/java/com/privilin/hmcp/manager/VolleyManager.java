/*
 * Posts DTOs as JSON to a single gateway URL through one Volley queue and turns the replies into
 * BaseResult objects. postRequest serialises the DTO with fastjson and sends it through
 * JsonRequest with a 10-second timeout. It then hands the parsed result, or a numeric error code,
 * to OnVolleyListener. parseResponse supports three cases: raw, plain data, and encrypted data.
 * For encrypted data, the AES key depends on the response's action id and can come from an earlier
 * response on the same instance, so the order in which responses arrive matters.
 */
package com.privilin.hmcp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.beans.BaseResult;
import com.privilin.hmcp.beans.CloudIdResult;
import com.privilin.hmcp.beans.GetCloudServiceResult2;
import com.privilin.hmcp.listeners.OnVolleyListener;
import com.privilin.hmcp.utils.Analytics;
import com.privilin.hmcp.utils.Bootstrap;
import com.privilin.hmcp.utils.CryptoUtils;
import com.privilin.hmcp.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyManager implements HttpRequester {

    private static final String TAG = VolleyManager.class.getSimpleName();
    private RequestQueue requestQueue;
    private String baseUrl;
    /**
     * Lower-cased secretKey from the last successful 102 or 211 response; 201 and 202 responses
     * decrypt with it.
     */
    private String cachedKey;
    /**
     * When true, parseResponse returns the top-level object as parsed, skipping both the code
     * check and decryption.
     */
    private boolean rawMode;
    /**
     * Key used for the most recent decryption. It persists between responses, so an action id that
     * does not set it reuses the previous key.
     */
    private String passwordKey;

    public VolleyManager(Context context) {
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The system property hmcp.gateway.url overrides the default. An empty value makes
        // postRequest return without sending.
        this.baseUrl = System.getProperty("hmcp.gateway.url", "https://gateway.example/s/rest/api");
        Bootstrap.init();
    }

    /**
     * Returns null when the input or dataClass is null, when any step throws (the error is
     * reported to Analytics), or when encrypted data has an empty action. It also returns null for
     * a 102, 104, 108 or 211 response without random. A non-zero code returns the top-level object
     * as parsed, and code 0 with empty data gives null. Otherwise data is parsed into dataClass,
     * either directly or after decryption.
     */
    private BaseResult parseResponse(JSONObject jsonObject, Class dataClass) {
        BaseResult baseResult = null;
        if (jsonObject != null && dataClass != null) {
            try {
                // This first parse is used only to read code; the payload itself is parsed again
                // from data below.
                BaseResult _result = (BaseResult) JSON.parseObject(jsonObject.toString(), dataClass);
                if (!this.rawMode) {
                    if (_result.code != 0) {
                        baseResult = _result;
                        Logger.error(TAG, "parseResponse==> " + jsonObject.toString());
                    } else {
                        // org.json's getString throws JSONException when data is missing; that is
                        // caught below and the method returns null.
                        String dataStr = jsonObject.getString("data");
                        if (TextUtils.isEmpty(dataStr)) {
                            Logger.debug(TAG, "parseResponse==>null");
                        } else if (AppConfig.encryptEnabled) {
                            String action = jsonObject.getString("action");
                            String secretKey;
                            if (!TextUtils.isEmpty(action)) {
                                JSONObject actionObject = new JSONObject(action);
                                int actid = actionObject.getInt("actId");
                                Logger.info(TAG, "parseResponse==> actionId + " + actid);
                                switch (actid) {
                                    case 102:
                                    case 104:
                                    case 108:
                                    case 211: {
                                        String random = new JSONObject(action).getString("random");
                                        Logger.info(TAG, "parseResponse random==>" + (TextUtils.isEmpty(random) ? random : "***"));
                                        if (TextUtils.isEmpty(random)) {
                                            return null;
                                        }

                                        // The key is a fixed prefix followed by random, so it
                                        // changes with every such response.
                                        passwordKey = "KEY_PREFIX_00000" + random;
                                        break;
                                    }
                                    case 201:
                                    case 202: {
                                        // With no cached key yet, passwordKey keeps whatever value
                                        // an earlier response left.
                                        if (this.cachedKey != null) {
                                            passwordKey = this.cachedKey;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                Logger.info(TAG, "parseResponse passwdKey==>" + (passwordKey != null ? "***" : null));

                                // data is Base64-decoded and AES-decrypted with passwordKey's
                                // bytes in the platform default charset, and the plaintext is
                                // parsed into dataClass. If no key has ever been set, the
                                // resulting NullPointerException is caught and null is returned.
                                BaseResult result = (BaseResult) JSON.parseObject(CryptoUtils.aesDecrypt(Base64.decodeFast(dataStr), this.passwordKey.getBytes()), dataClass);
                                baseResult = result;
                                switch (actid) {
                                    case 102: {
                                        // The cast assumes dataClass matches the action: a 102
                                        // response needs CloudIdResult, and a 211 response needs
                                        // GetCloudServiceResult2. Otherwise the ClassCastException
                                        // is caught and null is returned.
                                        CloudIdResult cloudIdResult = (CloudIdResult) result;
                                        if (cloudIdResult.code == 0) {
                                            secretKey = String.valueOf(cloudIdResult.secretKey);
                                        } else {
                                            secretKey = "";
                                        }
                                        break;
                                    }
                                    case 211:// get cloud service2
                                    {
                                        GetCloudServiceResult2 getCloudServiceResult2 = (GetCloudServiceResult2) result;
                                        if (getCloudServiceResult2.code == 0) {
                                            secretKey = String.valueOf(getCloudServiceResult2.secretKey);
                                        } else {
                                            secretKey = "";
                                        }
                                        break;
                                    }
                                    default:
                                        secretKey = "";
                                        break;
                                }
                                // Only a non-empty secret replaces cachedKey, so a failed 102 or
                                // 211 response keeps the previous key. Example: "AbC" is stored as
                                // "abc".
                                if (!TextUtils.isEmpty(secretKey)) {
                                    this.cachedKey = secretKey.toLowerCase();
                                }
                            }
                        } else {
                            baseResult = (BaseResult) JSON.parseObject(dataStr, dataClass);
                        }
                    }
                } else {
                    baseResult = _result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError("VolleyManager::parseResponse::" + e.toString());
                return null;
            }
        }
        return baseResult;
    }


    @Override
    public void cancelRequests() {
        // Cancels requests tagged "VolleyManager", stops the queue and drops it. After this,
        // postRequest still builds requests but never queues them, so listeners get no callback.
        if (requestQueue != null) {
            requestQueue.cancelAll("VolleyManager");
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void postRequest(final Serializable dto, final Class dataClass, final OnVolleyListener listener) {
        // A null dto or dataClass, or an empty base URL, returns silently without calling the
        // listener.
        if (dto == null || dataClass == null || TextUtils.isEmpty(this.baseUrl)) return;

        final String jsonBody = JSON.toJSONString(dto);
        Logger.debug(TAG, "postRequest==saas url ===>" + this.baseUrl);
        try {
            // The fastjson output is parsed again into an org.json object because
            // JsonObjectRequest takes its body in that form.
            JSONObject jsonObject = new JSONObject(jsonBody);
            JsonRequest jsonObjectRequest = new JsonRequest(Request.Method.POST, this.baseUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // With no listener the response is not parsed at all, so cachedKey and
                    // passwordKey are not updated.
                    if (listener != null) {
                        BaseResult baseResult = parseResponse(response, dataClass);
                        // baseResult can be null, for example after a decryption failure, empty
                        // data or a missing random.
                        listener.onSuccess(baseResult);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error(TAG, "onErrorResponse==>" + error.toString());
                    // A ParseError maps to -1000 and a TimeoutError to -1003. Otherwise the HTTP
                    // status is used when a response exists, and -1002 when none does. The
                    // Analytics report always carries -1002.
                    int errorCode = -1002;
                    Analytics.reportError("VolleyManager::onErrorResponse::postRequest =" + jsonBody + "errorCode = " + errorCode + "; error = " + error.toString());
                    if (listener != null) {
                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ParseError) {
                            listener.onError(-1000, error.toString());
                        } else if (error instanceof TimeoutError) {
                            listener.onError(-1003, error.toString());
                        } else {
                            listener.onError(response != null ? response.statusCode : errorCode, error.toString());
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Charset", "UTF-8");
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "text/plain");

                    return headers;
                }
            };
            // Sets a 10-second initial timeout, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This tag is what cancelRequests uses to cancel every request from this manager.
            jsonObjectRequest.setTag("VolleyManager");
            if (this.requestQueue != null) {
                this.requestQueue.add(jsonObjectRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            int errorCode = -1000;
            Analytics.reportError("VolleyManager::postRequest::" + jsonBody + "; error = " + e.toString());
            if (listener != null) {
                listener.onError(errorCode, "Json format error");
            }
        }
    }
}
