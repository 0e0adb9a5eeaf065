/*
 * Reuses FragmentChooseMyCar's car list for the user's own cars. The parent's onCreateView
 * inflates rootView and binds headerMyCar and AddNewCar. This subclass then shows the header,
 * makes AddNewCar open FragmentAddnewCar, and supplies MyCarsAdapter for the rows through the
 * carsAdapter override.
 */
package com.fenrevan.android.prestige.MyCars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.Adapters.MyCarsAdapter;
import com.fenrevan.android.prestige.DTOsModel.CarListDTOs;

import java.util.ArrayList;

/**
 * The user's cars, with the header shown. A tap opens that car's edit screen, and "add" opens the
 * new car form.
 */
public class FragmentMyCars extends FragmentChooseMyCar {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is ignored because the parent keeps it in rootView, which is returned
        // below.
        super.onCreateView(inflater, container, savedInstanceState);
        headerMyCar.setVisibility(View.VISIBLE);
        AddNewCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment1(new FragmentAddnewCar());
            }
        });
        return rootView;
    }

    /**
     * The rows use MyCarsAdapter, built with the activity as its context.
     */
    @Override
    RecyclerView.Adapter<?> carsAdapter(ArrayList<CarListDTOs> cars) {
        return new MyCarsAdapter(getActivity(), cars);
    }
}
