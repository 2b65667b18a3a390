/*
 * Shows a PDF whose address arrives as the "url" intent extra. onCreate reads the extra, wires the
 * close button and starts DownloadFilesTask, which opens the address as a stream on a background
 * thread. onPostExecute hands a non-null stream to PDFView and names this activity as the load,
 * page-change and page-error listener; a null stream hides the view and shows a toast instead. The
 * progress dialog started in onPreExecute ends in one of two places: the null branch, or
 * loadComplete after the PDF loads. openWebView is a separate path that loads the same url in a
 * WebView, with its own progress dialog tied to page start and finish.
 */
package com.nornetec.homeScreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class DocViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener{


    /**
     * Holds the activity itself, so callbacks inside the task and the web client can build toasts
     * and the scroll handle.
     */
    Context context;
    /**
     * Stays empty when there are no extras or no "url" key; new URL("") then throws
     * MalformedURLException, an IOException, so the task returns null and the "URL is invalid"
     * toast appears.
     */
    String url = "";
    ProgressDialog progressDialog;
    WebView webview;

    ImageView img_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_view);

        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", "");
        }

        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Must be looked up before the task starts, because onPostExecute uses pdfView on the main
        // thread.
        pdfView = findViewById(R.id.pdfView);
        // "false" selects the network branch in doInBackground; the flag is passed as a string
        // because every AsyncTask parameter here has type String.
        new DownloadFilesTask().execute(url, "false");
    }



    /**
     * Opens the document off the main thread and returns either an open stream or null when
     * opening fails.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, InputStream> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            startProgressDialog();
        }

        @Override
        protected void onPostExecute(final InputStream inputStream) {
            super.onPostExecute(inputStream);

            if (inputStream != null) {

                pdfView.setVisibility(View.VISIBLE);
                // The stream is handed to PDFView, which reads it; loadComplete, onPageChanged and
                // onPageError on this activity receive the results.
                pdfView.fromStream(inputStream)
                        .enableSwipe(true)
                        .defaultPage(0)
                        .onPageChange(DocViewActivity.this)
                        .enableAnnotationRendering(true)
                        .onLoad(DocViewActivity.this)
                        .scrollHandle(new DefaultScrollHandle(context))
                        .spacing(10)
                        .onPageError(DocViewActivity.this)
                        .onLoad(DocViewActivity.this)
                        .load();
            } else {

                pdfView.setVisibility(View.GONE);

                // The PDF never loads in this branch, so loadComplete will not run and the dialog
                // has to be dismissed here.
                dismissProgressDialog();

                Toast.makeText(context, "URL is invalid", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected InputStream doInBackground(String... strings) {

            // Stays null when opening throws; onPostExecute reads null as an invalid address.
            InputStream stream = null;
            String input = strings[0];

            // second argument tells whether the first one is a local file path or a URL
            Boolean isFile = Boolean.parseBoolean(strings[1]);

            try {
                // A call such as ("/path/doc.pdf", "true") would read a local file; onCreate
                // passes "false", so the URL branch runs.
                if (isFile) {

                    File file = new File(input);
                    stream = new FileInputStream(file);

                } else {
                    // openStream connects over the network, which is why this runs in
                    // doInBackground rather than on the main thread.
                    stream =
                            new URL(input)
                                    .openStream();
                }

            } catch (IOException e) {
                // The error is only printed; the caller learns of it solely through the null
                // result.
                e.printStackTrace();
            }

            return stream;
        }
    }

    private PDFView pdfView;

    @Override
    public void onPageChanged(final int page, final int pageCount) {
    }


    /**
     * Success path: ends the progress dialog, then logs the outline of the loaded PDF.
     */
    @Override
    public void loadComplete(final int nbPages) {

        dismissProgressDialog();

        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmark tree depth first, adding one dash per level, so a top-level entry logs as
     * "- Intro, p 0" and its child as "-- Part, p 1".
     */
    public void printBookmarksTree(final List<PdfDocument.Bookmark> tableOfContents, final String sep) {
        for (final PdfDocument.Bookmark b : tableOfContents) {
            Log.e("DocumentDetails", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageError(final int page, final Throwable t) {
        // A failed page is only logged.
        Log.e("DocumentDetails", "Cannot load page " + page);
    }



    /**
     * Configures webview for wide pages with JavaScript and DOM storage, ties a progress dialog to
     * page loading, then loads url.
     */
    private void openWebView() {


        webview.setVisibility(View.VISIBLE);


        // A new dialog is created on each call and replaces the previous one in the field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        webview.setClickable(true);
        webview.setFocusableInTouchMode(true);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // An initial scale of 1 together with the wide viewport below lets the page open zoomed
        // out to its full width.
        webview.setInitialScale(1);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setUseWideViewPort(true);

        webview.getSettings().setBuiltInZoomControls(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        webview.requestFocus();
        webview.requestFocusFromTouch();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing check keeps a redirect chain, which starts several pages, from
                // showing the dialog more than once.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every load error is reported as missing internet, whatever errorCode says.
                Toast.makeText(context, "No internet availbale", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("MyCurrentUrl", url);
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        webview.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Back simply defers to the default behaviour.
        super.onBackPressed();
    }
}
