/*
 * Process-wide holder of login state, shared by reference. It carries client credentials, the
 * current uid and token, status flags, the callbacks and listeners that flows report to, and
 * optional request params, headers and cookies. Fields are public and written directly by callers.
 * getInstance creates the object on its first call and returns that same object afterwards.
 */
package sso.ui;

import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.util.HashMap;
import java.util.Map;

public final class SsoConfig {

    public int status;

    public int mode;

    public String uid;

    public String token;

    public String clientId;

    public String clientSecret;

    public boolean finished;

    /**
     * Logging starts enabled and caching disabled until a caller changes them.
     */
    public boolean logEnabled = true;

    public boolean cacheEnabled = false;

    public boolean dialogShown = false;

    public boolean initialized = false;
    /** The user cancelled the running login (UpgradeUserActivity). */
    public boolean cancelled;
    /** Read by UpgradeUserActivity; nothing sets it. */
    public boolean legacyMode;

    public TokenListener tokenListener;

    public BoolCallBack loginCallback;

    public BoolCallBack logoutCallback;

    public ICallBack exitCallback;

    public ICallBack cancelCallback;

    public ICallBack refreshCallback;

    public JSONCallBack resultCallback;

    public QrResultListener qrResultListener;

    /**
     * Third event listeners.
     */
    public Map<Integer, ListenerEntry> thirdPartyListeners;

    public TokenProcess tokenProcess;

    /**
     * These three maps stay null until a caller assigns them, so readers must handle null.
     */
    public HashMap<String, Object> params = null;

    public HashMap<String, Object> headers = null;

    public HashMap<String, Object> cookies = null;

    private static SsoConfig instance;

    public static SsoConfig getInstance() {
        if (null == instance) {
            instance = new SsoConfig();
        }
        return instance;
    }
}
