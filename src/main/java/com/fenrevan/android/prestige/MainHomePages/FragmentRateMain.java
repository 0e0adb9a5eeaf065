/*
 * Lets the user pick a rating from five faces, add a comment, and send both for the session's QR
 * code. initiElemnt binds the faces and preselects the fifth, and ActionElem wires each face to
 * selectFace, which shows that face's label and stores its score in rate. The submit button checks
 * rate and the stored QR code, then setRate encrypts a JSON request, sends it through APIClient's
 * ratecar call and decrypts the reply. A Code of "1" clears the session and returns to
 * FragmentFirstMain, which finds no QR code and shows the bring-car screen.
 */
package com.fenrevan.android.prestige.MainHomePages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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

public class FragmentRateMain extends Fragment {
    View rootView;

    /**
     * Built by showProgress at the start of setRate and dismissed by hideProgress once the reply
     * or failure is handled.
     */
    private ProgressDialog mProgressDialog1;

    SessionApp sessionApp;
    Encryption encryption;
    /**
     * Encrypted request text that setRate builds and then hands to RequestBody.create.
     */
    String mRequestBody;

    AppCompatEditText comment;

    LinearLayout fc1, fc2, fc3, fc4, fc5;
    TextView Txtfc1, Txtfc2, Txtfc3, Txtfc4, Txtfc5;
    /**
     * Score from 1 to 5 stored by selectFace; it is -1 only until initiElemnt preselects the fifth
     * face, which happens before the view is returned.
     */
    int rate = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_rate_submit, container, false);

        Constance.MainFGragment = 0;
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();
        // hidden header
        MainHome.backLay.setVisibility(View.INVISIBLE);


        // submition
        Button submit = rootView.findViewById(R.id.submit);
        comment = rootView.findViewById(R.id.comment);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rate <= 0) {
                    ToastMess(getString(R.string.plsrate));
                } else {
                    // With no stored QR code there is nothing to rate; FragmentFirstMain, seeing
                    // the empty code, resets the session and shows FragmentFirstSub.
                    if (sessionApp.getUserQr().equals(""))
                    {
                        ToastMess(getString(R.string.try_again));
                        loadFragment1(new FragmentFirstMain());
                    }
                    else
                        {
                            // Lang is 1 when the app language is "ar" and 2 for any other value;
                            // for example, face 4 and the comment "ok" send Rate 4 and Feedback
                            // "ok" for the stored user and QR code.
                            setRate(sessionApp.getLang().equals("ar")?1:2 , sessionApp.getUserID(), sessionApp.getUserQr(), rate, comment.getText().toString());
                        }

                }
            }
        });

        // func
        initiElemnt();
        // Must come after initiElemnt, because it sets listeners on the fc fields that initiElemnt
        // fills; the submit listener above reads rate only when tapped, so setting it up earlier
        // does no harm.
        ActionElem();
        return rootView;
    }


    void initiElemnt() {
        fc1 = rootView.findViewById(R.id.fc1);
        fc2 = rootView.findViewById(R.id.fc2);
        fc3 = rootView.findViewById(R.id.fc3);
        fc4 = rootView.findViewById(R.id.fc4);
        fc5 = rootView.findViewById(R.id.fc5);

        Txtfc1 = rootView.findViewById(R.id.Txtfc1);
        Txtfc2 = rootView.findViewById(R.id.Txtfc2);
        Txtfc3 = rootView.findViewById(R.id.Txtfc3);
        Txtfc4 = rootView.findViewById(R.id.Txtfc4);
        Txtfc5 = rootView.findViewById(R.id.Txtfc5);

        // fc5 was found by R.id.fc5, so this takes the fc5 case: its label is shown and rate
        // starts at 5.
        selectFace(fc5.getId());
    }

    void ActionElem() {
        fc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFace(view.getId());
            }
        });
        fc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFace(view.getId());
            }
        });
        fc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFace(view.getId());
            }
        });
        fc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFace(view.getId());
            }
        });
        fc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFace(view.getId());
            }
        });
    }

    /**
     * Shows only the tapped face's label, hides the other four and stores the face number in rate;
     * an id that matches no case changes nothing.
     */
    void selectFace(int id) {
        switch (id) {
            case R.id.fc1:
                Txtfc1.setVisibility(View.VISIBLE);
                Txtfc2.setVisibility(View.INVISIBLE);
                Txtfc3.setVisibility(View.INVISIBLE);
                Txtfc4.setVisibility(View.INVISIBLE);
                Txtfc5.setVisibility(View.INVISIBLE);
                rate = 1;
                break;
            case R.id.fc2:
                Txtfc1.setVisibility(View.INVISIBLE);
                Txtfc2.setVisibility(View.VISIBLE);
                Txtfc3.setVisibility(View.INVISIBLE);
                Txtfc4.setVisibility(View.INVISIBLE);
                Txtfc5.setVisibility(View.INVISIBLE);
                rate = 2;
                break;
            case R.id.fc3:
                Txtfc1.setVisibility(View.INVISIBLE);
                Txtfc2.setVisibility(View.INVISIBLE);
                Txtfc3.setVisibility(View.VISIBLE);
                Txtfc4.setVisibility(View.INVISIBLE);
                Txtfc5.setVisibility(View.INVISIBLE);
                rate = 3;
                break;
            case R.id.fc4:
                Txtfc1.setVisibility(View.INVISIBLE);
                Txtfc2.setVisibility(View.INVISIBLE);
                Txtfc3.setVisibility(View.INVISIBLE);
                Txtfc4.setVisibility(View.VISIBLE);
                Txtfc5.setVisibility(View.INVISIBLE);
                rate = 4;
                break;
            case R.id.fc5:
                Txtfc1.setVisibility(View.INVISIBLE);
                Txtfc2.setVisibility(View.INVISIBLE);
                Txtfc3.setVisibility(View.INVISIBLE);
                Txtfc4.setVisibility(View.INVISIBLE);
                Txtfc5.setVisibility(View.VISIBLE);
                rate = 5;
                break;
        }
    }

    /**
     * Replaces the outer frame_container and keeps earlier back-stack entries. The rating reply
     * may call this after the activity has saved its state; the session is already cleared.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commitAllowingStateLoss();
    }
    public void ToastMess(String mess) {
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }


    // Progress Dialogue
    private void showProgress() {
        // A new dialog is built on each call and replaces the field, so hideProgress reaches only
        // the latest one.
        mProgressDialog1 = new ProgressDialog(getActivity(),
                R.style.MyTheme);
        mProgressDialog1
                .setMessage(getString( R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1
                .setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (!mProgressDialog1.isShowing())
            mProgressDialog1.show();
    }

    private void hideProgress() {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }

    // set rate call
    public void setRate(int Lang, String UserID, String QRCode, int Rate, String Feedback) {
        showProgress();
        // The keys Lang, UserID, QRCode, Rate and Feedback are encrypted together as one JSON
        // string.
        JSONObject jsonParam = new JSONObject();
        try {

            jsonParam.put("Lang", Lang);
            jsonParam.put("UserID", UserID);
            jsonParam.put("QRCode", QRCode);
            jsonParam.put("Rate", Rate);
            jsonParam.put("Feedback", Feedback);


            mRequestBody = encryption.encrypt(jsonParam.toString());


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

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                mRequestBody);
        // enqueue sends the request without blocking the caller; the result arrives later in
        // onResponse or onFailure.
        Call<ResponseBody> call = APIClient.GetApi().ratecar(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity, when getString
                // and getActivity have no context, so such a reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // The body is read as text, decrypted, and parsed as a JSON array whose
                        // element at index 1 holds Code and SubMessage.
                        String res = response.body().string();
                        String v = encryption.decrypt(res);
                        JSONArray arr = new JSONArray(v);
                        Log.e("res rating: ", v);

                        // Fewer than two elements, a missing key or a decrypt error throws here.
                        // The catches below print it, a parse error tells the user, and all fall
                        // through to hideProgress.
                        JSONObject object = arr.getJSONObject(1);
                        String Message = object.getString("SubMessage");
                        // Code "1" means the rating was accepted: the six session values are reset
                        // as in FragmentFirstMain, so the rebuilt home screen sees no QR code and
                        // shows FragmentFirstSub.
                        if (object.getString("Code").equals("1")) {
                            hideProgress();
                            sessionApp.setUserQr("");
                            sessionApp.setcurrency("");
                            sessionApp.setcurrencyPrice("");
                            sessionApp.setisPayed(false);
                            sessionApp.setIsReady(false);
                            sessionApp.setMultiCar(false);
                            ToastMess(Message);
                            loadFragment1(new FragmentFirstMain());



                        } else {
                            // Any other Code shows the server's SubMessage and keeps the user
                            // here, with the chosen face and comment, for another try.
                            ToastMess(Message);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastMess(getString(R.string.try_again));
                    }
                }
                else {
                    // Reached for an HTTP status outside 200 to 299.
                    ToastMess(getString(R.string.err_con));
                }
                // Runs after every response while the screen is shown, including parse failures.
                // Calling it again after the success branch is harmless because hideProgress checks
                // isShowing.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors end here; the same check drops them once the fragment is no
                // longer attached.
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }


}
