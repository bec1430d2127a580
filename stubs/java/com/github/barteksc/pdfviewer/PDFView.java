// Stands in for android-pdf-viewer's PDFView (its renderer, pdfium, is Android-only native code).
// It keeps the loaded document and shows a plain page placeholder with the page count read from
// the PDF; the same text is its content description.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /**
     * A page object's dictionary entry; "/Type /Pages" (the page tree) does not match.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] document;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    private void load(byte[] bytes) {
        document = bytes;
        // Page objects inside compressed object streams are not seen.
        Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        pageCount = 0;
        while (matcher.find()) pageCount++;
        setContentDescription(label());
        invalidate();
    }

    private String label() {
        return "PDF · " + pageCount + (pageCount == 1 ? " página" : " páginas");
    }

    /**
     * A grey background with a white A4-shaped page centred on it and the label in the middle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (document == null) return;
        canvas.drawColor(Color.LTGRAY);
        float margin = 16 * getResources().getDisplayMetrics().density;
        float pageHeight = Math.min(getHeight() - 2 * margin, (getWidth() - 2 * margin) * 297f / 210f);
        float pageWidth = pageHeight * 210f / 297f;
        float left = (getWidth() - pageWidth) / 2;
        float top = (getHeight() - pageHeight) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + pageWidth, top + pageHeight, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        canvas.drawText(label(), getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {

        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            PDFView.this.load(bytes);
        }
    }
}
