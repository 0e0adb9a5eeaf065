/*
 * Shows wallet entries with alternating name-bar colors and a single-choice check mark, and opens
 * FragmentEditDeleteWallet when a name bar is tapped. Only the size of itemList is read; row
 * content comes from the layout. Selection lives only in selectedPosition: tapping the check icon
 * or its surrounding layout stores the row position and calls notifyDataSetChanged.
 * onBindViewHolder then draws a check on the matching row and an empty box on every other row. The
 * selection is not stored outside the adapter.
 */
package com.fenrevan.android.prestige.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.MyWalletPage.FragmentEditDeleteWallet;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.util.ArrayList;

/**
 * Wallet list with single selection: at most one row shows the check mark, the one whose position
 * equals selectedPosition.
 */
public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The strings are never read; only the list's count sets how many rows appear.
     */
    private ArrayList<String> itemList;
    SessionApp sessionApp;
    // position of the selected item, -1 when none is selected
    int selectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Layname, selLay;
        ImageView imgBack,select;

        public MyViewHolder(View view) {
            super(view);
            Layname = view.findViewById(R.id.Layname);
            imgBack = view.findViewById(R.id.imgBack);
            select = view.findViewById(R.id.select);
            selLay = view.findViewById(R.id.selLay);

        }
    }

    public MyWalletAdapter(Context context, ArrayList<String> arrayList) {
        this.mContext = context;
        this.itemList = arrayList;
        sessionApp = new SessionApp(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_my_wallet, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

        if (sessionApp.getLang().equals("ar")) {
            myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_ar));

        } else {
            myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_en));
        }
        // Even positions get the silver name bar and odd positions the red one, so neighbouring
        // rows always differ.
        if (i % 2 == 0){

            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_silv));
        }else {

            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_red_sec));
        }
        // The wallet editor is created with no arguments, whichever row is tapped.
        myViewHolder.Layname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment1(new FragmentEditDeleteWallet());
            }
        });

        myViewHolder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks this row immediately. The full rebind below then sets every row's icon
                // from selectedPosition.
                myViewHolder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_mywallet));
                // Stores the position captured at bind time. If rows move without a rebind,
                // selectedPosition can point at a different item.
                selectedPosition=i;
                notifyDataSetChanged();
            }
        });

        // Runs on every bind, so after notifyDataSetChanged each visible row's icon matches
        // selectedPosition. With -1, every row is unchecked.
        if (i == selectedPosition){
            myViewHolder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_mywallet));
        }else {
            myViewHolder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.uncheck_mywallet));
        }

        // A tap anywhere in selLay is forwarded to the icon's listener, so both paths share one
        // selection step.
        myViewHolder.selLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myViewHolder.select.performClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Adds the editor above the list with a back stack entry, so Back returns to the list with its
     * current selection drawn.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.frame_container, fragment);
        ft.commit();
    }

}
