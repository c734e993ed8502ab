// Stand-in for the StateProgressBar library's com.kofigyan.stateprogressbar.StateProgressBar (not
// available here): a plain View the About layout holds; the app calls nothing on it.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
