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

/**
 * Shows the terms and conditions page in a WebView, with a spinner until the page finishes loading.
 */
public class TermsConditionsActivity extends Activity {

    TextView tv_toolbar_title;
    private ImageView img_1;
    // LinearLayout
    private LinearLayout ll_1;

    SpinKitView spin_kit;

    Context context;
    WebView wb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);

        context = this;
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Terms & Conditions");
        spin_kit = findViewById(R.id.spin_kit);

        wb = findViewById(R.id.web);
        // Wide viewport with overview mode lays the page out at its own width and zooms it out to
        // fit the screen.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The spinner is shown before loading starts. It is hidden only in onPageFinished, so it
        // stays up until that callback fires.
        spin_kit.setVisibility(View.VISIBLE);

        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer error callback forwards to the older signature, so both callback paths
                // reach the same handler.
                onReceivedError(view, error.getErrorCode(),
                        error.getDescription().toString(),
                        request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                spin_kit.setVisibility(View.GONE);
            }
        });

        // The client is set before loading, so this load's onPageFinished reaches it.
        wb.loadUrl("https://app.example/terms-conditions/");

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
