/*
 * Shows one saved car so the user can edit or delete it. It fills in type, model, year and color
 * from the CarListDTOs it was given. Each value can be changed through a picker dialog whose
 * choice comes back through onActivityResult into the id fields idType, idModel, idYear and
 * idColor. saveDataCar later reads those fields. A car-type lookup (searchData) runs at start and
 * after every type change and sets selectModel, which the model picker needs. Save and delete each
 * send an encrypted JSON body, decrypt the reply, and on success return to the car list.
 */
package com.fenrevan.android.prestige.MyCars;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.CarListDTOs;
import com.fenrevan.android.prestige.DTOsModel.CarTypeDTOs;
import com.fenrevan.android.prestige.DialogPages.DialogCarType;
import com.fenrevan.android.prestige.DialogPages.DialogCarTypeModel;
import com.fenrevan.android.prestige.DialogPages.DialogColorCar;
import com.fenrevan.android.prestige.DialogPages.DialogYearCar;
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

public class FragmentEditDeleteCar extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    Encryption encryption;
    SessionApp sessionApp;
    LinearLayout getYears, carType, CarModel, setColor, getColor;
    TextView carTypeTxt, CarModelTxt, yearTxt;
    ArrayList<CarTypeDTOs> dataList = new ArrayList<>();
    /**
     * The car type from the last lookup whose ID equals idType. It is null until a lookup matches
     * and after a type change, and while it is null the model button refuses to open the model
     * picker.
     */
    CarTypeDTOs selectModel;
    /**
     * Holds -1 only until InitiElement copies the car's own year ID into it.
     */
    int  idYear = -1;
    /**
     * idColor is the "#RRGGBB" string sent as Color, and it stays null while the car has no stored
     * color and none has been picked. mRequestBody holds the encrypted body of the most recent
     * request and is shared by the lookup, save and delete calls.
     */
    String idColor, mRequestBody;
    Button delete_care, edit_car;
    private ProgressDialog mProgressDialog1;
    CarListDTOs ModelView;
    /**
     * An idType of 0 means no type is chosen. idModel is reset to 0 whenever a different type is
     * picked.
     */
    int idType, idModel;
    /**
     * This constructor is the only one that sets ModelView, and InitiElement reads it. The
     * fragment must therefore be created through it; the car is kept in the arguments too, for
     * the empty constructor that the system uses to rebuild the screen.
     */
    @SuppressLint("ValidFragment")
    public FragmentEditDeleteCar( CarListDTOs model) {

        ModelView=model;
        Bundle args = new Bundle();
        args.putString("ModelView", new Gson().toJson(model));
        setArguments(args);
    }
    public FragmentEditDeleteCar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delete_edit_new_car, container, false);
        // ModelView is null when the system recreated the fragment through the empty constructor,
        // and the Gson JSON stored in the arguments restores it. A fragment made by the empty
        // constructor with no arguments fails here, because getArguments() then returns null.
        if (ModelView == null) {
            ModelView = new Gson().fromJson(getArguments().getString("ModelView"), CarListDTOs.class);
        }
        Constance.MainFGragment =5;
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();

        MainHome.backLay.setVisibility(View.VISIBLE);
        // The order matters. InitiElement must run before ActionElements, because the listeners
        // attach to views that InitiElement looks up. sessionApp and encryption must exist before
        // InitiElement starts the first lookup.
        InitiElement();
        ActionElements();
        return rootView;
    }

    void InitiElement(){

        carType =  rootView.findViewById(R.id.carType);
        CarModel =  rootView.findViewById(R.id.CarModel);
        getYears =  rootView.findViewById(R.id.getYears);
        getColor =  rootView.findViewById(R.id.getColor);
        setColor =  rootView.findViewById(R.id.setColor);


        carTypeTxt =  rootView.findViewById(R.id.carTypeTxt);
        CarModelTxt =  rootView.findViewById(R.id.CarModelTxt);
        yearTxt =  rootView.findViewById(R.id.yearTxt);
        delete_care =  rootView.findViewById(R.id.delete_care);
        edit_car =  rootView.findViewById(R.id.edit_car);

        carTypeTxt.setText(ModelView.getTypeName());
        CarModelTxt.setText(ModelView.getModelName());
        yearTxt.setText(ModelView.getYearName());

        // An empty string means no color was stored. Any other value must be a form
        // Color.parseColor accepts, such as "#3366CC", or it throws IllegalArgumentException.
        if (!ModelView.getColor().equals("")) {
            setColor.setBackgroundColor(Color.parseColor(ModelView.getColor()));
        }

        idType =ModelView.getTypeID();
        idModel=ModelView.getModelID();
        idYear=ModelView.getYearID();
        // With no stored color, idColor keeps its current value, which is null on first display,
        // so saving asks for a color until one is picked.
        idColor=ModelView.getColor().equals("")? idColor: ModelView.getColor();

         // The language code is 1 when the session language is "ar" and 2 for anything else, and
         // the same rule is applied again before each request.
         int        mLang = sessionApp.getLang().equals("ar")? 1: 2;
        // The first lookup uses empty search text and the car's own type, so selectModel is ready
        // if the user opens the model picker without changing the type.
        searchData("", mLang,idType);
    }
    /**
     * These codes are compared against the result code in onActivityResult, and the color picker
     * uses the literal 1999 on both sides.
     */
    int REQUEST_CODE = 1996, REQUEST_CODE1 = 1997, REQUEST_CODE2 = 1998;
    void ActionElements() {
        carType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                DialogCarType newFragment = new DialogCarType();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                newFragment.setTargetFragment(FragmentEditDeleteCar.this, REQUEST_CODE);
                newFragment.show(fm, "");
            }
        });
        CarModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                // The model picker is built from the type object found by the last lookup; until
                // that lookup has matched idType, the user is only asked to pick a type.
                if (selectModel != null && selectModel.getTypeName()!= null) {
                    DialogCarTypeModel newFragment = new DialogCarTypeModel(selectModel);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    newFragment.setTargetFragment(FragmentEditDeleteCar.this, REQUEST_CODE1);
                    newFragment.show(fm, "");
                } else {
                    ToastMess(getString(R.string.plsselectcartype));
                }
            }
        });
        getYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                DialogYearCar newFragment = new DialogYearCar();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                newFragment.setTargetFragment(FragmentEditDeleteCar.this, REQUEST_CODE2);
                newFragment.show(fm, "");
            }
        });
        getColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                DialogColorCar newFragment = new DialogColorCar();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                newFragment.setTargetFragment(FragmentEditDeleteCar.this, 1999);
                newFragment.show(fm, "");
            }
        });
        edit_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // saveDataCar checks the type and color before anything is sent.
                saveDataCar();
            }
        });

        delete_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Deletion sends only the car's ID, the user's ID and the language, so nothing
                // chosen on this screen affects it.
                int        mLang = sessionApp.getLang().equals("ar")? 1: 2;
                DeleteCare(ModelView.getCarID() , sessionApp.getUserID() ,mLang );
            }
        });
    }

    public void loadFragment1( Fragment fragment) {

        // Pops the whole back stack, including the bottom entry, before the replace, and keeps
        // no entry for the list it replaces: a later pop of every entry would bring that list
        // back and reload it. MainHome's tabs load their first screen the same way.
        ((MainHome) getActivity()).loadFragment(fragment);
    }

    @Override
    public void onActivityResult(  int requestCode,   int resultCode,   Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The branch is chosen by resultCode, not requestCode, so each picker must hand back its
        // own code as the result code. A null intent or missing extras leaves the screen
        // unchanged.
        if (resultCode == REQUEST_CODE && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // This comparison has to run before idType is overwritten below, and picking the
                // same type again keeps the current model.
                if (idType != extras.getInt("valueIndex")) {
                    // Another type: the old type's model no longer applies.
                    selectModel = null;
                    idModel = 0;
                    CarModelTxt.setText("");
                }
                idType = extras.getInt("valueIndex");
                carTypeTxt.setText(extras.getString("nameIndex"));
                int        mLang = sessionApp.getLang().equals("ar")? 1: 2;
                // A new type needs a new lookup so that the model dialog lists that type's models.
                searchData("", mLang,idType);


            }
        } else if (resultCode == REQUEST_CODE1 && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                idModel = extras.getInt("valueIndex");
                CarModelTxt.setText(extras.getString("nameIndex"));
            }
        }else if (resultCode == REQUEST_CODE2 && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                idYear= extras.getInt("valueIndex");
                yearTxt.setText(extras.getString("nameIndex"));
            }
        }else if (resultCode == 1999 && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
             int color = extras.getInt("valueColor");
                // Only the low 24 bits are kept, so alpha is dropped: a picked color 0xFF3366CC
                // becomes "#3366CC", while the view gets the full value with its alpha.
                idColor = String.format("#%06X", 0xFFFFFF & color);
                setColor.setBackgroundColor(color);
            }
        }
    }

    public void ToastMess( String error) {
        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
    }
    /**
     * Only the search text and language go to the server, and the match against idType is made
     * locally on the returned list. hideProgress runs first so that a repeated lookup does not
     * leave an earlier dialog on screen.
     */
    public void searchData( String s, int mLang, int idType) {
        hideProgress();
        showProgress();
        dataList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SearchText", s);
            jsonObject.put("Lang", mLang);
            // If encryption throws, the error is only printed and the request below is built from
            // whatever mRequestBody held from the previous call. SaveCare and DeleteCare behave
            // the same way.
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);

        Call<ResponseBody> resp = APIClient.GetApi().GetCarTypes(body);
        resp.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call,  Response<ResponseBody> response) {
                // A reply can arrive after the fragment has been detached, and getString and the
                // toast need an attached fragment, so such a reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res searchCar: ", res);
                        Gson gson = new Gson();
                        // The decrypted reply is a JSON array whose element 1 carries Code and
                        // SubMessage, and Code "1" means success. Any other code leaves
                        // selectModel as it was and shows no message.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        String Message = jsonObject1.getString("SubMessage");
                        String Code = jsonObject1.getString("Code");
                        if (Code.equals("1")) { // check code success
                            hideProgress();
                            // Element 0 of the reply is the list of car types and element 1 is the
                            // status object. Only the type whose ID equals idType is kept, as
                            // selectModel. If none matches, selectModel keeps its earlier value,
                            // which is empty after a change of type.
                            for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                                CarTypeDTOs carTypeDTOs = gson.fromJson(jsonArray.getJSONArray(0).get(i).toString(), CarTypeDTOs.class);
                                    if (carTypeDTOs.getTypeID() == idType) {
                                    selectModel  = carTypeDTOs;
                                    break;
                                }
                            }
                        }
                    } catch ( IOException e) {
                        e.printStackTrace();
                    } catch ( GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                // This dismissal runs on every path, including after a parse or decrypt exception.
                // A second call after the success branch does nothing, because hideProgress checks
                // isShowing.
                hideProgress();
            }

            @Override
            public void onFailure( Call<ResponseBody> call,  Throwable t) {
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }

    /**
     * Each call builds a new dialog and replaces the field, so hideProgress can only dismiss the
     * latest one. The user cannot cancel the dialog.
     */
    private void showProgress() { // to show pop up steps until data come
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog1.show();

    }

    private void hideProgress() {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }

    void saveDataCar() {
        // idType 0 means no type is chosen. idModel may still be 0 after a type change and is sent
        // as it is, and idYear is not checked here.
        if (idType == 0) {
            ToastMess(getString(R.string.plsselectcartype));
        } else if (idColor == null || idColor.equals("")) {
            ToastMess(getString(R.string.plscarcolor));
        } else {
            int        mLang = sessionApp.getLang().equals("ar")? 1: 2;
            SaveCare(idType, idModel, idYear, idColor, ModelView.getCarID() , sessionApp.getUserID() , mLang);
        }
    }

    /**
     * Sends every chosen value together with CarID, UserID and Lang as one encrypted JSON object
     * to SaveCar, and uses the same reply layout as the lookup.
     */
    public void SaveCare( int idType, int idModel, int idYear, String color, int CarID, String userID, int mLang) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
            jsonObject.put("Lang", mLang);
            jsonObject.put("CarID", CarID);
            jsonObject.put("Color", color);
            jsonObject.put("YearID", idYear);
            jsonObject.put("ModelID", idModel);
            jsonObject.put("TypeID", idType);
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        Call<ResponseBody> resp = APIClient.GetApi().SaveCar(body);
        resp.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call,  Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res savCar: ", res);

                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        String Message = jsonObject1.getString("SubMessage");
                        String Code = jsonObject1.getString("Code");
                        // On success the server's own SubMessage is shown and the screen moves to
                        // a new FragmentMyCars. Any other code shows a generic retry message and
                        // stays on this screen.
                        if (Code.equals("1")) { // check code success
                            hideProgress();
                            ToastMess(Message);
                            loadFragment1(new FragmentMyCars());
                        } else {
                            ToastMess(getString(R.string.try_again));
                        }
                    } catch ( IOException e) {
                        e.printStackTrace();
                    } catch ( GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                hideProgress();
            }

            @Override
            public void onFailure( Call<ResponseBody> call,  Throwable t) {
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }

    /**
     * Uses the same encrypted request and reply handling as SaveCare but calls DeleteCar, and on
     * success it also returns to a new FragmentMyCars.
     */
    public void DeleteCare( int CarID, String userID, int mLang) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
            jsonObject.put("Lang", mLang);
            jsonObject.put("CarID", CarID);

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
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        Call<ResponseBody> resp = APIClient.GetApi().DeleteCar(body);
        resp.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call,  Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res savCar: ", res);

                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                        String Message = jsonObject1.getString("SubMessage");
                        String Code = jsonObject1.getString("Code");
                        // As in SaveCare, Code "1" shows the server's message and leaves the
                        // screen, and any other code keeps the user here with a retry message.
                        if (Code.equals("1")) { // check code success
                            hideProgress();
                            ToastMess(Message);
                            loadFragment1(new FragmentMyCars());
                        } else {
                            ToastMess(getString(R.string.try_again));
                        }
                    } catch ( IOException e) {
                        e.printStackTrace();
                    } catch ( GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch ( JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                // The dialog is dismissed here on every path, including failed decryption or
                // parsing, so the non-cancelable dialog never stays on screen after a reply
                // arrives.
                hideProgress();
            }

            @Override
            public void onFailure( Call<ResponseBody> call,  Throwable t) {
                if (!isAdded()) return;
                ToastMess(getString(R.string.err_con));
                hideProgress();
            }
        });
    }
}
