// Stand-in for the Bungee screen-transition library (spencerstudios), which no registry here serves:
// only the fade that the app calls.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {

    public static void fade(Context context) {
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
