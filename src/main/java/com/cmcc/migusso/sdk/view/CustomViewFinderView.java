/*
 * Draws a scanner viewfinder with a fixed-size border bitmap, a laser bitmap that moves down 2 px
 * per draw, a hint text above the frame, and a flash label with a lamp icon near its bottom edge.
 * onDraw recomputes flashTouchRect whenever it draws the lamp icon, and onTouchEvent tests touches
 * against that rect. A one-finger press inside it toggles the flash through flashHolder's
 * activity; other touches go to a pinch tracker that steps camera zoom through zoomHolder's
 * activity. Both holders must be assigned before those touches arrive. After recyleBitmaps, the
 * isBitmapUnusable checks make drawing skip the released bitmaps.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ResourceUtil;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinderView extends ViewFinderView {
    /**
     * 闪光灯文字
     */
    public String flushLabel;
    /**
     * 打开闪光灯
     */
    public String openFlushText;
    /**
     * 关闭闪光灯
     */
    public String closeFlushText;
    /**
     * 当前显示的闪光灯图标
     */
    public Bitmap currentLampBitmap;
    /**
     * 灯暗时的背景
     */
    public Bitmap lampDarkBitmap;
    /**
     * 灯亮时的背景
     */
    public Bitmap lampBrightBitmap;
    /**
     * 取景框边框的图
     */
    public Bitmap borderBitmap;
    /**
     * 取景框里下移的线的图片
     */
    public Bitmap laserBitmap;
    // 取景框里下移的线
    private Paint laserPaint = new Paint();
    // 二维码提示文字
    private String qrHintText;
    // 提示文字
    private Paint hintPaint = new Paint();
    // 闪光灯文字
    private Paint labelPaint = new Paint();
    //取景框里的线的偏移量
    private float laserOffset = 20;
    //二维码提示文字的x偏移量
    private int hintXOffset;
    //提示文字距离
    private int hintYOffset;
    //取景框与边界之间的间距
    private int margin;
    //取景框的y距离
    private int borderTop;
    //取景框的宽度
    private int borderWidth;
    //取景框的高度
    private int borderHeight;

    /**
     * Hit area for the flash toggle, filled in by onDraw. It stays all zero until the lamp icon is
     * first drawn, and no touch can be both greater and less than 0, so nothing matches before
     * then.
     */
    private Rect flashTouchRect = new Rect();

    public CustomViewFinderView(Context context) {
        super(context);

        setUpViews();

    }

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpViews();
    }

    /**
     * 创建画笔
     *
     * @param resourceName 字号的 dimen 资源名称
     */
    private Paint createTextPaint(String resourceName) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The size comes from a dimen resource looked up by name. CENTER alignment makes the x
        // passed to drawText the horizontal middle of the text.
        paint.setTextSize(ResourceUtil.getDimen(getContext(), resourceName));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * 初始化UI
     */
    private void setUpViews() {
        setClickable(true);
        //初始化文案
        this.qrHintText = getStringRes("sso_str_put_qrcode_in_box");
        this.openFlushText = getStringRes("sso_str_open_flush");
        this.closeFlushText = getStringRes("sso_str_close_flush");
        //初始化图片
        this.lampDarkBitmap = loadDrawableBitmap("icon_lamp_dark");
        this.lampBrightBitmap = loadDrawableBitmap("icon_lamp_bright");
        this.laserBitmap = loadDrawableBitmap("icon_line");
        this.borderBitmap = loadDrawableBitmap("icon_border");
        //其他
        this.flushLabel = openFlushText;
        // Starts in the flash-off state (bright icon, "open" label), the same pair
        // changeFlashLampIcon(false) sets.
        this.currentLampBitmap = lampBrightBitmap;
        this.hintXOffset = (int) ResourceUtil.getDimen(getContext(), "dimen_5dp");
        this.margin = (int) ResourceUtil.getDimen(getContext(), "dimen_10dp");
        this.hintYOffset = (int) ResourceUtil.getDimen(getContext(), "dimen_18dp");
        // Pixel sizes for the frame; updateFramingRect uses these instead of the base class's
        // frame size.
        this.borderTop = (int) ResourceUtil.getDimen(getContext(), "dimen_190dp");
        this.borderWidth = (int) ResourceUtil.getDimen(getContext(), "dimen_245dp");
        this.borderHeight = (int) ResourceUtil.getDimen(getContext(), "dimen_248dp");

        this.hintPaint = createTextPaint("dimen_15sp");
        this.labelPaint = createTextPaint("dimen_14sp");


    }

    private static boolean isBitmapUnusable(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 描绘过程中使用的图片加载工具
     *
     * @param resName 资源名称
     * @return 资源对应的图片
     */
    private Bitmap loadDrawableBitmap(String resName) {
        // A resource that is not a BitmapDrawable makes the cast below throw ClassCastException. A
        // null drawable gives a null bitmap, which isBitmapUnusable treats as absent.
        Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), resName));

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
    }

    private String getStringRes(String resId) {
        return getContext().getString(ResourceUtil.getStringId(getContext(), resId));
    }

    /**
     * 描绘激光
     *
     * @param canvas
     */
    public void drawLaser(Canvas canvas) {
        final int margin = this.margin;
        Rect framingRect = getFramingRect();

        laserOffset += 2;
        float laserTop = laserOffset + framingRect.top;
        if (laserTop > framingRect.bottom - (margin << 1)) {
            laserOffset = margin;
        }

        if (!isBitmapUnusable(laserBitmap)) {
            canvas.drawBitmap(laserBitmap, framingRect.centerX() - laserBitmap.getWidth() / 2, laserTop, laserPaint);
        }

        // Redraws only the frame grown by margin on every side, so moving the laser does not
        // invalidate the whole view.
        invalidate(framingRect.left - margin, framingRect.top - margin, framingRect.right + margin, framingRect.bottom + margin);
    }

    /**
     * 重写外部边框
     *
     * @param canvas
     */
    public void drawViewFinderBorder(Canvas canvas) {
        Rect framingRect = getFramingRect();

        //画边框
        if (!isBitmapUnusable(borderBitmap)) {
            // Drawn unscaled at the frame's top-left; the frame size comes from borderWidth and
            // borderHeight, not from the bitmap.
            canvas.drawBitmap(borderBitmap, framingRect.left, framingRect.top, mBorderPaint);
        }
    }

    /**
     * 重画视图，绘制得到的边框内的二维码的提示文字
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect framingRect = getFramingRect();

        Paint.FontMetricsInt fontMetricsInt = hintPaint.getFontMetricsInt();
        //画提示语(取景框上方)
        int baseHintLine = framingRect.top + (fontMetricsInt.bottom - fontMetricsInt.top) / 4 - hintYOffset;
        canvas.drawText(qrHintText, framingRect.centerX() + hintXOffset / 2, baseHintLine, hintPaint);

        //画闪光灯文字（相对图片下部居中）
        canvas.drawText(flushLabel, framingRect.centerX(), framingRect.bottom + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + margin, labelPaint);
        //画闪光灯图标
        if (!isBitmapUnusable(currentLampBitmap)) {
            // The label's width, measured with labelPaint, sets the tappable width. The vertical
            // span uses hintPaint's line height taken above.
            int textWidth = (int) labelPaint.measureText(flushLabel);
            //计算flashTouchRect
            flashTouchRect.left = framingRect.centerX() - textWidth / 2;
            flashTouchRect.right = framingRect.centerX() + textWidth / 2;
            // The top is set so the icon's bottom sits margin above the frame's bottom edge. The
            // rect then runs one full line height plus margin below the frame, so it covers the
            // label as well.
            flashTouchRect.top = framingRect.bottom - margin - currentLampBitmap.getHeight();
            flashTouchRect.bottom = framingRect.bottom + (fontMetricsInt.bottom - fontMetricsInt.top) + margin;
            canvas.drawBitmap(currentLampBitmap, framingRect.centerX() - currentLampBitmap.getWidth() / 2, flashTouchRect.top, labelPaint);
        }

    }

    /**
     * 处理闪光灯、缩放等事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果为单点触屏，且点击区域为闪光灯处
        if (event.getPointerCount() == 1 && event.getX() > flashTouchRect.left && event.getX() < flashTouchRect.right
                && event.getY() > flashTouchRect.top && event.getY() < flashTouchRect.bottom) {
            // Only ACTION_DOWN toggles, so one tap flips the flash once, not again on move or up.
            // Touches in this area never reach pinchProcess.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                flashHolderProcess();
            }
        } else {
            //  否则尝试缩放
            pinchProcess(event);
        }
        // Every event still goes to the base view's handling.
        return super.onTouchEvent(event);
    }

    public static final class FlashHolder {
        public QRCodeScanActivity activity;


        public FlashHolder(QRCodeScanActivity activity) {

            this.activity = activity;
        }

    }

    public FlashHolder flashHolder;

    /**
     * 闪光灯文案更新、是否打开闪光灯处理
     */
    private void flashHolderProcess() {
        FlashHolder flashHolder = this.flashHolder;
        // Reads the scanner view's current flash state and sets the opposite.
        QRCodeScanActivity.getScannerView(flashHolder.activity).setFlash(!QRCodeScanActivity.getScannerView(flashHolder.activity).isFlashOn());
        //是否切换背景
        currentLampBitmap = currentLampBitmap == lampBrightBitmap ? lampDarkBitmap : lampBrightBitmap;
        //是否切换文案
        flushLabel = flushLabel.equals(closeFlushText) ? openFlushText : closeFlushText;
        invalidate();
    }

    /**
     * 按闪光灯状态显示图标和文案：亮着时显示关闭，灭着时显示打开
     */
    public void changeFlashLampIcon(boolean flashOn) {
        currentLampBitmap = flashOn ? lampDarkBitmap : lampBrightBitmap;
        flushLabel = flashOn ? closeFlushText : openFlushText;
        invalidate();
    }

    /**
     * 页面销毁时回收图片
     */
    public void recyleBitmaps() {
        // currentLampBitmap always refers to one of the two lamp bitmaps, so these four cover
        // every loaded image.
        Bitmap[] bitmaps = {lampDarkBitmap, lampBrightBitmap, laserBitmap, borderBitmap};
        for (Bitmap bitmap : bitmaps) {
            if (!isBitmapUnusable(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    public static final class ZoomHolder {
        public QRCodeScanActivity activity;

        public ZoomHolder(QRCodeScanActivity activity) {
            this.activity = activity;
        }

    }

    public ZoomHolder zoomHolder;
    private int pointerCount = 0;
    private float oldDist = 0f;
    private float newDist = 0f;

    /**
     * 缩放处理逻辑，缩放时取消 QRCodeScanActivity 的计时器
     *
     * @param event
     */
    private void pinchProcess(MotionEvent event) {
        // pointerCount counts the fingers down. oldDist is taken only when an extra finger lands,
        // so each MOVE beyond the threshold steps zoom by 2 again while the fingers stay that far
        // apart.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = CommonUtils.spacing(event);
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount >= 2) {
                    newDist = CommonUtils.spacing(event);
                    Log.e("test**********newDist", newDist + "");
                    Log.e("test*******oldDist", oldDist + "");
                    //触摸距离增加超过 50dp 时放大
                    if (newDist > oldDist + ResUtil.dp2px(getContext(), 50.0F)) {

                        ZoomHolder zoomHolder = this.zoomHolder;
                        // Zoom rises by 2 and the new value is then applied to the camera.
                        QRCodeScanActivity.setCurrentZoom(zoomHolder.activity, QRCodeScanActivity.getCurrentZoom(zoomHolder.activity) + 2);
                        QRCodeScanActivity.setCameraZoom(zoomHolder.activity, QRCodeScanActivity.getCurrentZoom(zoomHolder.activity));

                        // 取消计时器
                        if (QRCodeScanActivity.getTimer(zoomHolder.activity) != null) {
                            QRCodeScanActivity.getTimer(zoomHolder.activity).cancel();
                            QRCodeScanActivity.clearTimer(zoomHolder.activity);
                        }

                        //否则缩小
                    } else if (newDist < oldDist - ResUtil.dp2px(getContext(), 50.0F)) {

                        ZoomHolder zoomHolder = this.zoomHolder;
                        QRCodeScanActivity.setCurrentZoom(zoomHolder.activity, QRCodeScanActivity.getCurrentZoom(zoomHolder.activity) - 2);
                        QRCodeScanActivity.setCameraZoom(zoomHolder.activity, QRCodeScanActivity.getCurrentZoom(zoomHolder.activity));

                        // 取消计时器
                        if (QRCodeScanActivity.getTimer(zoomHolder.activity) != null) {
                            QRCodeScanActivity.getTimer(zoomHolder.activity).cancel();
                            QRCodeScanActivity.clearTimer(zoomHolder.activity);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public synchronized void updateFramingRect() {
        // If the border bitmap is unusable, the base class's frame is kept as it is.
        super.updateFramingRect();
        if (!isBitmapUnusable(borderBitmap)) {
            Rect framingRect = getFramingRect();
            // The left edge is (view width − border bitmap height) / 2. Example: width 1080 and
            // bitmap height 735 give left 172. The width and height come from the dimen values.
            framingRect.left = (getWidth() - borderBitmap.getHeight()) / 2;
            framingRect.top = borderTop;
            framingRect.right = framingRect.left + borderWidth;
            framingRect.bottom = framingRect.top + borderHeight;
        }
    }
}
