/*
 * Checks the typed email on the device, then wraps it in the server's api/data envelope under the
 * forgotpassword function. It posts the envelope through the shared Retrofit service with the
 * current time as timestamp. A progress dialog covers the request. The reply, whether accepted or
 * refused, is shown in an alert, and a transport failure shows a fixed network message.
 */
package app.row.otagoelectrical.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.base.BaseActivity;
import app.row.otagoelectrical.utils.Constants;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to send a password reset to the given email, and shows its answer.
 */
public class ForgotPasswordActivity extends BaseActivity {

    EditText mEmailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mEmailEditText = findViewById(R.id.editTextEmail);
        findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String email = mEmailEditText.getText().toString();
        // An empty or malformed email stops here with no request sent; the keyboard is hidden only
        // after the email passes.
        if (!Constants.isValidEmail(email)) {
            showErrorDialog("Error", "Invalid email id");
            return;
        }
        hideKeyboard();

        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "forgotpassword");
        JsonObject data = new JsonObject();
        data.addProperty("email", email);
        JsonObject input = new JsonObject();
        input.add("api", api);
        input.add("data", data);

        showProgressDialog();
        // enqueue returns at once; the callbacks run on the main thread because of the executor
        // set up in the application, so they can touch dialogs directly.
        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), input).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();
                // A null body (as with an HTTP error status) or a missing key throws here, and the
                // catch only logs it, so the progress dialog closes with no alert shown.
                try {
                    // Status "1" carries a "message"; a refusal (unknown email) an "errorMsg".
                    JsonObject reply = response.body();
                    // For {"status":"1","message":"Sent"} the key is "message"; any other status,
                    // for example "0", makes it read "errorMsg".
                    String key = "1".equals(reply.get("status").getAsString()) ? "message" : "errorMsg";
                    showErrorDialog("Alert", reply.get(key).getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached for no connection or for a request or reply that could not be processed;
                // an HTTP error status goes to onResponse instead.
                hideProgressDialog();
                showErrorDialog("Error", "Please check your network connection.");
            }
        });
    }
}
