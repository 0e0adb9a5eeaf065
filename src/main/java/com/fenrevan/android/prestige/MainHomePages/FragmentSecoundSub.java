/*
 * Fetches how many cars are pending for the session user, shows that count, and moves to
 * FragmentSecondMain once the server reports the car ready. onCreateView builds the SessionApp and
 * Encryption helpers and calls getData. getData encrypts a JSON request, posts it through
 * APIClient's NoOfPendingCars, decrypts the reply, then updates the two TextViews and isReady.
 * Clicking ArriveCar either navigates, when isReady is set, or repeats getData. loadFragment1
 * performs every navigation, and while the activity's state is saved it parks the target in
 * pendingFragment for onResume to finish.
 */
package com.fenrevan.android.prestige.MainHomePages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.PendingCarDTOs;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.APIClient;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSecoundSub extends Fragment {

    /**
     * timeA holds the pending count and timeB the R.string.cars label; both are blanked when the
     * count is zero.
     */
    TextView timeA, timeB;
    View rootView;
    private ProgressDialog mProgressDialog1;
    SessionApp sessionApp;
    Encryption encryption;
    /**
     * Taken from the last successful Code "1" reply, so it stays false until then and a click
     * triggers a new fetch instead of navigating.
     */
    boolean isReady;
    /**
     * Encrypted form of the request payload built in getData, sent as the request body.
     */
    String mRequestBody;
    /**
     * Target set by loadFragment1 when a transaction cannot be committed; onResume shows it and
     * clears it.
     */
    Fragment pendingFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the screen that a reply chose while the activity had saved its state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingFragment != null) loadFragment1(pendingFragment);
        pendingFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sub_home_time_to_br, container, false);
        sessionApp = new SessionApp(getActivity());
        encryption=new Encryption();
        Constance.MainFGragment = 0;

        timeA = rootView.findViewById(R.id.timeA);
        timeB = rootView.findViewById(R.id.timeB);
        LinearLayout ArriveCar = rootView.findViewById(R.id.ArriveCar);
        timeA.setText(""); timeB.setText("");
        // "ar" maps to language code 1 and every other value to 2, so "en" sends 2.
        int lang;
        if(sessionApp.getLang().equals("ar")){
            lang=1;
        }else {
            lang=2;
        }
        // The first fetch runs as soon as the view is built, behind a non-cancelable progress
        // dialog.
        getData(lang,sessionApp.getUserID(),sessionApp.getUserQr());

        ArriveCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isReady is true only after a reply reported the car ready; otherwise the click
                // fetches fresh data.
                if(isReady){
                    loadFragment1(new FragmentSecondMain());
                }else {
                    int lang;
                    if(sessionApp.getLang().equals("ar")){
                        lang=1;
                    }else {
                        lang=2;
                    }
                    getData(lang,sessionApp.getUserID(),sessionApp.getUserQr());
                }
                // The toast appears in both branches, including right before navigating.
                ToastMess(getString(R.string.plswait));

            }
        });

        return rootView;
    }
    /**
     * POP_BACK_STACK_INCLUSIVE clears the whole back stack before the new fragment replaces this
     * one in frame_container.
     */
    public void loadFragment1(Fragment fragment) {
        // After the activity has saved its state no back stack can be popped: the screen waits
        // for onResume.
        if (getActivity().getSupportFragmentManager().isStateSaved()) {
            pendingFragment = fragment;
            return;
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // After the clear, this transaction is the only back-stack entry, so Back undoes just this
        // replace.
        transaction.addToBackStack(null); // allow back
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }
    public void ToastMess(String mess) {
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }


    private void showProgress() {
        // Each call creates a new dialog and stores it in this field, and hideProgress dismisses
        // whichever dialog the field holds.
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        //Make sure the progress bar isn't already displayed
        if (!mProgressDialog1.isShowing()) {
            mProgressDialog1.show();
        }
    }

    private void hideProgress() {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }
    /**
     * Sends {"Lang","UserID","QRCode"} as one encrypted string labelled application/json, with
     * Lang being 1 for Arabic and 2 otherwise.
     */
    public void getData(int Lang,String UserID,String QRCode){
        showProgress();

        JSONObject paramObject = new JSONObject();

        try {
            paramObject.put("Lang",Lang);
            paramObject.put("UserID",UserID);
            paramObject.put("QRCode",QRCode);

            mRequestBody=encryption.encrypt(paramObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (mRequestBody));

        APIClient.GetApi().NoOfPendingCars(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Replies that arrive after the fragment is detached are dropped, since getString
                // and the views need an attached fragment.
                if (!isAdded()) return;
                if (response.isSuccessful() ) {
                    try {
                        // The decrypted body is a JSON array: element 0 holds the data object and
                        // element 1 the status object with Code and SubMessage.
                        String result = encryption.decrypt(response.body().string());
                        JSONArray arr = new JSONArray(result);
                        Log.e("res numPending: ", result);
                        JSONObject resultObject = arr.getJSONObject(0);
                        JSONObject statObje= arr.getJSONObject(1);
                        String message= statObje.getString("SubMessage");
                        // Code "1" means success; any other code shows the server's SubMessage as
                        // a toast.
                        if(statObje.getString("Code").equals("1")){
                            Gson g = new Gson();
                            // Gson maps the data object onto PendingCarDTOs, which supplies the
                            // count and the ready flag.
                            PendingCarDTOs pendingCarDTOs =  g.fromJson(resultObject.toString(), PendingCarDTOs.class);

                            // A count of 3 shows "3" and the cars label, while 0 leaves both views
                            // empty.
                            if(pendingCarDTOs.getNoOfPendingCars()>0){
                                timeA.setText(String.valueOf(pendingCarDTOs.getNoOfPendingCars()));
                                timeB.setText(getString(R.string.cars));
                            }else {
                                timeA.setText("");
                                timeB.setText("");
                            }
                            isReady=pendingCarDTOs.isIsReady();

                            // Readiness is saved in the session and the screen switches at once,
                            // without waiting for a click.
                            if(pendingCarDTOs.isIsReady()){
                                sessionApp.setIsReady(true);
                                loadFragment1(new FragmentSecondMain());
                            }
                        }else {
                            ToastMess(message);
                        }

                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    // A non-2xx HTTP status gets the generic connection-error toast.
                    ToastMess(getString(R.string.err_con));
                }
                // The dialog closes after every attached success or error path.
                hideProgress();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures follow the same detached check, then show the connection error
                // and close the dialog.
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });

    }


}
