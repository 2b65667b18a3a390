/* Stand-in for com.github.barteksc.pdfviewer.scroll.ScrollHandle (see PDFView). */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Two of the library's methods only.
 */
public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum);
}
