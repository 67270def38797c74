/*
 * Registration screen: collects name, phone, email, password, start year and account type, posts a
 * "register" request, and on success chains straight into a "login" request with the same email
 * and password, so a new user lands on the dashboard without signing in again. A push token is
 * requested from FirebaseMessaging when the view is created and kept in a field that the register
 * request reads at tap time. Start year and account type are EditTexts filled from popup menus.
 * The progress dialog shown for registration is not hidden on success; login() shows its own and
 * hides it when its reply arrives.
 */
package app.row.otagoelectrical.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import app.row.otagoelectrical.EitRowApplication;
import app.row.otagoelectrical.R;
import app.row.otagoelectrical.activities.DashboardActivity;
import app.row.otagoelectrical.base.BaseFragment;
import app.row.otagoelectrical.utils.Constants;
import app.row.otagoelectrical.utils.SharedPreferenceHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends BaseFragment {
    View rootView;
    EditText mFirstNameEditText;
    EditText mLastNameEditText;
    EditText mPhoneEditText;
    EditText mEmailEditText;
    EditText mPasswordEditText;
    EditText mApprenticeshipYearSpinner;
    EditText mAccountTypeSpinner;
    Button mSignUpButton;
    /**
     * Stays null until the token fetch succeeds; a tap before that, or after a failed fetch, sends
     * no token value.
     */
    String token;
    private List<String> yearList = new ArrayList<>();

    public SignUpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        mFirstNameEditText = rootView.findViewById(R.id.editTextFirstName);
        mLastNameEditText = rootView.findViewById(R.id.editTextLastName);
        mPhoneEditText = rootView.findViewById(R.id.editTextPhone);
        mEmailEditText = rootView.findViewById(R.id.editTextEmail);
        mPasswordEditText = rootView.findViewById(R.id.editTextPassword);
        mApprenticeshipYearSpinner = rootView.findViewById(R.id.spinnerApprenticeshipYear);
        mAccountTypeSpinner = rootView.findViewById(R.id.spinnerAccountType);
        mSignUpButton = rootView.findViewById(R.id.buttonSignUp);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs asynchronously; on failure the error is only logged and token keeps its previous
        // value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    token = task.getResult();
                });

        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidFields()) {
                    hideKeyboard();
                    JsonObject api = new JsonObject();
                    api.addProperty("apifunction", "register");
                    JsonObject data = new JsonObject();
                    data.addProperty("first_name", mFirstNameEditText.getText().toString());
                    data.addProperty("last_name", mLastNameEditText.getText().toString());
                    data.addProperty("email", mEmailEditText.getText().toString());
                    data.addProperty("password", mPasswordEditText.getText().toString());
                    data.addProperty("accounttype", mAccountTypeSpinner.getText().toString());
                    data.addProperty("phone", mPhoneEditText.getText().toString());
                    // Sends the chosen start year as text, the same string shown in the field.
                    data.addProperty("sdate", mApprenticeshipYearSpinner.getText().toString());
                    data.addProperty("deviceid", Constants.getDeviceId(getActivity()));
                    data.addProperty("devicetype", "a");
                    // Read at the moment of the tap, so it reflects only what the token callback
                    // has stored by then.
                    data.addProperty("pushregid", token);
                    JsonObject input = new JsonObject();
                    input.add("api", api);
                    input.add("data", data);
                    showProgressDialog();
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), input).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                // The dialog is hidden here only on the error path; the success
                                // path leaves it for login() to replace and hide.
                                if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                                    hideProgressDialog();
                                    showErrorDialog("Alert", response.body().get("errorMsg").getAsString());

                                } else {
                                    // login() reads the same EditTexts again, which still hold the
                                    // values just registered because nothing has cleared them yet.
                                    login();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressDialog();
                                showErrorDialog("Error", "Something went wrong. Please try again.");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Only hides the dialog; no message is shown for a transport failure
                            // during registration.
                            hideProgressDialog();
                        }
                    });
                }
            }
        });

        mAccountTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each tap, so items never pile up across taps.
                PopupMenu popup = new PopupMenu(getContext(), mAccountTypeSpinner);
                popup.getMenu().add("Apprentice");
                popup.getMenu().add("Pre-trade");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The picked title becomes the field text, which isValidFields then treats
                        // as a selection.
                        mAccountTypeSpinner.setText(item.getTitle());
                        return false;
                    }
                });
                popup.show();
            }
        });

        mApprenticeshipYearSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), mApprenticeshipYearSpinner);
                // Lists years from the current year down to 2010, newest first: a current year Y
                // gives Y - 2010 + 1 entries, and a clock earlier than 2010 gives an empty menu.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int minYear = 2010;
                while (year >= minYear) {
                    popup.getMenu().add("" + year);
                    year--;
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mApprenticeshipYearSpinner.setText(item.getTitle());
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Logs in with the email and password just registered; reply handling matches SignInFragment,
     * storing the local id and user JSON and opening the dashboard as a new task.
     */
    private void login() {
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "login");
        JsonObject data = new JsonObject();
        data.addProperty("username", mEmailEditText.getText().toString());
        data.addProperty("password", mPasswordEditText.getText().toString());
        data.addProperty("deviceid", Constants.getDeviceId(getActivity()));
        data.addProperty("devicetype", "a");

        JsonObject input = new JsonObject();
        input.add("api", api);
        input.add("data", data);
        showProgressDialog();
        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), input).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();

                // The form is cleared as soon as any reply arrives, before the status is checked,
                // so after a login error the user must fill it in again; the account type field is
                // not cleared.
                mFirstNameEditText.setText("");
                mLastNameEditText.setText("");

                mPhoneEditText.setText("");

                mEmailEditText.setText("");
                mPasswordEditText.setText("");

                mApprenticeshipYearSpinner.setText("");
                try {
                    // Status "0" means the login was refused and its errorMsg is shown; any other
                    // status counts as success.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                        showErrorDialog("Alert", response.body().get("errorMsg").getAsString());

                    } else {
                        // The local id is stored before the user, so a reply missing "localid"
                        // throws before any user is stored.
                        getSharedPreferencesHelper().putString(SharedPreferenceHelper.LOCALID, response.body().get("localid").getAsString());
                        getSharedPreferencesHelper().putString("user", response.body().get("data").getAsJsonArray().get(0).toString());
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Covers a null body, missing fields or an empty data array, which all throw
                    // inside the try block.
                    e.printStackTrace();
                    showErrorDialog("Error", "Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only transport failures reach here; the form has already been accepted by
                // registration at this point.
                hideProgressDialog();
                showErrorDialog("Error", "Please check your network connection.");
            }
        });
    }

    /**
     * Checks run in a fixed order (first name, last name, phone, start year, account type, email,
     * password), and the first failure shows one dialog and returns false. Typed fields also get
     * focus so the cursor lands on the problem; the two picker fields do not, since they are
     * filled by menus.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(mFirstNameEditText.getText().toString())) {
            mFirstNameEditText.requestFocus();
            showErrorDialog("Error", "Enter your first name");
            return false;
        } else if (TextUtils.isEmpty(mLastNameEditText.getText().toString())) {
            mLastNameEditText.requestFocus();
            showErrorDialog("Error", "Enter your last name");
            return false;
        } else if (TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
            mPhoneEditText.requestFocus();
            showErrorDialog("Error", "Enter your phone number");
            return false;
        } else if (mApprenticeshipYearSpinner.getText().toString().isEmpty()) {
            showErrorDialog("Error", "Please select Apprenticeship Start Year");
            return false;
        } else if (mAccountTypeSpinner.getText().toString().isEmpty()) {
            showErrorDialog("Error", "Please select Account type");
            return false;
        } else if (!Constants.isValidEmail(mEmailEditText.getText().toString())) {
            mEmailEditText.requestFocus();
            showErrorDialog("Error", "Invalid email id");
            return false;
        } else if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            mPasswordEditText.requestFocus();
            showErrorDialog("Error", "Enter password");
            return false;
        }
        return true;
    }
}
