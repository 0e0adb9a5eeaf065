/*
 * Picks which home screen to show from the QR-session state in SessionApp, each time its view is
 * built. A stored, ready QR code goes to FragmentRateMain when paid or to FragmentSecondMain when
 * not; both are placed in the activity's frame_container through loadFragment2. A QR code that is
 * not ready but marked multi-car shows FragmentSecoundSub inside this fragment through
 * loadFragment1. Every other case clears the six session values and shows FragmentFirstSub there.
 * Because the routing runs on every onCreateView, coming back here routes again by whatever the
 * session then holds.
 */
package com.fenrevan.android.prestige.MainHomePages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

public class FragmentFirstMain extends Fragment {

    View rootView;
    SessionApp sessionApp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_home1, container, false);
        sessionApp = new SessionApp(getActivity());

        // FragmentFirstSub, FragmentRateMain and FragmentSecondMain set the same shared value to 0
        // in their own onCreateView.
        Constance.MainFGragment = 0;
        // hidden header
        MainHome.backLay.setVisibility(View.INVISIBLE);

        // check if usser have active QR to show it.
        if (!sessionApp.getUserQr().equals("")) {
            // Example: QR "Q1" with ready true and paid false routes to FragmentSecondMain; with
            // paid true it routes to FragmentRateMain instead.
            if (sessionApp.getIsReady()) {
                if (sessionApp.getisPayed()) {
                    loadFragment2(new FragmentRateMain());
                } else {
                    loadFragment2(new FragmentSecondMain());
                }
            } else {
                if (sessionApp.getMultiCar()) {
                    loadFragment1(new FragmentSecoundSub());
                } else {
                    // A QR code that is neither ready nor multi-car is dropped: all six values are
                    // reset before the bring-car screen, so the next build takes the empty-QR
                    // branch.
                    sessionApp.setUserQr("");
                    sessionApp.setcurrency("");
                    sessionApp.setcurrencyPrice("");
                    sessionApp.setisPayed(false);
                    sessionApp.setIsReady(false);
                    sessionApp.setMultiCar(false);
                    loadFragment1(new FragmentFirstSub());
                }
            }
        } else {
            sessionApp.setUserQr("");
            sessionApp.setcurrency("");
            sessionApp.setcurrencyPrice("");
            sessionApp.setisPayed(false);
            sessionApp.setIsReady(false);
            sessionApp.setMultiCar(false);
            loadFragment1(new FragmentFirstSub());
        }
        return rootView;
    }


    /**
     * Shows the fragment in the inner frame_container_sub and keeps earlier back-stack entries.
     * frame_container_sub is this fragment's own view, so its fragments are this fragment's
     * children and go with it.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container_sub, fragment);
        transaction.commit();
    }

    public void loadFragment2(Fragment fragment) {
        // Empties the activity's whole back stack first, so the replace below leaves the new
        // screen's entry as the only one; the pop and the commit are both queued on the same
        // FragmentManager and run in that order.
        getActivity().getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }


}
