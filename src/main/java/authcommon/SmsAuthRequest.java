/*
 * Authenticates by sending a data SMS that carries a client nonce, then running the HTTP exchange
 * once the platform reports the SMS as sent. The constructor registers SmsReceiver for a
 * package-private broadcast action and creates a Timer. doRequest sends the SMS and arms a
 * five-second timeout. After that, either SmsReceiver starts the base request through
 * SmsSuccessRunnable, or SmsTimeoutTask reports 102208. buildDeviceInfo unregisters the receiver
 * and cancels the timer, and runs on send failure, on receipt and on timeout. makeKs repeats the
 * HTTP request, up to five attempts in all, while the server returns no nonce.
 */
package authcommon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;
import com.cmcc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsAuthRequest extends BaseSso {

    private SmsReceiver smsReceiver;

    private String isSipApp;

    /**
     * The destination actually used for the last send; makeKs compares it with the stored
     * configuration to decide whether to retry.
     */
    private String smsDestination;

    /**
     * Set to null once cancelled, so doRequest schedules nothing after teardown; a cancelled Timer
     * cannot accept new tasks.
     */
    private Timer timeoutTimer;

    /**
     * Set by SmsSuccessRunnable when the send is confirmed; makeKs measures its 8000 ms retry
     * window from here, and retries do not reset it.
     */
    long lastSendTime;

    /**
     * Counts HTTP attempts starting at 1; it is sent as reqCount and capped at 5 in makeKs.
     */
    private Integer retryCount = 1;

    /**
     * MD5 of the current time and the Android id, computed once. It is the SMS payload, the nonce
     * sent in prepare and the input to makeKs.
     */
    private String clientNonce;

    /**
     * Cached by buildMethodValue so makeKs can look up the stored destination for the same
     * subscriber.
     */
    private String imsi;

    public SmsAuthRequest(Context context, String isSipApp, String userName) {
        super(context, "HS", HostConfig.getHsPath(), "Authorization", userName);
        this.isSipApp = isSipApp;
        String randomStr = String.valueOf(System.currentTimeMillis());
        String androidId = SsoUtils.getAndroidId(context);
        clientNonce = EncUtil.toMd5(randomStr + androidId);

        // The receiver is registered before any send, so the sent broadcast cannot arrive unheard;
        // on Android 13 and later it is registered as not exported.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.migusso.SEND_SMS");
        smsReceiver = new SmsReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(smsReceiver, filter);
        }

        timeoutTimer = new Timer();
    }

    /**
     * Reads a JSON object from shared preferences under sms_dest and picks the cm or cu entry by
     * the carrier of imsi2. Returns null when the preference is empty, the IMSI matches neither
     * carrier or the JSON does not parse; a missing key gives an empty string from optString.
     */
    private String getSmsDestination(String imsi2) {
        String dest = SpUtils.get4Sp(context, "sms_dest", "");
        String smsDest = null;
        if (!TextUtils.isEmpty(dest)){
            try {
                JSONObject d =  new JSONObject(dest);
                if (CommonUtils.isCmccIMSI(imsi2)){
                    smsDest = d.optString("cm");
                }else if (CommonUtils.isUniComIMSI(imsi2)){
                    smsDest = d.optString("cu");
                }
            } catch (JSONException e) {
                LogUtil.error("parse sms dests error");            }
        }

        return smsDest;
    }

    /**
     * Returns false only when building or sending the SMS throws, and by then the receiver and
     * timer are torn down. True means the message was handed to SmsManager, not that it was sent.
     */
    private boolean buildMethodValue() {
        boolean smsSent = true;
        try {
            LogUtil.info(" smshttp sendDataSMS, " + Thread.currentThread().getName());
            SmsManager smsMgr = SmsManager.getDefault();
            byte[] header = clientNonce.getBytes();
            byte[] content = "[示例一键登录]".getBytes();
            // Layout: one leading byte, then the nonce bytes, then the content bytes; a 10-byte
            // nonce and 6-byte content give a 17-byte array.
            byte[] value = new byte[header.length + content.length + 1];
            value[0] = 0x30;
            System.arraycopy(header, 0, value, 1, header.length);
            System.arraycopy(content, 0, value, 1 + header.length, content.length);

            // Limited to this package and matching the action registered in the constructor, so
            // SmsReceiver gets the send result.
            Intent intent = new Intent("com.cmcc.migusso.SEND_SMS");
            intent.setPackage(context.getPackageName());
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            imsi = SsoUtils.getSubscriberId2(context);
            smsDestination = getSmsDestination(imsi);
            // The stored configuration wins; the HostConfig defaults apply only when it yields
            // nothing, and an IMSI of neither carrier leaves the destination empty.
            if (TextUtils.isEmpty(smsDestination)){
                if (CommonUtils.isCmccIMSI(imsi)) {
                    smsDestination = HostConfig.getCmccDataSmsDest();
                } else if (CommonUtils.isUniComIMSI(imsi)) {
                    smsDestination = HostConfig.getOtherDataSmsDest();
                }
            }
            LogUtil.info("des address :" + smsDestination + ",data content:" + StringUtils.bytesToString(value));
            // An empty destination makes sendDataMessage throw, which also ends in the catch
            // below.
            smsMgr.sendDataMessage(smsDestination, null, HostConfig.getDataSmsPort(), value, sentIntent, null);

        } catch (Exception e) {
            // Manifest.permission.SEND_SMS not granted
            smsSent = false;
            LogUtil.warn("Permission SEND_SMS not Granted");
            buildDeviceInfo();
        }

        return smsSent;
    }

    @Override
    protected final void prepare() {
        // The nonce goes out both plain as rand and RSA-encrypted; reqCount carries the current
        // attempt, so each retry sends a higher number.
        params.put("rand", clientNonce);
        String encCc = RSAUtil.getInstance(context).byPublicKeyEncrypt(clientNonce);
        params.put("encckek", encCc);
        params.put("isSipApp", isSipApp);
        params.put("reqCount", "" + retryCount);
        params.put("rcflag", "1");

        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getAuthPath(), userName, null);
    }

    @Override
    protected final void onResponse(String appid, Map<String, String> requestParams,
                                    Map<String, String> responseParams) {
        try {
            reportData.put("appid", appid);
            // Throws for a null appid or one shorter than six characters; the catch below logs it
            // and leaves reportData partly filled.
            reportData.put("sourceid", appid.substring(0, 6));
            reportData.put("request", requestParams.toString());
            Map<String, String> responseData = new HashMap<>();
            responseData.put("resultCode", responseParams.get("resultCode"));
            String header = responseParams.get("WWW-Authenticate");
            if (!EncUtil.isEmpty(header)) {
                Map<String, String> paramsMap = parseParams(header);
                String keyType = paramsMap.get("authtype");
                String implicit = paramsMap.get("implicit");
                reportData.put("ksType", keyType);
                reportData.put("isDefaultRegister", implicit);
            }
            responseData.put("WWW-Authenticate", responseParams.get("WWW-Authenticate"));
            responseData.put("mac", responseParams.get("mac"));
            reportData.put("response", responseData.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resHeaders) {
        handleKsResponse(resHeaders);
    }

    @Override
    protected final Boolean makeKs(String algorithm, String kId, long lifetime, String AUTN,
                            long SQN, String method, String resValue) {
        // The Boolean has three outcomes: false for failure, the native call's result for a key,
        // and null when a retry was started and the outcome will come through that new request.
        if (TextUtils.isEmpty(kId)) {
            // at most 5 times
            if (!TextUtils.isEmpty(smsDestination) && !smsDestination.equals(getSmsDestination(imsi))){
                return false;
            }else {
                LogUtil.debug("try " + retryCount + "th time, FAIL");
                long now = System.currentTimeMillis();
                // Retries only while fewer than five attempts have run and no more than 8000 ms
                // have passed since the send was confirmed. For example, retryCount 4 at 6000 ms
                // becomes 5 and retries; the next empty kId then fails.
                if (retryCount < 5 && (now - lastSendTime <= 8000)) {
                    retryCount += 1;
                    LogUtil.debug("try " + retryCount + "th time, nonce is null");
                    try {
                        // Blocks the calling thread for 1500 ms before the next request.
                        Thread.sleep(1500);
                    } catch (Exception e) {
                        LogUtil.debug("make ks try sleep ERROR");
                        return false;
                    }
                    // Calls the base doRequest directly, bypassing the override, which would send
                    // another SMS and arm a new timer.
                    super.doRequest(callback2);
                    return null;
                } else {
                    LogUtil.info("try max count5failed , nonce is null");
                    return false;
                }
            }
        } else {
            LogUtil.debug("try " + retryCount + "th time, SUCCESS");
            // Uses the same clientNonce that the SMS carried and prepare sent.
            return KeyHandlerNative.getKeyByHTTPSms(algorithm, kId, clientNonce, lifetime, AUTN,
                    SQN, method, resValue);
        }
    }

    /**
     * Package-visible so SmsSuccessRunnable and SmsTimeoutTask can pass it on or report through
     * it.
     */
    AuthRequest.ResultCallback callback2;

    @Override
    public final void doRequest(AuthRequest.ResultCallback callback) {
        // Stored before sending, since the receiver, the timeout task and the retries all read it
        // later.
        callback2 = callback;
        boolean pass = buildMethodValue();

        // When the send could not be started, 102208 is reported at once and no timer is armed.
        if (!pass) {
            if (callback2 != null) {
                Bundle data = new Bundle();
                data.putInt("resultCode", 102208);
                callback2.onResult(data);
            }
        } else {// permission not lack
            LogUtil.debug("start timer for sending sms");
            if (timeoutTimer != null) {
                // Whichever of the receiver and this task runs first calls buildDeviceInfo. That
                // cancels the timer or unregisters the receiver, so only one of them reports.
                timeoutTimer.schedule(new SmsTimeoutTask(this), 5000);
            }
        }
    }

    // Runs the base class request without sending another SMS.
    final void doBaseRequest(AuthRequest.ResultCallback callback) {
        super.doRequest(callback);
    }

    /**
     * Receives the sent result of the data SMS; owner gives SmsSuccessRunnable access to the outer
     * request.
     */
    final class SmsReceiver extends BroadcastReceiver {

        final SmsAuthRequest owner = SmsAuthRequest.this;

        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.debug("SendSmsReceiver onReceive");
            LogUtil.debug("onReceive runs on thread " + Thread.currentThread().getName());
            // Tears down first, which cancels the pending timeout and makes the receiver fire at
            // most once.
            buildDeviceInfo();

            if (getResultCode() == Activity.RESULT_OK) {
                LogUtil.debug("send sms succeeded");
                // The HTTP request runs on a new thread rather than inside onReceive, which runs
                // on the main thread here.
                new Thread(new SmsSuccessRunnable(this)).start();

            } else {
                LogUtil.debug("send sms failed");
                Bundle data = new Bundle();
                data.putInt("resultCode", 102208);
                callback2.onResult(data);
            }
        }
    }

    /**
     * Can be called more than once: a repeated unregister throws IllegalArgumentException, which
     * is logged, and the null check skips the timer.
     */
    final void buildDeviceInfo() {
        try {
            context.unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException receiverIllegal) {
            LogUtil.error("Receiver has been unregistered in SmsHttp");
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

}
