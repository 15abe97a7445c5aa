/*
 * Subclasses the support library's FileProvider without changes, under its own class name.
 */
package com.allen.ccb.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
