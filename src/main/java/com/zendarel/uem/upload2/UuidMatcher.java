/*
 * Builds descriptions of the device, encrypts them and posts them to a match endpoint to get back
 * a deep-link id; it also holds static helpers for device info, network state, query-string
 * parsing and input checks that UploadPayload and others call. The constructor reads and encrypts
 * the app key and channel. requestMatch validates them, builds and encrypts the device JSON, fills
 * the shared request field and starts a MatchThread to send it. The reply comes back through the
 * UploadListener callbacks, which pass the sid or an empty string to DataCleaner.dispatchDeepLink.
 * All encryption goes through encryptData: deflate, then AES/ECB, then upper-case hex.
 */
package com.zendarel.uem.upload2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zendarel.uem.bean.NetType;
import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.crypto.ConfigDecryptor;
import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.a.upload.UploadListener;
import com.zendarel.uem.statistics.deeplink.DataCleaner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * uuid 关联匹配
 * 
 */
public final class UuidMatcher implements UploadListener
{
    
    /**
     * Passed to ConfigDecryptor.decrypt in the constructor; the decrypted result, not this
     * literal, becomes encryptKey.
     */
    private static final String CHIPHER_KEY = "amberConfigWebAuto";
    
    /**
     * Endpoint that requestMatch posts to; set once in the constructor.
     */
    private String matchUrl = null;
    
    /**
     * AES key text for every encryptData call this instance makes; encryptData cuts or pads it to
     * 16 characters.
     */
    private String encryptKey = null;
    
    private Context context = null;
    
    /**
     * Holds ciphertext hex after construction, or an empty string when the preference is unset;
     * requestMatch relies on that empty case to fail early.
     */
    private String channelId = null;
    
    /**
     * Like channelId: encrypted hex, or empty when the keyValue2 preference is unset.
     */
    private String appKey = null;
    
    /**
     * Package-visible so MatchThread can execute it; each requestMatch call replaces it.
     */
    NetRequest request = null;
    
    /**
     * 
     * @param context
     */
    public UuidMatcher(Context context)
    {
        super();
        this.context = context;
        // The key name is decrypted once here, and every later encryption in this instance uses
        // the result.
        this.encryptKey = ConfigDecryptor.decrypt(CHIPHER_KEY);
        // A uem.match.url system property overrides the built-in endpoint.
        this.matchUrl = System.getProperty("uem.match.url", "https://match.example:18088/udcc/MatchUUID.html");
        channelId = PrefsStore.getInstance(context).getString("channelValue2", "");
        appKey = PrefsStore.getInstance(context).getString("keyValue2", "");
        // Only non-empty values are encrypted, so an empty preference stays empty instead of
        // turning into a hex string.
        if (!TextUtils.isEmpty(appKey))
        {
            appKey = encryptData(appKey, encryptKey);
        }
        if (!TextUtils.isEmpty(channelId))
        {
            channelId = encryptData(channelId, encryptKey);
        }
    }
    
