/*
 * Collects a user's name and car details after sign-up, sends them to the server and then opens
 * the home screen. Picker dialogs for car type, model, year and color hand their choices back
 * through onActivityResult, which fills the id fields and labels; picking a type also runs
 * searchData to fetch the type record that the model picker needs. The create button runs
 * saveDataCar, which validates and calls UpdateInfo; UpdateInfo's success starts SaveCare, and
 * SaveCare's success triggers the skip button's action. Every request body is an encrypted JSON
 * object, and every reply is decrypted into an array whose second element carries Code and
 * SubMessage, with Code "1" meaning success.
 */
package com.fenrevan.android.prestige.loginPages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.CarTypeDTOs;
import com.fenrevan.android.prestige.DialogPages.DialogCarType;
import com.fenrevan.android.prestige.DialogPages.DialogCarTypeModel;
import com.fenrevan.android.prestige.DialogPages.DialogColorCar;
import com.fenrevan.android.prestige.DialogPages.DialogYearCar;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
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

import spencerstudios.com.bungeelib.Bungee;

public class FragmentLastLogin extends Fragment {

    /**
     * Created in onCreateView, so neither helper is usable before the view exists.
     */
    Encryption encryption ;
    SessionApp sessionApp ;
    /**
     * Holds only the most recently shown dialog: showProgress replaces the reference, and
     * hideProgress can only dismiss that one.
     */
    private ProgressDialog mProgressDialog1;
    /**
     * Shared by all three requests, and each one overwrites it just before building its
     * RequestBody.
     */
    String mRequestBody ;
    View rootView ;
    LinearLayout carType, getYears, getColor, setColor, CarModel;
    EditText fname , lname ;
    Button createAccount ;
    LinearLayout skip ;
    TextView carTypeTxt , yearTxt , CarModelTxt ;
    /**
     * The type, model and year pickers use these codes, and the color picker uses the literal
     * 1999; onActivityResult tells the replies apart by them.
     */
    int REQUEST_CODE = 1996 ;
    int REQUEST_CODE1 = 1997 ;
    int REQUEST_CODE2 = 1998 ;
    ArrayList<CarTypeDTOs> dataList = new ArrayList<>();
    /**
     * The type record found by searchData for the chosen type. The model picker refuses to open
     * while it is null or has no type name.
     */
    CarTypeDTOs selectModel ;
    /**
     * A "#RRGGBB" string built from the picked color. It stays null until a color is chosen, which
     * saveDataCar rejects.
     */
    String idColor ;
    /**
     * Only idYear has an initializer (-1); idType and idModel start at 0, and saveDataCar treats
     * idType 0 as "no type chosen".
     */
    int idType , idModel , idYear = -1 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: InitiElement looks views up in rootView, and ActionElements attaches
        // listeners to the fields InitiElement fills.
        rootView = inflater.inflate(R.layout.login_home3, container, false);
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();
        InitiElement();
        ActionElements();
        return rootView ;
    }

    void InitiElement (){

        carType = rootView.findViewById(R.id.carType);
        CarModel = rootView.findViewById(R.id.CarModel);
        fname = rootView.findViewById(R.id.fname);
        lname = rootView.findViewById(R.id.lname);
        createAccount = rootView.findViewById(R.id.createAccount);
        skip = rootView.findViewById(R.id.skip);
        carTypeTxt = rootView.findViewById(R.id.carTypeTxt);
        CarModelTxt = rootView.findViewById(R.id.CarModelTxt);
        getYears = rootView.findViewById(R.id.getYears);
        getColor = rootView.findViewById(R.id.getColor);
        setColor = rootView.findViewById(R.id.setColor);
        yearTxt = rootView.findViewById(R.id.yearTxt);
    }

    /**
     * Each picker is shown with this fragment as its target, so its choice comes back through
     * onActivityResult rather than through a return value.
     */
    void ActionElements (){
        carType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCarType newFragment = new DialogCarType();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                newFragment.setTargetFragment(FragmentLastLogin.this, REQUEST_CODE);
                newFragment.show(fm, "");
            }
        });

        CarModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectModel is set only after a type has been picked and searchData has found a
                // matching record, so this branch depends on that reply having arrived.
                if(selectModel != null && selectModel.getTypeName() != null){
                    DialogCarTypeModel newFragment = new DialogCarTypeModel(selectModel);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    newFragment.setTargetFragment(FragmentLastLogin.this, REQUEST_CODE1);
                    newFragment.show(fm, "");
                }else {
                    ToastMess(getString(R.string.plsselectcartype));
                }
            }
        });

        getYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogYearCar newFragment = new DialogYearCar();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                newFragment.setTargetFragment(FragmentLastLogin.this, REQUEST_CODE2);
                newFragment.show(fm, "");
            }
        });


        getColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogColorCar newFragment = new DialogColorCar();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The literal 1999 must match the color branch in onActivityResult.
                newFragment.setTargetFragment(FragmentLastLogin.this, 1999);
                newFragment.show(fm, "");


            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataCar();
            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is marked as logged in whether or not any car data was saved. SaveCare
                // also reaches this point through performClick.
                sessionApp.setLogedin(true);
                Intent intent = new Intent(getActivity(), MainHome.class);
                // finish() only schedules the activity to close, so getActivity() still returns it
                // for the startActivity and fade calls that follow.
                getActivity().finish();
                startActivity(intent);
                Bungee.fade(getActivity());
            }
        });


    }

    public void loadFragment1(Fragment fragment) {

        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry
        // before the new fragment replaces frame_container and becomes the only entry.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches compare resultCode, not requestCode, so each dialog is recognised by the
        // code it passes back as resultCode. Intents without extras are ignored.
        if(resultCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                if(idType != bundle.getInt("valueIndex")) {
                    // Another type: the model picked for the old one no longer applies.
                    selectModel = null ;
                    idModel = 0 ;
                    CarModelTxt.setText("");
                }
                idType = bundle.getInt("valueIndex") ;//Selected Index
                carTypeTxt.setText(bundle.getString("nameIndex"));
                // Lang is 1 for Arabic and 2 for any other language. idType is not sent to the
                // server; it only picks which returned record becomes selectModel.
                searchData("", sessionApp.getLang().equals("ar") ? 1 : 2 , idType);
            }
        }else  if(resultCode == REQUEST_CODE1 && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                idModel = bundle.getInt("valueIndex") ;//Selected Index
                CarModelTxt.setText(bundle.getString("nameIndex"));
            }
        }else  if(resultCode == REQUEST_CODE2 && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                idYear = bundle.getInt("valueIndex") ;//Selected Index
                yearTxt.setText(bundle.getString("nameIndex"));
            }
        } else  if(resultCode == 1999 && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                int color = bundle.getInt("valueColor") ;
                // Masking with 0xFFFFFF drops the alpha byte, so an opaque teal 0xFF3366CC becomes
                // "#3366CC". The background still gets the full color, including alpha.
                idColor = String.format("#%06X", 0xFFFFFF & color);
                setColor.setBackgroundColor(color);
            }
        }
    }



    public void ToastMess(String data) {
        // Concatenating with "" makes a null message show as the text "null" instead of failing.
        Toast.makeText(getActivity(), "" + data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the car-type list and keeps only the first entry whose type id equals TypeIDFilter,
     * storing it in selectModel. If nothing matches, selectModel keeps its old value, which is
     * null after a type change.
     */
    public void searchData(String SearchText , int Lang , int TypeIDFilter) {
        // Dismissing first means a dialog left over from an earlier search is closed before its
        // reference is replaced.
        hideProgress();
        showProgress();
        dataList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SearchText", SearchText);
            jsonObject.put("Lang", Lang);

            mRequestBody = encryption.encrypt(jsonObject.toString());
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
        // The body is the encrypted string sent with a JSON content type.
        RequestBody jsonObj = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        APIClient.GetApi().GetCarTypes(jsonObj).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has been detached, and getString and the
                // views would then fail, so the reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // The body is read as one string and decrypted before parsing, so a
                        // decryption error is caught below like any other failure.
                        String resposne = encryption.decrypt(response.body().string());
                        JSONArray array = new JSONArray(resposne);
                        Log.e("res searchCar: ", resposne);
                        Gson g = new Gson();
                        // Element 1 is the status object; element 0 is the list of records.
                        JSONObject finalObject = array.getJSONObject(1);
                        // The value is discarded, but org.json throws JSONException when the key
                        // is missing, which sends the reply to the catch block.
                        finalObject.getString("SubMessage");
                        if (finalObject.getString("Code").equals("1")) {
                            hideProgress();
                            for(int i = 0 ; i < array.getJSONArray(0).length() ; i++){
                                // Each list entry is re-serialised and mapped to CarTypeDTOs with
                                // Gson, and the loop stops at the first match.
                                CarTypeDTOs carTypeDTOs = g.fromJson(array.getJSONArray(0).get(i).toString(), CarTypeDTOs.class);
                                if(carTypeDTOs.getTypeID() == TypeIDFilter){
                                    selectModel = carTypeDTOs ;
                                    break ;
                                }
                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }

                // This runs on every path while the screen is shown, including caught exceptions
                // and non-"1" codes, so the dialog does not stay up after a reply.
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
     * The dialog is indeterminate and cannot be cancelled, so the screen stays blocked until
     * hideProgress runs.
     */
    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog1.show();
    }

    private void hideProgress() {

        // Both checks let this be called before any dialog exists, or a second time after a
        // dismissal.
        if (mProgressDialog1 != null) {
            if (mProgressDialog1.isShowing())
                mProgressDialog1.dismiss();
        }
    }

    /**
     * Checks are done in a fixed order and only the first failure is shown. The names are trimmed
     * for the check but sent untrimmed. Model and year are not checked, so SaveCare can get
     * idModel 0 and idYear -1 if they were never picked.
     */
    void saveDataCar (){
        if(fname.getText().toString().trim().equals("")){
            ToastMess(getString(R.string.plsfirst_name));
        }else if(lname.getText().toString().trim().equals("")) {
            ToastMess(getString(R.string.plslast_name));
        }else if(idType== 0){
            ToastMess(getString(R.string.plsselectcartype));
        }else if(idColor == null || idColor.equals("")){
            ToastMess(getString(R.string.plscarcolor));
        }else {
            // The phone number is taken from the session, not from the form, so UpdateInfo writes
            // back the value already stored.
            UpdateInfo(sessionApp.getUserID() , fname.getText().toString(), lname.getText().toString(), sessionApp.getUserPhone() , sessionApp.getLang().equals("ar") ? 1 : 2);

        }
    }




    /**
     * Sends the picked car with Color as the "#RRGGBB" string. UpdateInfo always passes CarID 0.
     */
    public void SaveCare(int TypeID , int ModelID , int YearID , String Color
            ,int CarID , String UserID , int Lang ) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", UserID);
            jsonObject.put("Lang", Lang);
            jsonObject.put("CarID", CarID);
            jsonObject.put("Color", Color);
            jsonObject.put("YearID", YearID);
            jsonObject.put("ModelID", ModelID);
            jsonObject.put("TypeID", TypeID);
            mRequestBody = encryption.encrypt(jsonObject.toString());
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
        RequestBody jsonObj = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        APIClient.GetApi().SaveCar(jsonObj).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String resposne = encryption.decrypt(response.body().string());
                        JSONArray array = new JSONArray(resposne);
                        Log.e("res savCar: ", resposne);
                        JSONObject finalObject = array.getJSONObject(1);
                        final String Msg = finalObject.getString("SubMessage");
                        if (finalObject.getString("Code").equals("1")) {
                            hideProgress();
                            ToastMess(Msg);
                            // Running the skip listener marks the session as logged in, finishes
                            // this activity and opens MainHome, just as the skip button does.
                            skip.performClick();

                        }else {
                            // Any Code other than "1" shows a generic retry message; the server's
                            // SubMessage is shown only on success.
                            ToastMess(getString(R.string.try_again));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a malformed reply shows a message here; I/O and decryption errors
                        // are printed, and the progress dialog is still closed below.
                        ToastMess(getString(R.string.try_again));
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }

                // Runs after every non-success path, because the success path closes the dialog
                // itself before navigating.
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
     * Updates the user's name and phone on the server. Only after a "1" reply are the values
     * copied into the session and the car record saved.
     */
    public void UpdateInfo(String UserID ,String FirstName
            ,String LastName ,String Mobile ,int Lang ) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", UserID);
            jsonObject.put("FirstName", FirstName);
            jsonObject.put("LastName", LastName);
            jsonObject.put("Mobile", Mobile);
            jsonObject.put("Lang", Lang);
            mRequestBody = encryption.encrypt(jsonObject.toString());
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
        RequestBody jsonObj = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        APIClient.GetApi().UpdateUser(jsonObj).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String resposne = encryption.decrypt(response.body().string());
                        JSONArray array = new JSONArray(resposne);
                        Log.e("res update info: ", resposne);
                        JSONObject finalObject = array.getJSONObject(1);
                        finalObject.getString("SubMessage");
                        if (finalObject.getString("Code").equals("1")) {

                            // The session is updated only after the server has accepted the
                            // change, so a failed request leaves the stored names as they were.
                            sessionApp.setUserNameFirst(FirstName);
                            sessionApp.setUserNameLast(LastName);
                            sessionApp.setUserPhone(Mobile);

                            hideProgress();
                            // The car ids and color are read from the fields now, when the reply
                            // arrives, so a choice changed while this request was in flight is the
                            // one that gets saved.
                            SaveCare(idType , idModel , idYear , idColor , 0 , sessionApp.getUserID() , sessionApp.getLang().equals("ar") ? 1 : 2);
                            // The dialog showing now is SaveCare's, and its reply closes it.
                            return;

                        }else {
                            ToastMess(getString(R.string.try_again));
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
                    ToastMess(getString(R.string.err_con));
                }

                // Reached on a non-"1" code, a caught exception or an unsuccessful HTTP status,
                // but not on success, which returns early above.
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


}
