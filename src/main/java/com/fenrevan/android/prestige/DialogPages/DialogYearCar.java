/*
 * Fetches the car years from the API and lists them in the parent dialog's list, with the search
 * row hidden. onCreateView reuses the parent's view and its fields search, recyclerView, progress
 * and encryption. searchData, an override of the parent's method, posts the request and decrypts
 * the reply, which is a JSON array: element 1 is a status object with Code and SubMessage, and
 * element 0 is the array of years. Each row tap sends its year back to the target fragment and
 * closes the dialog.
 */
package com.fenrevan.android.prestige.DialogPages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrevan.android.prestige.DTOsModel.CarYeasDTOs;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.APIClient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The car type picker's dialog listing the years instead, with no search. Picking one returns
 * valueIndex (year ID) and nameIndex (year name) to the target fragment with result code 1998.
 */
public class DialogYearCar extends DialogCarType {

    /**
     * The adapter keeps this same list instance, so searchData clears it first. Without the clear,
     * a repeated request would append a second copy of every year.
     */
    ArrayList<CarYeasDTOs> years = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view first, so search is bound before its container is hidden
        // below. Hiding the container removes the whole search row, not just the field.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Years need no search.
        ((View) search.getParent()).setVisibility(View.GONE);
        return view;
    }

    /**
     * Shows progress until a reply with Code "1" fills the list of years.
     */
    @Override
    public void searchData(String msg, int lang) {
        // The list stays hidden and the progress stays shown until a reply with Code "1" swaps
        // them back.
        recyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        years.clear();
        // APIClient posts callbacks to the main thread, so the views can be changed directly in
        // onResponse and onFailure.
        APIClient.GetApi().GetYears().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply can arrive after the dialog has gone. getString needs an attached
                // fragment and throws otherwise, so the callback stops here.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        String decryptoResp = encryption.decrypt(response.body().string());
                        JSONArray jsonArray = new JSONArray(decryptoResp);
                        Log.e("res years: ", decryptoResp);
                        Gson gson = new Gson();
                        // The status object sits at index 1, after the data array at index 0.
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        // Any other code shows the server's SubMessage as a toast and fills no
                        // rows.
                        if (jsonObject.getString("Code").equals("1")) {
                            progress.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Each element of the years array goes back to JSON text and Gson maps
                            // it onto CarYeasDTOs. For example, a data array of three year objects
                            // gives three rows.
                            for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                                years.add(gson.fromJson(jsonArray.getJSONArray(0).get(i).toString(), CarYeasDTOs.class));
                            }
                            // A new adapter is set on every successful reply, over the same years
                            // list.
                            recyclerView.setAdapter(new SearchYearAdapter(years));
                        } else {
                            setMessageToast(jsonObject.getString("SubMessage"));
                        }
                    } catch (IOException e) {
                        // I/O and decryption errors are only printed: no toast is shown.
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only malformed or unexpected JSON shows the try-again message.
                        setMessageToast(getString(R.string.try_again));
                    }
                } else {
                    // A non-2xx HTTP status counts as a connection error.
                    setMessageToast(getString(R.string.err_con));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This is the same attachment guard as in onResponse, before getString.
                if (!isAdded()) return;
                setMessageToast(getString(R.string.err_con));
            }
        });
    }


    /**
     * Binds each CarYeasDTOs to a serachcontent row that shows the year name.
     */
    public class SearchYearAdapter extends RecyclerView.Adapter<SearchYearAdapter.MyViewHolder> {
        private ArrayList<CarYeasDTOs> itemList;

        public SearchYearAdapter(ArrayList<CarYeasDTOs> itemList) {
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
            // The tap listener captures this item, so a tap reports the year bound at that moment.
            final CarYeasDTOs item = itemList.get(position);

            holder.name.setText(item.getYearName());
            holder.master.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("valueIndex", item.getYearID());
                    intent.putExtra("nameIndex", item.getYearName());
                    // The opener must have set a target fragment. The request code it gave comes
                    // back unchanged, and the result is delivered synchronously before the dialog
                    // closes.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1998, intent);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * name shows the year and master is the row view that takes the tap.
         */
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
}
