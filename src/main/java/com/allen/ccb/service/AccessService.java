package com.allen.ccb.service;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * 无障碍服务demo
 */
public class AccessService extends BaseService {

    private String appPackageName = "com.example.calculatorforprogrammer";
    private boolean refresh = true;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String packageNamecur = event.getPackageName() == null ? "" : event
                .getPackageName().toString();
        // Events from every other package are dropped here, so only the calculator app's window
        // changes start the script.
        if (!packageNamecur.equals(appPackageName)) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED&&packageNamecur.equals(appPackageName) && refresh) {
            // The flag is cleared before any clicks so the content-changed events those clicks
            // cause do not restart the sequence. Those events wait on the main thread behind this
            // run, so the flag is set back only after them.
            refresh = false;
            AccessibilityNodeInfo accessibilityNodeInfo = findViewByText("1");
            if (accessibilityNodeInfo != null) {
                performViewClick(accessibilityNodeInfo);
                // The pause lets the target app update before the next node lookup.
                sleep(500);
            }

            accessibilityNodeInfo = findViewByID("com.example.calculatorforprogrammer:id/add_button");
            if (accessibilityNodeInfo != null) {
                performViewClick(accessibilityNodeInfo);
                sleep(500);
            }
            // Every node whose text matches "2" is tapped, so one run may press more than one
            // view.
            List<AccessibilityNodeInfo> nodes = findNodesByText("2");
            if (nodes != null && nodes.size() != 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    AccessibilityNodeInfo node = nodes.get(i);
                    if (node != null) {
                        // 在节点中心点模拟一次点击手势
                        Rect outBounds = new Rect();
                        node.getBoundsInScreen(outBounds);
                        // Start and end are the same node centre, so the gesture does not move.
                        // For example, bounds 100..200 by 300..340 give the point (150, 320).
                        gesture((outBounds.left + outBounds.right) / 2, (outBounds.top + outBounds.bottom) / 2, (outBounds.left + outBounds.right) / 2, (outBounds.top + outBounds.bottom) / 2, 100, 400);
                        sleep(500);
                    }
                }
            }

            accessibilityNodeInfo = findViewByID("com.example.calculatorforprogrammer:id/add_button");
            if (accessibilityNodeInfo != null) {
                performViewClick(accessibilityNodeInfo);
                sleep(500);
            }

            clickNodesByText("3",getRootInActiveWindow());
            sleep(500);

            accessibilityNodeInfo = findViewByID("com.example.calculatorforprogrammer:id/opp_button");
            if (accessibilityNodeInfo != null) {
                performViewClick(accessibilityNodeInfo);
                sleep(500);
            }
            new Handler(Looper.getMainLooper()).post(() -> refresh = true);
        }
    }

}
