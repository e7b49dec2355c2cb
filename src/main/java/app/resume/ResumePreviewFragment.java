/*
 * Shows a resume in a WebView by merging a template asset with the profile's data and theme
 * settings, and turns the rendered page into a PDF. The PDF can be opened, shared, saved to
 * Downloads or attached to an email. Arguments from newInstance are read in onCreateView, then
 * setupViews loads the profile into the shared ResumeStore, wires the buttons and builds the page.
 * Theme and alignment changes are pushed into the live page as JavaScript instead of reloading it,
 * and are written back through ResumeStore only when the profile does not come from assets. Each
 * export path prints the WebView into a file in the cache directory and uses that file inside the
 * Runnable handed to PdfPrinter.
 */
package app.resume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.print.PrintDocumentAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalterex.resume.R;

import java.io.File;
import java.io.IOException;

import app.dialogs.ColorPickerDialog;
import app.print.PdfPrinter;

import app.sections.SectionListFragment;
import app.sections.ResumeStore;

import app.resume.util.FileUtils;
import app.resume.util.UiUtils;

public class ResumePreviewFragment extends Fragment {
    private WebView webView;
    private String htmlContent = "";
    private String templateName = "";
    /**
     * Defaults apply only until setupViews overwrites them from the store.
     */
    private String themeBgColor = "#D0D0D0";
    private String themeFontColor = "#000000";
    /**
     * Holds the page-side value "left" or "center", not the key kept in ResumeStore.
     */
    private String sectionHeaderAlignment = "left";

    private String profileFileName = "";
    private String profileName = "";
    /**
     * True when the profile is read from app assets; then nothing is saved to ResumeStore and the
     * options menu stays empty.
     */
    private boolean fromAsset = false;

