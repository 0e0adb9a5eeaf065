/*
 * Shows a camera scanner and reads one QR code. The decoded text is stored in the session, and the
 * car chooser then opens on top of the scanner in the back stack. The camera follows the
 * fragment's resume and pause.
 */
package com.fenrevan.android.prestige.QRcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrevan.android.prestige.MainHomePages.MainHome;
import com.fenrevan.android.prestige.MyCars.FragmentChooseMyCar;
import com.fenrevan.android.prestige.R;
import com.fenrevan.android.prestige.utaliClass.Constance;
import com.fenrevan.android.prestige.utaliClass.SessionApp;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Scans the valet's QR code. The decoded text becomes the session's QR, and the user then chooses
 * the car to bring.
 */
public class QrScannerFragment extends Fragment implements BarcodeCallback {

    View rootView;
    DecoratedBarcodeView barcodeView;
    SessionApp sessionApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qr_scanner, container, false);
        sessionApp = new SessionApp(getActivity());
        // Value 1 makes MainHome's back handling return home rather than pop.
        Constance.MainFGragment = 1;
        MainHome.backLay.setVisibility(View.VISIBLE);

        barcodeView = rootView.findViewById(R.id.barcode_scanner);
        // decodeSingle reports only the first code read, then stops decoding. Each new view of
        // this screen starts one fresh scan.
        barcodeView.decodeSingle(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the fragment is resumed.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the camera while the screen is hidden or covered.
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // The text is saved before the chooser opens.
        sessionApp.setUserQr(result.getText());
        loadFragment1(new FragmentChooseMyCar());
    }

    /**
     * Candidate points are not used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    /**
     * The chooser goes on the back stack, so a pop returns to this scanner with a new scan.
     */
    public void loadFragment1(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }
}
