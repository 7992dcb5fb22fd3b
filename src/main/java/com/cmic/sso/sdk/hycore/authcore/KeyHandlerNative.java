/*
 * Wraps the native "kh" library so Java callers can work with per-user key-store files kept under
 * the app's files directory. init must run first: it resolves keyStoreDir and passes it to native
 * code, and the Java-side store paths are built from that static field, which stays null until
 * then. A store file's name is a hash of a user value joined with the device id, so the same user
 * on another device maps to a different file. getToken looks for a store by the saved passid and
 * then by username before asking native code for a token. The checkToken methods forward a hashed
 * name directly, and getKeyString runs a Decryptor over strings returned by native calls.
 */
package com.cmic.sso.sdk.hycore.authcore;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.hycore.utils.StorageUtils;
import com.cmic.sso.sdk.utils.DeviceUtils;
import com.cmic.sso.sdk.utils.HashUtils;
import com.cmic.sso.sdk.utils.LocalStorage;
import com.cmic.sso.sdk.utils.LogUtils;
import com.cmic.sso.sdk.utils.crypto.Decryptor;

import java.io.File;

public class KeyHandlerNative {
    /**
     * Set only by init. deleteKeyStore and findKeyStore build each file path as keyStoreDir + "/"
     * + hashed name, so they depend on init having run.
     */
    private static String keyStoreDir = null;

    // Native entry points keep their short names: the "kh" library binds to them by name.
    private static native void a(String keyStoreDir);

    private static native void b();

    private static native String d(String ksName, String passid, String sourceId, long sqn, String traceId, String param4, String param5);

    private static native boolean e(String ksName, String token, String targetSendId, String targetSendIdName, long currentSqn, String traceid, long timestamp, String sign, String extra);

    private static native boolean f(String ksName, String token, String targetSourceId, long currentSqn, String traceid, long timestamp, String sign, String extra);

    private static native boolean h(String ksName, String targetSourceId, String token, long currentSqn, String traceid, long timestamp, String sign, String extra);

    private static native String j();

    private static native String k();

    private static native String l();

    private static native String m();

    private static native String n();

    private static native String o();

    private static native String p();

    private static native String q();

    private static native String r();

    private static native String s();

    private static native String t();

    private static native String u();

    private static native String v();

    static {
        // Runs when the class is first initialised, so the native methods are bound before any
        // public method can reach them. If the library is missing, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("kh");
    }

    /**
     * Synchronized so that two concurrent calls cannot interleave setting keyStoreDir and the
     * native load. The directory is derived from the context's files directory through
     * StorageUtils.
     */
    public static synchronized void init(Context context) {
        keyStoreDir = StorageUtils.getKeyStoreDir(context.getFilesDir().getPath());

        loadKeyStore();
    }

    /**
     * Passes whatever keyStoreDir currently holds. It reads the field without synchronization, so
     * it sees a useful value only after init.
     */
    public static void loadKeyStore() {
        a(keyStoreDir);
    }

    public static void release() {
        b();
    }

    /**
     * Removes up to two store files: one named from the passid saved in LocalStorage and one named
     * from username, matching the two lookups getToken tries. Each file is deleted through
     * LocalStorage.deleteFile only if it exists, so with neither present nothing happens. A null
     * passid is still hashed, as the text "null" joined with the device id.
     */
    public static void deleteKeyStore(Context context, String username) {
        String newKSName = new LocalStorage(context).getString("passid");
        newKSName = hashKeyName(newKSName, context);

        File newKsFile = new File(keyStoreDir + "/" + newKSName);
        if (newKsFile.exists()) {
            LogUtils.info("KeyHandlerNative", "delete new ks name with passid");
            new LocalStorage(context).deleteFile(newKsFile.getPath());
        }


        String oldKSName = hashKeyName(username, context);
        File oldKsFile = new File(keyStoreDir + "/" + oldKSName);
        if (oldKsFile.exists()) {
            LogUtils.info("KeyHandlerNative", "delete old ks name with username");
            new LocalStorage(context).deleteFile(oldKsFile.getPath());
        }
    }

    /**
     * Returns the hashed name only when the input is non-empty and the matching file exists;
     * otherwise it returns null. Callers pass either a passid or a username here, so "username" is
     * simply the value being hashed.
     */
    public static String findKeyStore(Context context, String username) {
        String resultKsName = null;
        if (!TextUtils.isEmpty(username)) {
            String newKsName = hashKeyName(username, context);
            File newKsFile = new File(keyStoreDir + "/" + newKsName);
            if (newKsFile.exists()) {
                LogUtils.info("KeyHandlerNative", "use new ks name");
                resultKsName = newKsName;
            } else {
                LogUtils.info("KeyHandlerNative", "ks not found");
            }
        }

        return resultKsName;
    }

