package com.fenrevan.android.prestige.MainHomePages;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrevan.android.prestige.MyCars.FragmentMyCars;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.Venues.VenuseFragment;
import com.fenrevan.android.prestige.loginPages.LoginHome;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.MyExceptionHandler;

/**
 * The main screen: a header with the back arrow, the fragments' frame_container and the tabs for
 * home, venues and my cars.
 */
public class MainHome extends FragmentActivity {

    /**
     * The header with the back arrow, shown or hidden by each screen.
     */
    public static View backLay;
    /**
     * The short fade that the search icons play when tapped.
     */
    public static Animation buttonClick = new AlphaAnimation(1F, 0.5F);
    /**
     * A screen that a reply chose while the activity had saved its state.
     */
    Fragment pendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_home);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, LoginHome.class));

        backLay = findViewById(R.id.backLay);
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tabHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new FragmentFirstMain());
            }
        });
        findViewById(R.id.tabVenues).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new VenuseFragment());
            }
        });
        findViewById(R.id.tabMyCars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new FragmentMyCars());
            }
        });
        // A rebuilt activity keeps the screens that the system restored.
        if (savedInstanceState == null) {
            loadFragment(new FragmentFirstMain());
        }
    }

    /**
     * Shows the screen that a reply chose while the activity had saved its state.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingFragment != null) loadFragment(pendingFragment);
        pendingFragment = null;
    }

    /**
     * Clears the back stack and shows the fragment as the tab's first screen. After the activity
     * has saved its state no back stack can be popped: the screen waits for onResumeFragments.
     */
    public void loadFragment(Fragment fragment) {
        if (getSupportFragmentManager().isStateSaved()) {
            pendingFragment = fragment;
            return;
        }
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    /**
     * 5 (a child screen) goes back to the list screen under it, 1 (a list screen) goes home, and
     * 0 (home) leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (Constance.MainFGragment == 5) {
            Constance.MainFGragment = 1;
            getSupportFragmentManager().popBackStack();
        } else if (Constance.MainFGragment == 1) {
            loadFragment(new FragmentFirstMain());
        } else {
            finish();
        }
    }
}
