/*
 * Collects a new car's type, model, year and color through picker dialogs and sends them to the
 * server as an encrypted JSON request. Each row opens a dialog that targets this fragment, and
 * onActivityResult stores the chosen id in a field and shows the name in a text view. Picking a
 * type also fetches the type list through searchData to find the matching entry, kept in
 * selectModel, which must be set before the model picker opens. The add button checks the fields
 * in saveDataCar, then SaveCare posts them and, on success, switches to the car list.
 */
package com.fenrevan.android.prestige.MyCars;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class FragmentAddnewCar extends Fragment {
    View rootView;
    /**
     * The only reference to the current progress dialog; showProgress puts a new instance here
     * each time, so hideProgress can only dismiss the latest one.
     */
    private ProgressDialog mProgressDialog1;
    LinearLayout carType,CarModel,getYears,getColor,setColor;
    TextView carTypeTxt,CarModelTxt,yearTxt;
    Button add_car;
    /**
     * Set only by searchData when an entry's TypeID equals the chosen type; the model row will not
     * open while it is null or has no type name.
     */
    CarTypeDTOs selectModel;
    RecyclerView recyclerView;
    ArrayList<CarTypeDTOs> dataList=new ArrayList<>();
    Encryption encryption;
    /**
     * Shared by both requests: each writes it and then reads it right away, so if encryption
     * throws it keeps whatever it held before, which is null before the first request.
     */
    String mRequestBody ;
    /**
     * Zero means nothing chosen yet; saveDataCar rejects a zero idType but sends a zero idModel as
     * it is.
     */
    int idType,idModel;
    /**
     * Null until a color is picked, then a string such as #336699; saveDataCar refuses to send
     * while it is null or empty.
     */
    String idColor;
    /**
     * Passed to setTargetFragment for the type, model and year pickers; the color picker uses the
     * literal 1999, and onActivityResult compares all four against resultCode.
     */
    int   REQUEST_CODE=1996,REQUEST_CODE1=1997,REQUEST_CODE2=1998;
    SessionApp sessionApp;
    /**
     * Stays -1 until a year is picked; a year is not required, so -1 can be sent as YearID.
     */
    int idYear=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_new_car, container, false);
        Constance.MainFGragment=5;
        sessionApp=new SessionApp(getActivity());
        encryption = new Encryption();
        MainHome.backLay.setVisibility(View.VISIBLE);

        // InitiElement must run first, because ActionElements sets listeners on the views it looks
        // up.
        InitiElement();
        ActionElements();

        return rootView;
    }
    void InitiElement(){
        carType=rootView.findViewById(R.id.carType);
        CarModel=rootView.findViewById(R.id.CarModel);
        getYears=rootView.findViewById(R.id.getYears);
        getColor=rootView.findViewById(R.id.getColor);
        setColor=rootView.findViewById(R.id.setColor);
        carTypeTxt=rootView.findViewById(R.id.carTypeTxt);
        CarModelTxt=rootView.findViewById(R.id.CarModelTxt);
        yearTxt=rootView.findViewById(R.id.yearTxt);
        add_car=rootView.findViewById(R.id.add_car);
    }
    void ActionElements(){

        // Each picker is shown on the activity's fragment manager but targets this fragment, which
        // is how its choice comes back to onActivityResult.
        carType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCarType newDial = new DialogCarType();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                newDial.setTargetFragment(FragmentAddnewCar.this, REQUEST_CODE);
                newDial.show(fm, "");
            }
        });
        CarModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model picker is built from the entry found by searchData, so it stays closed
                // until a type was chosen and that lookup matched.
                if(selectModel!=null&&selectModel.getTypeName()!=null){
                    DialogCarTypeModel newDial = new DialogCarTypeModel(selectModel);
                    FragmentManager fm=getActivity().getSupportFragmentManager();
                    newDial.setTargetFragment(FragmentAddnewCar.this, REQUEST_CODE1);
                    newDial.show(fm, "");
                }else
                    ToastMess(getString(R.string.plsselectcartype));
            }
        });
        getYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogYearCar newDial = new DialogYearCar();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                newDial.setTargetFragment(FragmentAddnewCar.this, REQUEST_CODE2);
                newDial.show(fm, "");
            }
        });
        getColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogColorCar newDial = new DialogColorCar();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                // 1999 is the value the color branch of onActivityResult checks.
                newDial.setTargetFragment(FragmentAddnewCar.this, 1999);
                newDial.show(fm, "");
            }
        });
        add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataCar();

            }
        });
    }
    public void loadFragment1(Fragment fragment) {
        // This clears the whole back stack before showing the target, so pressing back from the
        // car list does not return to this form. No entry is kept for the list it replaces: a
        // later pop of every entry would bring that list back and reload it. MainHome's tabs
        // load their first screen the same way.
        ((MainHome) getActivity()).loadFragment(fragment);
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        // The branch is chosen by resultCode, not requestCode: a picker's choice is handled only
        // if its result code equals the code given to setTargetFragment. A null intent or null
        // extras leaves every field unchanged.
        if (resultCode == REQUEST_CODE && intent != null) {
                Bundle resultData = intent.getExtras();
                if (resultData != null) {
                    if (idType != resultData.getInt("valueIndex")) {
                        // Another type: the model picked for the old one no longer applies.
                        selectModel = null;
                        idModel = 0;
                        CarModelTxt.setText("");
                    }
                    idType = resultData.getInt("valueIndex");
                    carTypeTxt.setText(resultData.getString("nameIndex"));
                    // The lookup runs even when the same type is picked again, which refreshes
                    // selectModel; Lang is 1 when the session language is ar and 2 for any other
                    // value.
                    searchData("", sessionApp.getLang().equals("ar")?1:2, idType);

                }
            }else if (resultCode == REQUEST_CODE1 && intent != null) {
                Bundle resultData = intent.getExtras();
                if (resultData != null) {
                    idModel = resultData.getInt("valueIndex");
                    CarModelTxt.setText(resultData.getString("nameIndex"));
                }

        }else if (resultCode == REQUEST_CODE2 && intent != null) {
            Bundle resultData = intent.getExtras();
            if (resultData != null) {
                idYear = resultData.getInt("valueIndex");
                yearTxt.setText(resultData.getString("nameIndex"));
            }
        }
        else if (resultCode == 1999 && intent != null) {
            Bundle resultData = intent.getExtras();
            if (resultData != null) {
                // Example: opaque blue 0xFF0000FF gives #0000FF, and %06X pads with zeros, so
                // opaque black 0xFF000000 gives #000000.
                int col=resultData.getInt("valueColor");
                // hex RGB string without the alpha channel
                idColor=String.format("#%06X", 0xFFFFFF & col);
                // The swatch is painted with the full value, alpha included, while idColor keeps
                // only the RGB part.
                setColor.setBackgroundColor(col);
            }

        }
    }
    public void ToastMess(String s) {
        // The empty-string prefix turns a null message into the text null instead of passing null
        // to makeText.
        Toast.makeText(getActivity(), "" + s, Toast.LENGTH_SHORT).show();
    }
    /**
     * Posts an encrypted search for car types and stores the entry whose TypeID equals ind in
     * selectModel; text goes out as SearchText and lan as Lang.
     */
    public void searchData(String text, int lan,int ind) {
        // Dismisses any dialog still showing first, because showProgress overwrites the only
        // reference to it.
        hideProgress();
        showProgress();
        dataList.clear();
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("SearchText",text);
            jsonSend.put("Lang", lan);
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
        // The media type says JSON, but the content is the encrypted string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestBody);
        APIClient.GetApi().GetCarTypes(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Once the fragment is detached getString would throw, so a late callback stops
                // here.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        // The decrypted body is a JSON array: index 0 holds the type rows and
                        // index 1 a status object with Code and SubMessage.
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res searchCar: ", res);
                        Gson gson = new Gson();
                        JSONObject jobjct1 = jsonArray.getJSONObject(1);
                        String message = jobjct1.getString("SubMessage");
                        // A Code other than "1" shows no message; only the final hideProgress
                        // runs.
                        if (jobjct1.getString("Code").equals("1")) {
                            hideProgress();
                            for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                                CarTypeDTOs carTypeDTOs = gson.fromJson(jsonArray.getJSONArray(0).get(i).toString(),CarTypeDTOs.class);
                                // Only the first entry whose TypeID equals the chosen id is kept.
                                // If nothing matches or the request fails, selectModel is left
                                // as it was: empty after a change of type.
                                if(carTypeDTOs.getTypeID()==ind){
                                    selectModel=carTypeDTOs;
                                    break;
                                }

                            }

                        }
                    }  catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
                // Runs on every path through onResponse, caught exceptions included; hideProgress
                // does nothing if the dialog is already closed.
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
    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(),R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog1.show();
    }
    private void hideProgress() {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
    }
    /**
     * Only type and color are required: with type 3 and a color chosen but no model or year,
     * SaveCare gets ModelID 0 and YearID -1.
     */
    void saveDataCar(){
        if(idType==0)
            ToastMess(getString(R.string.plsselectcartype));
        else if(idColor==null||idColor.equals(""))
            ToastMess(getString(R.string.plscarcolor));
        else SaveCare(idType,idModel,idYear,idColor,0,sessionApp.getUserID(),sessionApp.getLang().equals("ar")?1:2);
    }
    /**
     * Sends a car with CarID 0 to SaveCar, each argument under its own JSON key; the reply uses
     * the same two-element array as the type search.
     */
    public void SaveCare(int typeID,int model,int year,String color,int carID, String UserID , int lang) {
        showProgress();

        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("UserID",UserID);
            jsonSend.put("Lang",lang);
            jsonSend.put("CarID",carID);
            jsonSend.put("Color",color);
            jsonSend.put("YearID",year);
            jsonSend.put("ModelID",model);
            jsonSend.put("TypeID",typeID);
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
        APIClient.GetApi().SaveCar(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String res = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(res);
                        Log.e("res savCar: ", res);
                        JSONObject jobjct1 = jsonArray.getJSONObject(1);
                        String message = jobjct1.getString("SubMessage");
                        // On Code "1" the server's SubMessage is shown and the screen switches to
                        // the car list; any other code leaves the form filled in so it can be sent
                        // again.
                        if (jobjct1.getString("Code").equals("1")) {
                            hideProgress();
                            ToastMess(message);
                            loadFragment1(new FragmentMyCars());

                        } else {
                            ToastMess(getString(R.string.try_again));
                        }
                    }  catch (IOException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a malformed reply shows try_again; I/O and decryption errors are
                        // only logged.
                        ToastMess(getString(R.string.try_again));
                    }
                } else {
                    ToastMess(getString(R.string.err_con));
                }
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
