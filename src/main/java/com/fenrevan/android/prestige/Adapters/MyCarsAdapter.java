/*
 * Lists the user's cars, one CarListDTOs per row in the content_my_car_odd layout, and opens
 * FragmentEditDeleteCar for a tapped car. Rows alternate between two color schemes by position,
 * and the back arrow follows the session language from SessionApp. Taps go through loadFragment1,
 * which casts the context to FragmentActivity and places the editor in frame_container. The
 * adapter therefore needs an activity context.
 */
package com.fenrevan.android.prestige.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevan.android.prestige.DTOsModel.CarListDTOs;
import com.fenrevan.android.prestige.MyCars.FragmentEditDeleteCar;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import java.util.ArrayList;

public class MyCarsAdapter extends RecyclerView.Adapter<MyCarsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<CarListDTOs> itemList;
    SessionApp sessionApp;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Layname, laycar;
        ImageView imgBack,imgCar;
        RelativeLayout masterLay;
        TextView txtName;


        public MyViewHolder(View view) {
            super(view);
            laycar = view.findViewById(R.id.laycar);
            Layname = view.findViewById(R.id.Layname);
            imgBack = view.findViewById(R.id.imgBack);
            imgCar = view.findViewById(R.id.imgCar);
            masterLay = view.findViewById(R.id.masterLay);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    public MyCarsAdapter(Context context, ArrayList<CarListDTOs> arrayList) {
        this.mContext = context;
        this.itemList = arrayList;
        sessionApp = new SessionApp(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_my_car_odd, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        final CarListDTOs carsListDTOs = this.itemList.get(i);

        // The shown name is the type and model joined by one space; type "A" with model "B" gives
        // "A B".
        myViewHolder.txtName.setText(carsListDTOs.getTypeName() + " "+carsListDTOs.getModelName());

        if (sessionApp.getLang().equals("ar")) {
                myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_ar));

        } else {
                myViewHolder.imgBack.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_en));
        }
        // Even positions (0, 2, 4…) get the red car on a silver name bar with a red circle. Odd
        // positions get the black car on a red name bar with a silver circle. Both branches set
        // all three views, so a recycled holder never keeps the other scheme.
        if (i % 2 == 0){
            myViewHolder.imgCar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_red));
            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_silv));
            myViewHolder.laycar.setBackground(mContext.getResources().getDrawable(R.drawable.border_cercle_red));
        }else {
            myViewHolder.imgCar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_black));
            myViewHolder.Layname.setBackground(mContext.getResources().getDrawable(R.drawable.border_button_red_sec));
            myViewHolder.laycar.setBackground(mContext.getResources().getDrawable(R.drawable.border_cercle_sil));
        }
        // The listener captures carsListDTOs, so the edit screen receives the car bound to this
        // row.
        myViewHolder.masterLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment1(new FragmentEditDeleteCar(carsListDTOs));
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
    /**
     * Adds the editor on top of the list with a back stack entry, so Back returns to the list.
     * commit() throws if it is called after the activity has saved its state.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(R.id.frame_container, fragment);
        ft.commit();
    }

}
