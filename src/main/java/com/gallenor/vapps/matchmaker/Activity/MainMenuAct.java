package com.gallenor.vapps.matchmaker.Activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Fragments.ItemOneFrag;
import com.gallenor.vapps.matchmaker.Fragments.ItemThreeFragment;
import com.gallenor.vapps.matchmaker.Fragments.ItemTwoFragment;
import com.gallenor.vapps.matchmaker.Fragments.MessageFragment;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import q.rorbin.badgeview.QBadgeView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainMenuAct extends BaseActivity {

    UserSessionManager session;
    public String fbid;
    FrameLayout fl;


    public String Content;
    private long lastPressedTime;
    private static final int PERIOD = 2000;
    ConnectionDetector cd;
    boolean isConnected = false;
    TextView footertext;
    RelativeLayout linearLayout;
    public String addtext = "";
    public String addlink = "";
    public String UserData;
    public String NewMessages;
    StringTokenizer tokens;
    String messageCount;
    BottomNavigationView bottomNavigationView;
    BottomNavigationMenuView bottomNavigationMenuView;
    Button Ok, Cancel;
    Dialog dialog;
    View text;
    QBadgeView badge;
    View navItem;
    int messageValue;
    public static String showAd;

    @Override
    protected int getContentResId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        badge = new QBadgeView(this);


        bottomNavigationView.setSelectedItemId(R.id.action_item1);

        session = new UserSessionManager(this);

        HashMap<String, String> user = session.getUserDetails();

        fbid = user.get("fb_id");
        showAd = getIntent().getStringExtra("showad");
        Log.e("showad", "111111111  " + showAd);

        new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode("user@mail.example"));

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment selectedFragment = null;
                switch (item.getItemId()) {
                    case R.id.action_item1:

                        selectedFragment = ItemOneFrag.newInstance();

                        badge.setVisibility(View.VISIBLE);
                        break;
                    case R.id.action_item2:
                        selectedFragment = ItemTwoFragment.newInstance();
                        badge.setVisibility(View.VISIBLE);
                        break;
                    case R.id.action_item3:
                        selectedFragment = ItemThreeFragment.newInstance();
                        badge.setVisibility(View.VISIBLE);
                        break;

                    case R.id.action_item4:
                        new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode("user@mail.example"));

                        selectedFragment = MessageFragment.newInstance();
                        badge.setVisibility(View.GONE);

                        break;

                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, selectedFragment);
                fragmentTransaction.commit();
                return true;
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, ItemOneFrag.newInstance());
        fragmentTransaction.commit();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // get event time
                long mCurrentTime = event.getDownTime();
                // a second press within PERIOD (2 seconds) finishes the app
                if (mCurrentTime - lastPressedTime < PERIOD) {
                    moveTaskToBack(true);
                    finish();

                } else {
                    // If the user pressed the key for the first time, then lastPressedTime will hold a value of 0. This is the
                    // initial check
                    Toast.makeText(this, "Please Press Again to Exit", Toast.LENGTH_SHORT).show();
                    lastPressedTime = event.getEventTime();
                }
                return true;
            }
        }
        return false;
    }


    class GetFullData extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Error = null;


        @Override
        protected void onPreExecute() {

        }

        protected Void doInBackground(String... urls) {
            String URL = urls[0];
            String initial;
            try {
                HttpGet httpget = new HttpGet(URL);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                initial = AESencrp.decrypt(Content);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                tokens = new StringTokenizer(initial.replace("=*c=o*\\*", "\0"), "\0");

                while (tokens.hasMoreTokens()) {
                    UserData = tokens.nextToken();
                    NewMessages = tokens.nextToken();
                }
                JSONArray jsonArray = new JSONArray(NewMessages);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    messageCount = jsonObject.getString("NewMessages");
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (Error != null) {
            } else {
                try {

                    bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                    navItem = bottomNavigationMenuView.getChildAt(3); // this is the tab you wish to display the badge on.

                    // Initialize and add the badge

                    messageValue = Integer.parseInt(messageCount);
                    if (messageValue == 0) {

                        badge.setVisibility(View.GONE);
                    } else {
                        badge.bindTarget(navItem);
                        badge.setBadgeNumber(messageValue);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
