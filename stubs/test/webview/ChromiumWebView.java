package webview;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * A stand-in for the WebView's renderer (Chromium), which Robolectric lacks: a shadow of WebView that keeps the page
 * last loaded and the scripts evaluated on it since, prints that page with Debian's headless Chromium
 * (createPrintDocumentAdapter, in the page size and margins it is laid out with) and runs that Chromium on it for
 * other outputs (chromium("--dump-dom")). file:///android_asset/ is src/main/assets.
 */
@Implements(WebView.class)
public class ChromiumWebView extends ShadowWebView {
    private String scripts = "";
    private String pageStyle = "";

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        scripts = "";
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts += "<script>" + script + "</script>";
    }

    /** Runs headless Chromium with these options on the page as it stands; returns what Chromium prints. */
    public String chromium(String... options) throws IOException, InterruptedException {
        LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
        String assets = Paths.get("src/main/assets").toAbsolutePath().toUri().toString();
        Path dir = Files.createTempDirectory("chromium");
        Path html = dir.resolve("page.html");
        Files.writeString(html, "<base href=\"" + page.baseUrl.replace("file:///android_asset/", assets) + "\">" + page.data + scripts + pageStyle);
        List<String> command = new ArrayList<>(Arrays.asList("chromium", "--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync", "--user-data-dir=" + dir.resolve("profile")));
        command.addAll(Arrays.asList(options));
        command.add(html.toUri().toString());
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        int exit = process.waitFor();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        if (exit != 0) throw new IOException("chromium exited with " + exit);
        return out;
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                PrintAttributes.MediaSize size = newAttributes.getMediaSize();
                PrintAttributes.Margins margins = newAttributes.getMinMargins();
                pageStyle = String.format(Locale.ROOT, "<style>@page { size: %fin %fin; margin: %fin %fin %fin %fin }</style>", size.getWidthMils() / 1000.0,
                        size.getHeightMils() / 1000.0, margins.getTopMils() / 1000.0, margins.getRightMils() / 1000.0, margins.getBottomMils() / 1000.0,
                        margins.getLeftMils() / 1000.0);
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                try {
                    File pdf = File.createTempFile("print", ".pdf");
                    chromium("--print-to-pdf=" + pdf, "--no-pdf-header-footer");
                    FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                    Files.copy(pdf.toPath(), out);
                    out.flush();
                    pdf.delete();
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
