/*
 * Uploads a user avatar. The constructor records the request. buildParams then reads the image
 * file at avatarPath into bytes, turns them into a string for the post body and RSA-encrypts
 * loginId for the body fields. handleResponse turns the result headers into a Bundle. Failures
 * before sending go through notifyResultCode: 102402 when no file exists, and 102403 for a read
 * exception or an empty login id or content. On 103000 the Query-Result header is decrypted with
 * the private key and handed to listener; every other code goes through sendResult with the
 * WWW-Authenticate header as resultInfo.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;
import com.cmcc.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AvatarUploadRequest extends AuthRequest {

    private String loginId;

    /**
     * Holds the openDi constructor argument; it is sent unchanged as the BTID body field.
     */
    private String btid;

    private String avatarPath;

    public AvatarUploadRequest(Context context, String loginId, String avatarPath,
                               String userName, String openDi) {
        super(context, "AS", HostConfig.getUserManagePath(), "UserManage", userName);
        this.loginId = loginId;
        this.avatarPath = avatarPath;
        btid = openDi;

        // Runs after the fields are assigned, so the raw, unencrypted loginId is what gets
        // recorded.
        RequestSender.getInstance(this.context).recordRequest(url, HostConfig.getUserManagePath(), loginId, null);
    }

    /**
     * Returns the whole file content, or null when no file exists at fn, which buildParams maps to
     * 102402; read failures propagate as IOException. Reads in 1024-byte chunks, so a 2500-byte
     * file takes reads of 1024, 1024 and 452 bytes.
     */
    private static byte[] readFileBytes(String fn) throws IOException {
        byte[] bFile = null;
        InputStream in = null;
        try {
            File f = new File(fn);
            if (f.exists()) {
                in = new FileInputStream(f);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int readByte = 0;
                while ((readByte = in.read(buf)) != -1) {
                    bos.write(buf, 0, readByte);
                }
                bos.close();
                // in is closed here and again in the finally block; a second close on a
                // FileInputStream has no further effect.
                in.close();
                bos.flush();
                bFile = bos.toByteArray();
            } else {
                LogUtil.warn("upload avatar", "file is not exists");
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
            }

        }
        return bFile;
    }

    @Override
    protected final void buildParams() {
        // Every failure below returns early after notifyResultCode, so bodyFields and postParams
        // get none of the avatar entries.
        byte[] fileContent = null;
        try {
            fileContent = readFileBytes(avatarPath);
        } catch (Exception e) {
            notifyResultCode(102403);
            LogUtil.error(e.getLocalizedMessage(), e);
            return;
        }
        if (fileContent == null) {
            notifyResultCode(102402);
            return;
        }
        // An existing but empty file gives a non-null zero-length array, so it passes the null
        // check and is judged only by the emptiness test on encodeStr.
        String encodeStr = StringUtils.bytesToString(fileContent);
        if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(encodeStr)) {
            String encLogin = RSAUtil.getInstance(context).byPublicKeyEncrypt(loginId);
            // Only loginId is encrypted; BTID goes into bodyFields as given and the avatar string
            // into postParams.
            bodyFields.put("encloginid", encLogin);
            bodyFields.put("BTID", btid);
            postParams.put("encavatar", encodeStr);
        } else {
            notifyResultCode(102403);
        }
    }

    @Override
    protected final void logTransaction(String appid, Map<String, String> requestParams,
                                    Map<String, String> responseParams) {
        try {
            jsonLog.put("appid", appid);
            // substring(0, 6) throws for a null appid or one shorter than six characters; the
            // catch below logs it and jsonLog keeps whatever was put before.
            jsonLog.put("sourceid", appid.substring(0, 6));
            jsonLog.put("request", requestParams.toString());
            // Only resultCode and Query-Result are copied into the log, not the full header map.
            Map<String, String> responseData = new HashMap<>();
            responseData.put("resultCode", responseParams.get("resultCode"));
            responseData.put("Query-Result", responseParams.get("Query-Result"));
            jsonLog.put("response", responseData.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void handleResponse(Map<String, String> resHeaders) {
        if (!resHeaders.containsKey("resultCode")) {
            notifyResultCode(102222);
            return;
        }
        // parseInt throws NumberFormatException on a non-numeric value, and nothing here catches
        // it.
        int resultCode = Integer.parseInt(resHeaders.get("resultCode"));
        LogUtil.info("resultCode=" + resultCode);
        // Read before the branch but used only for codes other than 103000.
        String reserveResultInfo = resHeaders.get("WWW-Authenticate");
        if (resultCode == 103000) {
            String encryResultInfo = resHeaders.get("Query-Result");
            String resultInfo = RSAUtil.getInstance(context)
                    .byPrivateKeyDecrypt(encryResultInfo);
            // With no listener the success result is dropped; this path never calls sendResult.
            if (listener != null) {
                Bundle data = new Bundle();
                data.putInt("resultCode", resultCode);
                data.putString("avatar", resultInfo);
                listener.onResult(data);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", resultCode);
            bundle.putString("resultInfo", reserveResultInfo);
            sendResult(bundle);
        }
    }
}
