/*
 * Sign-in screen: checks the email and password, posts a login request to the shared service, and
 * on success stores the returned user and local id, then opens the dashboard as a fresh task. The
 * request body has an "api" object naming the function and a "data" object holding the credentials
 * plus the device id and device type "a". Views are looked up in onCreateView, and listeners are
 * attached in onViewCreated, which runs after it, so the fields exist when the listeners read
 * them. The other two buttons only open the forgot-password and register screens.
 */
package app.row.otagoelectrical.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.activities.DashboardActivity;
import app.row.otagoelectrical.activities.ForgotPasswordActivity;
import app.row.otagoelectrical.activities.RegisterActivity;
import app.row.otagoelectrical.base.BaseFragment;
import app.row.otagoelectrical.utils.Constants;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInFragment extends BaseFragment {

    View rootView;
    EditText mEmailEditText;
    EditText mPasswordEditText;
    Button mSignInButton;
    TextView mForgotPasswordButton;
    Button mSignUpButton;

    public SignInFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        mEmailEditText = rootView.findViewById(R.id.editTextEmail);
        mPasswordEditText = rootView.findViewById(R.id.editTextPassword);
        mSignInButton = rootView.findViewById(R.id.buttonSignIn);
        mForgotPasswordButton = rootView.findViewById(R.id.buttonForgotPwd);
        mSignUpButton = rootView.findViewById(R.id.buttonSignUp);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValidFields shows its own error dialog on failure, so an invalid form sends
                // nothing and needs no extra handling here.
                if (isValidFields()) {
                    hideKeyboard();
                    JsonObject api = new JsonObject();
                    api.addProperty("apifunction", "login");
                    JsonObject data = new JsonObject();
                    data.addProperty("deviceid", Constants.getDeviceId(getActivity()));
                    data.addProperty("devicetype", "a");
                    data.addProperty("password", mPasswordEditText.getText().toString());
                    data.addProperty("username", mEmailEditText.getText().toString());

                    JsonObject input = new JsonObject();
                    input.add("api", api);
                    input.add("data", data);
                    // Shown before the call; both callbacks hide it first, so it is dismissed
                    // whatever the outcome.
                    showProgressDialog();
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), input).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            hideProgressDialog();
                            try {
                                // A status of "0" means the server refused the login and its
                                // errorMsg is shown; any other status value is treated as success.
                                // A missing body or missing field throws and is caught below.
                                if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                                    showErrorDialog("Alert", response.body().get("errorMsg").getAsString());

                                } else {
                                    // The first element of the data array is stored as raw JSON
                                    // text under "user", and localid is stored separately. Both
                                    // are written before the dashboard starts; localid first, so
                                    // that a reply without it stores no user.
                                    getSharedPreferencesHelper().putString(SharedPreferenceHelper.LOCALID, response.body().get("localid").getAsString());
                                    getSharedPreferencesHelper().putString("user" , response.body().get("data").getAsJsonArray().get(0).toString());

                                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                                    // Clearing the task removes the sign-in screen from the back
                                    // stack, so Back from the dashboard does not return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                // Catches a null body, missing fields or an empty data array
                                // (get(0) throws), and shows a generic message in place of
                                // crashing.
                                e.printStackTrace();
                                showErrorDialog("Error", "Something went wrong. Please try again.");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Retrofit calls this only when no usable HTTP reply arrived, so the
                            // message points at the network.
                            hideProgressDialog();
                            showErrorDialog("Error", "Please check your network connection.");
                        }
                    });
                }
            }
        });

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Checks the email format first and then that a password was typed, stopping at the first
     * failure so only one dialog appears; the password is not checked for length or content.
     */
    private boolean isValidFields() {
        if (!Constants.isValidEmail(mEmailEditText.getText().toString())) {
            showErrorDialog("Error", "Invalid email id");
            return false;
        } else if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            showErrorDialog("Error", "Enter your password");
            return false;
        }
        return true;
    }
}
