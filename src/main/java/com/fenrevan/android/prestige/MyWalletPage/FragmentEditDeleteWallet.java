/*
 * Inflates the wallet edit/delete layout and marks itself as a child screen.
 * MainHome.onBackPressed reads value 5, resets it to 1 and pops the back stack.
 */
package com.fenrevan.android.prestige.MyWalletPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Constance;

/**
 * The wallet screen that a wallet row opens, with the back header shown.
 */
public class FragmentEditDeleteWallet extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_delete_wallet, container, false);
        Constance.MainFGragment = 5;
        // backLay is a static set in MainHome.onCreate, so this screen must run inside MainHome.
        MainHome.backLay.setVisibility(View.VISIBLE);
        return rootView;
    }
}
