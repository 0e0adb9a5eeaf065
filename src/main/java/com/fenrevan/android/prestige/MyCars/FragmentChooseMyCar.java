/*
 * Fetches the session user's cars with an encrypted request and lists them in a RecyclerView whose
 * adapter comes from carsAdapter. onCreateView looks up the views, sets up the layout manager and
 * starts getData at once, using the session's language and user id. getData decrypts the reply,
 * maps each row of its first element to CarListDTOs with Gson and sets a new adapter when the
 * status Code is "1". showProgress and hideProgress share one dialog field around the request, and
 * MessPop shows a separate message dialog whose close button dismisses the dialog stored in a
 * field.
 */
package com.fenrevan.android.prestige.MyCars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.Adapters.MyCarsChooseAdapter;
import com.fenrevan.android.prestige.DTOsModel.CarListDTOs;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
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

public class FragmentChooseMyCar extends Fragment {
    View rootView;
    /**
     * Replaced by each showProgress; hideProgress dismisses whichever instance it holds at that
     * moment.
     */
    private ProgressDialog mProgressDialog1;
    LinearLayout AddNewCar,headerMyCar;
    RecyclerView recyclerView;
    /**
     * Cleared at the start of each getData so a reload does not append to old rows; the adapter
     * gets this same list.
     */
    ArrayList<CarListDTOs> DataList=new ArrayList<>();
    SessionApp sessionApp;
    Encryption encryption;
    String  mRequestBody;
    /**
     * Set by MessPop; the close listener reads it at click time, so it dismisses the most recently
     * created message dialog.
     */
    Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_list_may_car, container, false);
        Constance.MainFGragment=1;
        encryption = new Encryption();
        sessionApp=new SessionApp(getActivity());
        MainHome.backLay.setVisibility(View.VISIBLE);
        recyclerView= rootView.findViewById(R.id.recycler_view);
        AddNewCar=rootView.findViewById(R.id.AddNewCar);
        headerMyCar=rootView.findViewById(R.id.headerMyCar);
        headerMyCar.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack from end fills the list from the top in flipped order, so the
        // last car in the reply is shown first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lang is 1 when the session language is ar and 2 for any other value.
        getData(sessionApp.getLang().equals("ar")?1:2,sessionApp.getUserID());
        return  rootView;
    }
    /**
     * Adds the fragment over this one instead of replacing it and records a back stack entry, so
     * back removes it and this list, still underneath, shows again without reloading.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.add(R.id.frame_container,fragment);
        transaction.commit();
    }
    public void ToastMess(String s) {
        // The empty-string prefix turns a null message into the text null instead of passing null
        // to makeText.
        Toast.makeText(getActivity(), "" + s, Toast.LENGTH_SHORT).show();
    }
    public void getData(int lan,String id) {
        DataList.clear();
        showProgress();
        JSONObject jsonSend = new JSONObject();
        try {

            jsonSend.put("Lang",lan);
            jsonSend.put("UserID",id);
            mRequestBody = encryption.encrypt(jsonSend.toString());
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        APIClient.GetApi().GetUserCars(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Stops if the fragment is detached, since getString and the list views need it
                // attached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res update info: ", res);


                        // The response has the same shape as the other calls: index 0 is the rows
                        // and index 1 the status object with Code and SubMessage. A missing index
                        // throws JSONException, which is logged and shown as try_again.
                        JSONArray datArr=jsonArray.getJSONArray(0);
                        JSONObject jobjct1 = jsonArray.getJSONObject(1);
                        String message = jobjct1.getString("SubMessage");
                        if (jobjct1.getString("Code").equals("1")) {
                            for (int i = 0; i < datArr.length(); i++) {
                                // A new Gson is built for each row; each row's JSON text is mapped
                                // to one CarListDTOs.
                                Gson gson = new Gson();
                                CarListDTOs car = gson.fromJson(datArr.get(i).toString(), CarListDTOs.class);
                                DataList.add(car);
                            }
                            // The adapter is set even for an empty list, which clears rows from an
                            // earlier load, and then the nodata toast follows.
                            RecyclerView.Adapter<?> adapter = carsAdapter(DataList);
                            recyclerView.setAdapter(adapter);
                            if(DataList.size()<=0)
                                ToastMess(getString(R.string.nodata));
                         }
                        else
                            ToastMess(getString(R.string.try_again));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastMess(getString(R.string.try_again));
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                // Runs on every path through onResponse, including the caught exceptions.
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
    /**
     * The rows of the list: here a tap brings that car.
     */
    RecyclerView.Adapter<?> carsAdapter(ArrayList<CarListDTOs> cars) {
        return new MyCarsChooseAdapter(getActivity(), cars);
    }
    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(),R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if(!mProgressDialog1.isShowing())
            mProgressDialog1.show();
    }
    private void hideProgress() {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
    }
    public  void MessPop(String mess){
        // The dialog uses the mess_result layout: textMss shows the message and the cunt view
        // closes it.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        final View mView = inflater.inflate(R.layout.mess_result, null, true);
        TextView back=mView.findViewById(R.id.cunt);
        TextView message=mView.findViewById(R.id.textMss);
        message.setText(mess);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mBuilder.setView(mView);
        dialog = mBuilder.create();
        // The window background is made transparent so only the inflated layout is drawn;
        // getWindow is available because create has already run.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

}
