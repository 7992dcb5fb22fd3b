/*
 * Describes one HTTP request: URL, method, form parameters, listener, timeout, identifier and tag.
 * HttpConnector reads it to build the connection, and HttpRequestTask uses it to report results.
 * Static clipboard helpers here act only on text recognised by UuidMatcher.isWrappedData: reading
 * unwraps it, copying wraps it on the main thread, and clearing replaces it with a single space.
 * Clips that are not text/plain, or plain text without that wrapping, are left alone and read as
 * null.
 */
package com.zendarel.uem.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.a.upload.UploadListener;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.HashMap;
import java.util.Map;

public final class NetRequest {

    private String url;
    private HttpMethod method;

    /**
     * Created lazily by putParam, so it stays null until the first parameter. HttpConnector treats
     * a null map and an empty map alike.
     */
    private Map params;

    private UploadListener listener;
    private String extra;
    private long timeout;
    private String identifier; // 唯一标志
    private Object tag;

    /**
     * @param url
     * @param listener
     * @param method
     */
    public NetRequest(String url, UploadListener listener, HttpMethod method) {
        super();
        this.url = url;
        this.listener = listener;
        this.method = method;
    }

    /**
     * @param url
     * @param listener
     * @param method
     * @param extra    扩展参数，用于本地无法计算的情况
     */
    public NetRequest(String url, UploadListener listener, HttpMethod method, String extra) {
        super();
        this.url = url;
        this.listener = listener;
        this.method = method;
        this.extra = extra;
    }

    /**
     * 读取剪切板文本
     *
     * @param context context
     * @return String
     */
    public static String readClipboardText(Context context) {
        // Returns null in every rejecting case: no clip or no items, an unreadable or non
        // text/plain description, a missing first item, empty text, or text that isWrappedData
        // does not accept.
        String text = null;

        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0) {
            String type = null;

            // 获取类型
            try {
                // Only the first MIME type of the description is checked.
                type = clipboard.getPrimaryClipDescription().getMimeType(0);
            } catch (Exception e) {
                return text;
            }

            // 只处理text/plain类型的数据
            if (TextUtils.isEmpty(type) || !type.equals("text/plain"))
                return text;

            ClipData.Item item = null;

            try {
                item = clip.getItemAt(0);
            } catch (Exception e) {
            }

            if (item != null) {
                // getText is null for items that hold only a URI or an intent, which are then
                // treated as empty.
                String fullData = item.getText() == null ? null : item.getText().toString();
                if (!TextUtils.isEmpty(fullData)) {
                    if (!UuidMatcher.isWrappedData(fullData))
                        return text;

                    // Only the first clip item is considered; any further items are ignored.
                    text = UuidMatcher.parseFuzzyData(fullData);
                }
            }
        }

        return text;
    }

    /**
     * 复制到剪切板
     *
     * @param context context
     * @param data    data
     * @param label   标签
     */
    public static void copyToClipboard(Context context, String data, String label) {
        // The write is posted to the main looper whatever thread calls this, so the method returns
        // before the clipboard has changed.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new ClipboardCopyTask(context, data, label));
    }

    /**
     * @param context context
     */
    public static void clearClipboard(Context context) {
        // Applies the same acceptance checks as readClipboardText before touching the clipboard.
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0) {
            String type = null;

            // 获取类型
            try {
                type = clipboard.getPrimaryClipDescription().getMimeType(0);
            } catch (Exception e) {
                return;
            }

            // 只处理text/plain类型的数据
            if (TextUtils.isEmpty(type) || !type.equals("text/plain"))
                return;

            ClipData.Item item = null;

            try {
                item = clip.getItemAt(0);
            } catch (Exception e) {
            }

            if (item != null) {
                String fullData = item.getText() == null ? null : item.getText().toString();
                if (!TextUtils.isEmpty(fullData)) {
                    if (!UuidMatcher.isWrappedData(fullData))
                        return;
                    // Only wrapped text is overwritten, and it becomes a single space rather than
                    // an empty clip; any other clipboard content is left unchanged.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, " "));
                }
            }
        }
    }

    /**
     * @see 获取请求方式
     */
    public final HttpMethod getMethod() {
        return method;
    }

    /**
     * @param timeout 超时时间(毫秒)
     */
    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * @see 获取监听
     */
    public final UploadListener getListener() {
        return this.listener;
    }

    /**
     * @param tag 附加对象
     */
    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @param name  参数名
     * @param value 参数
     */
    public final void putParam(String name,
                               String value) {
        // Repeating a name replaces the earlier value, so the last putParam call wins.
        if (params == null) {
            params = new HashMap();
        }

        this.params.put(name, value);
    }

    public final String getUrl() {
        return url;
    }

    public final Map getParams() {
        return params;
    }

    public final String getExtra() {
        return extra;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final Object getTag() {
        return tag;
    }
}
