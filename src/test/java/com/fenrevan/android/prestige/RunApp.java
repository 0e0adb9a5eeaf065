package com.fenrevan.android.prestige;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrevan.android.prestige.loginPages.LoginHome;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app the way its host would (`mvn -q test -Dtest=RunApp`): the valet API stand-in, then
 * the launcher activity. Prints the texts on screen and writes the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws IOException {
        Activity activity = start(LoginHome.class);
        if (activity.isFinishing()) {
            activity = follow();
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : texts((FragmentActivity) activity)) {
            System.out.println("  " + text);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
