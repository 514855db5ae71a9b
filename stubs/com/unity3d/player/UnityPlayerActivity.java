// Stand-in for the Unity engine's game activity: a plain activity showing "Game".
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unity's own activity hosts its player view here.
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Game");
        setContentView(textView);
    }
}
