/*
 * Gives fragments the same progress dialog and 401 logout as BaseActivity by calling its
 * package-level helpers. Work that needs an activity is skipped while none is attached.
 */
package com.nornetec.Utils;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the same progress dialog and HTTP 401 handling as BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * The dialog is created on the first start and reused afterwards. It stays bound to the
     * activity that was current at that time.
     */
    private Dialog progressDialog;

    public void startProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = BaseActivity.createProgressDialog(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void logoutProgressDialog() {
        dismissProgressDialog();
        if (getActivity() != null) {
            BaseActivity.endSession(getActivity());
        }
    }
}
