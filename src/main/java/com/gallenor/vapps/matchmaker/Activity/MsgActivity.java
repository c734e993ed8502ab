package com.gallenor.vapps.matchmaker.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends AppCompatActivity {
    TextView tv;
    MessageModel model;
    String MsgId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        tv = (TextView) findViewById(R.id.msg);
        model=new MessageModel();
        String senderId = getIntent().getStringExtra("senderid").toString();
        MsgId = getIntent().getStringExtra("msgid").toString();

        new GetFullData().execute(Common.GetMsg_URL + URLEncoder.encode(senderId));
    }
    class GetFullData extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        String Content;
        private String Error = null;

        @Override
        protected void onPreExecute() {
        }

        protected Void doInBackground(String... urls) {
            String URL = urls[0];

            try {
                HttpGet httpget = new HttpGet(URL);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                JSONArray jArray;
                try {
                    jArray = new JSONArray(AESencrp.decrypt(Content));
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        String mid=json_data.getString("MessageId");
                        if(MsgId.equals(mid)) {
                            model.setReciveDate(json_data.getString("ReciveDate"));
                            model.setSenderFbuid(json_data.getString("SenderFbuid"));
                            model.setMessageReadStatus(json_data.getString("MessageReadStatus"));
                            model.setReciverFbuid(json_data.getString("ReciverFbuid"));
                            model.setMessage(json_data.getString("MessageText"));
                            model.setMsgId(json_data.getString("MessageId"));

                        }

                    }
                } catch (JSONException | GeneralSecurityException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {

            tv.setText(model.getMessage());

        }
    }

}
