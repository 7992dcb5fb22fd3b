package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Silent login over the cellular network (WP): the server knows the subscriber from the network and answers
 * with the key parameters. The four-argument form forces the request onto the cellular network while Wi-Fi
 * is up ("wap_in_wifi").
 */
public final class WapAuthRequest extends BaseSso {

    private final String isSipApp;

    private final String cnonce;

    public WapAuthRequest(Context context, String isSipApp, String appId) {
        super(context, "WP", HostConfig.getOnlineAuthPath(), "Authorization", appId);
        this.isSipApp = isSipApp;
        this.cnonce = EncUtil.toMd5(Long.toString(new SecureRandom().nextLong()));
    }

    public WapAuthRequest(Context context, String isSipApp, String appId, byte overWifi) {
        this(context, isSipApp, appId);
        this.isWapAuth = true;
    }

    @Override
    protected final void prepare() {
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        params.put("isSipApp", isSipApp);
        params.put("rcflag", "1");
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getOnlineAuthPath(), userName, null);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params, Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            reportData.put("request", params.toString());
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", response.get("resultCode"));
            map.put("WWW-Authenticate", response.get("WWW-Authenticate"));
            map.put("mac", response.get("mac"));
            reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        handleKsResponse(resultMap);
    }

    @Override
    protected final Boolean makeKs(String passid, String nonce, long lifetime, String btid, long sqn,
                                   String header, String mac) {
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.info("nonce is null");
            return false;
        }
        return KeyHandlerNative.getKeyByWap(passid, nonce, cnonce, lifetime, btid, sqn, header, mac);
    }
}