    /**
     * 将像素换成dp
     * 
     * @param context
     * @param pxValue
     * @return
     */
    private static int pxToDp(Context context, float pxValue)
    {
        // Divides by display density and rounds half up; e.g. 1080 px at density 3.0 gives 360 dp,
        // and 1081 px gives 360.33 + 0.5, truncated to 360.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }
    
    /**
     * 获取设备识别码，拼接方式：设备IMEI-IMSI-androidID
     * 
     * @param mContext
     * @return 返回设备识别码
     */
    public static String getDeviceIdentity(Context mContext)
    {
        // 设备imei
        String deviceId = "";
        // 设备imsi
        String iccid = "";
        try
        {
            // If a telephony call throws, for example without permission, the parts not yet
            // assigned stay empty; a null return is joined as the text null.
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            iccid = tm.getSubscriberId();
        }
        catch (Exception e)
        {
            
        }
        
        // 设备的androidID
        String androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The two dashes always appear, even when parts are empty, so the value has three
        // dash-separated fields.
        String deviceIdentity = deviceId + "-" + iccid + "-" + androidID;
        return deviceIdentity;
    }
    
    /**
     * Returns compact JSON for matching: OS name and version, deviceType "1" for tablets or "0",
     * the lower-cased language-country, the screen in dp with the larger side first, the device
     * identity and an optional vs. Returns null for a null context or when a JSON put throws.
     */
    public static String buildDeviceInfo(Context context, String vs)
    {
        String tmpData = null;
        
        if (context == null)
        {
            return tmpData;
        }
        
        JSONObject desJsonObject = new JSONObject();
        try
        {
            
            String osName = "Android";
            String osVersion = Build.VERSION.RELEASE;
            String deviceType = "1";
            if (!isTablet(context))
            {
                deviceType = "0";
            }
            
            Locale locale;
            // From API 24 the first entry of the default locale list is used; earlier versions use
            // Locale.getDefault().
            if (android.os.Build.VERSION.SDK_INT >= 24)
            {
                LocaleList localeList = LocaleList.getDefault();
                locale = localeList.get(0);
            }
            else
            {
                locale = Locale.getDefault();
            }
            String language = locale.getLanguage() + "-" + locale.getCountry();
            
            String di = getDeviceIdentity(context);
            
            // 获取设备高宽
            int width = 0, height = 0;
            // From API 17 the real metrics of the full display are used; the older path sorts into
            // min and max, although the screen string below orders them again anyway.
            if (Build.VERSION.SDK_INT >= 17)
            {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getRealMetrics(dm);
                height = dm.heightPixels;
                width = dm.widthPixels;
            }
            else
            {
                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                height = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            }
            width = pxToDp(context, width);
            height = pxToDp(context, height);
            // 设备高宽
            String screen = width > height ? width + "x" + height : height + "x" + width;
            
            desJsonObject.put("osName", osName);
            desJsonObject.put("osVersion", osVersion);
            desJsonObject.put("deviceType", deviceType);
            desJsonObject.put("language", language.toLowerCase());
            desJsonObject.put("screen", screen);
            desJsonObject.put("di", di);
            
            if (!TextUtils.isEmpty(vs))
            {
                desJsonObject.put("vs", vs);
            }
            
            tmpData = desJsonObject.toString();
            
        }
        catch (JSONException e)
        {
            
        }
        
        return tmpData;
    }
    
    /**
     * Unwraps clipboard text made by buildWrappedData and returns the inner query string, but only
     * while its DT timestamp is fresh; otherwise it returns null.
     */
    public static String parseFuzzyData(String input)
    {
        String originData = null;
        try
        {
            // Strips two characters from each end, the #$ and $# markers; input shorter than four
            // characters throws here and yields null.
            String tData = input.substring(2, input.length());
            String tData2 = tData.substring(0, tData.length() - 2);
            // Only a DT strictly before now and less than 3,600,000 ms (one hour) old is accepted;
            // a missing, future or non-numeric DT gives null.
            String deliveryTime = getParamValue(tData2, "DT");
            if (!TextUtils.isEmpty(deliveryTime))
            {
                long dt = Long.parseLong(deliveryTime);
                long now = System.currentTimeMillis();
                if ((now > dt) && (now - dt < 60 * 60 * 1000))
                {
                    originData = tData2;
                }
                else
                {
                    originData = null;
                }
            }
        }
        catch (Exception e)
        {
        }
        return originData;
    }
    
    /**
     * Produces #$DLSI=dlk&JA=encoded ja&DT=now in ms$#, the form that isWrappedData recognises and
     * parseFuzzyData unwraps. An empty ja leaves JA blank. The one-argument URLEncoder.encode uses
     * the platform default charset.
     */
    public static String buildWrappedData(String dlkString, String jaString)
    {
        return "#$DLSI=" + dlkString + "&JA=" + (!TextUtils.isEmpty(jaString) ? URLEncoder.encode(jaString) : "") + "&DT="
                + System.currentTimeMillis() + "$#";
    }
    
    /**
     * 取前 42 字节整体循环右移 2 bits，再按 UTF-8 转为字符串
     */
    public static String rotateBytes(byte[] data)
    {
        String result = "";
        try
        {
            // Works on the first 42 bytes only; shorter input makes arraycopy throw, and the
            // method then returns an empty string.
            final int length = 6 * 7;
            byte[] buffer = new byte[length];
            System.arraycopy(data, 0, buffer, 0, length);
            // Saves the last byte's low two bits in the top two positions of n; they wrap around
            // into byte 0 at the end.
            int n = (buffer[length - 1] << 6) & 0xff;
            // Masking with 0x3f after >>> drops the sign-extended bits of the promoted byte, so
            // byte 0xFF becomes 0x3F.
            buffer[length - 1] = (byte)((buffer[length - 1] >>> 2) & 0x3f);
            // Walking from the end, each byte takes its predecessor's low two bits as its own top
            // two bits, and only then is the predecessor shifted; e.g. a predecessor of 0x03
            // contributes 0xC0.
            for (int i = length - 1; i > 0; --i)
            {
                buffer[i] = (byte)((buffer[i] | ((buffer[i - 1] << 6) & 0xff)));
                buffer[i - 1] = (byte)((buffer[i - 1] >>> 2) & 0x3f);
            }
            buffer[0] = (byte)(buffer[0] | n);
            // new String replaces byte sequences that are not valid UTF-8, so the rotation cannot
            // be reversed from the returned text in general.
            result = new String(buffer, "UTF-8");
        }
        catch (Exception ex)
        {
        }
        
        return result;
    }
    
    /**
     * AES in ECB mode with PKCS5 padding, so the output is the input length rounded up to the next
     * multiple of 16; a 16-byte input gives 32. Returns null on any failure, such as a key that is
     * not a valid AES length.
     */
    @SuppressLint("TrulyRandom")
    private static byte[] aesEncryptEcb(byte[] content, byte[] key)
    {
        byte[] result = null;
        try
        {
            SecretKeySpec sks = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            result = cipher.doFinal(content);
        }
        catch (Exception ex)
        {
        }
        
        return result;
    }
    
    /**
     * Returns Build.BRAND unchanged unless it contains a percent sign. In that case it is
     * URL-decoded as UTF-8, and the raw value is kept if decoding throws.
     */
    private static String getBrand()
    {
        String brand = null;
        try
        {
            brand = Build.BRAND;
            if ((brand == null) || (!brand.contains("%")))
            {
                return brand;
            }
        }
        catch (Exception e)
        {
            return "UnKnown";
        }
        try
        {
            brand = URLDecoder.decode(brand, "UTF-8");
        }
        catch (Exception e)
        {
        }
        return brand;
    }
    
    /**
     * Same DLSI and JA query as buildWrappedData, but without the markers or a DT timestamp.
     */
    public static String buildDlsiParams(String dlsiStr, String ja)
    {
        return "DLSI=" + dlsiStr + "&JA=" + (!TextUtils.isEmpty(ja) ? URLEncoder.encode(ja) : "");
    }
    
    /**
     * Upper-case hex, two characters per byte; the & 0x0f after the shift removes sign extension,
     * so byte -1 becomes "FF". A null array gives an empty string, and that is how encryptData
     * ends up empty after a failed encryption.
     */
    private static String toHex(byte[] buf)
    {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++)
        {
            result.append("0123456789ABCDEF".charAt((buf[i] >> 4) & 0x0f));
            result.append("0123456789ABCDEF".charAt(buf[i] & 0x0f));
        }
        return result.toString();
    }
    
