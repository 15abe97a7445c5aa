package com.allen.ccb.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 无障碍服务基类：在当前窗口中按文字或 id 查找控件，点击控件或模拟点按手势
 */
public abstract class BaseService extends AccessibilityService {

    @Override
    public void onInterrupt() {
    }

    /**
     * 当前窗口中第一个文字为 text 的控件，没有时为 null
     */
    public AccessibilityNodeInfo findViewByText(String text) {
        List<AccessibilityNodeInfo> nodes = findNodesByText(text);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * 当前窗口中第一个 id 为 viewId（包名:id/名称）的控件，没有时为 null
     */
    public AccessibilityNodeInfo findViewByID(String viewId) {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        collect(getRootInActiveWindow(), null, viewId, nodes);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * 当前窗口中文字（或内容描述）为 text 的所有控件
     */
    public List<AccessibilityNodeInfo> findNodesByText(String text) {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        collect(getRootInActiveWindow(), text, null, nodes);
        return nodes;
    }

    /**
     * 点击控件；控件本身不可点击时点击最近的可点击父控件
     */
    public void performViewClick(AccessibilityNodeInfo nodeInfo) {
        while (nodeInfo != null) {
            if (nodeInfo.isClickable()) {
                nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return;
            }
            nodeInfo = nodeInfo.getParent();
        }
    }

    /**
     * 点击 root 下文字为 text 的所有控件
     */
    public void clickNodesByText(String text, AccessibilityNodeInfo root) {
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        collect(root, text, null, nodes);
        for (AccessibilityNodeInfo node : nodes) {
            performViewClick(node);
        }
    }

    /**
     * 从 (x1, y1) 滑到 (x2, y2) 的手势，startTime 毫秒后开始，持续 duration 毫秒；起止点相同即为点按
     */
    public void gesture(int x1, int y1, int x2, int y2, int startTime, int duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        GestureDescription description = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, startTime, duration))
                .build();
        dispatchGesture(description, null, null);
    }

    public void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void collect(AccessibilityNodeInfo node, String text, String viewId, List<AccessibilityNodeInfo> out) {
        if (node == null) {
            return;
        }
        if (text != null && (text.equals(String.valueOf(node.getText())) || text.equals(String.valueOf(node.getContentDescription())))) {
            out.add(node);
        } else if (viewId != null && viewId.equals(node.getViewIdResourceName())) {
            out.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), text, viewId, out);
        }
    }
}
