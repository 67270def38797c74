/*
 * Forwards each helper call to the hosting activity. The progress dialog and preferences are
 * therefore the activity's own and are shared with that activity and its other fragments.
 */
package app.row.otagoelectrical.base;

import androidx.fragment.app.Fragment;

import app.row.otagoelectrical.utils.SharedPreferenceHelper;

/**
 * Gives fragments the helpers of {@link BaseActivity}; the hosting activity must be one.
 */
public class BaseFragment extends Fragment {

    public SharedPreferenceHelper getSharedPreferencesHelper() {
        return getBaseActivity().getSharedPreferencesHelper();
    }

    public void showProgressDialog() {
        getBaseActivity().showProgressDialog();
    }

    public void hideProgressDialog() {
        getBaseActivity().hideProgressDialog();
    }

    public void showErrorDialog(String title, String message) {
        getBaseActivity().showErrorDialog(title, message);
    }

    public void hideKeyboard() {
        getBaseActivity().hideKeyboard();
    }

    private BaseActivity getBaseActivity() {
        // The cast throws ClassCastException for a host that is not a BaseActivity, and
        // getActivity() is null while detached, so these helpers work only while the fragment is
        // attached to such a host.
        return (BaseActivity) getActivity();
    }
}
