package com.allen.ccb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.allen.ccb.MallTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAccessibilityService;

/** J39: the accessibility demo scripts 1 + 2 + 3 = in the calculator's window. */
public class AccessServiceTest extends MallTestCase {
    private static final String APP = "com.example.calculatorforprogrammer";
    private final List<String> taps = new ArrayList<>();

    private AccessibilityNodeInfo key(AccessibilityNodeInfo root, String text, String id) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        if (id != null) node.setViewIdResourceName(APP + ":id/" + id);
        shadowOf(node).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) taps.add(text);
            return true;
        });
        shadowOf(root).addChild(node);
        return node;
    }

    @Test
    public void contentChangeInCalculatorTapsTheSum() {
        AccessService service = Robolectric.setupService(AccessService.class);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        key(root, "1", "one_button");
        key(root, "+", "add_button");
        key(root, "2", "two_button").setBoundsInScreen(new Rect(100, 300, 200, 340));
        key(root, "3", "three_button");
        AccessibilityNodeInfo equalsKey = key(root, "=", "opp_button");
        ShadowAccessibilityService shadow = shadowOf(service);
        shadow.setRootInActiveWindow(root);

        AccessibilityEvent other = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        other.setPackageName("com.other.app");
        service.onAccessibilityEvent(other);
        assertTrue(taps.isEmpty());

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(APP);
        // the first "=" changes the calculator's window; that event waits behind the run
        shadowOf(equalsKey).setOnPerformActionListener((action, args) -> {
            taps.add("=");
            if (taps.size() == 5) new Handler(Looper.getMainLooper()).post(() -> service.onAccessibilityEvent(event));
            return true;
        });
        service.onAccessibilityEvent(event);
        // "2" is pressed by a tap gesture at its centre, the other keys by clicks
        assertEquals(List.of("1", "+", "+", "3", "="), taps);
        assertEquals(1, shadow.getGesturesDispatched().size());
        GestureDescription.StrokeDescription stroke = shadow.getGesturesDispatched().get(0).description().getStroke(0);
        float[] point = stroke.getPath().approximate(1f);
        assertEquals(150f, point[1], 0.5f);
        assertEquals(320f, point[2], 0.5f);
        assertEquals(100, stroke.getStartTime());
        assertEquals(400, stroke.getDuration());

        // the run's own change does not restart it; a second change runs the script again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, taps.size());
        service.onAccessibilityEvent(event);
        assertEquals(10, taps.size());
    }
}
