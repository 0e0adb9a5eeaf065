// Stand-in for RoundKornerLayout's RoundKornerFrameLayout, which no registry here serves:
// a FrameLayout that layouts can inflate (its rounded corners are not drawn).
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundKornerFrameLayout extends FrameLayout {

    public RoundKornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