    /**
     * Tries the store named from the saved passid first and falls back to the one named from
     * username. If neither file exists it returns null without calling native code. Example: with
     * an empty passid and an existing store for username "alice", ksName becomes the hash of
     * "alice" plus the device id, and d is still handed the empty passid.
     */
    public static String getToken(Context context, String username, String sourceid, long sqn, String traceid, String param4, String param5) {
        String passid = new LocalStorage(context).getString("passid");
        LogUtils.info("KeyHandlerNative", "uname[" + username + "], sourceid[" + sourceid + "], sqn[" + sqn + "], passid[" + passid + "].traceid=" + traceid);

        String ksName = findKeyStore(context, passid);
        if (TextUtils.isEmpty(ksName)) {
            LogUtils.info("KeyHandlerNative", "trying to find old format ks[not named by passid].");
            ksName = findKeyStore(context, username);

            if (TextUtils.isEmpty(ksName)) {
                return null;
            }
        }

        String token = d(ksName, passid, sourceid, sqn, traceid, param4, param5);

        // A non-empty token is masked as "***" in the log; a null or empty one is printed as is.
        LogUtils.info("KeyHandlerNative", "token[" + (TextUtils.isEmpty(token) ? token : "***") + "].");
        // A usable result is non-empty and not the literal text "null". Its last character is
        // dropped, so "abc1" becomes "abc"; any other result becomes null.
        if ((!TextUtils.isEmpty(token)) && (!"null".equals(token))) {
            token = token.substring(0, token.length() - 1);
        } else {
            token = null;
        }

        return token;
    }

    /**
     * The checkToken methods hash username with the device id and return the native boolean
     * unchanged. Unlike getToken, they do not check that the store file exists. h takes
     * targetSourceId before token, while f and e take token first.
     */
    public static boolean checkTokenPrimary(Context context, String username, String targetSourceId, String token, long currentSqn, String traceid, long timestamp, String sign, String extra) {
        return h(hashKeyName(username, context), targetSourceId, token, currentSqn, traceid, timestamp, sign, extra);
    }

    public static boolean checkTokenSecondary(Context context, String username, String token, String targetSourceId, long currentSqn, String traceid, long timestamp, String sign, String extra) {
        return f(hashKeyName(username, context), token, targetSourceId, currentSqn, traceid, timestamp, sign, extra);
    }

    public static boolean checkTokenExtended(Context context, String username, String token, String targetSendId, String targetSendIdName, long currentSqn, String traceid, long timestamp, String sign, String extra) {
        return e(hashKeyName(username, context), token, targetSendId, targetSendIdName, currentSqn, traceid, timestamp, sign, extra);
    }

    /**
     * Calls the same native e as checkTokenExtended; only this method's own parameter order
     * differs, with targetSourceId before token.
     */
    public static boolean checkTokenExtendedAlt(Context context, String username, String targetSourceId, String token, String targetSourceName, long currentSqn, String traceid, long currentTimestamp, String signatureB64, String extra) {
        return e(hashKeyName(username, context), token, targetSourceId, targetSourceName, currentSqn, traceid, currentTimestamp, signatureB64, extra);
    }

    /**
     * Maps keyIndex 1 to 13, in order, onto the native methods j through v. The returned string is
     * decrypted with a fresh Decryptor and turned into a String. Any exception from the native
     * call or the decryption yields null, and so does an index outside 1 to 13.
     */
    public static String getKeyString(int keyIndex) {
        Decryptor decryptor = new Decryptor();

        switch (keyIndex) {
            case 1:
                try {
                    return new String(decryptor.decrypt(j()));
                } catch (Exception e) {
                    return null;
                }

            case 2:
                try {
                    return new String(decryptor.decrypt(k()));
                } catch (Exception e) {
                    return null;
                }

            case 3:
                try {
                    return new String(decryptor.decrypt(l()));
                } catch (Exception e) {
                    return null;
                }

            case 4:
                try {
                    return new String(decryptor.decrypt(m()));
                } catch (Exception e) {
                    return null;
                }

            case 5:
                try {
                    return new String(decryptor.decrypt(n()));
                } catch (Exception e) {
                    return null;
                }

            case 6:
                try {
                    return new String(decryptor.decrypt(o()));
                } catch (Exception e) {
                    return null;
                }

            case 7:
                try {
                    return new String(decryptor.decrypt(p()));
                } catch (Exception e) {
                    return null;
                }

            case 8:
                try {
                    return new String(decryptor.decrypt(q()));
                } catch (Exception e) {
                    return null;
                }

            case 9:
                try {
                    return new String(decryptor.decrypt(r()));
                } catch (Exception e) {
                    return null;
                }

            case 10:
                try {
                    return new String(decryptor.decrypt(s()));
                } catch (Exception e) {
                    return null;
                }

            case 11:
                try {
                    return new String(decryptor.decrypt(t()));
                } catch (Exception e) {
                    return null;
                }

            case 12:
                try {
                    return new String(decryptor.decrypt(u()));
                } catch (Exception e) {
                    return null;
                }

            case 13:
                try {
                    return new String(decryptor.decrypt(v()));
                } catch (Exception e) {
                    return null;
                }

            default:
                return null;
        }
    }

    /**
     * The name depends on both the value and the device id. A null value is hashed as the text
     * "null" followed by the id.
     */
    private static String hashKeyName(String username, Context context) {
        return HashUtils.hash(username + DeviceUtils.getDeviceId(context));
    }
}
