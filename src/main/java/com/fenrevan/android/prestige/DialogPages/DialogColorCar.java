/*
 * Lets the user pick one of a fixed set of car colors from a five-column grid and returns the
 * choice to the target fragment. setCOlorList fills the Colors list and hands it to
 * SelectColorCareAdapter. Tapping a swatch records its hex string in ColorSelected and marks it
 * with a check. The select button parses that string to a color int and passes it through the
 * target fragment's onActivityResult before dismissing, and with nothing picked it shows a hint
 * instead.
 */
package com.fenrevan.android.prestige.DialogPages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout;
import com.fenrevan.android.prestige.R;

import java.util.ArrayList;

public class DialogColorCar extends DialogFragment {


    /**
     * Hex strings in display order; a swatch's index in this list is its grid position.
     */
    ArrayList<String> Colors = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Null until a swatch is tapped, then written by the adapter's click listener.
     */
    String ColorSelected;
    RelativeLayout master;


    public DialogColorCar() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable final ViewGroup container,

                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_color_dilog, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        master = rootView.findViewById(R.id.master);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Five columns, so the fifteen colors fill three full rows.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        setCOlorList();
        master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogColorCar.this.dismiss();
            }
        });

        Button select = rootView.findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no swatch has been tapped yet, so a hint toast is shown. A non-null
                // value that is empty or lacks # is ignored silently, which keeps parseColor away
                // from it.
                if (ColorSelected != null) {
                    if (!ColorSelected.equals("") && ColorSelected.contains("#")) {
                        Intent intent = new Intent();
                        // parseColor reads both the #RRGGBB and #AARRGGBB forms and returns a
                        // packed ARGB int. The receiver reads valueColor and must check for
                        // resultCode 1999.
                        intent.putExtra("valueColor", Color.parseColor(ColorSelected));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1999, intent);
                        DialogColorCar.this.dismiss();
                    }
                } else {
                    ToastMess(getString(R.string.plscarcolor));
                }
            }
        });


        return rootView;
    }

    /**
     * Two fixed entries come first, then the loop adds thirteen in index order, so the list ends
     * with fifteen strings. Clearing first keeps repeat calls from doubling the list.
     */
    void setCOlorList() {
        Colors.clear();
        Colors.add("#FF000000");
        Colors.add("#ffffff");
        for (int i = 0; i < 13; i++) {

            if (i == 0) {
                Colors.add("#707070");

            } else if (i == 1) {
                Colors.add("#933d00");

            } else if (i == 2) {
                Colors.add("#f18400");

            } else if (i == 3) {
                Colors.add("#d20b0b");

            } else if (i == 4) {
                Colors.add("#ccb503");

            } else if (i == 5) {
                Colors.add("#37a712");

            } else if (i == 6) {
                Colors.add("#269c8a");


            } else if (i == 7) {
                Colors.add("#1019c7");

            } else if (i == 8) {
                Colors.add("#af10c7");

            } else if (i == 9) {
                Colors.add("#f900a6");

            } else if (i == 10) {
                Colors.add("#ddff00");

            } else if (i == 11) {
                Colors.add("#14e989");

            } else if (i == 12) {
                Colors.add("#71041d");

            }

        }


        // setAdapter makes the RecyclerView lay out from scratch, so no notify call is needed
        // here.
        SelectColorCareAdapter adapter =
                new SelectColorCareAdapter(getActivity(), Colors);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {


            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }
    }

    public void ToastMess(String message) {
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }


    public class SelectColorCareAdapter extends RecyclerView.Adapter<SelectColorCareAdapter.MyViewHolder> {

        /**
         * Position of the marked swatch. -1 means none, so no check mark shows until the first
         * tap.
         */
        int pos = -1;
        private Context mContext;
        private ArrayList<String> itemList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            RoundKornerFrameLayout roundKornerFrameLayout;
            ImageView done;


            public MyViewHolder(View view) {
                super(view);
                roundKornerFrameLayout = view.findViewById(R.id.colorBk);

                done = view.findViewById(R.id.done);
            }
        }


        public SelectColorCareAdapter(Context mContext, ArrayList<String> itemList) {
            this.mContext = mContext;

            this.itemList = itemList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.color_circle, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            final String item = itemList.get(position);
            // Only strings containing # are parsed; any other entry keeps the layout's default
            // background.
            if (!item.equals("") && item.contains("#")) {
                holder.roundKornerFrameLayout.setBackgroundColor(Color.parseColor(item));
            }


            holder.roundKornerFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the choice, then rebinds every row so the check mark moves, and only
                    // the row whose position equals pos keeps it visible. Example: tapping index 3
                    // after index 0 hides the mark on row 0 and shows it on row 3.
                    pos = position;
                    holder.done.setVisibility(View.VISIBLE);

                    ColorSelected = item;
                    notifyDataSetChanged();
                }
            });
            // Recycled holders carry the visibility left by their previous row, so both branches
            // must set it.
            if (position == pos) {
                holder.done.setVisibility(View.VISIBLE);
            } else {
                holder.done.setVisibility(View.GONE);
            }

        }


        @Override
        public int getItemCount() {
            return itemList.size();
        }


    } // end of SelectColorCareAdapter


}
