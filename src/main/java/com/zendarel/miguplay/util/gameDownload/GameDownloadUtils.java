/*
 * Manages game downloads, their stored game details, launch history and update flags through a
 * shared download manager and SharedPreferences groups. A download is started by asking the server
 * for a URL. The traffic dialog may then be shown on a mobile network. After that the task is
 * either created or resumed in DownloadService's manager, and the game's GameDetail is saved as
 * JSON under "game_download", keyed by the download id. Every lookup (getDownloadGames,
 * getDownloadGame, installGame, uninstallGame) joins a manager task with that saved JSON. A task
 * is ignored if no detail was saved for its id, so start or reStart must write the entry before
 * the task is listed. Launch history is a separate pair of groups, "game_restart" (timestamps) and
 * "game_start" (JSON), and update flags live as one JSON list under "game_update".
 */
package com.zendarel.miguplay.util.gameDownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gameDownload.GameDownloadInfo;
import com.zendarel.miguplay.model.bean.entity.gameDownload.GameUpdateInfo;
import com.zendarel.miguplay.model.bean.req.detail.QueryDownloadUrlReqBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.bean.rsp.Detail.DownloadUrlRspNew;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.gameDownload.callback.DownloadManager;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameDownloadUtils {
    /**
     * Replaces the stored update list. The old value is removed first, so passing null or an empty
     * string clears the list instead of keeping stale entries.
     */
    public static void saveUpdateInfo(Context context, String data) {
        SPUtils.removeShareValue("game_update");
        if (ObjectUtils.isNull(data)) {
            return;
        }
        SPUtils.putShareValue("game_update", data);
    }

    /**
     * Decides from the stored update list whether the caller's version is older than a listed
     * version that has isUpdate "1". For example, versionCode "12" against an entry for the same
     * uuid with "15" and "1" returns true. Against "12", or with a flag other than "1", it keeps
     * scanning and returns false if nothing else matches.
     */
    public static boolean checkGameUpdate(Context context, String uuid, String versionCode) {
        boolean ret = false;
        // A missing list means no update is known, so false is returned before any parsing.
        String data = SPUtils.getShareString("game_update");
        if(ObjectUtils.isNull(data)){
            return ret;
        }
        Gson gson = new Gson();
        // The TypeToken is needed because the stored JSON is an array, and Gson must be told the
        // element type to build GameUpdateInfo objects.
        java.lang.reflect.Type type = new TypeToken<ArrayList<GameUpdateInfo>>(){}.getType();
        ArrayList<GameUpdateInfo> list = gson.fromJson(data,type);
        if(list == null){
            return false;
        }
        for(GameUpdateInfo gameUpdateInfo:list){
            if(uuid.equals(gameUpdateInfo.getUuid())){
                if(ObjectUtils.string2Int(versionCode)<ObjectUtils.string2Int( gameUpdateInfo.getVersionCode())){
                    if("1".equals(gameUpdateInfo.getIsUpdate())){
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Works like the overload above, but compares against the version that AppUtils reports for
     * the installed package named by uuid instead of a caller-supplied value.
     */
    public static boolean checkGameUpdate(String uuid) {
        boolean ret = false;
        String data = SPUtils.getShareString("game_update");
        if(ObjectUtils.isNull(data)){
            return ret;
        }
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<GameUpdateInfo>>(){}.getType();
        ArrayList<GameUpdateInfo> list = gson.fromJson(data,type);
        if(list == null){
            return false;
        }
        for(GameUpdateInfo gameUpdateInfo:list){
            if(uuid.equals(gameUpdateInfo.getUuid())){
                // -1 means the app is not installed
                if(-1 == AppUtils.getVersionCode(uuid)){
                    break;
                }
                // AppUtils.getVersionCode is called again here rather than reusing the value from
                // the check above, so both calls read the installed state separately.
                if(AppUtils.getVersionCode(uuid)<ObjectUtils.string2Int( gameUpdateInfo.getVersionCode())){
                    if("1".equals(gameUpdateInfo.getIsUpdate())){
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the versionCode of the first stored entry for uuid whose isUpdate is "1", with no
     * comparison against any installed version. Returns "" when nothing is stored or nothing
     * matches.
     */
    public static String getUpdateCode(String uuid) {
        String ret = "";
        String data = SPUtils.getShareString("game_update");
        if(ObjectUtils.isNull(data)){
            return ret;
        }
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<GameUpdateInfo>>(){}.getType();
        ArrayList<GameUpdateInfo> list = gson.fromJson(data,type);
        if(list == null){
            return ret;
        }
        for(GameUpdateInfo gameUpdateInfo:list){
            if(uuid.equals(gameUpdateInfo.getUuid())){
                if("1".equals(gameUpdateInfo.getIsUpdate())){
                   ret = gameUpdateInfo.getVersionCode();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Fetches the download URL for the game and then starts or restarts its download. When a URL
     * was returned, it also reports a download record to the server using the same request bean.
     */
    public static void queryDownloadUrlAndReport(Context context,GameDetail gameInfo,boolean isRestart) {
        QueryDownloadUrlReqBean bean = new QueryDownloadUrlReqBean();
        bean.serviceId = gameInfo.getGameId();
        HttpUtil.getInstance().postHandler("game/gameInfo/queryGameDownloadUrl", bean, DownloadUrlRspNew.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                DownloadUrlRspNew rsp = (DownloadUrlRspNew) object;
                // A missing body or an empty url ends here silently, so no download starts and no
                // record is reported.
                if (rsp != null && rsp.resultData!=null) {
                    if(ObjectUtils.isNull(rsp.resultData.url)){
                        return;
                    }
                    // A null size becomes "", which later tells the traffic dialog that no size is
                    // known, through the !isNull(fileSize) argument.
                    String fileSize = rsp.resultData.fileSize;
                    if(fileSize == null){
                        fileSize = "";
                    }
                    L.e("0306","fileSize:"+fileSize);
                    if(isRestart){
                        checkAndRestartDownload(context,gameInfo.getGameId(),rsp.resultData.url,gameInfo,fileSize);
                    }else{
                        checkAndStartDownload(context,gameInfo.getGameId(),rsp.resultData.url,gameInfo,fileSize);
                    }
                    // The record is posted right after the start or restart check, so it is sent
                    // even when the traffic dialog is still open or is later cancelled. The result
                    // is ignored.
                    HttpUtil.getInstance().postHandler("game/gameInfo/saveDownloadRecord", bean, BaseRspBean.class, new HttpCallBack() {
                        @Override
                        public void success(Object object) {}
                        @Override
                        public void connectFail(String msg) {}
                        @Override
                        public void fail(String msg, String returnCode) {}
                    });
                }
            }

            @Override
            public void connectFail(String msg) {
                // A connection failure shows a fixed network-error string. A server failure below
                // shows the server's own message.
                ToastUtils.showShort(R.string.login_net_error,true);
            }

            @Override
            public void fail(String msg, String returnCode) {
                ToastUtils.showShort(msg,true);
            }
        });
    }

    /**
     * Same flow as the overload above, except the BI callback is handed on to the dialog-aware
     * start and restart methods.
     */
    public static void queryDownloadUrlAndReport(Context context,GameDetail gameInfo,boolean isRestart,final DownloadStatusRefreshHelper.BISaveCallback callback) {
        QueryDownloadUrlReqBean bean = new QueryDownloadUrlReqBean();
        bean.serviceId = gameInfo.getGameId();
        HttpUtil.getInstance().postHandler("game/gameInfo/queryGameDownloadUrl", bean, DownloadUrlRspNew.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                DownloadUrlRspNew rsp = (DownloadUrlRspNew) object;
                if (rsp != null && rsp.resultData!=null) {
                    if(ObjectUtils.isNull(rsp.resultData.url)){
                        return;
                    }
                    String fileSize = rsp.resultData.fileSize;
                    if(fileSize == null){
                        fileSize = "";
                    }
                    L.e("0306","fileSize:"+fileSize);
                    if(isRestart){
                        checkAndRestartDownload(context,gameInfo.getGameId(),rsp.resultData.url,gameInfo,fileSize,callback);
                    }else{
                        checkAndStartDownload(context,gameInfo.getGameId(),rsp.resultData.url,gameInfo,fileSize,callback);
                    }
                    HttpUtil.getInstance().postHandler("game/gameInfo/saveDownloadRecord", bean, BaseRspBean.class, new HttpCallBack() {
                        @Override
                        public void success(Object object) {}
                        @Override
                        public void connectFail(String msg) {}
                        @Override
                        public void fail(String msg, String returnCode) {}
                    });
                }
            }

            @Override
            public void connectFail(String msg) {
                ToastUtils.showShort(R.string.login_net_error,true);
            }

            @Override
            public void fail(String msg, String returnCode) {
                ToastUtils.showShort(msg,true);
            }
        });
    }

    /**
     * Starts right away on non-mobile networks. On a mobile network with the Flags tip enabled, it
     * waits for the user to confirm in TrafficTipDialog.
     */
    public static void checkAndStartDownload(Context context, String id, String url, GameDetail gameInfo,String fileSize){
        if (NetworkUtils.isMobileNetwork()) {//移动网络
            if (Flags.getInstance().isNotWifiTip) {
                // The fileSize string is shown in the dialog, and the boolean tells it whether a
                // size is available.
                TrafficTipDialog tipsDialog = new TrafficTipDialog(context,""+fileSize,"","",!ObjectUtils.isNull(fileSize),gameInfo.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        // Clearing the shared flag means later mobile-network downloads in the
                        // same Flags instance skip the dialog and start directly.
                        Flags.getInstance().isNotWifiTip = false;
                        tipsDialog.dismiss();
                        start(id,url,gameInfo);
                    }
                    @Override
                    public void onCancel() {
                        tipsDialog.dismiss();
                    }
                });
            } else {
                start(id,url,gameInfo);
            }
        } else {//wifi
            start(id,url,gameInfo);
        }
    }

    /**
     * Identical gating to checkAndStartDownload, but every path calls reStart, which discards the
     * manager's existing task before creating a new one.
     */
    public static void checkAndRestartDownload(Context context, String id, String url, GameDetail gameInfo,String fileSize){
        if (NetworkUtils.isMobileNetwork()) {//移动网络
            if (Flags.getInstance().isNotWifiTip) {
                TrafficTipDialog tipsDialog = new TrafficTipDialog(context,""+fileSize,"","",!ObjectUtils.isNull(fileSize),gameInfo.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        Flags.getInstance().isNotWifiTip = false;
                        tipsDialog.dismiss();
                        reStart(id,url,gameInfo);
                    }
                    @Override
                    public void onCancel() {
                        tipsDialog.dismiss();
                    }
                });
            } else {
                reStart(id,url,gameInfo);
            }
        } else {//wifi
            reStart(id,url,gameInfo);
        }
    }

    /**
     * Callback variant of the start gate. The callback only fires when the dialog is shown:
     * onSave(3) on confirm, onSave(4) on cancel. The no-dialog branches report nothing.
     */
    public static void checkAndStartDownload(Context context, String id, String url, GameDetail gameInfo,String fileSize,final DownloadStatusRefreshHelper.BISaveCallback callback){
        if (NetworkUtils.isMobileNetwork()) {//移动网络
            if (Flags.getInstance().isNotWifiTip) {
                TrafficTipDialog tipsDialog = new TrafficTipDialog(context,""+fileSize,"","",!ObjectUtils.isNull(fileSize),gameInfo.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        Flags.getInstance().isNotWifiTip = false;
                        if(callback != null)
                            callback.onSave(3);
                        tipsDialog.dismiss();
                        start(id,url,gameInfo);
                    }
                    @Override
                    public void onCancel() {
                        if(callback != null)
                            callback.onSave(4);
                        tipsDialog.dismiss();
                    }
                });
            } else {
                start(id,url,gameInfo);
            }
        } else {//wifi
            start(id,url,gameInfo);
        }
    }

    /**
     * Callback variant of the restart gate, with the same onSave(3) and onSave(4) reporting as the
     * start variant, and only when the dialog appears.
     */
    public static void checkAndRestartDownload(Context context,String id, String url, GameDetail gameInfo,String fileSize,final DownloadStatusRefreshHelper.BISaveCallback callback){
        if (NetworkUtils.isMobileNetwork()) {//移动网络
            if (Flags.getInstance().isNotWifiTip) {
                TrafficTipDialog tipsDialog = new TrafficTipDialog(context,""+fileSize,"","",!ObjectUtils.isNull(fileSize),gameInfo.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        Flags.getInstance().isNotWifiTip = false;
                        if(callback != null)
                            callback.onSave(3);
                        tipsDialog.dismiss();
                        reStart(id,url,gameInfo);
                    }
                    @Override
                    public void onCancel() {
                        if(callback != null)
                            callback.onSave(4);
                        tipsDialog.dismiss();
                    }
                });
            } else {
                reStart(id,url,gameInfo);
            }
        } else {//wifi
            reStart(id,url,gameInfo);
        }
    }

    /**
     * Saves the game's detail JSON and then either resumes the manager's task for this id with the
     * new URL, or creates a new task.
     */
    private static void start(String id, String url, GameDetail gameInfo){
        String packageName = "";
        if(gameInfo != null){
            packageName = gameInfo.getUuid();
            Gson gson = new Gson();
            String data =  gson.toJson(gameInfo);
            // This entry links the download id to its GameDetail. Without it, getDownloadGames and
            // getDownloadGame drop the task.
            SPUtils.putShareValue("game_download",id,data);
        }
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        // The id is parsed to a long for lookup, while the same id is stored in preferences as
        // text, so both must describe the same number.
        DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
        if (downloadInfo == null) {
            downloadInfo = createDownload(downloadManager,packageName,id,url);
        } else {
            // The URI is refreshed before resuming because the server may return a different URL
            // for the same game.
            downloadInfo.setUri(url);
            downloadManager.resume(downloadInfo);
        }
    }

    /**
     * Marks a game as installed by writing the current epoch milliseconds under "game_install",
     * keyed by game id. This happens for every saved download whose GameDetail uuid equals
     * pkgName.
     */
    public static void installGame(Context context,String pkgName){
        Map<String, String> downloadMap = SPUtils.getShareStr(context,"game_download");
        Iterator iter = downloadMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Gson gson = new Gson();
            String data = SPUtils.getShareString("game_download", key);
            GameDetail gameInfo = gson.fromJson(data, GameDetail.class);
            // An empty pkgName matches nothing, so no install time is written.
            if (!ObjectUtils.isNull(pkgName) && pkgName.equals(gameInfo.getUuid())) {
                SPUtils.putShareValue("game_install", gameInfo.getGameId(), "" + System.currentTimeMillis());
            }
        }
    }

    /**
     * When a package is removed, this finds every saved download whose uuid equals pkgName. Each
     * one is passed to delete, which drops the task, its saved detail and its file.
     */
    public static void uninstallGame(Context context,String pkgName){
        Map<String, String> downloadMap = SPUtils.getShareStr(context,"game_download");
        Iterator iter = downloadMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Gson gson = new Gson();
            String data = SPUtils.getShareString("game_download", key);
            GameDetail gameInfo = gson.fromJson(data, GameDetail.class);
            if (!ObjectUtils.isNull(pkgName) && pkgName.equals(gameInfo.getUuid())) {
                delete(context,gameInfo.getGameId());
            }
        }
    }

    /**
     * Records a launch. The time goes into "game_restart" and the detail JSON into "game_start",
     * both keyed by gameId, which is what getStartGames later pairs up.
     */
    public static void startGame(Context context,String gameId,GameDetail gameInfo) {
        if(!ObjectUtils.isNull(gameId)) {
            SPUtils.putShareValue("game_restart",gameId, "" + System.currentTimeMillis());
        }
        if(gameInfo!=null){
            Gson gson = new Gson();
            String data =  gson.toJson(gameInfo);
            SPUtils.putShareValue("game_start",gameId,data);
        }
    }

    /**
     * Removes both halves of a launch record, so getStartGames no longer lists the game.
     */
    public static void removeGame(String gameId) {
        if(!ObjectUtils.isNull(gameId)){
            SPUtils.removeShareValue("game_restart",gameId);
            SPUtils.removeShareValue("game_start",gameId);
        }
    }

    /**
     * Builds the launch history newest first. Keys and order come from the "game_restart"
     * timestamps, and each game's details are read from "game_start" under the same key.
     */
    public static ArrayList<GameDetail> getStartGames(Context context){
        Map<String, String> map = SPUtils.getShareStr(context,"game_restart");
        Map<String, String> tempMap = sortMapByLaunchTime(map);
        Iterator iter = tempMap.keySet().iterator();
        ArrayList<GameDetail> gameList = new ArrayList<>();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String data = SPUtils.getShareString("game_start", key);
            Gson gson = new Gson();
            GameDetail gameInfo = gson.fromJson(data, GameDetail.class);
            gameList.add(gameInfo);
        }
        return gameList;
    }

    /**
     * Returns a LinkedHashMap whose insertion order is by descending numeric value. For example,
     * {a:"1000", b:"2000"} becomes b then a. Values must be decimal long strings, as startGame
     * writes them, or Long.parseLong throws. A null or empty map gives an empty result.
     */
    public static Map<String, String> sortMapByLaunchTime(Map<String, String> oriMap) {
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        if (oriMap != null && !oriMap.isEmpty()) {
            List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(oriMap.entrySet());
            // newest launch time first
            Collections.sort(entryList,new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> entry1,Map.Entry<String, String> entry2) {
                    Date value1 = new Date(Long.parseLong(entry1.getValue()));
                    Date value2 = new Date(Long.parseLong(entry2.getValue()));
                    // Arguments are compared in reverse order, value2 against value1, so larger
                    // timestamps sort first.
                    return value2.compareTo(value1);
                }
            });

            Iterator<Map.Entry<String, String>> iter = entryList.iterator();
            Map.Entry<String, String> tmpEntry = null;
            while (iter.hasNext()) {
                tmpEntry = iter.next();
                sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
            }
        }
        return sortedMap;
    }

    /**
     * Forces a fresh download. Any existing task for the id is removed from the manager first, the
     * detail JSON is saved again, and a new task is created with the given URL.
     */
    private static void reStart(String id, String url,GameDetail gameInfo) {
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
        if (downloadInfo != null) {
            downloadManager.remove(downloadInfo);
        }

        String packageName = "";
        if(gameInfo != null){
            packageName = gameInfo.getUuid();
            Gson gson = new Gson();
            String data =  gson.toJson(gameInfo);
            SPUtils.putShareValue("game_download",id,data);
        }

        downloadInfo = createDownload(downloadManager,packageName,id,url);
    }

    /**
     * Creates the "migudownload" folder under external storage if needed and names the file after
     * the package. For example, uuid "pkg.name" gives ".../migudownload/pkg.name.apk", and with no
     * uuid it falls back to the id, as in ".../migudownload/42.apk". The task is then built and
     * handed to the manager.
     */
    private static DownloadInfo createDownload(DownloadManager downloadManager,String packageName,String id, String url) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "migudownload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = "";
        if(!ObjectUtils.isNull(packageName)){
            path = dir.getAbsolutePath().concat("/").concat(packageName+".apk");
        }else{
            path = dir.getAbsolutePath().concat("/").concat(id+".apk");
        }

        DownloadInfo downloadInfo = new DownloadInfo.Builder()
                .setUrl(url)
                .setId(""+id)
                .setPath(path)
                .setCreateAt(System.currentTimeMillis())
                .build();

        // Handing the task to the manager is what starts the transfer. The returned object is the
        // same one the manager now tracks.
        downloadManager.download(downloadInfo);

        return downloadInfo;
    }

    /**
     * Looks up the task for id and asks the manager to pause it.
     */
    public static void pause(Context context,String id) {
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
        downloadManager.pause(downloadInfo);
    }

    /**
     * Looks up the task for id and passes it to the manager's errorRemove.
     */
    public static void errorRemove(Context context,String id) {
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
        downloadManager.errorRemove(downloadInfo);
    }

    /**
     * Pauses every task and then stops DownloadService. Any exception is printed and swallowed, so
     * callers get no failure signal.
     */
    public static void pauseAll(Context context) {
        try{
            // 停止下载
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            downloadManager.pauseAll();
            // 停止 service
            Intent intent = new Intent(context, DownloadService.class);
            context.stopService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resumes every listed task whose isPause reports true by sending it back through start. This
     * also saves its GameDetail again and refreshes its URI. Any exception stops the loop
     * silently.
     */
    public static void startAll() {
        try{
            ArrayList<GameDownloadInfo> downloadGameList = getDownloadGames();
            for (GameDownloadInfo gameDownloadInfo : downloadGameList) {
                if (gameDownloadInfo.getDownloadInfo().isPause()) {
                    start("" + gameDownloadInfo.getDownloadInfo().getId(),gameDownloadInfo.getDownloadInfo().getUri(),gameDownloadInfo.getGameInfo());
                }
            }
        }catch(Exception e){}
    }

    /**
     * For each id, removes the task, deletes its file and clears its saved detail. Nothing happens
     * when ObjectUtils.isNull reports the list null.
     */
    public static void deleteList(final Context context,List<String> list){
        if(!ObjectUtils.isNull(list)){
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            for(String id:list){
                DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
                downloadManager.remove(downloadInfo);
                FileUtils.deleteFile(downloadInfo.getPath(), new FileUtils.FileDeleteCallback() {
                    @Override
                    public void result(int result) {}
                });
                SPUtils.removeShareValue("game_download",id);
            }
        }
    }

    /**
     * Pauses and removes the task, checks it again and removes it once more if the manager still
     * returns it. The saved detail is cleared only once the lookup returns null, so a task that
     * survives keeps its pairing.
     */
    public static void delete(final Context context,String id){
        if(!ObjectUtils.isNull(id)){
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));
            if(downloadInfo != null){
                downloadManager.pause(downloadInfo);
                downloadManager.remove(downloadInfo);
            }
            if(downloadManager.getDownloadById(ObjectUtils.string2Long(id)) != null){
                downloadManager.remove(downloadInfo);
            }
            if(downloadManager.getDownloadById(ObjectUtils.string2Long(id)) == null){
                SPUtils.removeShareValue("game_download",id);
            }
            if(downloadInfo != null){
                // The file path comes from the object captured before removal, so the APK is
                // deleted even though the manager no longer holds the task.
                FileUtils.deleteFile(downloadInfo.getPath(), new FileUtils.FileDeleteCallback() {
                    @Override
                    public void result(int result) {}
                });
            }
        }
    }


    /**
     * Pairs every manager task with its saved GameDetail. A task is kept only when a detail entry
     * exists for its id, so tasks started without one never appear here.
     */
    public static ArrayList<GameDownloadInfo> getDownloadGames() {
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        List<DownloadInfo> downloadInfos = downloadManager.findAll();
        ArrayList<GameDownloadInfo> gameDownloadInfos = new ArrayList<>();

        if (downloadInfos!=  null && downloadInfos.size() > 0) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                GameDownloadInfo gameDownloadInfo = new GameDownloadInfo();
                gameDownloadInfo.setDownloadInfo(downloadInfo);
                String data = SPUtils.getShareString("game_download",""+downloadInfo.getId());
                Gson gson = new Gson();
                GameDetail gameInfo = gson.fromJson(data,GameDetail.class);
                gameDownloadInfo.setGameInfo(gameInfo);
                if(!ObjectUtils.isNull(gameInfo)){
                    gameDownloadInfos.add(gameDownloadInfo);
                }
            }
        }

        return gameDownloadInfos;
    }

    /**
     * Lists packages without the FLAG_SYSTEM bit as GameUpdateInfo objects holding "", the package
     * name and the versionCode as text. An exception while reading stops the scan and returns
     * whatever was collected so far.
     */
    public static List<GameUpdateInfo> getInstallAppList(Context context){
        PackageManager pm =context.getPackageManager();
        List<GameUpdateInfo> myAppInfos =new ArrayList<GameUpdateInfo>();
        try{
            List<PackageInfo>  packageInfos = pm.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0){
                    GameUpdateInfo gameUpdateInfo = new GameUpdateInfo("",packageInfo.packageName, ""+packageInfo.versionCode);
                    myAppInfos.add(gameUpdateInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return myAppInfos;
    }

    /**
     * True whenever the manager has a task for id and a detail is saved for it, whatever the
     * task's status.
     */
    public static boolean isGameDownladed(String id){
        boolean isGameDownload = false;
        GameDownloadInfo gameInfo = getDownloadGame(id);
        if(gameInfo != null)
            isGameDownload = true;
        return isGameDownload;
    }

    /**
     * True only when such a task exists and its status equals 5.
     */
    public static boolean isGameDownladComplete(String id){
        boolean isGameDownload = false;
        GameDownloadInfo gameInfo = getDownloadGame(id);
        if(!ObjectUtils.isNull(gameInfo) && !ObjectUtils.isNull(gameInfo.getDownloadInfo()) && 5 == gameInfo.getDownloadInfo().getStatus())
            isGameDownload = true;
        return isGameDownload;
    }

    /**
     * True only when such a task exists and its status equals 2.
     */
    public static boolean isGameDownLoading(String id){
        boolean isGameDownload = false;
        GameDownloadInfo gameInfo = getDownloadGame(id);
        if(!ObjectUtils.isNull(gameInfo) && !ObjectUtils.isNull(gameInfo.getDownloadInfo()) && 2 == gameInfo.getDownloadInfo().getStatus())
            isGameDownload = true;
        return isGameDownload;
    }

    /**
     * Returns null either when the manager has no task for id, or when no saved detail parses for
     * it. This matches the filtering in getDownloadGames.
     */
    public static GameDownloadInfo getDownloadGame(String id) {
        GameDownloadInfo gameDownloadInfo = null;
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        DownloadInfo downloadInfo = downloadManager.getDownloadById(ObjectUtils.string2Long(id));

        if (downloadInfo != null) {
            gameDownloadInfo = new GameDownloadInfo();
            String data = SPUtils.getShareString("game_download",""+downloadInfo.getId());
            Gson gson = new Gson();
            GameDetail gameInfo = gson.fromJson(data, GameDetail.class);
            gameDownloadInfo.setGameInfo(gameInfo);
            gameDownloadInfo.setDownloadInfo(downloadInfo);

            if(ObjectUtils.isNull(gameInfo)){
                gameDownloadInfo = null;
            }
        }
        return gameDownloadInfo;
    }

    /**
     * Divides the byte difference between two size samples by 1024, so a difference of 1048576
     * gives 1024. A shrinking or unchanged size gives 0, never a negative value.
     */
    public static long getSpeed(long fileSize1, long fileSize2){
        long speed = (fileSize2 - fileSize1) / 1024;
        if(speed <= 0){
            speed = 0;
        }
        return speed;
    }

    /**
     * Converts the remaining bytes to the same 1024 unit and divides by speed. For example,
     * 10485760 bytes at speed 1024 gives 10, which formatTime renders as a seconds value. Zero
     * speed gives 0, which formats to an empty string.
     */
    public static String getRemain(long speed, long remainSize){
        long time = 0;
        if(speed == 0){
            time = 0;
        }else{
            remainSize = remainSize/1024;
            time = remainSize/speed;
        }
        return formatTime(time);
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, and appends only the parts
     * above zero, each with a unit suffix. For example, 3725 gives 0 days, 1 hour, 2 minutes and 5
     * seconds, so only hour, minute and second appear. Zero or negative input returns "".
     */
    public static String formatTime(long time) {
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;
        long millisecond = 0;
        second = time ;
        // Each division carries the overflow up one unit and each modulo keeps the remainder. For
        // 3725 that gives minute 62 and second 5, then hour 1 and minute 2.
        minute = second / 60;
        second = second % 60;
        hour = minute / 60;
        minute = minute % 60;
        day = hour / 24;
        hour = hour % 24;
        millisecond = time - day * 24 * 60 * 60 - hour * 60 * 60 -
                minute * 60 - second;

        StringBuffer sb = new StringBuffer();
        if (day > 0L) {
            sb.append(day + "天");
        }
        if (hour > 0L) {
            sb.append(hour + "小时");
        }
        if (minute > 0L) {
            sb.append(minute + "分");
        }
        if (second > 0L) {
            sb.append(second + "秒");
        }

        return sb.toString();
    }
}
