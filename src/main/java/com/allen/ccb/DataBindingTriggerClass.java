package com.allen.ccb;

/**
 * Declares no members, so it adds no state or behavior.
 */
public class DataBindingTriggerClass {
}
