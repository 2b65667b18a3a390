package com.nornetec.profileScreen;

import android.os.Bundle;

/**
 * Shows the terms and conditions page: the privacy policy screen with its own title and page.
 */
public class TermsConditionsActivity extends PrivacyPolicyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_toolbar_title.setText("Terms & Conditions");
        wb.loadUrl("https://app.example/terms-conditions/");
    }
}
