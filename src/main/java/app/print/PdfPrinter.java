package app.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

/**
 * Prints a PrintDocumentAdapter (e.g. a WebView's) into a file descriptor without the system print dialog.
 */
public class PdfPrinter {

    public void print(final PrintDocumentAdapter adapter, final ParcelFileDescriptor fd, final Runnable onDone) {
        final PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finish(adapter, fd, onDone);
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        finish(adapter, fd, onDone);
                    }
                });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(adapter, fd, onDone);
            }
        }, new Bundle());
    }

    private void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor fd, Runnable onDone) {
        adapter.onFinish();
        try {
            fd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(onDone);
    }
}
