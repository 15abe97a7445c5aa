/*
 * Stand-in for OnLoadCompleteListener of the AndroidPdfViewer library
 * (com.github.barteksc.pdfviewer), which the registry does not serve.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
