// Stands in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served here): told once the pages are drawn.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
