/*
 * Part of the stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer): fills
 * pdfium-android's PdfDocument.Meta and PdfDocument.Bookmark, whose fields only their own package
 * may set, with what the stand-in read from the document.
 */
package com.shockwave.pdfium;

public final class PdfDocumentValues {

    private PdfDocumentValues() {
    }

    public static PdfDocument.Meta meta(String title, String author, String subject, String keywords,
                                        String creator, String producer, String creationDate, String modDate) {
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = title;
        meta.author = author;
        meta.subject = subject;
        meta.keywords = keywords;
        meta.creator = creator;
        meta.producer = producer;
        meta.creationDate = creationDate;
        meta.modDate = modDate;
        return meta;
    }

    /**
     * A bookmark without children; they are added through its getChildren().
     */
    public static PdfDocument.Bookmark bookmark(String title, long pageIdx) {
        PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
        bookmark.title = title;
        bookmark.pageIdx = pageIdx;
        return bookmark;
    }
}
