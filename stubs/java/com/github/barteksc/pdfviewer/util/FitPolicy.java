/*
 * Stand-in for FitPolicy of the AndroidPdfViewer library (com.github.barteksc.pdfviewer), which
 * the registry does not serve: which side of the view a page fills.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
