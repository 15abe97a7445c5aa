/*
 * Stand-in for OnPageErrorListener of the AndroidPdfViewer library
 * (com.github.barteksc.pdfviewer), which the registry does not serve.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    /**
     * A document that cannot be read reports page 0.
     */
    void onPageError(int page, Throwable t);
}
