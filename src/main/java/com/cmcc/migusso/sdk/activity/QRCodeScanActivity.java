/*
 * Runs the camera screen that scans a QR code for login and decides where the scanned text goes.
 * onResume opens the camera on the scanner's handler thread and starts a timer repeating every 4
 * seconds. onPause releases the camera and stops that timer. handleResult splits the text into a
 * base URL, sessionid and UUID. A "mg" code with an http URL goes to authApi.qrcodeScaned.
 * Anything else goes to the configured QrResultListener, or to the result screen as a failure.
 * ScanHandler turns later results into account checks, dialogs or the success screen. Public
 * static accessors let collaborators outside the class read and set the private zoom, timer and
 * view fields.
 */
package com.cmcc.migusso.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.camera.BarcodeScannerView;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;
import com.cmcc.migusso.sdk.view.CustomViewFinderView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.google.zxing.Result;

import java.lang.ref.WeakReference;
import java.util.Timer;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;

import sso.ui.ChoiceDialog;
import sso.ui.CameraHandlerThread;
import sso.ui.CameraOpenRunnable;
import sso.ui.ConsumeKeyListener;
import sso.ui.FinishClickListener;
import sso.ui.QRCodeScanResultListener;
import sso.ui.QRCodeScannerView;
import sso.ui.QRCodeTokenListener;
import sso.ui.ScanExitCallback;
import sso.ui.ScanFinishCallback;
import sso.ui.ScanTimeoutTask;
import sso.ui.SsoConfig;
import sso.ui.ZoomToggleListener;

/**
 * 扫描二维码页面
 */