    /**
     * Requires the argument fields to be set first, since loadResume uses profileFileName and the
     * page built at the end reads every theme field.
     */
    private void setupViews(View rootView) {
        View selectThemeView = rootView.findViewById(R.id.selectTheme);
        // Loads the profile into the static store instance; the getters below read from it.
        ResumeStore.instance.loadResume(profileFileName);
        themeBgColor = ResumeStore.instance.getThemeBgColor();
        themeFontColor = ResumeStore.instance.getThemeFontColor();
        sectionHeaderAlignment = ResumeStore.instance.getSectionHeaderAlignment();
        // Maps the stored key to the page value: KEY_SECTION_HEADER_ALIGNMENT_CENTER in any case
        // gives "center", and every other value, including a left key, gives "left".
        sectionHeaderAlignment = sectionHeaderAlignment.equalsIgnoreCase("KEY_SECTION_HEADER_ALIGNMENT_CENTER") ? "center" : "left";
        selectThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog picker = ColorPickerDialog.newInstance(new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(String selectedColor) {
                        themeBgColor = selectedColor;
                        // The font color is derived from the chosen background through
                        // UiUtils.getContrastColor and kept as a hex string like the background.
                        themeFontColor = UiUtils.toHexColor(UiUtils.getContrastColor(Color.parseColor(selectedColor)));
                        // Updates the page in place: the script sets the two globals and then
                        // calls the page's applyThemColors function, so no reload is needed.
                        String data = "resumeThemeBgColor = \"" + themeBgColor + "\";";
                        data = data + "resumeThemeFontColor = \"" + themeFontColor + "\";";
                        data = data + "javascript:applyThemColors();";
                        webView.evaluateJavascript(data, null);
                        // Asset profiles keep the new colors only in the open page.
                        if (!fromAsset) {
                            ResumeStore.instance.setThemeColors(themeBgColor, themeFontColor);
                            ResumeStore.instance.save();
                        }
                    }
                });
                // Opens the picker on the current background color.
                picker.setSelectedColor(themeBgColor);
                picker.show(getFragmentManager(), "NoteColorDialogFragment");
            }
        });
        rootView.findViewById(R.id.resumeSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });

        rootView.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the four export buttons passes profileName, which becomes the PDF file
                // name.
                emailPdf(webView, getActivity(), profileName);
            }
        });
        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePdf(webView, getActivity(), profileName);

            }
        });
        rootView.findViewById(R.id.pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPdf(webView, getActivity(), profileName);
            }
        });
        rootView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPdf(webView, getActivity(), profileName);
            }
        });

        // Assigned before loadHtml, which configures and fills this view; the click handlers above
        // only use it after a tap.
        webView = rootView.findViewById(R.id.faq_webview);
        // A failure reading the profile or the template shows an error instead of breaking view
        // creation.
        try {
            loadHtml(htmlContent);
        } catch (Exception ex) {
            UiUtils.showError(getActivity(), "Unable to load data! Error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The page is rebuilt from assets on each call; the passed markup is replaced by the template
     * file.
     */
    private void loadHtml(String htmlContent) throws IOException {
        // Initial scale 1 with overview mode lets the page be zoomed out to fit the width; the
        // later setUseWideViewPort(true) is the setting in effect.
        webView.setInitialScale(1);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setMinimumFontSize(16);
        settings.setUseWideViewPort(false);
        // File access and JavaScript let the page load ResumeScript.js from the asset base URL and
        // run the injected script.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        String data = "";
        // The profile file's text is pasted in as a JavaScript expression, so it must hold a valid
        // literal such as JSON; it comes from assets when fromAsset is true, otherwise from the
        // store's file.
        data = data + "var rawData3 = " + ((fromAsset) ? FileUtils.readAsset(getContext(), profileFileName) : ResumeStore.instance.readFile(profileFileName)) + ";";
        data = data + "var resumeTemplateName = \"" + templateName + "\";";
        data = data + "var resumeThemeBgColor = \"" + themeBgColor + "\";";
        data = data + "var resumeThemeFontColor = \"" + themeFontColor + "\";";
        // Unlike the lines above, this assigns without var, so it sets a global of that name.
        data = data + "sectionHeaderAlignment = \"" + sectionHeaderAlignment + "\";";
        // The template asset is named after templateName; for example "classic" reads
        // classic.html.
        htmlContent = FileUtils.readAsset(getContext(), templateName + ".html");
        // The data script comes before ResumeScript.js, so its variables exist by the time that
        // script runs.
        String head = "<head><script>" + data + "</script>" +
                "<script src=\"./ResumeScript.js\"></script></head>";
        // The template markup comes first and the head after it, all inside one html element.
        htmlContent = "<html>" + htmlContent + head + "</html>";
        // The asset base URL makes ./ResumeScript.js and other relative paths resolve inside
        // android_asset.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/HTML", "UTF-8", "file:///android_asset/");
    }

    /**
     * The argument keys set here must match the ones read in onCreateView.
     */
    public static ResumePreviewFragment newInstance(String templateName, String profileName, String profileFileName, boolean fromAsset) {
        ResumePreviewFragment fragment = new ResumePreviewFragment();
        Bundle args = new Bundle();
        args.putString("ProfileName", profileName);
        args.putString("ProfileFileName", profileFileName);
        args.putString("TemplateName", templateName);
        args.putBoolean("ARG_FROMASSET", fromAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by others so that only this fragment's menu shows; asset profiles get
        // an empty menu and therefore no edit action.
        menu.clear();
        if (fromAsset) return;
        inflater.inflate(R.menu.menu_resume_preview_options, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_webview, container, false);
        // With no arguments, the fields keep their empty defaults and setupViews loads with an
        // empty file name.
        if (getArguments() != null) {
            Bundle args = getArguments();
            templateName = args.getString("TemplateName");
            profileName = args.getString("ProfileName");
            profileFileName = args.getString("ProfileFileName");
            fromAsset = args.getBoolean("ARG_FROMASSET");
            getActivity().setTitle(profileName);
        }
        // Runs after the arguments are copied, so the store load and the page build use them.
        setupViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Opens the section list in edit mode for the same profile.
            Fragment fragment = SectionListFragment.newInstanceForEdit(profileName, profileFileName, true);
            // Requires the host to be an AppCompatActivity; otherwise the cast throws.
            FragmentTransaction trans = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.container, fragment, fragment.getTag());
            // Added to the back stack so that Back returns to this preview.
            trans.addToBackStack(fragment.getTag());
            trans.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Prints the current WebView page to a PDF in the cache directory and opens it in a viewer. A
     * loading dialog covers the wait and is dismissed either inside the print Runnable or when
     * setup throws; every error is reported through UiUtils.showError.
     */
    public void exportPdf(final WebView webView, final Activity activity, String fileName) {
        final AlertDialog loadingDialog = UiUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        try {
            String jobName = activity.getString(R.string.app_name) + " Document";
            File path = activity.getCacheDir();
            // Name examples: null or "" gives Resume.pdf, "MyCV" gives MyCV.pdf, and "cv.pdf" is
            // kept; the check is case-sensitive, so "cv.PDF" becomes cv.PDF.pdf.
            if (fileName == null || fileName.isEmpty()) fileName = "Resume.pdf";
            if (!fileName.endsWith(".pdf")) {
                fileName = fileName + ".pdf";
            }
            // The same name always maps to the same cache file, so each export replaces the
            // previous one for that profile.
            final File file = new File(path, fileName);
            if (!file.exists())
                file.mkdirs();
            // Whatever exists at that path is removed, so createNewFile starts an empty file for
            // the printer.
            if (file.exists())
                file.delete();
            file.createNewFile();
            // Opened read-write and handed to the printer as its output target.
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            PdfPrinter printer = new PdfPrinter();
            // Prints what the WebView currently shows, including theme and alignment changes
            // applied by script.
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            // The file is only opened inside this Runnable, not right after print returns.
            printer.print(printAdapter, fileDescriptor, new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.dismiss();
                        UiUtils.openFileInViewer(activity, file);
                    } catch (Exception ex) {
                        loadingDialog.dismiss();
                        UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            loadingDialog.dismiss();
            UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as exportPdf, but the finished file is passed to UiUtils.shareFile
     * with the PDF MIME type.
     */
    public void sharePdf(final WebView webView, final Activity activity, String fileName) {
        final AlertDialog loadingDialog = UiUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        try {
            String jobName = activity.getString(R.string.app_name) + " Document";
            File path = activity.getCacheDir();
            if (fileName == null || fileName.isEmpty()) fileName = "Resume.pdf";
            if (!fileName.endsWith(".pdf")) {
                fileName = fileName + ".pdf";
            }
            final File file = new File(path, fileName);
            if (!file.exists())
                file.mkdirs();
            if (file.exists())
                file.delete();
            file.createNewFile();
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            PdfPrinter printer = new PdfPrinter();
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            printer.print(printAdapter, fileDescriptor, new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.dismiss();
                        UiUtils.shareFile(activity, file, "application/pdf");
                    } catch (Exception ex) {
                        loadingDialog.dismiss();
                        UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            loadingDialog.dismiss();
            UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as exportPdf, but the file is copied out with
     * FileUtils.saveToDownloads under the normalized name.
     */
    public void downloadPdf(final WebView webView, final Activity activity, String fileName) {
        final AlertDialog loadingDialog = UiUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        try {
            String jobName = activity.getString(R.string.app_name) + " Document";
            File path = activity.getCacheDir();
            if (fileName == null || fileName.isEmpty()) fileName = "Resume.pdf";
            if (!fileName.endsWith(".pdf")) {
                fileName = fileName + ".pdf";
            }
            // A final copy is needed because fileName is reassigned above, and the anonymous
            // Runnable can only capture effectively final locals.
            final String finalFileName = fileName;
            final File file = new File(path, fileName);
            if (!file.exists())
                file.mkdirs();
            if (file.exists())
                file.delete();
            file.createNewFile();
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            PdfPrinter printer = new PdfPrinter();
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            printer.print(printAdapter, fileDescriptor, new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtils.saveToDownloads(activity, file, finalFileName);
                        // Dismissed after the save, so the dialog stays up while the file is
                        // copied.
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        loadingDialog.dismiss();
                        UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            loadingDialog.dismiss();
            UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same steps as exportPdf, but the PDF is attached to an email draft with a
     * subject, body text and a store link built from the package name.
     */
    public void emailPdf(final WebView webView, final Activity activity, String fileName) {
        final AlertDialog loadingDialog = UiUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        try {
            String jobName = activity.getString(R.string.app_name) + " Document";
            File path = activity.getCacheDir();
            if (fileName == null || fileName.isEmpty()) fileName = "Resume.pdf";
            if (!fileName.endsWith(".pdf")) {
                fileName = fileName + ".pdf";
            }
            final File pdfFile = new File(path, fileName);
            if (!pdfFile.exists()) pdfFile.mkdirs();
            if (pdfFile.exists()) pdfFile.delete();
            pdfFile.createNewFile();
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE);
            PdfPrinter printer = new PdfPrinter();
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            printer.print(printAdapter, fileDescriptor, new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.dismiss();
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        String appPackageName = activity.getPackageName();
                        // The message/rfc822 type asks the chooser for email apps.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.cover_letter_sub));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.cover_letter_text) + " \nhttps://play.google.com/store/apps/details?id=" + appPackageName);
                        Uri uri;
                        // Above Lollipop, a content Uri from FileProvider is used, and its
                        // authority (package name plus .fileprovider) must match the provider
                        // declared for the app; older versions attach a plain file Uri.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            uri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", pdfFile);
                        } else {
                            uri = Uri.fromFile(pdfFile);
                        }
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The chooser title comes from the share_result string.
                        activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.share_result)));
                    } catch (Exception ex) {
                        loadingDialog.dismiss();
                        UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            loadingDialog.dismiss();
            UiUtils.showError(getActivity(), "PDF download error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Opens the alignment bottom sheet; its listener fires after the sheet has written the new key
     * to ResumeStore, so the value is read back from there.
     */
    public void showSettingsDialog() {
        ResumeSettingsDialog dialog = ResumeSettingsDialog.newInstance(new ResumeSettingsDialog.AlignmentListener() {
            @Override
            public void onAlignmentChanged() {
                sectionHeaderAlignment = ResumeStore.instance.getSectionHeaderAlignment();
                // Uses the same key-to-page mapping as setupViews.
                sectionHeaderAlignment = sectionHeaderAlignment.equalsIgnoreCase("KEY_SECTION_HEADER_ALIGNMENT_CENTER") ? "center" : "left";
                String data = "sectionHeaderAlignment = \"" + sectionHeaderAlignment + "\";";
                data = data + "javascript:applySectionHeaderAlignment();";
                // Applies the change live through the page's applySectionHeaderAlignment function.
                webView.evaluateJavascript(data, null);
                // Only non-asset profiles persist the change, as with theme colors.
                if (!fromAsset) {
                    ResumeStore.instance.save();
                }
            }
        });
        dialog.setArguments(new Bundle());
        // The child fragment manager ties the sheet to this fragment's lifecycle.
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }
}
