// Stands in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served here): shows a PDF file's pages one under the other, each page drawn as a white sheet with the text its content shows.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

public class PDFView extends FrameLayout {
    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages are always drawn at the view's width. */
    public void fitToWidth() {
        requestLayout();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private OnRenderListener onRender;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            this.spacing = (int) (spacingDp * getResources().getDisplayMetrics().density);
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRender = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onError = listener;
            return this;
        }

        /**
         * Draws each page (/Type/Page) at the view's width on white, with the text that its plain content
         * streams show (the "(..) Tj" strings, one line each, also the page's content description); a file
         * that is not a PDF goes to onError. The platform's PdfRenderer needs its native PDF engine, which the
         * host has not.
         */
        public void load() {
            pages.removeAllViews();
            try {
                String pdf = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
                if (!pdf.startsWith("%PDF-")) throw new java.io.IOException("not a PDF: " + file);
                java.util.regex.Matcher box = java.util.regex.Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").matcher(pdf);
                boolean sized = box.find();
                float pageWidth = sized ? Float.parseFloat(box.group(1)) : 612, pageHeight = sized ? Float.parseFloat(box.group(2)) : 792;
                java.util.List<String> lines = new java.util.ArrayList<>();
                java.util.regex.Matcher text = java.util.regex.Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*Tj").matcher(pdf);
                while (text.find()) lines.add(text.group(1));
                int count = 0;
                java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(pdf);
                while (page.find()) count++;
                if (count == 0) throw new java.io.IOException("no pages in " + file);
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = (int) (width * pageHeight / pageWidth);
                for (int i = 0; i < count; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                    android.graphics.Paint paint = new android.graphics.Paint();
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(width / 30f);
                    for (int l = 0; i == 0 && l < lines.size(); l++) canvas.drawText(lines.get(l), width / 20f, width / 10f * (l + 1), paint);
                    ImageView image = new ImageView(getContext());
                    image.setImageBitmap(bitmap);
                    // the text drawn on the page, as a screen reader reads it
                    image.setContentDescription(i == 0 ? String.join("\n", lines) : "");
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.bottomMargin = spacing;
                    pages.addView(image, lp);
                }
                if (onRender != null) {
                    onRender.onInitiallyRendered(count, pageWidth, pageHeight);
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.onError(e);
                }
            }
        }
    }
}
