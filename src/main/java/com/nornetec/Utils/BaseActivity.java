package com.nornetec.Utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.nornetec.preference.AppPersistence;
import com.nornetec.signInUpScreen.Login;

/**
 * Base of the app's screens: a progress dialog around network calls, and the end of the session
 * when the server answers HTTP 401.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog progressDialog;

    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call twice, or without a start.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The token was refused: ends the session, clears the stored user and opens Login.
     */
    public void logoutProgressDialog() {
        dismissProgressDialog();
        endSession(this);
    }

    static Dialog createProgressDialog(android.content.Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    static void endSession(android.app.Activity activity) {
        Utils.Logout(activity);
        AppPersistence.logoutApp(activity);
        Intent intent = new Intent(activity, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
