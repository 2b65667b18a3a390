/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer is not served by any
 * registry; its engine pdfium-android 1.9.0 is, and is used here). fromStream(..)...load() reads
 * the document off the main thread, opens it with PdfiumCore and shows its real pages, one
 * under the other, in a scroll view; then it calls onLoad(pageCount) and onPageChange(page,
 * pageCount) on the main thread, onPageChange again as the reader scrolls, and onPageError for a
 * page that fails to render. Where the native pdfium library can't load (e.g. on the JVM under
 * Robolectric), the page count comes from a plain parse of the PDF's page objects and each page is
 * a blank sheet labelled with its number; a stream that is no PDF at all loads nothing (as in the
 * library, whose error listener the app doesn't set). Only the members the app calls.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final ScrollView scrollView;
    private final LinearLayout pages;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private int pageCount;
    private int currentPage = -1;
    private Configurator configurator;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateCurrentPage());
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public PdfDocument.Meta getDocumentMeta() {
        if (pdfiumCore != null && pdfDocument != null) {
            return pdfiumCore.getDocumentMeta(pdfDocument);
        }
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        if (pdfiumCore != null && pdfDocument != null) {
            return pdfiumCore.getTableOfContents(pdfDocument);
        }
        return new ArrayList<>();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    public void recycle() {
        if (pdfiumCore != null && pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
        }
        pdfDocument = null;
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private int spacing;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private ScrollHandle scrollHandle;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Ignores its argument: pages always scroll vertically here, while the library honours the
         * flag and can block changing pages by swipe.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageError = listener;
            return this;
        }

        public void load() {
            recycle();
            pages.removeAllViews();
            pageCount = 0;
            currentPage = -1;
            configurator = this;
            new Thread(() -> {
                byte[] bytes;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[16384];
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    stream.close();
                    bytes = out.toByteArray();
                } catch (Exception e) {
                    Log.e(TAG, "can't read the document", e);
                    return;
                }
                mainHandler.post(() -> show(this, bytes));
            }, "PDFView-load").start();
        }
    }

    private void show(Configurator c, byte[] bytes) {
        if (configurator != c) {
            return;   // a newer load() replaced this one
        }
        try {
            PdfiumCore core = new PdfiumCore(getContext());
            pdfDocument = core.newDocument(bytes);
            pdfiumCore = core;
            pageCount = core.getPageCount(pdfDocument);
        } catch (Throwable t) {
            // UnsatisfiedLinkError where the native library is missing, IOException for a bad file
            pdfiumCore = null;
            pdfDocument = null;
            Log.w(TAG, "pdfium can't open the document (" + t + "); counting its pages instead");
            pageCount = countPages(bytes);
        }
        if (pageCount <= 0) {
            Log.e(TAG, "not a PDF document");
            return;
        }
        // Bitmaps are capped at 1080 px wide, and use 1080 before the view is laid out; the
        // library sizes pages to the view itself.
        int width = getWidth() > 0 ? Math.min(getWidth(), 1080) : 1080;
        // Every page is rendered in full when the document opens, unlike the library, which
        // renders visible parts as the reader scrolls.
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = i < pageCount - 1 ? c.spacing : 0;
            pages.addView(pageView(c, i, width), lp);
        }
        if (c.scrollHandle != null) {
            c.scrollHandle.setupLayout(this);
        }
        if (c.onLoad != null) {
            c.onLoad.loadComplete(pageCount);
        }
        int page = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
        scrollView.post(() -> scrollView.scrollTo(0, pages.getChildAt(page).getTop()));
        setCurrentPage(page);
    }

    private View pageView(Configurator c, int index, int width) {
        if (pdfiumCore != null) {
            try {
                pdfiumCore.openPage(pdfDocument, index);
                int w = pdfiumCore.getPageWidthPoint(pdfDocument, index);
                int h = pdfiumCore.getPageHeightPoint(pdfDocument, index);
                int height = Math.max(1, (int) ((long) width * h / Math.max(1, w)));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.WHITE);
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, index, 0, 0, width, height, c.annotationRendering);
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                return image;
            } catch (Throwable t) {
                if (c.onPageError != null) {
                    c.onPageError.onPageError(index, t);
                }
            }
        }
        // Reached when pdfium is missing or a page fails to render: a white sheet labelled "Page n
        // / count", 297/210 of the width tall (1080 px wide gives 1527 px), which the library
        // never draws.
        TextView sheet = new TextView(getContext());
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setTextColor(Color.DKGRAY);
        sheet.setGravity(Gravity.CENTER);
        sheet.setText("Page " + (index + 1) + " / " + pageCount);
        sheet.setMinHeight(width * 297 / 210);
        return sheet;
    }

    private void updateCurrentPage() {
        int y = scrollView.getScrollY() + scrollView.getHeight() / 2;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (y >= page.getTop() && y < page.getBottom() + 1) {
                setCurrentPage(i);
                return;
            }
        }
    }

    private void setCurrentPage(int page) {
        if (page == currentPage || configurator == null) {
            return;
        }
        currentPage = page;
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setPageNum(page + 1);
        }
        if (configurator.onPageChange != null) {
            configurator.onPageChange.onPageChanged(page, pageCount);
        }
    }

    /**
     * Page count from the file itself: the page objects ("/Type /Page"), or, when they sit in
     * compressed object streams, the largest "/Count" of the page tree. 0 when it isn't a PDF.
     */
    static int countPages(byte[] bytes) {
        // The library gets the page count from pdfium alone; this regex count exists only here,
        // for when pdfium can't open the file.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return 0;
        }
        int pages = 0;
        Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b").matcher(text);
            while (count.find()) {
                String n = count.group(1) != null ? count.group(1) : count.group(2);
                pages = Math.max(pages, Integer.parseInt(n));
            }
        }
        return pages;
    }
}
