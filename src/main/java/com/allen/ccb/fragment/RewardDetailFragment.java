/*
 * Shows a PDF bundled in the app's assets, locked at 1x zoom with swiping turned off, scrolling
 * without snap or fling. When loading finishes it logs the document metadata and the bookmark
 * tree. The current page is tracked in pageNumber, which is also the page opened on load.
 * getFileName resolves a display name for a Uri.
 */
package com.allen.ccb.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allen.ccb.R;
import com.allen.ccb.utils.LogTool;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

import www.ccb.com.common.base.BaseCacheFragment;

public class RewardDetailFragment extends BaseCacheFragment {

    /**
     * Returns a new fragment with no arguments set.
     */
    public static RewardDetailFragment getInstance(){
        return new RewardDetailFragment();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_detail, container, false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(View view) {
        pdfView = findViewById(R.id.pfd_view);
        pdfView.setBackgroundColor(Color.LTGRAY);
        // Minimum, middle and maximum zoom are all 1, so zoom gestures cannot change the scale.
        pdfView.setMinZoom(1f);
        pdfView.setMaxZoom(1f);
        pdfView.setMidZoom(1f);
        pdfView.setSwipeEnabled(false);

        // The file must exist under assets with this exact name.
        displayFromAsset("points.pdf");
    }

    PDFView pdfView;
    /**
     * Starts at 0 for the first page, is updated on every page change, and is passed as
     * defaultPage when the document loads.
     */
    Integer pageNumber = 0;
    String pdfFileName;

    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;

        pdfView.fromAsset(pdfFileName)
                .defaultPage(pageNumber)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        pageNumber = page;
                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        PdfDocument.Meta meta = pdfView.getDocumentMeta();
                        LogTool.error("title = " + meta.getTitle());
                        LogTool.error("author = " + meta.getAuthor());
                        LogTool.error("subject = " + meta.getSubject());
                        LogTool.error("keywords = " + meta.getKeywords());
                        LogTool.error("creator = " + meta.getCreator());
                        LogTool.error("producer = " + meta.getProducer());
                        LogTool.error("creationDate = " + meta.getCreationDate());
                        LogTool.error("modDate = " + meta.getModDate());

                        // Top-level bookmarks are logged with one dash.
                        printBookmarksTree(pdfView.getTableOfContents(), "-");

                    }
                })
                .spacing(10) // in dp
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LogTool.error("Cannot load page " + page);
                    }
                })
                .pageFitPolicy(FitPolicy.WIDTH)
                .pageSnap(false)
                .pageFling(false)
                .load();
    }

    /**
     * Logs each bookmark and then recurses into its children with one more dash, so a child of a
     * top-level entry is logged as "-- title, p n".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            LogTool.error(String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * For a content Uri, reads DISPLAY_NAME from the first row of the query. For other schemes, or
     * when no name is found, it falls back to the last path segment. Example: a path ending in
     * /docs/a.pdf gives a.pdf.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }

            } finally {
                // The cursor is closed in finally, so it is released even if reading the column
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }
}
