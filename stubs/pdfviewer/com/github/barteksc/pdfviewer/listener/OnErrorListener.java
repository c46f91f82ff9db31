// Stands in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served here): told when the file can't be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
