/*
 * Draws a square tag: a rounded outline whose lower half is filled in the same colour, with the
 * text split into an upper part and a lower part. Colours, text and stroke width come from styled
 * attributes in init, and the setters overwrite the same fields. onDraw rebuilds the paints,
 * splits the text and draws on each pass, so field changes show on the next redraw. onMeasure sets
 * the width field to the measured height, and onDraw uses that value as the side of the square.
 */
package com.allen.ccb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.allen.ccb.R;
import com.allen.ccb.utils.DimenUtils;

public class TagView extends View {
    private Context mContext;
    private int outerColor;//最外层的颜色
    private int upTextColor;//上面文字的颜色
    private int bottomTextColor;//下面文字的颜色
    private String text;//显示的文字
    private int width;
    private final Paint outerPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * Corner radius in pixels; the two radius arrays below copy its starting value of 20 when the
     * object is built.
     */
    private int conner = 20;
    private int lineSize = 6;
    /**
     * Holds the upper and lower text produced by handleText.
     */
    private final String[] strings = new String[2];
    /**
     * Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the outline
     * has a square bottom-right corner.
     */
    private final float[] cornersOuter = new float[]{conner, conner, conner, conner, 0, 0, conner, conner};
    /**
     * Only the bottom-left corner is rounded, matching the outline's corners on the bottom edge.
     */
    private final float[] cornersBottom = new float[]{0, 0, 0, 0, 0, 0, conner, conner};

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        outerColor = typedArray.getColor(R.styleable.TagView_outerColor, Color.parseColor("#ff6d02"));
        upTextColor = typedArray.getColor(R.styleable.TagView_upTextColor, Color.parseColor("#ff6d02"));
        bottomTextColor = typedArray.getColor(R.styleable.TagView_bottomTextColor, Color.parseColor("#ffffff"));
        lineSize = typedArray.getColor(R.styleable.TagView_lineSize, 6);
        text = typedArray.getString(R.styleable.TagView_text);
        typedArray.recycle();
    }

    private void initPaint() {
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(lineSize);
        outerPaint.setColor(outerColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setColor(upTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        // The size is derived from the inner width. For example, width 200 and lineSize 6 give
        // (200 - 12) / 8 = 23 with integer division, and that value goes through dp2px.
        textPaint.setTextSize(DimenUtils.dp2px(mContext, (width - lineSize * 2) / 8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The measured height wins, so the view is always drawn as a height-by-height square,
        // whatever width its parent offers.
        if (width != height) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are reset on every draw because this method switches outerPaint to FILL and
        // textPaint to the bottom colour. It also lets the setters apply on the next draw.
        initPaint();
        handleText(text);
        // Insetting by half the stroke keeps the stroke inside the view. With width 200 and
        // lineSize 6, this gives 3..197 on both axes.
        RectF rectFOuter = new RectF(lineSize / 2, lineSize / 2, width - lineSize / 2, width - lineSize / 2);
        // The bottom rectangle starts at the vertical middle, so with the same numbers it spans y
        // from 97 to 197.
        RectF rectFBottom = new RectF(lineSize / 2, width / 2 - lineSize / 2, width - lineSize / 2, width - lineSize / 2);

        Path pathOuter = new Path();
        pathOuter.addRoundRect(rectFOuter, cornersOuter, Path.Direction.CCW);
        canvas.drawPath(pathOuter, outerPaint);

        Path pathBottom = new Path();
        pathBottom.addRoundRect(rectFBottom, cornersBottom, Path.Direction.CW);
        // This is switched only after the outline is drawn. Because initPaint sets STROKE again,
        // the next draw starts with an outline.
        outerPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(pathBottom, outerPaint);

        float upTextWidth = textPaint.measureText(strings[0]);
        float upTextHeight = measureTextHeight(textPaint);
        // The x value centres the text horizontally. Adding half the text height to width / 4 puts
        // the text's vertical middle at the centre of the upper half.
        canvas.drawText(strings[0], width / 2 - upTextWidth / 2, width / 4 + upTextHeight / 2, textPaint);
        textPaint.setColor(bottomTextColor);
        // The colour is changed only after the upper text is drawn. The lower text is centred
        // around three quarters of the side and reuses the upper text's height.
        canvas.drawText(strings[1], width / 2 - textPaint.measureText(strings[1]) / 2, width - width / 4 + upTextHeight / 2, textPaint);

    }

    /**
     * Splits text into two short parts. For example, "ab" gives "ab" and a placeholder, "abc"
     * gives "ab" and "c", and "abcdef" gives "ab" and "cd", dropping everything after four
     * characters. Null or empty text puts the placeholder in both parts.
     */
    private void handleText(String text) {
        if (text != null && !"".equals(text)) {
            if (text.length() <= 2) {
                strings[0] = text;
                strings[1] = "未知";
            } else {
                if (text.length() <= 4) {
                    strings[0] = text.substring(0, 2);
                    strings[1] = text.substring(2);
                } else {
                    strings[0] = text.substring(0, 2);
                    strings[1] = text.substring(2, 4);
                }
            }
        } else {
            strings[0] = "未知";
            strings[1] = "未知";
        }
    }

    public void setConner(int conner) {
        this.conner = conner;
    }

    public void setOuterColor(int outerColor) {
        this.outerColor = outerColor;
    }

    public void setUpTextColor(int upTextColor) {
        this.upTextColor = upTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    private static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the distance above the baseline minus the distance below
        // it.
        return Math.abs(fm.ascent) - fm.descent;//文字高度
    }
}
