/*
 * Shows one venue category: the constructor stores it in a static field, and onCreateView fills a
 * title, an optional logo and a three-column grid of that category's venues. It also sets shared
 * screen state by writing Constance.MainFGragment and showing MainHome.backLay. When no category
 * is stored, the host activity is finished and MainHome is started again with a fade.
 */
package com.fenrevan.android.prestige.Venues;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrevan.android.prestige.Adapters.SubVenuseAdapter;
import com.fenrevan.android.prestige.DTOsModel.VenuesDTOs;
import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Constance;

import java.util.List;

import spencerstudios.com.bungeelib.Bungee;

public class VenuseChildFragment extends Fragment {
    RecyclerView recyclerView;

    private List<VenuesDTOs.VenuesBean> venuesList;
    /**
     * Static, so the value outlives any one instance: the no-argument constructor leaves whatever
     * category was stored last, and it stays null until the one-argument constructor has run.
     */
    public static VenuesDTOs Ven;

    private ProgressDialog mProgressDialog1;

    public VenuseChildFragment() {
    }

    @SuppressLint("ValidFragment")
    public VenuseChildFragment(VenuesDTOs venues) {
        Ven = venues;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.venues_child, viewGroup,
                false);

        if (Ven != null) {

            // Marks the current screen in shared state with code 5, where the category list screen
            // writes 1.
            Constance.MainFGragment = 5;
            MainHome.backLay.setVisibility(View.VISIBLE);

            recyclerView = rootView.findViewById(R.id.recycler_view);
            // The second argument is the span count, so venues are laid out three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            TextView textView = rootView.findViewById(R.id.name);
            ImageView imageView = rootView.findViewById(R.id.img);
            textView.setText(Ven.getCategoryDesc());
            // A logo equal to the empty string skips the Glide load and leaves the image view as
            // inflated.
            if (!Ven.getLogo().equals("")) {
                Glide.with(getActivity()).load(Ven.getLogo()).into(imageView);

            }
            venuesList = Ven.getVenues();
            SubVenuseAdapter adapter = new SubVenuseAdapter(getActivity(), venuesList);
            recyclerView.setAdapter(adapter);
        }else{
            // With no category to show, the activity is closed and MainHome is opened fresh, with
            // Bungee applying a fade transition.
            getActivity().finish();
            getActivity().startActivity(new Intent(getActivity(), MainHome.class));
            Bungee.fade(getActivity());

        }

        return rootView;
    }

    /**
     * Pops every back stack entry (null name with POP_BACK_STACK_INCLUSIVE) and then swaps the
     * given fragment into frame_container, recording that swap so Back undoes it; getContext must
     * be a FragmentActivity for the casts.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }
}
