package com.gallenor.vapps.matchmaker.Activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenor.vapps.matchmaker.R;

public class Mydialog extends AppCompatActivity {
    Dialog dialog;
    Button Ok;
    TextView maker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.complete_profile_show);
        maker=(TextView)dialog.findViewById(R.id.maker);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(myCustomFont);
        Ok = (Button) dialog.findViewById(R.id.Ok);
        dialog.show();
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
    }
}
