/*
 * Lets the user pick a car type from a list fetched from the server, which can be filtered by
 * search text. searchData encrypts a JSON request holding the text and a language code, posts it
 * and decrypts the reply: element 0 is the list of types and element 1 a status object whose Code
 * must be "1" for the list to show. An empty search is sent when the view is made, and SerchBar
 * sends later ones. Tapping a row returns the type's ID and name to the target fragment and closes
 * the dialog.
 */
package com.fenrevan.android.prestige.DialogPages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.CarTypeDTOs;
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

/**
 * Must be shown with a target fragment set, because a row tap calls
 * getTargetFragment().onActivityResult with no null check.
 */
public class DialogCarType extends DialogFragment {

    RecyclerView recyclerView;
    /**
     * One list is reused by every search, and each SearchTypeCareAdapter receives this same
     * instance rather than a copy.
     */
    ArrayList<CarTypeDTOs> dataList = new ArrayList<>();
    ProgressBar progress;
    EditText search;
    ImageView icSearch;
    SessionApp sessionApp;
    Encryption encryption;
    /**
     * The encrypted request body sent to the server.
     */
    String mRequestBody;
    /**
     * The latest search sent. Replies to earlier ones are dropped, as they may arrive after it.
     */
    Call<ResponseBody> latestSearch;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.car_type_dilog, container, false);
        // Both objects must exist before searchData runs below, since it reads the language from
        // sessionApp and encrypts with encryption.
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();

        // requestFeature must come before the dialog's content is set, and DialogFragment sets it
        // only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(verticalLayoutmanager);

        progress = view.findViewById(R.id.progress);

        RelativeLayout master = view.findViewById(R.id.master);
        // Tapping the master layout closes the dialog without returning a result.
        master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        icSearch = view.findViewById(R.id.icn_ser);
        search = view.findViewById(R.id.search);

        // Language code sent to the server: "ar" maps to 1 and any other value to 2, so "en" gives
        // 2. getLang() must not return null.
        int lang = sessionApp.getLang().equals("ar") ? 1 : 2;

        // Runs before SerchBar, so the listeners are not yet attached when the first, empty search
        // goes out.
        searchData("", lang);
        SerchBar();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Concatenating with "" turns a null message into the text "null" instead of failing.
     */
    public void setMessageToast(String mess) {
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs as the dialog is shown, when its window exists. The window is made full
        // width and as tall as its content, and the transparent background replaces the window's
        // default one.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Hides the list and shows the progress bar until a reply with Code "1" arrives; on any other
     * outcome they stay that way. Each call replaces latestSearch, so only the newest request can
     * change the UI.
     */
    public void searchData(String msg, int lang) {
        recyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Emptied at once, while the list is hidden, so stale types are not kept during the wait.
        dataList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SearchText", msg);
            jsonObject.put("Lang", lang);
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
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body2 = RequestBody.create(mediaType, mRequestBody);

        // Assigned before enqueue, so a reply to any earlier call fails the identity check in the
        // callbacks. Example: typing "a" then "ab" sends two requests, and if the "a" reply
        // arrives last it is dropped.
        latestSearch = APIClient.GetApi().GetCarTypes(body2);
        latestSearch.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed, or a later search has been sent.
                if (!isAdded() || call != latestSearch) return;
                // Cleared again so that this reply's types are never added to those from another
                // reply.
                dataList.clear();
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once here.
                        String decryptoResp = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(decryptoResp);
                        Log.e("res searchCar: ", decryptoResp);
                        Gson gson = new Gson();
                        // Index 1 holds the status object; index 0 holds the array of car types
                        // read in the loop below.
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        // The value is discarded, but getString throws JSONException when the key
                        // is absent, which leads to the try_again toast.
                        jsonObject.getString("SubMessage");
                        // Only Code "1" shows the list; any other code leaves the progress bar
                        // showing and gives no message.
                        if (jsonObject.getString("Code").equals("1")) {

                            progress.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                                // Each element is turned back into JSON text and mapped by Gson
                                // onto CarTypeDTOs field names such as TypeID and TypeName.
                                CarTypeDTOs dataCarTypeDTOs = gson.fromJson(jsonArray.getJSONArray(0).get(i).toString(), CarTypeDTOs.class);
                                dataList.add(dataCarTypeDTOs);
                            }
                            // A fresh adapter is attached on every successful reply, built over
                            // the shared dataList.
                            SearchTypeCareAdapter mAdapter = new SearchTypeCareAdapter(getActivity(), dataList);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                        }
                    } catch (IOException e) {
                        // Read and decryption failures are only printed; no toast appears and the
                        // progress bar stays visible.
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setMessageToast(getString(R.string.try_again));
                    }

                } else {
                    // A reply with a non-success HTTP status only shows the connection error
                    // toast.
                    setMessageToast(getString(R.string.err_con));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures use the same drop rule as onResponse before showing the
                // connection error toast.
                if (!isAdded() || call != latestSearch) return;
                setMessageToast(getString(R.string.err_con));
            }
        });


    }


    /**
     * An inner class, not static, so a row tap can reach the enclosing dialog's
     * getTargetFragment(), getTargetRequestCode() and dismiss().
     */
    public class SearchTypeCareAdapter extends RecyclerView.Adapter<SearchTypeCareAdapter.MyViewHolder> {
        private Context mContext;
        private ArrayList<CarTypeDTOs> itemList;

        public SearchTypeCareAdapter(Context mContext, ArrayList<CarTypeDTOs> itemList) {
            this.mContext = mContext;
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.serachcontent, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final CarTypeDTOs item = itemList.get(position);

            holder.name.setText(item.getTypeName());
            // Set on every bind, replacing the previous listener, so a recycled row returns the
            // type it currently shows.
            holder.master.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The receiver reads the type ID as an int under "valueIndex" and the name as
                    // a string under "nameIndex".
                    intent.putExtra("valueIndex", item.getTypeID());
                    intent.putExtra("nameIndex", item.getTypeName());
                    // Calls the target directly with 1996 as the result code, which the target
                    // must check; the result is delivered before dismiss() closes the dialog.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1996, intent);
                    dismiss();
                }
            });

        }


        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public LinearLayout master;

            public MyViewHolder(View itemView) {
                super(itemView);

                name = itemView.findViewById(R.id.name);
                master = itemView.findViewById(R.id.master);
            }
        }
    }

    /**
     * Attaches three triggers to the search field and icon, each resending searchData with the
     * language code worked out the same way as in onCreateView.
     */
    public void SerchBar() {

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled, and it is consumed by returning
                // true; other actions return false so default handling goes on. Text that is blank
                // after trimming, such as "   ", sends an empty search, while other text is sent
                // untrimmed, so " ab " goes out as " ab ".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!search.getText().toString().trim().equals("")) {
                        searchData(search.getText().toString(), sessionApp.getLang().equals("ar") ? 1 : 2);
                        // The keyboard is hidden only after a non-blank search.
                        search.clearFocus();
                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    } else {
                        searchData("", sessionApp.getLang().equals("ar") ? 1 : 2);

                    }
                    return true;
                }
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches again on every change; clearing the field reloads the full list.
                searchData(search.getText().toString(), sessionApp.getLang().equals("ar") ? 1 : 2);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setAnimation(MainHome.buttonClick);
                // Same rule as the keyboard action: blank text sends an empty search and leaves
                // the keyboard open.
                if (!search.getText().toString().trim().equals("")) {
                    searchData(search.getText().toString(), sessionApp.getLang().equals("ar") ? 1 : 2);
                    search.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                } else
                    searchData("", sessionApp.getLang().equals("ar") ? 1 : 2);

            }
        });

    }


}
