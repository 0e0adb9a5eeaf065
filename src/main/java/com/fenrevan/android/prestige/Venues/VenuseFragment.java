/*
 * Lists venue categories fetched from a server and lets the user search them. onCreateView wires
 * the views, turns the session language into a code, requests with an empty search text and then
 * installs the search listeners, which call getData again with typed text. getData encrypts a
 * small JSON request, posts it through APIClient, decrypts the reply and expects a two-element
 * array: the category list first and a status object second. On status "1" each category is parsed
 * with Gson into DataList and shown through a new MainVenuseAdapter. A non-cancelable progress
 * dialog covers each request and is closed from both callbacks.
 */
package com.fenrevan.android.prestige.Venues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.Adapters.MainVenuseAdapter;
import com.fenrevan.android.prestige.DTOsModel.VenuesDTOs;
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

public class VenuseFragment extends Fragment {
    /**
     * Filled by getData from each response and handed to the adapter; shared between the request
     * callback and the list view.
     */
    ArrayList<VenuesDTOs> DataList = new ArrayList<>();
    private ProgressDialog mProgressDialog1;
    RecyclerView recyclerView;
    Encryption encryption;
    SessionApp sessionApp;
    /**
     * Holds the encrypted text of the most recent request; it is reused if encryption throws,
     * since the catches only print.
     */
    String mRequestBody;
    EditText search;
    ImageView icSearch;
    /**
     * Kept as a field so the button listener in MessPop can dismiss the dialog created after it.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.venues_home, viewGroup,
                false);

        // Records this screen in shared state with code 1.
        Constance.MainFGragment = 1;
        MainHome.backLay.setVisibility(View.VISIBLE);

        encryption = new Encryption();
        sessionApp = new SessionApp(getActivity());

        recyclerView = rootView.findViewById(R.id.recycler_view);

        icSearch = rootView.findViewById(R.id.icn_ser);
        search = rootView.findViewById(R.id.search);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // "ar" maps to 1 and every other language, including an unset one that is not "ar", maps
        // to 2.
        int lang = sessionApp.getLang().equals("ar") ? 1 : 2;
        // The first request sends an empty search text; the search listeners are attached only
        // after it is queued.
        getData(lang, "");
        SerchBar();


        return rootView;
    }

    public void ToastMess(String mess) {
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }

    public void getData(int lang, String searchText) {
        // The list is cleared before each request so that a response replaces the earlier results
        // rather than adding to them. The adapter that shows it is told.
        DataList.clear();
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        // Shown before the request is queued and closed only from the callbacks, so the user can't
        // act until a reply or failure arrives.
        showProgress();

        JSONObject jsonObj = new JSONObject();

        try {
            // With lang 1 and no search text the plain request is {"Lang":1,"SearchText":""}
            // before encryption.
            jsonObj.put("Lang", lang);
            jsonObj.put("SearchText", searchText);
            mRequestBody = encryption.encrypt(jsonObj.toString());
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

        // The encrypted string is sent as the body under a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (mRequestBody));

        APIClient.GetApi().GetVenueCategories(body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The reply can arrive after the fragment is detached; getString and
                        // getActivity need an attached fragment, so the callback stops here.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            try {
                                // The response body is read once as a string and decrypted back
                                // into JSON text.
                                String json = encryption.decrypt(response.body().string());

                                JSONArray mJsonArray = new JSONArray(json);

                                Log.e("res update info: ", json);

                                // Element 0 of the reply holds the categories; element 1 is an
                                // object carrying SubMessage and Code.
                                JSONArray categories = mJsonArray.getJSONArray(0);

                                JSONObject object = mJsonArray.getJSONObject(1);

                                String desc = object.getString("SubMessage");

                                String code = object.getString("Code");


                                // Code is compared as a string, so only "1" counts as success; any
                                // other value shows the try-again message and leaves the cleared
                                // list empty.
                                if (code.equals("1")) {
                                    for (int i = 0; i < categories.length(); i++) {

                                        // Each array element is turned back into its JSON text and
                                        // mapped by Gson onto VenuesDTOs.
                                        VenuesDTOs venue = new Gson().fromJson(categories.get(i).toString(), VenuesDTOs.class);

                                        DataList.add(venue);
                                    }

                                    // A new adapter is set on every successful reply rather than
                                    // refreshing the old one.
                                    MainVenuseAdapter adapter = new MainVenuseAdapter(getActivity(), DataList);
                                    recyclerView.setAdapter(adapter);

                                    // A successful reply with zero categories still sets the empty
                                    // adapter, then tells the user there is no data.
                                    if (DataList.size() > 0) {
                                    } else {
                                        ToastMess(getString(R.string.nodata));
                                    }
                                } else {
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
                            // A non-2xx HTTP status is reported as a connection error.
                            ToastMess(getString(R.string.err_con));
                        }
                        // Reached on every path through onResponse while the screen is shown,
                        // including the caught exceptions, so the blocking dialog is closed once a
                        // response arrives.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures report a connection error and close the
                        // dialog.
                        if (!isAdded()) return;
                        ToastMess(getString(R.string.err_con));
                        hideProgress();
                    }
                });


    }

    private void showProgress() {
        // A new dialog is created on each call, replacing the field, so hideProgress acts on the
        // one made last.
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        // Not cancelable, so Back and outside taps can't close it while a request is running.
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        if (!mProgressDialog1.isShowing()) {
            mProgressDialog1.show();
        }

    }

    private void hideProgress() {
        // Guarded so a call without a showing dialog does nothing.
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }

    /**
     * Shows the given text in a custom layout whose button closes it.
     */
    public void MessPop(String mess) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = inflater.inflate(R.layout.mess_result, null, true);

        TextView back = mView.findViewById(R.id.cunt);
        TextView message = mView.findViewById(R.id.textMss);
        message.setText(mess);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        mBuilder.setView(mView);

        dialog = mBuilder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void SerchBar() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; it is consumed even when the text
                // is blank, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input is ignored, but non-blank input is sent
                    // untrimmed.
                    if (!search.getText().toString().trim().equals("")) {

                        int lang = sessionApp.getLang().equals("ar") ? 1 : 2;
                        getData(lang, search.getText().toString());

                        search.clearFocus();
                        // The box is cleared once the request is queued, so the text is not reused
                        // by the next search.
                        search.setText("");
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard after the search is started.
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays the shared click animation from MainHome on the icon.
                v.setAnimation(MainHome.buttonClick);
                // Same checks and steps as the keyboard search path, so both entry points behave
                // alike.
                if (!search.getText().toString().trim().equals("")) {

                    int lang = sessionApp.getLang().equals("ar") ? 1 : 2;
                    getData(lang, search.getText().toString());

                    search.clearFocus();
                    search.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }
        });
    }

}
