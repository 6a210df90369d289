package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's native PDF renderer, which Robolectric (the app's host here) does not have: it
 * takes the place of PdfDocument's native methods, keeps the size of each finished page, and writes a
 * minimal valid PDF with one blank page of that size for each. What the app draws on a page goes to a plain
 * bitmap canvas and is not written to the PDF.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private static int[] startedPage;
    /**
     * Every page's canvas: a plain bitmap canvas, so that the host's canvas accepts what the app draws. PdfDocument
     * frees its native canvas when the page finishes; each stays referenced here so that no cleaner frees it again.
     */
    private static final List<Canvas> pageCanvases = new ArrayList<>();
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int pageWidth, int pageHeight,
            int contentLeft, int contentTop, int contentRight, int contentBottom) {
        startedPage = new int[]{pageWidth, pageHeight};
        Canvas pageCanvas = new Canvas(Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888));
        pageCanvases.add(pageCanvas);
        return pageCanvas.getNativeCanvasWrapper();
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pages.add(startedPage);
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(i + 3).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (int[] page : pages)
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page[0] + " " + page[1] + "] >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
        pages.clear();
    }
}
