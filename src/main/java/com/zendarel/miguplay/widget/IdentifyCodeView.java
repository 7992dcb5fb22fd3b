/*
 * An EditText for code entry that draws its own look: a row of mSize underlines along the bottom
 * edge, with each typed character centred above its underline. The constructor reads sizes from
 * XML attributes, builds two paints, hides the cursor and background, and limits input to mSize
 * characters. onSizeChanged recomputes the underline width, onTextChanged caches the text, and
 * onDraw uses both; it does not call super, so only these lines and characters appear.
 */
package com.zendarel.miguplay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ScreenUtils;

public class IdentifyCodeView extends AppCompatEditText {
    private int mSize = 6; //个数
    /**
     * Default only; onSizeChanged replaces it with a value derived from the view width.
     */
    private int mLineWidth = ScreenUtils.dp2px(20);//横线的宽度
    private int mDashWidth = ScreenUtils.dp2px(5);//每一个点的间距
    private int mRadius = ScreenUtils.dp2px(5);//圆点的半径
    private int mTextSize = 40;
    private Paint mCirclePaint;
    private Paint mBorderPaint;

    /**
     * Kept in step by onTextChanged; drawText reads the first mTextLength characters of it.
     */
    private String mText; 

    private int mTextLength;
    private Context mContext;
    private int mWidth;
    private int mHeight;


    public IdentifyCodeView(Context context) {
        this(context, null);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttr(attrs);
        initPaint();
        setBackgroundColor(Color.TRANSPARENT);//背景颜色
        setCursorVisible(false); //设置输入框中的光标不可见
        // Applied after getAttr, so the limit follows the XML size; it keeps the text no longer
        // than the number of underlines drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSize)}); //设置输入长度

    }


    private void getAttr(AttributeSet attrs){
        // Values set in XML override the defaults above, and anything not set keeps its default.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.IdentifyCodeView);
        mSize = typedArray.getInt(5, mSize);
        mLineWidth = typedArray.getDimensionPixelSize(4, mLineWidth);
        mDashWidth = typedArray.getDimensionPixelSize(3, mDashWidth);
        mTextSize = typedArray.getDimensionPixelSize(2, mTextSize);
        typedArray.recycle();
    }

    private void initPaint(){
        // mCirclePaint fills the characters in the darker colour; mBorderPaint strokes the
        // underlines 3 px wide in the lighter colour.
        mCirclePaint = getPaint(5, Paint.Style.FILL,getResources().getColor(R.color.loginDarkpurple) );
        mBorderPaint = getPaint(3, Paint.Style.STROKE,getResources().getColor(R.color.loginLightpurple) );
    }

    //根据不同的style生成不同的画笔
    private Paint getPaint(int strokeWidth, Paint.Style style, @ColorInt int color){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Each paint gets the text size and centre alignment, so drawText can pass a segment's
        // centre as x.
        paint.setTextSize(mTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        // Divides the width into mSize segments with mSize - 1 gaps. Width 600 with gap 15 and
        // six segments gives segments of 105.
        mLineWidth = (mWidth - mDashWidth * (mSize - 1)) / mSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startY = mHeight;
        float stopY = mHeight;
        for (int i = 0; i < mSize; i++) {
            float startX = (mLineWidth * i) + (mDashWidth * i);
            float stopX = (mLineWidth * (i + 1)) + (mDashWidth * i);
            canvas.drawLine(startX, startY, stopX, stopY, mBorderPaint);
        }
        drawText(canvas);
    }

    //在每条横线上方绘制已输入的字符
    private void drawText(Canvas canvas){
        int cy = mHeight  - mDashWidth;
        for (int i = 0; i< mTextLength; i++) {
            int cx = (mLineWidth / 2) + (mLineWidth * i)  + (mDashWidth * i);
            canvas.drawText(String.valueOf(mText.charAt(i)), cx, cy, mCirclePaint);
        }
    }


    // 画圆
    private void drawCircle(Canvas canvas) {
        // Puts a dot of radius mRadius at the middle height of each filled segment, using the same
        // x as drawText.
        int cy = mHeight / 2;
        for (int i = 0; i< mTextLength; i++) {
            int cx = (mLineWidth / 2) + (mLineWidth * i)  + (mDashWidth * i);
            canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mText = text.toString();
        mTextLength = text.toString().length();
    }
}
