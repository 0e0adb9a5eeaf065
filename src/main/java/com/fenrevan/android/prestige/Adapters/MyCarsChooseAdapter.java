/*
 * Lets the user pick one of their cars. Rows look like MyCarsAdapter's, but a tap sends a bringcar
 * request instead of opening an editor. getData builds a JSON object of language, user id, QR code
 * and car id, encrypts it with Encryption, posts it through APIClient, then decrypts the reply: a
 * JSON array holding car data and a status. On code "1" it stores the QR code, currency and
 * payment value in SessionApp and shows FragmentFirstMain; on any other code it clears the stored
 * QR code and still shows FragmentFirstMain. A ProgressDialog stays up from getData until the
 * callback finishes.
 */
package com.fenrevan.android.prestige.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.BringCarDTOs;
import com.fenrevan.android.prestige.DTOsModel.CarListDTOs;
import com.fenrevan.android.prestige.MainHomePages.FragmentFirstMain;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.APIClient;
import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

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

public class MyCarsChooseAdapter extends RecyclerView.Adapter<MyCarsChooseAdapter.MyViewHolder> {
    /**
     * Only one dialog at a time is tracked; getData hides any earlier one before showProgress
     * replaces this reference.
     */
    private ProgressDialog mProgressDialog1;
    /**
     * Set inside getData's try block and read after it to build the request body.
     */
    String mRequestBody;
    private Context mContext;
    private ArrayList<CarListDTOs> itemList;
    SessionApp sessionApp;
    /**
     * A single Encryption instance both encrypts this adapter's requests and decrypts the replies.
     */
    Encryption encryption;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Layname, laycar;
        ImageView imgBack,imgCar;
        RelativeLayout masterLay;
        TextView txtName;


