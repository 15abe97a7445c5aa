package com.allen.ccb.view.stateradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.allen.ccb.MallTestCase;
import com.allen.ccb.R;
import com.allen.ccb.utils.MyToastUtils;
import com.allen.ccb.view.TagView;
import com.allen.ccb.view.TextViewHtml;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import www.ccb.com.common.utils.ToastTools;

/** J45: the badge, HTML text, answer group and toast views. */
public class ViewsTest extends MallTestCase {

    @Test
    public void tagViewCentresBothLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tag = new TagView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.text, "A").build());
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        tag.measure(spec, spec);
        tag.layout(0, 0, 200, 200);
        List<Float> centres = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        tag.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.add(text);
                centres.add(x + paint.measureText(text) / 2);
            }
        });
        assertEquals(List.of("A", "未知"), lines);
        assertEquals(100f, centres.get(0), 0.01f);
        assertEquals(100f, centres.get(1), 0.01f);

        // one made in code draws too
        TagView plain = new TagView(activity);
        plain.measure(spec, spec);
        plain.layout(0, 0, 200, 200);
        plain.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void htmlTextShowsTheDownloadedImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewHtml text = new TextViewHtml(activity, Robolectric.buildAttributeSet().build());
        text.setHtmlText("标题<img src=\"http://localhost:8085/img/2e9e44.png\">");
        assertTrue(text.getText().toString().startsWith("标题"));
        Drawable image = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ImageSpan.class)[0].getDrawable();
        assertEquals(0, image.getLevel());
        waitFor(() -> image.getLevel() == 1);
        assertTrue(image.getBounds().width() > 0);
        assertEquals(image.getBounds().width(), image.getBounds().height());
        // one made in code shows it too
        TextViewHtml plain = new TextViewHtml(activity);
        plain.setHtmlText("<img src=\"http://localhost:8085/img/2e9e44.png\">");
        Drawable plainImage = ((Spanned) plain.getText()).getSpans(0, plain.getText().length(), ImageSpan.class)[0].getDrawable();
        waitFor(() -> plainImage.getLevel() == 1);
        assertEquals(image.getBounds(), plainImage.getBounds());
    }

    @Test
    public void answerGroupMarksChoiceAndAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateRadioGroup group = new StateRadioGroup(activity);
        StateRadioButton right = new StateRadioButton(activity), wrong = new StateRadioButton(activity), other = new StateRadioButton(activity);
        right.setId(1);
        wrong.setId(2);
        other.setId(3);
        right.setCorrect(true);
        group.addView(right);
        group.addView(wrong);
        group.addView(other);
        group.setSingleChoose(true);
        List<Integer> changes = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> changes.add(id));
        group.onFinishInflate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        int normal = activity.getResources().getColor(R.color.normal_text_color);

        right.performClick();
        assertEquals(activity.getResources().getColor(R.color.checked_text_color), right.getCurrentTextColor());
        wrong.performClick();
        assertFalse(right.isChecked());
        assertEquals(normal, right.getCurrentTextColor());
        assertEquals(List.of(1, 2), changes);
        assertEquals(List.of(wrong), group.getSelectedButtons());

        group.setShowAnswer();
        assertEquals(activity.getResources().getColor(R.color.correct_text_color), right.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.wrong_text_color), wrong.getCurrentTextColor());
        assertEquals(normal, other.getCurrentTextColor());
        // the correct answer's icon stays when the button is drawn
        right.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(right.getCompoundDrawables()[1].getBounds().width() > 0);
        assertFalse(other.isEnabled());
        other.setChecked(true);
        assertEquals(normal, other.getCurrentTextColor());
    }

    @Test
    public void toastsShowTextAndIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastTools.toastMessage(activity, R.drawable.ic_correct, "已保存");
        assertEquals("已保存", lastToast());
        assertEquals(View.VISIBLE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_img).getVisibility());
        MyToastUtils.toastMessage(activity, R.drawable.ic_incorrect, "已提交");
        assertEquals("已提交", lastToast());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_img));
        // a toast without an icon hides the earlier one, and the shared toast holds no screen
        ToastTools.toastMessage(activity, 0, "已取消");
        assertEquals("已取消", lastToast());
        assertEquals(View.GONE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_img).getVisibility());
        assertTrue(ShadowToast.getLatestToast().getView().getContext() instanceof Application);
    }
}
