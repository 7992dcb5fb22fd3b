package authcommon;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps resultCode and resultString into a JSON object and sends it to the worker's handler.
 */
final class SsoResponseNotifier implements AuthRequest.ResultCallback {
    SsoResponseNotifier(SsoWorkerThread worker) {
        owner = worker;
    }

    /**
     * @param resp callback result bundle
     */
    @Override
    public void onResult(Bundle resp) {
        // The text is read from "resultString", not "resultInfo". A put failure still sends the
        // partly filled object.
        int resultCode = resp.getInt("resultCode");
        String resultInfo = resp.getString("resultString");

        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("resultString", resultInfo);
        } catch (JSONException e) {
            LogUtil.error("parse sso resp error");
        }

        // With no handler the result is dropped silently; message what is 1.
        if (this.owner.handler != null) {
            Message msg = this.owner.handler.obtainMessage(1, result);
            msg.sendToTarget();
        }
    }

    private SsoWorkerThread owner;
}