        public MyViewHolder(View view) {
            super(view);
            laycar = view.findViewById(R.id.laycar);
            Layname = view.findViewById(R.id.Layname);
            imgBack = view.findViewById(R.id.imgBack);
            imgCar = view.findViewById(R.id.imgCar);
            masterLay = view.findViewById(R.id.masterLay);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    public MyCarsChooseAdapter(Context context, ArrayList<CarListDTOs> arrayList) {
        this.mContext = context;
        this.itemList = arrayList;
        sessionApp = new SessionApp(mContext);
        encryption = new Encryption();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_my_car_odd, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        final CarListDTOs carsListDTOs = this.itemList.get(i);

        myViewHolder.txtName.setText(carsListDTOs.getTypeName() + " "+carsListDTOs.getModelName());

        if (sessionApp.getLang().equals("ar")) {
                myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_ar));

        } else {
                myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_en));
        }
        // Uses the same even/odd color scheme as the plain car list, setting all three views in
        // both branches so recycled rows are fully restyled.
        if (i % 2 == 0){
            myViewHolder.imgCar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_red));
            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_silv));
            myViewHolder.laycar.setBackground(mContext.getResources().getDrawable(R.drawable.border_cercle_red));
        }else {
            myViewHolder.imgCar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_black));
            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_red_sec));
            myViewHolder.laycar.setBackground(mContext.getResources().getDrawable(R.drawable.border_cercle_sil));
        }
        myViewHolder.masterLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language is sent as a number: 1 when the session language is "ar", 2 for any
                // other value. The user id and QR code come from the session, and the car id comes
                // from this row's item.
                getData(sessionApp.getLang().equals("ar") ? 1 : 2,
                        sessionApp.getUserID(),
                        sessionApp.getUserQr(),
                        carsListDTOs.getCarID());
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
    /**
     * Unlike the other adapters this uses replace(), so the picker itself is removed. The back
     * stack entry still lets Back restore it. The reply that calls this may come after the
     * activity has saved its state; the session already holds what the next screen shows.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.frame_container, fragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * Builds a new indeterminate, non-cancelable dialog on each call. Because Back cannot dismiss
     * it, only hideProgress closes it.
     */
    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(mContext, R.style.MyTheme);
        mProgressDialog1.setMessage(mContext.getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (!mProgressDialog1.isShowing()) {
            mProgressDialog1.show();
        }
    }

    /**
     * Does nothing when no dialog exists yet or it is already closed, so getData can call it
     * first.
     */
    private void hideProgress() {
        if (mProgressDialog1 != null) {
            if (mProgressDialog1.isShowing()) {
                mProgressDialog1.dismiss();
            }
        }
    }

    /**
     * Concatenating with "" turns a null message into the text "null".
     */
    public void ToastMess(String message) {
        Toast toast = Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Runs on the caller's thread up to enqueue. Retrofit then performs the call in the background
     * and on Android delivers onResponse or onFailure on the main thread, which the dialog, toast
     * and fragment calls rely on.
     */
    public void getData(int lang, String UserID, String QRCode,int CarID) {
        // Closes a dialog left from an earlier tap before opening a new one, so repeated taps
        // don't leave dialogs the field no longer references.
        hideProgress();
        showProgress();
        JSONObject obj = new JSONObject();
        // Builds an object such as {"Lang":2,"UserID":…,"QRCode":…,"CarID":7} and encrypts its
        // whole JSON string as the request text.
        try {
            obj.put("Lang", lang);
            obj.put("UserID", UserID);
            obj.put("QRCode", QRCode);
            obj.put("CarID", CarID);
            mRequestBody = encryption.encrypt(obj.toString());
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
        // The encrypted text is sent as the body under a JSON media type to APIClient's bringcar
        // endpoint.
        RequestBody mBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        Call<ResponseBody> responseCall = APIClient.GetApi().bringcar(mBody);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String res=null;
                    try {
                        // The body is read once as a string and decrypted before parsing. An
                        // IOException from reading or a GeneralSecurityException from decrypting
                        // is caught below without a toast.
                        res = encryption.decrypt(response.body().string());
                        JSONArray js=new JSONArray(res);
                        Log.e("res update info: ",res);
                        // element 1 holds the status, element 0 the car data
                        JSONObject object1=js.getJSONObject(1);
                        String msg = object1.getString("SubMessage");
                        String Code = object1.getString("Code");

                        // getString also turns a numeric 1 into "1", so the code matches whether
                        // the server sends it as a number or as text.
                        if (Code.equals("1")) {
                            JSONObject object = js.getJSONObject(0);
                            // Element 0 is mapped by Gson into BringCarDTOs only on success. Its
                            // currency description and its payment value, converted to text, then
                            // go into the session.
                            BringCarDTOs bringCarDTOs = new Gson().fromJson(object.toString(), BringCarDTOs.class);
                            ToastMess(msg);
                            // Stores the QR code that was sent, taken from getData's parameter,
                            // and sets multi-car mode before switching screens.
                            sessionApp.setUserQr(QRCode);
                            sessionApp.setcurrency(bringCarDTOs.getCurrencyDesc());
                            sessionApp.setcurrencyPrice(bringCarDTOs.getPaymentValue()+"");
                            sessionApp.setMultiCar(true);
                            loadFragment1(new FragmentFirstMain());
                        } else {
                            // Any code other than "1" clears the stored QR code, shows the
                            // server's message and still navigates to the main screen.
                            sessionApp.setUserQr("");
                            ToastMess(msg);
                            loadFragment1(new FragmentFirstMain());
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a parse error shows the try_again message.
                        ToastMess(mContext.getString(R.string.try_again));
                    }
                } else {
                    // A response outside the 2xx range shows the connection error and does not
                    // navigate.
                    ToastMess(mContext.getString(R.string.err_con));
                }
                // Also reached after a caught decrypt or parse error, which does not navigate,
                // so the dialog still closes.
                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure, or any failure before a response arrives, shows the
                // connection error and closes the dialog.
                ToastMess(mContext.getString(R.string.err_con));
                hideProgress();
            }
        });
    }

}
