/*
 * Shows venue categories in a RecyclerView, one row per VenuesDTOs item, and opens a
 * VenuseChildFragment for the tapped row. The constructor keeps the caller's list and a
 * SessionApp. onCreateViewHolder inflates venues_parent, and onBindViewHolder fills each row's
 * name, logo and a back arrow chosen by the session language. A tap goes through loadFragment1,
 * which casts the context to FragmentActivity. The adapter must therefore be built with an
 * activity context whose layout has frame_container.
 */
package com.fenrevan.android.prestige.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrevan.android.prestige.DTOsModel.VenuesDTOs;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.Venues.VenuseChildFragment;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.util.ArrayList;

public class MainVenuseAdapter extends RecyclerView.Adapter<MainVenuseAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, and getItemCount reads its size on each
     * call.
     */
    private ArrayList<VenuesDTOs> itemList;
    SessionApp sessionApp;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgBack,imgCategory;
        public LinearLayout mainHomeLin;
        public TextView nameCategory;

        public MyViewHolder(View view) {
            super(view);
            imgBack = view.findViewById(R.id.imgBack);
            mainHomeLin = view.findViewById(R.id.mainHomeLin);
            nameCategory = view.findViewById(R.id.nameCategory);
            imgCategory = view.findViewById(R.id.imgCategory);
        }
    }

    public MainVenuseAdapter(Context context, ArrayList<VenuesDTOs> arrayList) {
        this.mContext = context;
        this.itemList = arrayList;
        this.sessionApp = new SessionApp(this.mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.venues_parent, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        // The item is captured final, so the click listener opens the venue bound at this moment.
        final VenuesDTOs venuesDTOs = this.itemList.get(i);
        myViewHolder.mainHomeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment venuseCardFragment = new VenuseChildFragment(venuesDTOs);
                loadFragment1(venuseCardFragment);
            }
        });
        // The session language code "ar" selects back_ar; any other value gets back_en.
        if (this.sessionApp.getLang().equals("ar")) {
            myViewHolder.imgBack.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.back_ar));
        } else {
            myViewHolder.imgBack.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.back_en));
        }
        // Glide runs only for a non-empty logo string; when it is empty, imgCategory keeps
        // whatever it already shows.
        if (!venuesDTOs.getLogo().equals("")){
            Glide.with(mContext).load(venuesDTOs.getLogo()).into(myViewHolder.imgCategory);
        }
        myViewHolder.nameCategory.setText(venuesDTOs.getCategoryDesc());
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    /**
     * Uses add() rather than replace(), so the list stays under the new fragment in
     * frame_container. The back stack entry lets Back pop the child and reveal the list again.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.frame_container, fragment);
        ft.commit();
    }

}
