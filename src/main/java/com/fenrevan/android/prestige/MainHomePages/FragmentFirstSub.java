/*
 * Shows the bring-car screen, and a tap on its bringCar layout opens QrScannerFragment once the
 * camera permission is held. CheckUserPermsions either asks for the permission or calls
 * loadFragment1 at once. The answer to the request comes back to onRequestPermissionsResult under
 * REQUEST_CODE_ASK_PERMISSIONS. A grant there leads to the same loadFragment1 call, and a denial
 * shows a short toast instead.
 */
package com.fenrevan.android.prestige.MainHomePages;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrevan.android.prestige.QRcode.QrScannerFragment;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Constance;

public class FragmentFirstSub extends Fragment {

    View rootView;
    /**
     * Ties the camera request in CheckUserPermsions to its answer; onRequestPermissionsResult
     * passes any other code on to super.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sub_home_bring_car, container, false);

        Constance.MainFGragment = 0;


        // bring car action
        LinearLayout bringCar = rootView.findViewById(R.id.bringCar);
        bringCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckUserPermsions();
            }
        });

        return rootView;
    }

    public void loadFragment1(Fragment fragment) {
        // Pops the whole back stack before showing the scanner, and keeps no entry for the home
        // screen it replaces: a later pop of every entry would bring that screen back, and it
        // would route again by the session's state.
        getActivity().getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }


    // ask for the camera permission, then open the QR scanner
    void CheckUserPermsions() {
        // Below Android 6.0 the permission is granted at install, so the first condition is false
        // and the scanner opens at once; from 6.0 on it opens here only when the camera is already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            // Fragment.requestPermissions delivers the answer to this fragment's own
            // onRequestPermissionsResult, so the return ends this path and the scanner is opened
            // from there on a grant.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        } else {

            loadFragment1(new QrScannerFragment());

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array means the request was cancelled before the user
                // answered, and it is handled like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFragment1(new QrScannerFragment());
                } else {
                    // Permission Denied
                    ToastMess(getString(R.string.access_deny));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void ToastMess(String mess) {
        // The empty-string prefix turns a null message into the text "null" rather than passing
        // null to makeText.
        Toast.makeText(getActivity(), "" + mess, Toast.LENGTH_SHORT).show();
    }


}
