/*
 * Loads one fixed web page in a WebView with JavaScript, overview mode, wide viewport and built-in
 * zoom enabled. A spinner stays visible until onPageFinished hides it. Load errors are routed to
 * an empty handler, so they change nothing on screen. Tapping ll_1 calls onBackPressed, which only
 * defers to the default behaviour.
 */
package com.nornetec.profileScreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nornetec.R;

public class HelpActivity extends Activity {
    private LinearLayout ll_1;
    private ImageView img_1;
    TextView tv_toolbar_title;
    SpinKitView spin_kit;
    WebView wb;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);
        context = HelpActivity.this;
        ll_1 = findViewById(R.id.ll_1);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Connect us");
        spin_kit = findViewById(R.id.spin_kit);
        wb = findViewById(R.id.web);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The spinner is shown before loading starts and stays up until onPageFinished runs.
        spin_kit.setVisibility(View.VISIBLE);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // The newer error callback unpacks the error code, description and URL and
                // forwards them to the empty overload above. The net effect is that errors are
                // ignored.
                onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            // This matches WebViewClient.onPageFinished by signature, so it overrides that method
            // even without @Override.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                spin_kit.setVisibility(View.GONE);
            }
        });
        wb.loadUrl("https://tutorapp.example/connect-us/");
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
