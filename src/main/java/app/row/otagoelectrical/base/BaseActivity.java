/*
 * Base class the screens extend to get preference access, one reusable progress dialog per
 * activity, simple OK alerts and keyboard hiding. BaseFragment forwards to these same methods. The
 * progress dialog is the only state kept, so show and hide calls on one activity act on the same
 * dialog.
 */
package app.row.otagoelectrical.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.row.otagoelectrical.utils.SharedPreferenceHelper;

/**
 * Shared helpers for the app's screens: stored preferences, the progress dialog, error dialogs
 * and hiding the keyboard.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public SharedPreferenceHelper getSharedPreferencesHelper() {
        // Each call wraps this context in a new helper; none is cached.
        return new SharedPreferenceHelper(this);
    }

    public void showProgressDialog() {
        // One dialog per screen, so a second call does not stack another one on top.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so Back cannot close it; only hideProgressDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already closed, so callbacks can
        // call this on every outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog(String title, String message) {
        // The OK button has no listener and only closes the alert; separate calls stack separate
        // alerts.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