    /**
     * 设备信息上传json:{"SN"+"DI"+"DB"+"DM"+"SV"+"AN" +"AVC"+"AK" +"AC"+"SDKV"+"APILevel"+"MO"+"SC"}
     * SN:操作系统名称;DI:设备识别码；DB:设备品牌;DM:设备型号;SV:操作系统版本；AVC:app安装包版本号,格式:vn|vc (vn：版本名称，VC：版本编号);APN:App包名
     * AN:App名称;AK:apiKey;AC:渠道信息；SDKV:sdk版本;APILevel：系统API级别;MO:运营商信息；SC:设备高宽
     * 
     * @param mContext 上下文
     */
    public static void uploadDeviceInfo(Context mContext)
    {
        if (mContext == null)
        {
            return;
        }
        // 设备信息字符串描述数据
        JSONObject desJsonObject = new JSONObject();
        // Unlike buildDeviceInfo, the screen value here is in raw pixels. The key and channel come
        // unencrypted from the keyValue and channelValue preferences, and SDKV is a fixed string.
        try
        {
            // 操作系统名称
            String operatsystemName = "Android";
            // 设备识别码
            String deniceIdentifycode = getDeviceIdentity(mContext);
            // 设备品牌
            String deniceTypename = UuidMatcher.getBrand();
            // 设备型号
            String denicetypeeName = android.os.Build.MODEL;
            // 操作系统版本
            String operatsystemversion = android.os.Build.VERSION.RELEASE;
            // app安装包版本号
            String appvc = mContext == null ? "0|0" : AppUtils2.getVersionName(mContext) + "|" + AppUtils2.getVersionCode(mContext);
            // app包名
            String appNaeme = mContext.getPackageName();
            // App名称
            String showappName = AppUtils2.getAppName(mContext);
            // apiKey
            String apikey = PrefsStore.getInstance(mContext).getString("keyValue", "");
            // apiChannel
            String apiChannel = PrefsStore.getInstance(mContext).getString("channelValue", "");
            // sdk版本
            String sdkVersion = "2.3.1";
            // apiLevel
            String apiLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);
            // 运营商信息
            String mo = getSimOperator(mContext);
            // 设备高宽
            String screen = getScreenSize(mContext);
            
            desJsonObject.put("SN", operatsystemName);
            desJsonObject.put("DI", deniceIdentifycode);
            desJsonObject.put("DB", deniceTypename);
            desJsonObject.put("DM", denicetypeeName);
            desJsonObject.put("SV", operatsystemversion);
            desJsonObject.put("AVC", appvc);
            desJsonObject.put("APN", appNaeme);
            desJsonObject.put("AN", showappName);
            desJsonObject.put("AK", apikey);
            desJsonObject.put("AC", apiChannel);
            desJsonObject.put("SDKV", sdkVersion);
            desJsonObject.put("APILevel", apiLevel);
            desJsonObject.put("MO", mo);
            desJsonObject.put("SC", screen);
            
            // 存储流控策略
            int isFilter = PrefsStore.getInstance(mContext).getInt("data_upload_control", 1);
            // data_upload_control defaults to 1; any other value means the JSON is built but never
            // stored.
            if (1 == isFilter)
            { // 允许上传时替换已保存的设备信息
                // Deleting before inserting keeps at most one type-101 row, which UploadPayload
                // reads as DevInfo.
                DataCleaner.getInstance(mContext).deleteByType(101);
                DataCleaner.getInstance(mContext).insertRecord(101, desJsonObject.toString());
            }
        }
        catch (JSONException e)
        {
        }
        
    }
    
    /**
     * Checks only the #$ prefix and the $# suffix, not the content; null or empty text gives
     * false.
     */
    public static boolean isWrappedData(String clipboardText)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(clipboardText))
        {
            if (clipboardText.startsWith("#$") && clipboardText.endsWith("$#"))
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 获取网络类型
     * 
     * @param context
     * @return
     */
    public static NetType getNetType(Context context)
    {
        // A connected Wi-Fi network wins over everything else. Otherwise the active network must
        // be available and connected, and its kind is then taken from the telephony network type.
        try
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
            {
                return NetType.TYPE_WIFI;
            }
            else
            {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null)
                {
                    if (mNetworkInfo.isAvailable())
                    {
                        if (mNetworkInfo.getState() != NetworkInfo.State.CONNECTED)
                        {
                            return NetType.TYPE_NULL;
                        }
                        TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (mTelephonyManager != null)
                        {
                            // 网络类型
                            int netType = mTelephonyManager.getNetworkType();
                            // Raw TelephonyManager network-type codes are bucketed: 13 alone
                            // counts as 4G, the listed codes as 3G or 2G. Any other code, a
                            // missing telephony service or any exception gives TYPE_NULL.
                            if (netType == 13)
                            {
                                return NetType.TYPE_4G;
                            }
                            else if (netType == 15 || netType == 3 || netType == 5 || netType == 6 || netType == 8 || netType == 9 || netType == 10 || netType == 12 || netType == 14)
                            {
                                return NetType.TYPE_3G;
                            }
                            else if (netType == 1 || netType == 2 || netType == 4 || netType == 7 || netType == 11)
                            {
                                return NetType.TYPE_2G;
                            }
                            else
                            {
                                return NetType.TYPE_NULL;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return NetType.TYPE_NULL;
    }
    
    /**
     * Scans a query string segment by segment between & separators; a name matches only when it
     * exactly fills the text before the first = of its segment. Returns the value, an empty string
     * for a name with no = or when nothing matches, and null for null input.
     */
    public static String getParamValue(String subUrlStr, String name)
    {
        String result = "";
        try
        {
            if (subUrlStr == null)
            {
                return null;
            }
            int queriesEnd = subUrlStr.length();
            int pos = 0;
            do
            {
                int amppos = subUrlStr.indexOf('&', pos);
                int end = amppos != -1 ? amppos : queriesEnd;
                int equalPos = subUrlStr.indexOf('=', pos);
                if ((equalPos > end) || (equalPos == -1))
                {
                    equalPos = end;
                }
                // E.g. for "DLSI=abc&JA=&DT=123" and name DT, the segments at 0 and 9 fail; the
                // one at 13 has = at 15, 15 - 13 equals 2 and the region matches, giving "123".
                if (equalPos - pos == name.length())
                {
                    if (subUrlStr.regionMatches(pos, name, 0, name.length()))
                    {
                        if (equalPos == end)
                        {
                            return "";
                        }
                        return subUrlStr.substring(equalPos + 1, end);
                    }
                }
                // After the last segment amppos is -1, so pos becomes 0 and the loop ends.
                pos = amppos + 1;
            } while (pos != 0);
            return "";
        }
        catch (Exception e)
        {
            
        }
        return result;
    }
    
    public static void logMessage(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            return;
        }
    }
    
    /**
     * Compresses with default zlib settings, 1 KB at a time, into a stream pre-sized to the input
     * length; if writing throws, the uncompressed input is returned instead.
     */
    private static byte[] deflate(byte[] input)
    {
        byte[] ret;
        Deflater defl = new Deflater();
        defl.reset();
        defl.setInput(input);
        defl.finish();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(input.length);
        try
        {
            final byte[] buffer = new byte[1024];
            while (!defl.finished())
            {
                final int bytes = defl.deflate(buffer);
                outStream.write(buffer, 0, bytes);
            }
            ret = outStream.toByteArray();
        }
        catch (Exception ex)
        {
            ret = input;
        }
        finally
        {
            if (null != outStream)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        // end() frees the Deflater's native memory and runs on both the compressed and the
        // fallback path.
        defl.end();
        return ret;
    }
    
    /**
     * A null part appears as the text null, because StringBuffer.append writes that for a null
     * String.
     */
    public static String joinWithUnderscore(String first, String second)
    {
        StringBuffer id = new StringBuffer();
        id.append(first);
        id.append("_");
        id.append(second);
        return id.toString();
    }
    
    public static void logInfo(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            return;
        }
    }
    
    /**
     * True only when an active network exists and reports itself available; a missing service or
     * any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr.getActiveNetworkInfo() != null)
            {
                return mgr.getActiveNetworkInfo().isAvailable();
            }
        }
        catch (Exception e)
        {
        }
        
        return false;
    }
    
    /**
     * Finds this process's name by matching its pid in the running-process list; returns null when
     * the list is null or has no match.
     */
    public static String getProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService("activity"))
                .getRunningAppProcesses();
        if (processes != null)
        {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext())
            {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                if (processInfo.pid == pid)
                    return processInfo.processName;
            }
        }
        return null;
    }
    
    /**
     * Turns text into hex ciphertext: UTF-8 bytes, deflate, then AES/ECB with a key fitted to 16
     * characters, then upper-case hex.
     */
    public static String encryptData(String para, String skey)
    {
        byte[] comData = null;
        String strEncrypt = "";
        try
        {
            // 对字符串进行编码库压缩
            try
            {
                comData = para.getBytes("utf-8");
                comData = deflate(comData);
            }
            catch (UnsupportedEncodingException e1)
            {
            }
            
            // 用指定Key对字符串进行加密
            if (skey.length() > 16)
                skey = skey.substring(0, 16);
            else
            {
                // Longer keys were cut to 16 characters and shorter ones are right-padded with
                // '0', so "abc" becomes "abc0000000000000".
                while (skey.length() < 16)
                {
                    StringBuffer temp = new StringBuffer();
                    temp.append(skey);
                    temp.append("0");
                    skey = temp.toString();
                }
            }
            // Any failure, including a null text or key, ends with an empty string instead of an
            // exception.
            byte[] AESComData = aesEncryptEcb(comData, skey.getBytes());
            strEncrypt = toHex(AESComData);
        }
        catch (Exception e)
        {
        }
        
        return strEncrypt;
    }
    
    public static void logError(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            return;
        }
    }
    
    /**
     * 获取运营商信息,参数：数字编号|移动网络标识
     * 
     * @param mContext 上下文
     * @return 返回 运营商信息
     */
    private static String getSimOperator(Context mContext)
    {
        // 运营商信息
        String simOperatorInfo = "";
        // Returns the SIM operator code with commas turned into |. A null from the manager is
        // returned as null, and an exception leaves an empty string.
        TelephonyManager tManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            String simOperator = tManager.getSimOperator();
            
            if (simOperator != null && simOperator.contains(","))
            {
                simOperator = simOperator.replace(",", "|");
            }
            simOperatorInfo = simOperator;
        }
        catch (Exception e)
        {
        }
        return simOperatorInfo;
    }
    
    public static boolean isEmailValid(String email)
    {
        boolean isValid = false;
        
        try
        {
            // Needs word characters, optionally joined by - or . groups, before the @; after it
            // come alphanumeric labels joined by . or -, ending in a dot and a final label. Null
            // input throws inside the try and gives false.
            String check = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            isValid = matcher.matches();
            
        }
        catch (Exception e)
        {
            
        }
        
        return isValid;
    }
    
    /**
     * 获取屏幕分辨率
     * 
     * @param mContext 上下文
     * @return 返回屏幕分辨率
     */
    private static String getScreenSize(Context mContext)
    {
        // 屏幕(设备)高宽
        int width = 0;
        int height = 0;
        String screenSize = "";
        // Reports raw pixels with the larger side first, e.g. "2340x1080"; returns an empty string
        // if the display lookup throws.
        try
        {
            if (Build.VERSION.SDK_INT >= 17)
            {
                
                DisplayMetrics dm = new DisplayMetrics();
                Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getRealMetrics(dm);
                height = dm.heightPixels;
                width = dm.widthPixels;
                screenSize = width > height ? width + "x" + height : height + "x" + width;
            }
            else
            {
                Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                height = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                screenSize = width > height ? width + "x" + height : height + "x" + width;
            }
        }
        catch (Exception e)
        {
            
        }
        
        return screenSize;
    }
    
    public static boolean isPhoneValid(String mobile)
    {
        boolean isValid = false;
        try
        {
            
            // Accepts exactly 11 characters: 13x, 15 plus any third character other than 4, 18x,
            // 170 to 178, or 147, then eight digits. E.g. 13812345678 passes and 15412345678
            // fails; null input gives false.
            String check = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147))\\d{8}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(mobile);
            isValid = matcher.matches();
            
        }
        catch (Exception e)
        {
            
        }
        return isValid;
    }
    
    /**
     * 是否是平板
     * 
     * @param context
     * @return
     */
    private static boolean isTablet(Context context)
    {
        boolean isTablet = false;
        try
        {
            boolean isTelephony = true;
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Phone type 0 means the device has no telephony radio, and that alone counts as a
            // tablet; otherwise a large or bigger screen layout does. Any exception gives false.
            if (manager.getPhoneType() == 0)
            {
                isTelephony = false;
            }
            if ((!isTelephony)
                    || ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE))
            {
                isTablet = true;
            }
        }
        catch (Exception e)
        {
        }
        return isTablet;
    }
    
    /**
     * Checks run in a fixed order, each early exit with its own status: -1 for a missing key, -4
     * for a missing channel, -2 for missing device JSON. The reply arrives later through
     * onUploadSuccess or onUploadFailed.
     */
    public final void requestMatch()
    {
        logError("request url = " + matchUrl);
        
        // The request is created before the checks so that every failure callback receives it.
        request = new NetRequest(matchUrl, UuidMatcher.this, HttpMethod.POST);
        
        if (TextUtils.isEmpty(appKey))
        {
            onUploadFailed(-1, "appKey is null", request);
            return;
        }
        
        if (TextUtils.isEmpty(channelId))
        {
            onUploadFailed(-4, "channel is null", request);
            return;
        }
        
        // 获取设备信息
        final String uploadData = buildDeviceInfo(context, null);
        
        if (TextUtils.isEmpty(uploadData))
        {
            onUploadFailed(-2, "upload data json is empty", request);
            return;
        }
        
        logError("url = " + matchUrl);
        logError("upload data = " + uploadData);
        
        // appKey and channelId were already encrypted in the constructor; only the device JSON is
        // encrypted here, with the same encryptKey.
        String postEntity = encryptData(uploadData, encryptKey);
        request.putParam("appKey", appKey);
        request.putParam("channelId", channelId);
        request.putParam("data", postEntity);
        // fire action
        MatchThread mt = new MatchThread(this);
        // The thread starts only after all three parameters are set on the request it reads.
        mt.start();
        
    }
    
    @Override
    public final void onUploadSuccess(byte[] data, NetRequest payload)
    {
        // A null or empty body returns without any dispatch; every other path ends in exactly one
        // dispatchDeepLink call, with the sid or an empty string.
        if (data != null && data.length > 0)
        {
            try
            {
                String response = new String(data, "utf-8");
                logError("http successful:" + response);
                JSONObject resultJson = new JSONObject(response);
                int code = resultJson.optInt("code");
                // Only code 200 with a non-empty sid counts as a match; optInt yields 0 when code
                // is absent, and that falls through to an empty dispatch.
                if (code == 200)
                { // 请求成功
                    String sid = resultJson.optString("sid", null);
                    String vs = null;
                    
                    if (!TextUtils.isEmpty(sid))
                    {
                        vs = resultJson.optString("vs", null);
                        // 记录导流方式为模糊匹配
                        PrefsStore.getInstance(context).putString("deeplink_type", "\u6a21\u7cca\u5339\u914d\u5bfc\u6d41");
                        
                        AgentManager.getInstance();
                        
                        // vs from the response, which may be null, is handed to AgentManager as
                        // the app key before the sid is dispatched.
                        AgentManager.getInstance().setAppKey(vs);
                        
                        DataCleaner.dispatchDeepLink(context, sid);
                        
                        logInfo("Fuzzy  get___" + sid + " _ " + vs);
                    }
                    else
                    {
                        DataCleaner.dispatchDeepLink(context, "");
                    }
                }
                else
                {
                    DataCleaner.dispatchDeepLink(context, "");
                }
            }
            catch (Exception e)
            {
                DataCleaner.dispatchDeepLink(context, "");
            }
        }
    }
    
    @Override
    public final void onUploadFailed(int status, String errorMsg, NetRequest payload)
    {
        // Every failure, including requestMatch's own early checks, dispatches an empty deep link,
        // so each request attempt that reaches a callback gives exactly one dispatch.
        DataCleaner.dispatchDeepLink(context, "");
    }
    
}
