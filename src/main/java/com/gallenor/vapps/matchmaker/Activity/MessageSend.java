package com.gallenor.vapps.matchmaker.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessageSend extends AppCompatActivity {
    TextView tvSend,maker;
    TextView tvCancel;
    EditText etMsg;
    EditText etSub;
    String sFrom, sTo, sSub, sMsg;
    String Userfbid;
    UserSessionManager session;
    String email;
    String fullname,sendername;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        tvSend = (TextView) findViewById(R.id.send);
        tvCancel = (TextView) findViewById(R.id.btncancel);
        etMsg = (EditText) findViewById(R.id.etMsg);
        etSub = (EditText) findViewById(R.id.etSub);
        maker=(TextView)findViewById(R.id.maker);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(myCustomFont);

        session = new UserSessionManager(this);
        HashMap<String, String> user = session.getUserDetails();

        email = user.get("email");

        sFrom = user.get("fb_id");
        sendername=user.get("name");

        Intent intent = getIntent();
        Userfbid = intent.getStringExtra("fbid");
        fullname=intent.getStringExtra("fullname");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageSend.this, MainMenuAct.class);
                startActivity(intent);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sMsg = etMsg.getText().toString();
                sSub = etSub.getText().toString();

                if (sMsg.equals("") && sSub.equals("")) {
                    Toast.makeText(MessageSend.this, "First write the message and title", Toast.LENGTH_SHORT).show();
                } else {
                    String url = Common.SendMsg_URL + URLEncoder.encode(sFrom)
                            + "&rfbuid=" + URLEncoder.encode(Userfbid)
                            + "&msgtitle=" + URLEncoder.encode(sSub)
                            + "&msgtxt=" + URLEncoder.encode(sMsg)
                            +"&rename=" + URLEncoder.encode(sendername) +
                            "&sename=" + URLEncoder.encode(fullname);

                    new PostData().execute(url);
                }
            }
        });
    }

    class PostData extends AsyncTask<String, Void, String> {
        ProgressDialog pd = new ProgressDialog(MessageSend.this);
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet(url);

            try {
                HttpResponse response = httpClient.execute(httpPost);
                InputStream is = response.getEntity().getContent();

                int ch;
                while (((ch = is.read()) != -1)) {
                    result += (char) ch;
                }

            } catch (Exception e) {
                result = e.toString();
                cancel(true);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(MessageSend.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            etSub.setText("");
            etMsg.setText("");
            Toast.makeText(MessageSend.this, "Your Message Successfully Sent", Toast.LENGTH_SHORT).show();

        }
    }
}
