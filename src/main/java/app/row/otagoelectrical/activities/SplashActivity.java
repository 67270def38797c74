/*
 * Shows the splash layout, forces light mode, and after 2500 ms opens DashboardActivity when a
 * saved "user" preference exists or LoginRegisterActivity otherwise, then finishes itself.
 */
package app.row.otagoelectrical.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    /**
     * Kept as a field so onDestroy can cancel the pending delayed task.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splah);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getSharedPreferencesHelper().getString("user", null) != null) {
                    Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                }
                // Finishing removes the splash screen, so going back from the next screen does not
                // return here.
                finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
