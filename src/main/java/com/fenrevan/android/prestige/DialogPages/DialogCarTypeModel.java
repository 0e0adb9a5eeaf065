/*
 * Shows a searchable list of car models taken from a CarTypeDTOs and reports the tapped model back
 * to the target fragment. onCreateView restores the data if needed, wires the list and the search
 * controls, and first shows every model. Each search path then calls filList, which fills the
 * shared searchData list and swaps in a fresh adapter over it. A tap on a row sends the model's ID
 * and name through the target fragment's onActivityResult and dismisses the dialog, so the caller
 * must set a target fragment before showing it.
 */
package com.fenrevan.android.prestige.DialogPages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.DTOsModel.CarTypeDTOs;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Encryption;
import com.fenrevan.android.prestige.utaliClass.SessionApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DialogCarTypeModel extends DialogFragment {

    EditText search;
    RecyclerView recyclerView;
    /**
     * Holds the current matches. Each adapter made by filList keeps this same list, so clearing it
     * also changes what that adapter reports.
     */
    List<CarTypeDTOs.CarModelsBean> searchData = new ArrayList<>();
    SearchTypeCareModelAdapter adapter;
    SessionApp sessionApp;
    ImageView icSearch;
    String mRequestBody;
    CarTypeDTOs dataModel;
    private ProgressDialog mProgressDialog1;

    Encryption encryption;
    ProgressBar progress;

    public DialogCarTypeModel() {
    }

    /**
     * onCreateView reads dataModel.getCarModels(), so the dialog must be built with this
     * constructor. The type is kept in the arguments too, for the no-argument one that the system
     * uses to rebuild the dialog.
     */
    @SuppressLint("ValidFragment")
    public DialogCarTypeModel(CarTypeDTOs dataModel) {
        this.dataModel = dataModel;
        Bundle args = new Bundle();
        args.putString("dataModel", new Gson().toJson(dataModel));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable final ViewGroup container,

                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_type_dilog, container, false);
        // Null after the no-argument constructor, as when the system rebuilds the dialog. The JSON
        // stored by the other constructor is parsed back here so that getCarModels() below has
        // data.
        if (dataModel == null) {
            dataModel = new Gson().fromJson(getArguments().getString("dataModel"), CarTypeDTOs.class);
        }
        sessionApp = new SessionApp(getActivity());
        encryption = new Encryption();

        // Window features must be requested before the dialog's content is set, and that happens
        // only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        progress = rootView.findViewById(R.id.progress);
        RelativeLayout master = rootView.findViewById(R.id.master);
        // Clicks on the root that no child consumes close the dialog without sending any result.
        master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCarTypeModel.this.dismiss();
            }
        });

        // The models arrive complete, so the list is shown at once and the spinner stays hidden.
        recyclerView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        icSearch = rootView.findViewById(R.id.icn_ser);
        search = rootView.findViewById(R.id.search);
        // The listeners read adapter, recyclerView and dataModel only when the user acts, and by
        // then the lines below have set them.
        SerchBar();
        // The first adapter wraps the full model list directly, not searchData.
        adapter = new SearchTypeCareModelAdapter(getActivity(), dataModel.getCarModels());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog.
        if (dialog != null) {


            // The window takes the full width and the content's height. The transparent background
            // lets the layout's own shape show instead of the default dialog frame.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }
    }

    public void setMessageToast(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }


    private void showProgress() {
        mProgressDialog1 = new ProgressDialog(getActivity(), R.style.MyTheme);
        mProgressDialog1.setMessage(getString(R.string.plswait));
        mProgressDialog1.setIndeterminate(true);
        mProgressDialog1.setCancelable(false);
        mProgressDialog1.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog1.show();
    }

    private void hideProgress() {
        // Guards against hiding before showProgress has run, or after the progress dialog was
        // already dismissed.
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
    }

    /**
     * Wires the keyboard search key, live typing and the search icon. The key and the icon share
     * one rule: non-blank text filters the list and hides the keyboard, and blank text restores
     * the full list.
     */
    public void SerchBar() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key; other actions are passed on by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!search.getText().toString().trim().equals("")) {


                        searchData.clear();
                        // The trimmed text is matched, as it is tested above.
                        filList(search.getText().toString().trim(), dataModel.getCarModels());
                        search.clearFocus();
                        // Hiding the keyboard needs the field's window token, so the field must
                        // still be attached to a window.
                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    } else {

                        // For blank text, a new adapter over the whole model list replaces the
                        // filtered one.
                        searchData.clear();
                        adapter =
                                new SearchTypeCareModelAdapter(getActivity(), dataModel.getCarModels());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                    return true;
                }
                return false;
            } //onEditorAction

        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Re-filter on every change. Deleting to length 0 matches every model again.
                searchData.clear();

                // The query is trimmed, so typing only spaces behaves as an empty query and lists
                // every model.
                filList(search.getText().toString().trim(), dataModel.getCarModels());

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
                // Attaches the shared click animation from MainHome to the icon.
                v.setAnimation(MainHome.buttonClick);
                if (!search.getText().toString().trim().equals("")) {


                    searchData.clear();
                    filList(search.getText().toString().trim(), dataModel.getCarModels());
                    search.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(search.getWindowToken(), 0);
                } else {

                    searchData.clear();
                    adapter =
                            new SearchTypeCareModelAdapter(getActivity(), dataModel.getCarModels());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }

        });
    }


    /**
     * Case-insensitive substring match, with Pattern.quote keeping characters such as a dot or a
     * plus literal. Example: the query Cor becomes .*\Qcor\E.*, which matches corolla (from
     * Corolla) but not camry. An empty query matches every model.
     */
    void filList(String search, List<CarTypeDTOs.CarModelsBean> carModels) {
        searchData.clear();

        for (int i = 0; i < carModels.size(); i++) {

            if (carModels.get(i).getModelName().toLowerCase().matches(".*" + Pattern.quote(search.toLowerCase()) + ".*")) {
                searchData.add(carModels.get(i));
            }
        }
        // A new adapter is built on each pass, always over searchData, so the list on screen shows
        // exactly what this pass collected.
        adapter =
                new SearchTypeCareModelAdapter(getActivity(), searchData);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Renders model names and holds the given list by reference rather than copying it.
     */
    public class SearchTypeCareModelAdapter extends RecyclerView.Adapter<SearchTypeCareModelAdapter.MyViewHolder> {

        private Context mContext;

        private List<CarTypeDTOs.CarModelsBean> itemList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public LinearLayout master;


            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);

                master = view.findViewById(R.id.master);
            }
        }


        public SearchTypeCareModelAdapter(Context mContext, List<CarTypeDTOs.CarModelsBean> itemList) {
            this.mContext = mContext;

            this.itemList = itemList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.serachcontent, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            // Each row's listener captures its own model, so a click reports the model that row
            // shows.
            final CarTypeDTOs.CarModelsBean item = itemList.get(position);


            holder.name.setText(item.getModelName());


            holder.master.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent();
                    // valueIndex carries the model ID and nameIndex the display name.
                    intent.putExtra("valueIndex", item.getModelID());
                    intent.putExtra("nameIndex", item.getModelName());
                    // The receiver must compare the resultCode with 1997. getTargetFragment()
                    // returns null unless the caller set a target before showing the dialog.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1997, intent);
                    DialogCarTypeModel.this.dismiss();

                }
            });


        }


        @Override
        public int getItemCount() {
            return itemList.size();
        }


    } // end of SearchTypeCareModelAdapter


}
