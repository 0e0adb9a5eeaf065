/*
 * Runs sign-in in two requests sharing one form. sendCode needs a non-blank mobile number and
 * confirmCode needs both number and code; each then calls getData. getData builds a JSON body of
 * Mobile, Code when confirming, and Lang, then encrypts it and posts it to SendConfirmation or
 * Confirmuser. A progress dialog shows until the reply. The decrypted reply is an array with the
 * status at index 1 and, for a good confirm, the user at index 0. A confirmed user goes into
 * SessionApp before FragmentLastLogin replaces this screen; any other outcome shows a toast.
 */
package com.fenrevan.android.prestige.loginPages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.ConfirmDTO;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.APIClient;
import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First sign-in step: the mobile number gets a code by SMS, and the confirmed code signs the user
 * in and opens the profile step.
 */
public class FragmentFirstLogin extends Fragment {

    View rootView;
    EditText mobile, code;
    SessionApp sessionApp;
    Encryption encryption;
    /**
     * Holds the encrypted body of the latest request.
     */
    String mRequestBody;
    /**
     * Only the latest progress dialog is kept, since showProgress creates a new one each time.
     */
    private ProgressDialog mProgressDialog1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_home1, container, false);
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();

        mobile = rootView.findViewById(R.id.mobile);
        code = rootView.findViewById(R.id.code);
        Button sendCode = rootView.findViewById(R.id.sendCode);
        Button confirmCode = rootView.findViewById(R.id.confirmCode);

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a number of only spaces count as empty.
                if (mobile.getText().toString().trim().equals("")) {
                    ToastMess(getString(R.string.plsmobile));
                } else {
                    // The empty code is not sent, because getData adds Code only when confirming.
                    getData(false, mobile.getText().toString().trim(), "");
                }
            }
        });
        confirmCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming needs the number again as well as the code, and the number is checked
                // first.
                if (mobile.getText().toString().trim().equals("")) {
                    ToastMess(getString(R.string.plsmobile));
                } else if (code.getText().toString().trim().equals("")) {
                    ToastMess(getString(R.string.plscode));
                } else {
                    getData(true, mobile.getText().toString().trim(), code.getText().toString().trim());
                }
            }
        });
        return rootView;
    }

    /**
     * LoginHome keeps no back stack. The reply that calls this may come after the activity has
     * saved its state; the session already holds the user.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void ToastMess(String mess) {
        // Prefixing "" makes the text a String, so a null message shows as the word null.
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        // The user cannot close the dialog with back while the request runs.
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog1.show();
    }

    private void hideProgress() {
        // This check makes a second call do nothing. onResponse calls it twice after a good
        // confirm.
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }

    /**
     * Without confirm it asks the server to send a code to Mobile; with confirm it checks Code,
     * and on Code "1" the user it answers goes into the session.
     */
    public void getData(final boolean confirm, String Mobile, String Code) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mobile", Mobile);
            if (confirm) {
                jsonObject.put("Code", Code);
            }
            // Lang is 1 for the "ar" language and 2 for any other. For example, "en" sends 2.
            jsonObject.put("Lang", sessionApp.getLang().equals("ar") ? 1 : 2);
            mRequestBody = encryption.encrypt(jsonObject.toString());
        } catch (JSONException | GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        // One callback serves both endpoints, and confirm decides the branch taken below.
        Call<ResponseBody> call = confirm ? APIClient.GetApi().Confirmuser(body) : APIClient.GetApi().SendConfirmation(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply may come after the fragment has left. getString and getActivity need
                // it attached, so the callback stops here.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray array = new JSONArray(res);
                        Log.e("res login: ", res);
                        JSONObject status = array.getJSONObject(1);
                        // SubMessage is read before the branch, so a reply without it raises
                        // JSONException even on success.
                        String message = status.getString("SubMessage");
                        // A send-code reply always ends in a toast of SubMessage, even with Code
                        // "1", since only a confirm moves on.
                        if (confirm && status.getString("Code").equals("1")) {
                            // The user object at index 0 is mapped onto ConfirmDTO.
                            ConfirmDTO user = new Gson().fromJson(array.getJSONObject(0).toString(), ConfirmDTO.class);
                            // The session must hold the user before the next screen opens.
                            sessionApp.setIdUser(String.valueOf(user.getUserID()));
                            sessionApp.setUserNameFirst(user.getFirstName());
                            sessionApp.setUserNameLast(user.getLastName());
                            sessionApp.setUserPhone(user.getMobile());
                            hideProgress();
                            loadFragment1(new FragmentLastLogin());
                        } else {
                            ToastMess(message);
                        }
                    } catch (IOException | GeneralSecurityException | JSONException e) {
                        // Parse and decryption errors are only printed, and the progress still
                        // closes below.
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                // Every successful-status reply ends here, whichever branch ran.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                // A network failure shows the connection error and closes the progress.
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }
}
