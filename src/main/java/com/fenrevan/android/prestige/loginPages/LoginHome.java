package com.fenrevan.android.prestige.loginPages;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.SessionApp;

import spencerstudios.com.bungeelib.Bungee;

/**
 * The launcher: a signed-in user goes straight to MainHome, anyone else signs in first.
 */
public class LoginHome extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_home);

        if (new SessionApp(this).Logedin()) {
            finish();
            startActivity(new Intent(this, MainHome.class));
            Bungee.fade(this);
        } else if (savedInstanceState == null) {
            // A rebuilt activity keeps the screens that the system restored.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, new FragmentFirstLogin());
            transaction.commit();
        }
    }
}
