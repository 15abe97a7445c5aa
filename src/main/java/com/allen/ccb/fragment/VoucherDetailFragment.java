/*
 * Shows the bundled asset coupons.pdf in a PDFView as the voucher detail screen. initView
 * configures the viewer and calls displayFromAsset. That call loads the asset with a page-change
 * listener that records the current page in pageNumber, and a load listener that logs the document
 * metadata and walks the bookmark tree through printBookmarksTree. getFileName resolves a display
 * name for a Uri from the content resolver and falls back to the last path segment.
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

/**
 * 代金券明细
 */

public class VoucherDetailFragment extends BaseCacheFragment {
    PDFView pdfView;
    /**
     * Used as the starting page when loading and updated by the page-change listener. It starts at
     * 0, the first page.
     */
    Integer pageNumber = 0;
    String pdfFileName;

    public static VoucherDetailFragment getInstance() {
        return new VoucherDetailFragment();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voucher_detail, container, false);
    }

    @Override
    public void initView(View contentView) {
        pdfView = findViewById(R.id.pfd_view);
        pdfView.setBackgroundColor(Color.LTGRAY);
        // Minimum, middle and maximum zoom are all set to 1, which fixes the scale so pages stay
        // at their fitted width. Swipe gestures are disabled as well.
        pdfView.setMinZoom(1f);
        pdfView.setMaxZoom(1f);
        pdfView.setMidZoom(1f);
        pdfView.setSwipeEnabled(false);
        displayFromAsset("coupons.pdf");
    }

    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;
        pdfView.fromAsset(pdfFileName)
                .defaultPage(pageNumber)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Recording the page here lets a later displayFromAsset call reopen at the
                        // same page through defaultPage.
                        pageNumber = page;
                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // Runs after the document loads. It only logs the metadata and the table
                        // of contents; nbPages is not used.
                        PdfDocument.Meta meta = pdfView.getDocumentMeta();
                        LogTool.error("title = " + meta.getTitle());
                        LogTool.error("author = " + meta.getAuthor());
                        LogTool.error("subject = " + meta.getSubject());
                        LogTool.error("keywords = " + meta.getKeywords());
                        LogTool.error("creator = " + meta.getCreator());
                        LogTool.error("producer = " + meta.getProducer());
                        LogTool.error("creationDate = " + meta.getCreationDate());
                        LogTool.error("modDate = " + meta.getModDate());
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
     * Depth-first recursion in which each nesting level adds one more dash. A top-level bookmark
     * logs as "- Title, p 0" and its child as "-- Child, p 2".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            LogTool.error(String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    public String getFileName(Uri uri) {
        String result = null;
        // Only content URIs are queried for DISPLAY_NAME. The cursor is closed in the finally
        // block even if reading the column throws.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // This fallback applies when the scheme is not content, when the query returned no row, or
        // when the stored name was null.
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public void initListener() {

    }

}
