/*
 * Inflates the registration layout; no listeners, requests or other logic are set up here.
 */
package app.row.otagoelectrical.activities;

import android.os.Bundle;

import app.row.otagoelectrical.R;
import app.row.otagoelectrical.base.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


    }
}
