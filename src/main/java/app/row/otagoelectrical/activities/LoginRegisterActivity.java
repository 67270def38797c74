package app.row.otagoelectrical.activities;

import android.os.Bundle;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.base.BaseActivity;

/**
 * Hosts the sign-in screen; the layout itself places SignInFragment.
 */
public class LoginRegisterActivity extends BaseActivity {
    /**
     * DashboardActivity's logout starts this screen as a new, cleared task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
    }
}
