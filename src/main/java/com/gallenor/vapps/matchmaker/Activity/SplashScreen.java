package com.gallenor.vapps.matchmaker.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenor.vapps.matchmaker.R;

public class SplashScreen extends AppCompatActivity {
    LinearLayout l;
    TextView tv;
    Typeface tf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        l = (LinearLayout) findViewById(R.id.l_splash);

        tv = (TextView) findViewById(R.id.text);
        tf = Typeface.createFromAsset(getAssets(), "fonts/OleoScript-Bold.ttf");
        tv.setTypeface(tf);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashScreen.this, ImageBackgroundExampleActivity.class);
                startActivity(intent);
                finish();

            }
        }, 1000);

    }
}
