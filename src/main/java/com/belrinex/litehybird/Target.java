package com.belrinex.litehybird;

import java.lang.reflect.Method;

/**
 * One bridge entry: the object a page's prompt call reaches and its @INVOKE method.
 */
public class Target {
    final Object owner;
    final Method method;

    public Target(Object owner, Method method) {
        this.owner = owner;
        this.method = method;
    }
}
