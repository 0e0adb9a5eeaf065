/*
 * Shows the car-ready screen, where the user enters the amount to pay, prefilled from the
 * session's stored currency and price. The cash button runs payCash, which checks the amount and
 * the stored QR code and then calls getData. getData encrypts a JSON request, sends it through
 * APIClient's CarPayment call and decrypts the reply. A Code of "1" marks the session paid and
 * stacks FragmentRateMain over this screen, so a later FragmentFirstMain with a ready QR code
 * routes straight to rating. The card button sends nothing.
 */
package com.fenrevan.android.prestige.MainHomePages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class FragmentSecondMain extends Fragment {
    View rootView;
    EditText price;
    TextView curencyID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dialog for one getData call; showProgress replaces it on each call.
     */
    private ProgressDialog mProgressDialog1;

    SessionApp sessionApp;
    Encryption encryption;
    String mRequestBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_car_ready, container, false);


        Constance.MainFGragment = 0;
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();
        // hidden header
        MainHome.backLay.setVisibility(View.INVISIBLE);

        Button Cash = rootView.findViewById(R.id.pay_cash);
        Button Card = rootView.findViewById(R.id.credit_card);

        price = rootView.findViewById(R.id.price);
        curencyID = rootView.findViewById(R.id.curencyID);

        // FragmentFirstMain resets both values to "", so an empty string means nothing is stored,
        // and only stored values overwrite the layout's own text.
        if (!sessionApp.getcurrency().equals(""))
        {
            curencyID.setText(sessionApp.getcurrency());
        }
        if (!sessionApp.getcurrencyPrice().equals(""))
        {
            price.setText(sessionApp.getcurrencyPrice());
        }


        Cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payCash();
            }
        });
        Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card payment sends no request; the button only shows the comsoon string.
                ToastMess(getString(R.string.comsoon));
            }
        });
        return rootView;
    }

    /**
     * Uses add, not replace, so the rating screen is stacked over this one in frame_container
     * while this view stays underneath. The payment reply may call this after the activity has
     * saved its state; the session already marks the car paid.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.add(R.id.frame_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    // Progress Dialogue
    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(),
                R.style.MyTheme);
        mProgressDialog1
                .setMessage(getString(R.string.plswait));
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



    public void getData( int Lang, String UserID, String QRCode, int IsPaid, String PaymentValue) {
        // The dialog is shown first, and the response and failure callbacks below hide it.
        showProgress();
        JSONObject jsonParam = new JSONObject();
        try {

            // The keys Lang, UserID, QRCode, IsPaid and PaymentValue are encrypted together as one
            // JSON string.
            jsonParam.put("Lang",  Lang);
            jsonParam.put("UserID",  UserID);
            jsonParam.put("QRCode",  QRCode);
            jsonParam.put("IsPaid",  IsPaid);
            jsonParam.put("PaymentValue",  PaymentValue);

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
        Call<ResponseBody> call = APIClient.GetApi().CarPayment(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Drops a reply that arrives after the fragment has left its activity, since
                // getString and the toast need it attached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        String v = encryption.decrypt(res);
                        JSONArray arr = new JSONArray(v);
                        Log.e("res payment: ", v);

                        // Element 1 holds Code and SubMessage; fewer elements or a missing key
                        // throws JSONException and shows the try-again toast.
                        JSONObject object = arr.getJSONObject(1);
                        String Message = object.getString("SubMessage");
                        // The session is marked paid before the rating screen is added, so if the
                        // home screen is rebuilt, FragmentFirstMain routes a ready, paid QR code
                        // to FragmentRateMain.
                        if (object.getString("Code").equals("1")) {
                            ToastMess(Message);
                            sessionApp.setisPayed(true);
                            loadFragment1(new FragmentRateMain());

                        } else {
                            // Other codes show the server's SubMessage and keep this screen, so
                            // the amount can be changed and sent again.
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
                } else {
                    // Reached for an HTTP status outside 200 to 299.
                    ToastMess(getString(R.string.err_con));
                }
                // Runs after every response while the screen is shown, including parse errors
                // caught above.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }



    void payCash() {
        // Only the trimmed text is checked for emptiness, while the amount is sent as typed: "  50
        // " passes and goes out with its spaces, and "   " is rejected.
        if (price.getText().toString().trim().equals(""))
        {
            ToastMess(getString(R.string.plse_price));
        }
        else
        {
            // Without a stored QR code there is no car to pay for; FragmentFirstMain is stacked on
            // top and routes the empty session to FragmentFirstSub.
            if (sessionApp.getUserQr().equals(""))
            {
                ToastMess(getString(R.string.try_again));
                loadFragment1(new FragmentFirstMain());
            }
            else
            {
                // Lang is 1 for "ar" and 2 for any other language, and IsPaid is always 2 from
                // this path.
                getData(sessionApp.getLang().equals("ar")?1:2 , sessionApp.getUserID(), sessionApp.getUserQr(),2,price.getText().toString());
            }

        }

    }


    public void ToastMess(String mess) {
        // The empty-string prefix makes a null message show as "null".
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }




}
