package app.academia.mobile.core.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

/** A fragment that shows a progress dialog while it waits for the server. */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showLoading(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideLoading() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
