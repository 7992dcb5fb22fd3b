package com.zendarel.uem.statistics.deeplink;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.ShareFileStore;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.database.EventDbHelper;
import com.zendarel.uem.upload2.UuidMatcher;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class DataCleaner {
    private static DataCleaner instance;
    private EventDbHelper dbHelper = null;

    private DataCleaner(Context context) {
        dbHelper = new EventDbHelper(context, "uemdata.db");
    }

    public static DataCleaner getInstance(Context context) {
        if (instance == null || instance.dbHelper == null) {
            instance = new DataCleaner(context);
        }
        return instance;
    }

    /**
     * 读取SHARE文件中的DeepLink参数.
     */
    private static String readShareDeeplinkId() {
        String deeplinkId = null;
        String shareFileData = null;
        try {
            shareFileData = ShareFileStore.readShareFile();
        } catch (Exception ex) {
        }

        if (!TextUtils.isEmpty(shareFileData)) {
            try {
                deeplinkId = UuidMatcher.getParamValue(shareFileData, "DLSI");
            } catch (Exception ex) {
            }
            if (!TextUtils.isEmpty(deeplinkId)) {
                String javal = null;
                AgentManager.getInstance();
                try {
                    javal = URLDecoder.decode(UuidMatcher.getParamValue(shareFileData, "JA"));
                } catch (Exception ex) {
                }
                AgentManager.getInstance().setAppKey(javal);

                UuidMatcher.logInfo("ShareData  get___" + deeplinkId + " _ " + javal);
            }
        }
        return deeplinkId;
    }

    private static String getDeeplinkPref(Context context, String key, String def) {
        String reValue = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences("deeplink", Context.MODE_PRIVATE);
            reValue = preferences.getString(key, def);
        } catch (Exception ex) {
            reValue = def;
        }
        return reValue;
    }

    private static void saveDeeplinkPref(Context context, String key, String newvalue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("deeplink", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, newvalue);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public static void handleDeepLink(final Activity acitivty) {
        try {
            int doUploadEvent = AgentManager.getInstance().isReportSwitch() ? 1 : 0;
            if (doUploadEvent == 0) {
                return;
            }

            int uploadSwitch = new UploadConfig().getSdkSwitch(acitivty);
            int deeplinkSwitch = new UploadConfig().getDeeplinkSwitch(acitivty);
            if (uploadSwitch == 0 || deeplinkSwitch == 0) {
                AgentManager.getInstance().setAppKey(null);
                AgentManager.getInstance().setPageSwitch(false);
                return;
            }

            UuidMatcher.logInfo("start traceLink  ");
            String deeplinkId = resolveDeepLink(acitivty);

            if (!TextUtils.isEmpty(deeplinkId)) {
                AgentManager.getInstance().setPageSwitch(false);
                postDeepLinkBroadcast(acitivty.getApplicationContext(), deeplinkId);
                UuidMatcher.logError("非模糊匹配策略成功");

                String sflag = "1";
                saveDeeplinkPref(acitivty, "need_fuzzy", sflag);
            } else {
                AgentManager.getInstance().setAppKey(null);
                String sflag = getDeeplinkPref(acitivty, "need_fuzzy", "0");
                if ("1".equals(sflag)) {
                    UuidMatcher.logError("不执行模糊匹配策略");
                    AgentManager.getInstance().setPageSwitch(false);
                } else {
                    UuidMatcher.logError("执行模糊匹配策略");
                    saveDeeplinkPref(acitivty, "need_fuzzy", "1");
                    AgentManager.getInstance().setPageSwitch(true);
                    Context context = acitivty.getApplicationContext();
                    UuidMatcher uploader = null;
                    try {
                        uploader = new UuidMatcher(context);
                        uploader.requestMatch();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        dispatchDeepLink(context, "");
                    }
                }
            }
        } catch (Exception ex) {
            try {
                //还原标记
                AgentManager.getInstance();
                AgentManager.getInstance().setAppKey(null);
                AgentManager.getInstance().setPageSwitch(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 模糊匹配结束后发送DeepLink广播
     */
    public static void dispatchDeepLink(Context context, String deeplinkId) {
        try {
            AgentManager.getInstance().setPageSwitch(false);
            postDeepLinkBroadcast(context, deeplinkId);
        } catch (Exception ex) {
        }
    }

    /**
     * 带参数打开URL
     */
    public static void openUri(Context context, String temp, String fallbackurl) {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(temp);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            if (!TextUtils.isEmpty(fallbackurl)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(fallbackurl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * 获取DeepLink参数,处理顺序
     * 1、URL取
     * 2、剪贴板取
     * 3、SHARE文件
     * 4、清空剪贴板和SHARE文件
     *
     * @param acitivty Activity
     * @return DeeplinkId
     */
    private static String resolveDeepLink(Activity acitivty) {
        String deeplinkId = null;
        boolean isAmberSrc = false;
        Intent persistIntent = acitivty.getIntent();
        if (persistIntent != null) {
            Uri data = persistIntent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                if (scheme != null && host != null) {
                    if (host.equals("amber_deeplink")) {
                        isAmberSrc = true;
                    }
                }
            }
        }

        deeplinkId = readIntentDeeplink(acitivty);
        if (TextUtils.isEmpty(deeplinkId)) {
            if (isAmberSrc) {
                try {
                    NetRequest.clearClipboard(acitivty.getApplicationContext());
                } catch (Exception ex) {
                }
                ShareFileStore.deleteShareFile();
                return null;
            } else {
                deeplinkId = readClipboardDeeplink(acitivty.getApplicationContext());
            }
        }

        if (TextUtils.isEmpty(deeplinkId)) {
            deeplinkId = readShareDeeplinkId();
            if (!TextUtils.isEmpty(deeplinkId)) {
                PrefsStore.getInstance(acitivty.getApplicationContext()).putString("deeplink_type", "共享区域导流");
            }
        }


        /*最终结果还是要清空剪贴板*/
        try {
            NetRequest.clearClipboard(acitivty.getApplicationContext());
        } catch (Exception ex) {
        }
        ShareFileStore.deleteShareFile();
        return deeplinkId;
    }

    /**
     * 获取剪贴板上的数据.
     */
    private static String readClipboardDeeplink(Context context) {
        String deeplinkId = null;
        String clipboardText = null;
        try {
            clipboardText = NetRequest.readClipboardText(context);
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(clipboardText)) {
            return deeplinkId;
        }

        try {
            deeplinkId = UuidMatcher.getParamValue(clipboardText, "DLSI");
        } catch (Exception ex) {
        }
        if (!TextUtils.isEmpty(deeplinkId)) {
            String javal = null;
            AgentManager.getInstance();
            try {
                javal = URLDecoder.decode(UuidMatcher.getParamValue(clipboardText, "JA"));
            } catch (Exception ex) {
            }
            AgentManager.getInstance().setAppKey(javal);
            PrefsStore.getInstance(context).putString("deeplink_type", "剪贴板导流");
            UuidMatcher.logInfo("Clipboard  get___" + deeplinkId + " _ " + javal);
        }
        return deeplinkId;
    }

    /**
     * 向外发送数据广播
     *
     * @param context    Context
     * @param deeplinkId String
     */
    private static void postDeepLinkBroadcast(final Context context, final String deeplinkId) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new DeepLinkBroadcastTask(deeplinkId, context);
            handler.postDelayed(runnable, 300);
        } catch (Exception ex) {
        }
    }

    /**
     * 获取原始URL携带参数
     */
    private static String readIntentDeeplink(Activity acitivty) {
        String deeplinkId = null;
        Intent persistIntent = acitivty.getIntent();
        if (persistIntent != null) {
            Uri data = persistIntent.getData();
            if (data == null) {
                return deeplinkId;
            }

            String scheme = data.getScheme();
            String host = data.getHost();
            if ((scheme == null) || (host == null)) {
                return deeplinkId;
            }

            if (host.equals("amber_deeplink")) {
                try {
                    String queryParameter = data.getQueryParameter("DLSI");
                    if (TextUtils.isEmpty(queryParameter)) {
                        persistIntent.setData(null);
                        return deeplinkId;
                    }

                    String javal = null;
                    AgentManager.getInstance();
                    try {
                        javal = URLDecoder.decode(data.getQueryParameter("JA"));
                    } catch (Exception ex) {
                    }
                    AgentManager.getInstance().setAppKey(javal);
                    PrefsStore.getInstance(acitivty).putString("deeplink_type", "URL导流");
                    UuidMatcher.logInfo("URL  get___" + queryParameter + " _ " + javal);
                    persistIntent.setData(null);
                    deeplinkId = queryParameter;
                } catch (Exception ex) {
                }
            }
        }
        return deeplinkId;
    }

    /**
     * 删除某一类型的数据
     *
     * @param type int
     */
    public final void deleteByType(int type) {
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("tab_data", "type=?",
                        new String[]{String.valueOf(type)});
            } catch (Exception ex) {
            }

        }
    }

    /**
     * 删除某一类型在指定时间及之前的数据
     *
     * @param type int
     * @param max  long
     */
    public final void deleteByTypeBefore(int type, long max) {
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("tab_data", "type=? and time<=?", new String[]{
                        String.valueOf(type), String.valueOf(max)});
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Query the data of the given type in time order. For types 303, 404 and 202
     * at most 100 rows are read and the time of the last row is appended.
     *
     * @param type int
     * @return data
     */
    public final List queryDataByType(int type) {
        List data = new ArrayList();
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query("tab_data",
                        new String[]{"data", "time"},
                        "type" + "= ? ",
                        new String[]{String.valueOf(type)}, null, null,
                        "time" + " ASC");
                int maxCount = 100;//最多条数
                int count = 0;
                String last = "";
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String rowData = cursor.getString(cursor
                                .getColumnIndex("data"));
                        data.add(rowData);

                        if (type == 303
                                || type == 404
                                || type == 202) {
                            last = cursor.getString(cursor
                                    .getColumnIndex("time"));

                            count++;
                            if (count >= maxCount) {
                                break;
                            }
                        }

                    }
                }
                /*These types also need the time of the last row*/
                if (type == 303
                        || type == 404
                        || type == 202) {
                    if (data.size() > 0) {
                        data.add(last);
                    }
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ex) {
                }
                cursor = null;
            }
        }
        return data;
    }

    /**
     * Query the number of records of the given type
     *
     * @param argType int
     * @return count
     */
    public final int countByType(int argType) {
        if (dbHelper == null) {
            return 0;
        }

        int re = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("tab_data",
                    new String[]{"data"},
                    "type" + "= ? ",
                    new String[]{String.valueOf(argType)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                re = cursor.getCount();
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
            cursor = null;
        }
        return re;
    }

    /**
     * Insert a data record with the current time
     *
     * @param type int
     * @param data String
     */
    public final void insertRecord(int type, String data) {
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("data", data);
                values.put("time", System
                        .currentTimeMillis());
                db.insert("tab_data", null, values);
            } catch (Exception ex) {
            }
        }
    }
}
