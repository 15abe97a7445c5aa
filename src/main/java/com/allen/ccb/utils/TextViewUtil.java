/*
 * Applies styling to TextView text with Android spans. Most methods wrap the given string in a
 * SpannableString, attach one or two spans over the character range from start up to end, and call
 * setText. Because setText replaces the view's whole content, successive calls do not combine
 * their styles. The setImage overloads instead cover the whole given text with an ImageSpan and
 * append it after the existing content. The bold variants delegate to the colored setPartTypeface
 * overload, and the one without a color reads a default color through the application instance.
 */
package com.allen.ccb.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.allen.ccb.MyApplication;
import com.allen.ccb.R;

public class TextViewUtil {

    /**
     * Full-width space used as the indent unit, so each unit is as wide as one full-width
     * character.
     */
    private static final String MARK = "　";

    /**
     * 设置首行缩进
     *
     * @param textView    目标TextView
     * @param indentWordNo 缩进字数
     * @param text        用来缩进的内容
     */
    public static void setIndent(TextView textView, int indentWordNo, String text) {
        String indent = "";
        // Zero or a negative count leaves the text unindented; a count of 2 prepends two marks.
        for (int i = 0; i < indentWordNo; i++) {
            indent += MARK;
        }
        textView.setText(indent + text);
    }

    /**
     * 设置局部文本的颜色
     * @param tx 父TextView
     * @param text 全文
     * @param start 开始局部开始点
     * @param end 结束局部
     * @param color 颜色
     */
    public static void setPartTextColor(TextView tx,
                                        String text, int start, int end, int color) {
        SpannableString style = new SpannableString(text);
        // Offsets are char indexes with end exclusive, so text "Hello world" with start 0 and end
        // 5 colors "Hello". EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled, and
        // out-of-range offsets make setSpan throw IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(style);
    }

    /**
     * 设置局部文本的背景颜色
     */
    public static void setPartBackgroundColor(TextView tx,
                                              String text, int start, int end, int color) {
        SpannableString style = new SpannableString(text);
        style.setSpan(new BackgroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(style);
    }

    /**
     * 设置局部文本的字体大小,绝对大小
     * @param size sp
     */
    public static void setPartTextSize(TextView tx, String text,
                                       int start, int end, int size) {
        SpannableString style = new SpannableString(text);
        // size is in sp, so it is turned into pixels for the span.
        style.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, tx.getResources().getDisplayMetrics())), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(style);
    }

    /**
     * 设置textview尾部图片
     * @param context 上下文
     * @param textView 父TextView
     * @param text 文本
     * @param res 在res目录下的资源ID
     */
    public static void setImage(Context context, TextView textView, String text,
                                int res) {
        // This ImageSpan uses the drawable's own size and the default bottom alignment, unlike the
        // overloads below.
        ImageSpan img = new ImageSpan(context, res);

        SpannableString ss = new SpannableString(text);
        // The span covers all of text, so those characters are drawn as the image instead of as
        // letters, while append keeps what the view already shows.
        ss.setSpan(img, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
    }

    /**
     * 同样也是设置在textview的最末尾处（光标后面）
     * @param context 上下文
     * @param textView 父textview
     * @param text 文本
     * @param id 图像ID
     * @param wh 图像宽高
     */
    public static void setImage(Context context, TextView textView, String text,
                                int id, int wh) {
        SpannableString ss = new SpannableString(text);
        Drawable d = context.getResources().getDrawable(id);
        // Bounds set the drawn size in pixels, so wh 48 gives a 48 by 48 image whatever the
        // drawable's own size. ALIGN_BASELINE then puts its bottom on the text baseline.
        d.setBounds(0, 0, wh, wh);
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
    }

    /**
     * 同样也是设置在textview的最末尾处（光标后面）
     * @param context 上下文
     * @param textView 父textview
     * @param text 文本
     * @param id 图像ID
     * @param w 图像的宽度 单位px
     * @param h 图像的高度
     */
    public static void setImage(Context context, TextView textView, String text,
                                int id, int w, int h) {
        SpannableString ss = new SpannableString(text);
        Drawable d = context.getResources().getDrawable(id);
        // Width and height are set separately, so 64 and 32 draw the image twice as wide as tall.
        d.setBounds(0, 0, w, h);
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
    }

    /**
     * 设置局部文本的字体样式
     */
    public static void setPartTypeface(Context context,
                                       TextView textView, String text, int start, int end, int typeface) {
        SpannableString ss = new SpannableString(text);
        // typeface is a Typeface style constant such as Typeface.BOLD or Typeface.ITALIC, not a
        // Typeface object.
        ss.setSpan(new StyleSpan(typeface), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);

    }

    public static void setPartTypeface(Context context,
                                       TextView textView, String text, int start, int end, int typeface, int color) {
        SpannableString ss = new SpannableString(text);
        // Both spans share one range, so the styled part also takes the given color.
        ss.setSpan(new StyleSpan(typeface), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public static void setPartBold(Context context,
                                   TextView textView, String text, int start, int end) {
        // The default color comes from R.color.color_222222 read through
        // MyApplication.getInstance(), so the application instance must exist before this is
        // called.
        setPartTypeface(context, textView, text, start, end, Typeface.BOLD, MyApplication.getInstance().getResources().getColor(R.color.color_222222));
    }
    public static void setPartBold(Context context,
                                   TextView textView, String text, int start, int end, int color) {
        setPartTypeface(context, textView, text, start, end, Typeface.BOLD, color);
    }

    public static void setPartItalic(Context context,
                                     TextView textView, String text, int start, int end) {
        // No color span is added here, so the italic part keeps the view's current text color.
        setPartTypeface(context, textView, text, start, end, Typeface.ITALIC);
    }

    public static void setPartBoldAndItalic(Context context,
                                            TextView textView, String text, int start, int end) {
        setPartTypeface(context, textView, text, start, end, Typeface.BOLD_ITALIC);
    }

    /**
     * 设置段落的删除线的特效
     */
    public static void setPartStrikethrough(Context context,
                                            TextView tx, String text, int start, int end) {
        SpannableString style = new SpannableString(text);
        // As with the other setPart methods, any text and spans the view held before are replaced.
        style.setSpan(new StrikethroughSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(style);
    }

    /**
     * 设置段落的下滑线
     */
    public static void setPartUnderLine(Context context,
                                        TextView tx, String text, int start, int end) {
        SpannableString style = new SpannableString(text);
        style.setSpan(new UnderlineSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tx.setText(style);
    }
}