public class QRCodeScanActivity extends AbstractSsoBaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * Values of Message.what that ScanHandler switches on; whoever posts to getHandler must use
     * these codes.
     */
    private static final int MSG_MIGU_ACCOUNT_RESULT = 1;
    private static final int MSG_REQUEST_ERROR = 2;
    private static final int MSG_REQUEST_FAIL = 3;
    private static final int MSG_CHECK_ACCOUNT = 4;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA = 1;

    /**
     * Comes from the launching intent. When it is empty, MSG_CHECK_ACCOUNT sends the user to
     * LoginActivity instead of checking the account.
     */
    private String userName;
    private MiguAuthApi authApi;
    /**
     * Starts as the intent's "url" extra. handleResult overwrites it only when the scanned text
     * has a '?' after position 0.
     */
    private String url;
    private String sessionId;
    private ZXingScannerView scannerView;

    private ScanHandler scanHandler;
    private ChoiceDialog messageDialog;
    private CustomViewFinderView viewFinder;

    // 扫码期间的定时任务计时器
    private Timer timer;
    /**当前摄像头的缩放值*/
    private int currentZoom = 0;
    /**摄像头能够支持缩放的最大比例*/
    private int maxZoom = 10;
    /**每次缩放的步长*/
    private int zoomStep = 0;
    /**摄像头缩放的最大百分比，相对于maxZoom*/
    private float maxZoomRatio = 1f;
    /**摄像头缩放的最小百分比，相对于maxZoom，需小于maxZoomRatio*/
    private float minZoomRatio = 0.5f;
    /**当大于此阈值时，仅按最小比例缩放*/
    private int zoomThreshold = 30;
    /**记录放大的次数*/
    private int zoomUpCount = 0;
    /**记录下降的次数*/
    private int zoomDownCount = 0;
    /**是递增还是递减*/
    private boolean zoomIncreasing;
    
    /**
     * Re-read from the scanner view on every zoom change. onPause sets it to null on the view, so
     * zoom calls between pause and the next camera open do nothing.
     */
    public CameraWrapper cameraWrapper;

    /**
     * Static, and holds the activity only weakly, so a queued message does not keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped. Every message,
     * whatever its code, first cancels and clears the scan timer, so any answer stops the periodic
     * task.
     */
    public static final class ScanHandler extends Handler {
        private WeakReference<Context> activityRef = null;
        public ScanHandler(Context context) {
            activityRef = new WeakReference<Context>(context);
        }
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            QRCodeScanActivity activity = (QRCodeScanActivity) activityRef.get();
            if (activity == null || msg == null) {
                return;
            }
            if(getTimer(activity)!=null){
            	getTimer(activity).cancel();
            	clearTimer(activity);
            }
             
            switch (msg.what) {
                case MSG_CHECK_ACCOUNT:
                    // An empty user name means nobody is logged in. The login screen is started in
                    // a new task and this scanner closes. Otherwise the account type is checked
                    // and the answer comes back through QRCodeTokenListener.
                    if (TextUtils.isEmpty(activity.userName)) {
                        Intent intent = new Intent(activity.context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        activity.authApi.isMiguAccount(activity.userName, new QRCodeTokenListener(activity));
                    }
                    break;
                case MSG_REQUEST_ERROR:
                    // Each dialog closes through ScanFinishCallback, and ConsumeKeyListener
                    // handles its key events.
                    activity.messageDialog = new ChoiceDialog(activity, "连接失败，请检查您的网络设置", new ScanFinishCallback(activity));
                    activity.messageDialog.setOnKeyListener(new ConsumeKeyListener());
                    activity.messageDialog.title = "知道了";
                    activity.messageDialog.textColor = activity.getResources().getColor(ResourceUtil.getColorId(activity, "sso_color_12bfc2"));
                    activity.messageDialog.show();
                    break;
                case MSG_REQUEST_FAIL:
                    // obj must be a String. A null or empty text shows no dialog, but the timer
                    // has already been cancelled above.
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        activity.messageDialog = new ChoiceDialog(activity, errorMsg, new ScanFinishCallback(activity));
                        activity.messageDialog.setOnKeyListener(new ConsumeKeyListener());
                        activity.messageDialog.title = "知道了";
                        activity.messageDialog.textColor = activity.getResources().getColor(ResourceUtil.getColorId(activity, "sso_color_12bfc2"));
                        activity.messageDialog.show();
                    }
                    break;
                case MSG_MIGU_ACCOUNT_RESULT:
                    // obj must be a non-null Boolean, because it is unboxed here.
                    boolean success = (Boolean) msg.obj;
                    if (success) {
                        activity.returnLoginResult(true);
                    } else {
                        activity.messageDialog = new ChoiceDialog(activity, "抱歉！当前帐号非咪咕帐号，无法进行扫码登录，请更换或升级帐号！", new ScanFinishCallback(activity));
                        activity.messageDialog.setOnKeyListener(new ConsumeKeyListener());
                        activity.messageDialog.title = "知道了";
                        activity.messageDialog.textColor = activity.getResources().getColor(ResourceUtil.getColorId(activity, "sso_color_12bfc2"));
                        activity.messageDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These setters return the value they store, so a caller can use the assignment as an
     * expression.
     */
    public static int setMaxZoom(QRCodeScanActivity activity, int maxZoom) {
        activity.maxZoom = maxZoom;
        return maxZoom;
    }

    public static CustomViewFinderView getViewFinder(QRCodeScanActivity activity) {
        return activity.viewFinder;
    }

    public static int setZoomStep(QRCodeScanActivity activity, int zoomStep) {
        activity.zoomStep = zoomStep;
        return zoomStep;
    }

    public static Timer getTimer(QRCodeScanActivity activity) {
        return activity.timer;
    }

    /**
     * Only drops the reference and always returns null. Callers cancel the Timer first, as
     * ScanHandler does.
     */
    public static Timer clearTimer(QRCodeScanActivity activity) {
        activity.timer = null;
        return null;
    }

    public static int setCurrentZoom(QRCodeScanActivity activity, int zoom) {
        activity.currentZoom = zoom;
        return zoom;
    }

    public static ZXingScannerView getScannerView(QRCodeScanActivity activity) {
        return activity.scannerView;
    }

    public static int getMaxZoom(QRCodeScanActivity activity) {
        return activity.maxZoom;
    }

    public static int getZoomThreshold(QRCodeScanActivity activity) {
        return activity.zoomThreshold;
    }

    public static float getMinZoomRatio(QRCodeScanActivity activity) {
        return activity.minZoomRatio;
    }

    public static float getMaxZoomRatio(QRCodeScanActivity activity) {
        return activity.maxZoomRatio;
    }

    public static int getZoomStep(QRCodeScanActivity activity) {
        return activity.zoomStep;
    }

    /**按放大/缩小计数在两个方向之间来回调整缩放
     * @param activity 扫码页面
     */
    public static void stepAutoZoom(QRCodeScanActivity activity) {
        // Cycles the zoom ratio up and down, starting from the counters that onResume resets.
        // Starting increasing with both counts at 0, successive calls apply 0.5, 1.0, 0.5 (the
        // direction flips, downCount 1), 0, then 0.5 (flips back, upCount 1), 1.0, 0.5, 0. After
        // the first call this settles into a repeating cycle of four ratios.
        if (activity.zoomIncreasing) {
            if (activity.zoomUpCount >= 2) {
                activity.zoomUpCount = 0;
                activity.zoomDownCount++;
                activity.zoomIncreasing = !activity.zoomIncreasing;
                activity.applyZoom(0.5f);
            } else {
                activity.zoomUpCount++;
                activity.applyZoom(activity.zoomUpCount * 0.5f);
            }
        } else if (activity.zoomDownCount >= 2) {
            activity.zoomDownCount = 0;
            activity.zoomUpCount++;
            activity.zoomIncreasing = !activity.zoomIncreasing;
            activity.applyZoom(0.5f);
        } else {
            activity.zoomDownCount++;
            // downCount is 2 here, so the ratio is (2-2)*0.5 = 0, which applies zoom 0.
            activity.applyZoom((2 - activity.zoomDownCount) * 0.5f);
        }
    }

    public static ScanHandler getHandler(QRCodeScanActivity activity) {
        return activity.scanHandler;
    }

    @Override
    protected void initData() {
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;
        authApi = MiguAuthFactory.createMiguApi(this);

        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        url = intent.getStringExtra("url");
        // The handler is created here; collaborators reach it through getHandler.
        scanHandler = new ScanHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_scan_qrcode"));
        RelativeLayout scan_container = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_scan_qrcode_container"));
        viewFinder = new CustomViewFinderView(this);
        // The activity is both context and result handler. The flash is switched on before the
        // view is added to the layout.
        scannerView = new QRCodeScannerView(this, this);
        scannerView.setFlash(true);// 打开闪光灯
        ((BarcodeScannerView)scannerView).laserEnabled = true;
        ((BarcodeScannerView)scannerView).viewFinderView.setLaserEnabled(((BarcodeScannerView)scannerView).laserEnabled);
        ((BarcodeScannerView)scannerView).viewFinderView.setupViewFinder();
        scan_container.addView(scannerView);
        String[] permissions = {Manifest.permission.CAMERA};
        // The permission is only requested here; the camera is still opened in onResume. A denial
        // is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_CAMERA);
        }
        // A click on the viewfinder is handled by ZoomToggleListener. FlashHolder and ZoomHolder
        // then wire the on-screen flash and zoom keys, and the flash icon starts in step with
        // isFlashOn.
        viewFinder.setOnClickListener(new ZoomToggleListener(this));
        viewFinder.flashHolder = new CustomViewFinderView.FlashHolder(this);// 初始化闪光灯键
        viewFinder.changeFlashLampIcon(scannerView.isFlashOn());// 更改闪光灯键图标
        viewFinder.zoomHolder = new CustomViewFinderView.ZoomHolder(this);// 初始化缩放键,添加手动放大缩小
        TitleBar titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_scan_qrcode_titlebar"));
        titleBar.setLeftVisible(false);
        titleBar.setRightVisible(false);
        int leftIconId = ResourceUtil.getDrawableId(this, "icon_back_white");
        // A failure to set the back icon's background is only logged, so the title bar still gets
        // shown.
        try{
        	titleBar.leftIcon.setBackgroundResource(leftIconId);
        }catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
        titleBar.leftIcon.setVisibility(View.VISIBLE);
        titleBar.setOnBackClickListener(new FinishClickListener(this));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机权限被拒绝时提示用户
        if (requestCode == PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            messageDialog = new ChoiceDialog(this, "在设置中开启相机权限,以正常使用扫码功能", new ScanExitCallback(this));
            messageDialog.show();
        }
    }

    /**应用缩放值
     * @param ratio 相对于maxZoom的比例
     */
    private void applyZoom(float ratio){
    	try {
    		cameraWrapper = ((BarcodeScannerView) scannerView).cameraWrapper;
    		if (cameraWrapper != null) {
    			Camera camera = cameraWrapper.mCamera;
    			Camera.Parameters parameters =  camera.getParameters();
    			// maxZoom is re-read from the camera each time. Cameras with maxZoom above
    			// zoomThreshold (30) use minZoomRatio (0.5) as the base; others use maxZoomRatio
    			// (1). For example, maxZoom 60 gives base 30, and ratio 0.5 gives zoom 15. maxZoom
    			// 20 gives base 20, and ratio 1 gives zoom 20.
    			maxZoom = parameters.getMaxZoom();
    			int zoom = (int)maxZoom >  zoomThreshold ? (int)(maxZoom * minZoomRatio) : (int)(maxZoom * maxZoomRatio);
    			// The ratios that stepAutoZoom passes lie in 0..1, so the result stays within [0,
    			// maxZoom]. No isZoomSupported check is made here, unlike in setCameraZoom.
    			zoom = (int) (zoom * ratio);
    			parameters.setZoom(zoom);
    			currentZoom = zoom;
    			camera.setParameters(parameters);
			}
		} catch (Exception e) {
			// Any camera exception is logged without detail and swallowed.
			LogUtil.error("change zoom failed...");
		}
	}

    /**设置缩放值
     * @param zoom 需在[0 , maxZoom]之间
     */
    public static void setCameraZoom(QRCodeScanActivity activity, int zoom){
		try {
			activity.cameraWrapper = ((BarcodeScannerView) activity.scannerView).cameraWrapper;
			if (activity.cameraWrapper != null) {
				Camera camera = activity.cameraWrapper.mCamera;
				Camera.Parameters parameters =  camera.getParameters();
				activity.maxZoom = parameters.getMaxZoom();
				// An unsupported zoom, or a value outside [0, maxZoom], is silently ignored.
				// maxZoom is still refreshed from the camera either way.
				if (parameters.isZoomSupported()) {
					if (zoom >= 0 && zoom <= activity.maxZoom ) {
						parameters.setZoom(zoom);
						camera.setParameters(parameters);
						activity.currentZoom = zoom;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("change zoom failed...");
		}
	}

    /**获取当前摄像头的缩放值
     * @return zoomValue
     */
    public static int getCurrentZoom(QRCodeScanActivity activity){
		return activity.currentZoom;
	}

    /**返回扫描二维码结果
     * @param scanSuccess 扫码是否成功
     */
    private void returnLoginResult(boolean scanSuccess) {
        // The extra keys must match those read in QRCodeScanLoginActivity.initData, including the
        // lowercase "sessionid".
        Intent intent = new Intent(QRCodeScanActivity.this, QRCodeScanLoginActivity.class);
        intent.putExtra("scanQrcodeSuccess", scanSuccess);
        intent.putExtra("userName", userName);
        intent.putExtra("sessionid", sessionId);
        intent.putExtra("url", url);
        QRCodeScanActivity.this.startActivity(intent);
        QRCodeScanActivity.this.finish();
    }

    /**二维码扫描结果处理
     * @param result 二维码扫描结果
     */
    @Override
    public void handleResult(Result result) {
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            String barcode = result.getText();
            Uri uri = Uri.parse(barcode);
            sessionId = uri.getQueryParameter("sessionid");
            String uuid = uri.getQueryParameter("UUID");
            int index = barcode.indexOf("?");
            // When there is no '?' (index -1), or it is the first character, url keeps its
            // previous value from the intent.
            if (index > 0) {
                url = barcode.substring(0, index);
            }
            // All of these must hold for the code to count as a login code: UUID exactly "mg", a
            // non-empty sessionid, and a base URL starting with "http".
            if (!TextUtils.isEmpty(uuid) && "mg".equals(uuid) && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                authApi.qrcodeScaned(appId, appKey, userName, sessionId, url, new QRCodeScanResultListener(this));
            } else {
            	//其他二维码交给外部监听处理
            	QrResultListener qrResultListener =SsoConfig.getInstance().qrResultListener;
            	// A listener that returns true has consumed the code, so the scanner just closes.
            	// With no listener, or when it returns false, the failure screen is shown.
            	if(qrResultListener!=null && qrResultListener.handleQrResult(result.getText())){
            		finish();
            	}else{
            		returnLoginResult(false);
            	}
            }
        }else{
    		returnLoginResult(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(scannerView!=null){
        	// The camera is torn down in order: stop the preview, detach the camera from it,
        	// release it, then clear the wrapper so zoom calls skip. Quitting the handler thread
        	// lets onResume create a fresh one.
        	BarcodeScannerView barCodeView = (BarcodeScannerView)scannerView;
            if(barCodeView.cameraWrapper != null){
            	barCodeView.cameraPreview.stopCameraPreview();
                barCodeView.cameraPreview.setCamera(null, null);
                barCodeView.cameraWrapper.mCamera.release();
                barCodeView.cameraWrapper = null;
            }
            if(barCodeView.cameraHandlerThread != null) {
            	barCodeView.cameraHandlerThread.quit();
            	barCodeView.cameraHandlerThread = null;
            }
        }
        /** 停止计时器 */
        if(timer!=null){
            // A cancelled java.util.Timer cannot schedule again, so it is nulled here and onResume
            // creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView != null) {
            // The result handler is registered again on every resume. The camera is opened by
            // posting CameraOpenRunnable to the camera handler thread's looper, not on the UI
            // thread.
            scannerView.resultHandler = this; // Register ourselves as a handler for scan results.
        	int cameraId = CameraUtils.getDefaultCameraId();
        	BarcodeScannerView barcodeScannerView = (BarcodeScannerView) scannerView;
        	// After onPause this is null, so each resume builds a new thread.
        	if(barcodeScannerView.cameraHandlerThread == null) {
                barcodeScannerView.cameraHandlerThread = new CameraHandlerThread(barcodeScannerView);
            }
            CameraHandlerThread handlerThread = barcodeScannerView.cameraHandlerThread;
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(new CameraOpenRunnable(handlerThread, cameraId));
        }
    	// If a timer still existed here, the schedule below would add a second task to it.
    	if(timer==null){
			timer = new Timer(); // timer 同一时刻只能存在一个
		}
        // Resetting the counters makes each resume restart the zoom cycle at ratio 0.5.
        zoomIncreasing = true;
        zoomUpCount = 0;
        zoomDownCount = 0;
    	if(timer!=null){
    		/** 4秒后开始，每4秒执行一次 */
	   		timer.schedule(new ScanTimeoutTask(this), 4000, 4000);  
    	}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authApi = null;
        if (scanHandler != null) {
            // Removes queued ScanHandler messages so none can show a dialog after destruction.
            // Dismissing a dialog that is still showing avoids leaking its window.
            scanHandler.removeCallbacksAndMessages(null);
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if(viewFinder != null){
        	viewFinder.recyleBitmaps();
        }
    }

}
