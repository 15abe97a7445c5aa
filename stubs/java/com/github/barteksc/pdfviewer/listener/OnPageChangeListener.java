/*
 * Stand-in for OnPageChangeListener of the AndroidPdfViewer library
 * (com.github.barteksc.pdfviewer), which the registry does not serve.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /**
     * @param page the page now shown, from 0
     */
    void onPageChanged(int page, int pageCount);
}
