/*
 * Lets the signed-in user view and edit six profile links: ResearchGate, Google Scholar, LinkedIn,
 * Twitter, Facebook and Instagram. onCreate binds the views in init, and init ends by fetching the
 * stored links to prefill the fields; onClick then wires the back and save rows. Save posts all
 * six field values, with the user id and a "Bearer " token, and closes the screen on success. Both
 * requests show BaseActivity's progress dialog and dismiss it on every outcome. A response
 * carrying Utils.logoutCode goes to logoutProgressDialog instead of the normal handling.
 */
package com.nornetec.profileScreen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.model.LinksResponse;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySocialLink extends BaseActivity {

    private TextView tv_toolbar_title;
    private ImageView img_1;
    /**
     * Holds this activity; the Retrofit callbacks use it to build the client, read the stored user
     * id and token, and show toasts.
     */
    Context context;
    private LinearLayout ll_1,ll_Save;
    Animation shake;

    // edittext
    private EditText et_researchGate, et_googleScholar, et_linkedin, et_twitter, et_facebook, et_instagram;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_social_links);

        // Must be set before init, because init starts getLinksApiCall, which reads context for
        // the client and the credentials.
        context = MySocialLink.this;

        // init must run before onClick, since the listeners are attached to ll_1 and ll_Save,
        // which init looks up.
        init();
        onClick();

    }

    private void init() {

        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

        // One Typeface is loaded from assets and shared by all six fields.
        Typeface roboto_Regular = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_Save = (LinearLayout) findViewById(R.id.ll_Save);

        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("My Social Links");

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        et_researchGate = (EditText) findViewById(R.id.et_researchGate);
        et_researchGate.setTypeface(roboto_Regular);
        et_googleScholar = (EditText) findViewById(R.id.et_googleScholar);
        et_googleScholar.setTypeface(roboto_Regular);
        et_linkedin = (EditText) findViewById(R.id.et_linkedin);
        et_linkedin.setTypeface(roboto_Regular);
        et_twitter = (EditText) findViewById(R.id.et_twitter);
        et_twitter.setTypeface(roboto_Regular);
        et_facebook = (EditText) findViewById(R.id.et_facebook);
        et_facebook.setTypeface(roboto_Regular);
        et_instagram = (EditText) findViewById(R.id.et_instagram);
        et_instagram.setTypeface(roboto_Regular);

        // The fetch starts only after every EditText is bound, so the callback can fill them.
        getLinksApiCall();

    }

    private void onClick() {

        ll_1.setOnClickListener(view -> onBackPressed());

        // Save goes through validationOfUrls, which ends in updateLinksApiCall; that method
        // rereads the fields itself, so the request carries their text at that moment, blanks
        // included.
        ll_Save.setOnClickListener(view -> validationOfUrls());


    }

    private void validationOfUrls() {
        String str_researchGate,str_googleScholar, str_linkedin, str_twitter, str_facebook, str_instagram;

        str_researchGate = this.et_researchGate.getText().toString();
        str_googleScholar = this.et_googleScholar.getText().toString();
        str_linkedin = this.et_linkedin.getText().toString();
        str_twitter = this.et_twitter.getText().toString();
        str_facebook = this.et_facebook.getText().toString();
        str_instagram = this.et_instagram.getText().toString();


        updateLinksApiCall();
    }

    private void getLinksApiCall() {
        startProgressDialog();

        API api = APIClient.getClient(context).create(API.class);

        HashMap<String, String> map = new HashMap<>();
        // Only the user id goes in the map; the token is passed separately with the "Bearer "
        // prefix.
        map.put("user_uuid", Utils.getUserId(context));

        api.getLinks("Bearer " + Utils.getToken(context), map).enqueue(new Callback<LinksResponse>() {
            @Override
            public void onResponse(Call<LinksResponse> call, Response<LinksResponse> response) {
                // The logout status is checked before isSuccessful, so that code is never treated
                // as link data or as a generic failure.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        LinksResponse.LinkData obj = response.body().getLinkData();
                        // A field is overwritten only when the server value is non-null, so a null
                        // leaves the current text, which is empty on first load, in place.
                        if (obj.getFacebook() != null) {
                            et_facebook.setText(obj.getFacebook());
                        }
                        if (obj.getGoogleScholar() != null) {
                            et_googleScholar.setText(obj.getGoogleScholar());
                        }
                        if (obj.getLinkedin() != null) {
                            et_linkedin.setText(obj.getLinkedin());
                        }
                        if (obj.getInstagram() != null) {
                            et_instagram.setText(obj.getInstagram());
                        }
                        if (obj.getTwitter() != null) {
                            et_twitter.setText(obj.getTwitter());
                        }
                        if (obj.getResearchGate() != null) {
                            et_researchGate.setText(obj.getResearchGate());
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LinksResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void updateLinksApiCall() {
        startProgressDialog();

        API api = APIClient.getClient(context).create(API.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("user_uuid", Utils.getUserId(context));
        // Every field is sent even when blank, so clearing a box sends an empty string for that
        // key rather than omitting it.
        map.put("research_gate", et_researchGate.getText().toString());
        map.put("google_scholar", et_googleScholar.getText().toString());
        map.put("linkedin", et_linkedin.getText().toString());
        map.put("twitter", et_twitter.getText().toString());
        map.put("facebook", et_facebook.getText().toString());
        map.put("instagram", et_instagram.getText().toString());

        api.updateLinks("Bearer " + Utils.getToken(context), map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // A successful save closes the screen without a toast; the next open
                        // refetches the values from the server.
                        onBackPressed();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a network or conversion failure the user stays on the screen with their edits
                // still in the fields, so they can retry.
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
