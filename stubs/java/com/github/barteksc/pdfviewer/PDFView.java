/*
 * Stand-in for PDFView of the AndroidPdfViewer library (com.github.barteksc.pdfviewer), which the
 * registry does not serve. Reading is real: the asset is read with PDFBox on a background thread
 * for its page count, metadata and outline. Drawing pages is a renderer and is not rebuilt: each
 * page shows as a blank white sheet with a grey border.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfDocumentValues;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int pageCount;
    private int currentPage;
    /**
     * Height over width of each page, from its media box.
     */
    private float[] pageRatios = new float[0];
    private int spacingPx;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private PdfDocument.Meta documentMeta = new PdfDocument.Meta();
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Zooming and swiping belong to the renderer: the blank pages neither zoom nor scroll.
     */
    public void setMinZoom(float minZoom) {
    }

    public void setMidZoom(float midZoom) {
    }

    public void setMaxZoom(float maxZoom) {
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The document's information dictionary; empty until a document is loaded.
     */
    public PdfDocument.Meta getDocumentMeta() {
        return documentMeta;
    }

    /**
     * The document's outline, nested as in the document; empty until loaded or without one.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = 0;
        // Pages are stacked downward from the default page only until the view's height is filled.
        // With no scrolling, later pages never come into view, whereas the library lets the user
        // move to them.
        for (int page = currentPage; page < pageRatios.length && top < getHeight(); page++) {
            float width = getWidth();
            float height = width * pageRatios[page];
            if (fitPolicy == FitPolicy.HEIGHT || (fitPolicy == FitPolicy.BOTH && height > getHeight())) {
                height = getHeight();
                width = height / pageRatios[page];
            }
            float left = (getWidth() - width) / 2;
            canvas.drawRect(left, top, left + width, top + height, pagePaint);
            canvas.drawRect(left, top, left + width - 1, top + height - 1, borderPaint);
            top += height + spacingPx;
        }
    }

    private void loaded(Configurator configurator, int count, float[] ratios, PdfDocument.Meta meta,
                        List<PdfDocument.Bookmark> outline) {
        pageCount = count;
        pageRatios = ratios;
        documentMeta = meta;
        tableOfContents = outline;
        currentPage = Math.max(0, Math.min(configurator.defaultPage, count - 1));
        spacingPx = Math.round(configurator.spacing * getResources().getDisplayMetrics().density);
        fitPolicy = configurator.pageFitPolicy;
        invalidate();
        if (configurator.onLoad != null) {
            configurator.onLoad.loadComplete(count);
        }
        if (configurator.onPageChange != null) {
            configurator.onPageChange.onPageChanged(currentPage, count);
        }
    }

    private static PdfDocument.Meta readMeta(PDDocumentInformation info) {
        COSDictionary dictionary = info.getCOSObject();
        return PdfDocumentValues.meta(info.getTitle(), info.getAuthor(), info.getSubject(), info.getKeywords(),
                info.getCreator(), info.getProducer(), dictionary.getString("CreationDate"),
                dictionary.getString("ModDate"));
    }

    private static void readOutline(PDDocument document, PDOutlineNode node, List<PdfDocument.Bookmark> into)
            throws IOException {
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(document);
            int index = page == null ? 0 : Math.max(0, document.getPages().indexOf(page));
            PdfDocument.Bookmark bookmark = PdfDocumentValues.bookmark(item.getTitle(), index);
            readOutline(document, item, bookmark.getChildren());
            into.add(bookmark);
        }
    }

    /**
     * The options of one load. Annotation rendering, snapping and flinging belong to the renderer
     * and change nothing here.
     */
    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;
        private int spacing;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        /**
         * @param spacing between pages, in dp
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageError) {
            this.onPageError = onPageError;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        /**
         * Reads the asset on a background thread; onLoad and then onPageChange (with the default
         * page) follow on the main thread, or onPageError with page 0 when it cannot be read.
         */
        public void load() {
            final Context context = getContext().getApplicationContext();
            new Thread(() -> {
                try (InputStream in = context.getAssets().open(assetName);
                     PDDocument document = PDDocument.load(in)) {
                    int count = document.getNumberOfPages();
                    float[] ratios = new float[count];
                    for (int i = 0; i < count; i++) {
                        PDRectangle box = document.getPage(i).getMediaBox();
                        ratios[i] = box.getWidth() > 0 && box.getHeight() > 0 ? box.getHeight() / box.getWidth() : 1f;
                    }
                    PdfDocument.Meta meta = readMeta(document.getDocumentInformation());
                    List<PdfDocument.Bookmark> outline = new ArrayList<>();
                    PDDocumentOutline root = document.getDocumentCatalog().getDocumentOutline();
                    if (root != null) {
                        readOutline(document, root, outline);
                    }
                    mainHandler.post(() -> loaded(this, count, ratios, meta, outline));
                } catch (IOException | RuntimeException e) {
                    // A failed load goes to onPageError with page 0. The library instead reports a
                    // failed load through the Configurator's onError listener and keeps
                    // onPageError for single pages that fail to render.
                    mainHandler.post(() -> {
                        if (onPageError != null) {
                            onPageError.onPageError(0, e);
                        }
                    });
                }
            }, "pdf-load").start();
        }
    }
}
