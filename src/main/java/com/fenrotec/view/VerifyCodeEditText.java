/*
 * Draws a numeric code-entry field as six underlined slots with the typed digits drawn over them
 * in place of the normal EditText text. Each draw also reports the current text to a
 * PasswordFullListener: passwordFull when six characters are present, passwordChanged otherwise,
 * and only when the text differs from what was last reported. addPassword and deleteLastPassword
 * edit the text one character at a time within the six-slot limit.
 */
package com.fenrotec.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenrotec.utils.QGSdkUtils;

public class VerifyCodeEditText extends EditText {
    public Context mContext;

    private static final int borderW = 3;//线条粗细
    private static final int lineW = 8;//下划线粗细
    /**
     * Slot pitch in dp: slot i starts at i * 45 + 10 dp, and the underlines sit at y = 45 dp.
     */
    private static final int rectW = 45;//框框大小

    private static final String passwordCircleColor = "#FF252525";//密码文字颜色
    private static final String lineColor = "#FF636363";//下划线颜色
    Paint rectP = new Paint();
    Paint lineP = new Paint();
    Paint textP = new Paint();
    private PasswordFullListener mListener;
    // What the listener was last told, so a redraw of the same text tells it nothing again.
    private String mTold;

    public VerifyCodeEditText(Context context) {
        super(context);
        this.mContext = context;
        initPaint();
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Paint line) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initPaint();
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr, Paint line) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Forces numeric input on every draw; super.onDraw is not called, so only what the two
        // methods below paint is shown.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        drawBackGround(canvas);
        drawPasswordCircle(canvas);
    }

    /**
     * 初始化画笔
     */
    public void initPaint() {
        rectP = new Paint();
        rectP.setAntiAlias(true);
        rectP.setDither(true);
        rectP.setStrokeWidth(borderW);
        rectP.setColor(Color.parseColor(lineColor));
        rectP.setStyle(Paint.Style.STROKE);

        lineP = new Paint();
        lineP.setAntiAlias(true);
        lineP.setDither(true);
        lineP.setStrokeWidth(lineW);
        lineP.setColor(Color.parseColor(lineColor));

        textP = new Paint();
        textP.setAntiAlias(true);
        textP.setDither(true);
        textP.setColor(Color.parseColor(passwordCircleColor));
        textP.setTextSize(QGSdkUtils.dp2px(mContext,19));
    }

    /**
     * 画格子的线
     */
    public void drawBackGround(Canvas canvas) {
        // Each underline is lineW + 19 = 27 dp long, so slot 1 runs from 55 dp to 82 dp.
        int left = lineW+19;//下划线长度
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(
                    QGSdkUtils.dp2px(mContext,i * rectW  + 10),//x轴起始点
                    QGSdkUtils.dp2px(mContext,rectW),//y轴起始点
                    QGSdkUtils.dp2px(mContext,i * rectW  + left  + 10),//x轴终点
                    QGSdkUtils.dp2px(mContext,rectW),//y轴终点
                    lineP
            );
        }
    }

    /**
     * 画密码
     */
    public void drawPasswordCircle(Canvas canvas) {
        String trim = getText().toString().trim();
        int length = trim.length();
        for (int i = 0; i < length; i++) {
            // The baseline is 25 px below the view's vertical middle.
            int centerY = getHeight() / 2+ 25;
            for (int j = 0; j < length; j++) {
                // Digit j starts 15 dp plus j slot widths plus 5 px from the left, e.g. j = 2
                // gives dp(15) + dp(45) * 2 + 5.
                int postX = QGSdkUtils.dp2px(mContext,15) + QGSdkUtils.dp2px(mContext,rectW) * j + 5;
                canvas.drawText(trim.substring(j, j + 1),postX,centerY,textP);
            }
        }

        // Because this runs on every draw, mTold limits notifications to one per distinct text;
        // the sixth digit fires passwordFull once even if the view redraws several times.
        if (mListener != null && !trim.equals(mTold)) {
            mTold = trim;
            /**
             * 如果密码监听不为空返回输入结果
             */
            if (trim.length() == 6) {
                mListener.passwordFull(trim);
            } else {
                mListener.passwordChanged(trim);
            }
        }
    }

    /**
     * 设置密码全部输入完毕后的监听
     */
    public void setOnPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }

    public interface PasswordFullListener {
        public void passwordFull(String password);

        public void passwordChanged(String password);
    }

    /**
     * 添加密码
     */
    public void addPassword(String number) {
        String trim = getText().toString().trim();
        // Appends only while there are fewer than six characters, so a seventh digit is dropped.
        if (trim.length() < 6) {
            trim = trim + number;
            setText(trim);
        }
    }

    /**
     * 删除最后一个密码
     */
    public void deleteLastPassword() {
        String trim = getText().toString().trim();
        // An empty field is left as it is.
        if (!TextUtils.isEmpty(trim)) {
            trim = trim.substring(0, trim.length() - 1);
            setText(trim);
        }
    }


}
