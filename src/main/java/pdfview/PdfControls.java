/*
 * Declares controls that attach to a PDFView and follow its page, scale and visibility.
 */
package pdfview;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfControls {
    void reset();

    void setPage(int page);

    void attachTo(PDFView pdfView);

    void show();

    void hide();

    void setScale(float scale);

    boolean isVisible();

    void dismiss();
}
