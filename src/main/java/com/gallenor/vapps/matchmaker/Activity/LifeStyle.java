/*
 * Collects a user's diet, smoking, drinking, height, body type and skin tone from spinners, plus a
 * mobile number, and forwards them as intent extras to AboutUser once every field is filled. On
 * creation it checks connectivity, passes the result to the ad setup and, when online, starts a
 * self-rescheduling runnable that runs an AsyncTask every 30 seconds. That task reads an XML feed
 * in the background into the shared addtext and addlink fields, then shows the text in a footer
 * that opens the link when tapped. When offline, the ad area is hidden, internetcallingfun is
 * called and no polling starts. onDestroy removes the runnable so the polling stops.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.Admob;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LifeStyle extends BaseActivity {
    Spinner Diet,Smoke,Drink,height,Bodytype,skintone;
    Button submit;
    EditText mobilenumber;
    /**
     * Every option array starts with "Select" as a placeholder, and the submit handler rejects any
     * spinner still showing it.
     */
    String[] sDiet ={"Select","Veg","Non-Veg","Occasionally Non-veg","Eggterian","Jain"};
    String[] sSmoke ={"Select","Yes","No","Occasionally"};
    String[] sDrink ={"Select","Yes","No","Occasionally"};
    String[] sheight ={"Select","4ft 5in-134cm","4ft 6in-137cm","4ft 7in-139cm","4ft 8in-142cm","4ft 9in-144cm",
            "4ft 10in-147cm","4ft 11in-149cm","5ft-152cm","5ft 1in-154cm","5ft 2in-157cm",
            "5ft 3in-160cm","5ft 4in-160cm","5ft 4in-162cm","5ft 5in-165cm","5ft 6in-167cm",
            "5ft 7in-170cm","5ft 8in-172cm","5ft 9in-175cm","5ft 10in-177cm","6ft 1in-185cm","6ft 2in-187cm",
            "6ft 3in-190cm","6ft 7in-200cm","6ft 8in-203cm","6ft 9in-205cm","6ft 10in-208cm","6ft 11in-210cm","7ft -213cm"};
    String[] sBodytype ={"Select","Slim","Athletic","Average","Heavy"};
    String[] sskintone ={"Select","Very Fair" ,"Fair","Wheatish","Dark","Light Dark"};
    String mDiet,mSmoke,mheight,mdrink,mBodytype,mskintone,mnumber;
    TextView footertext,maker;
    RelativeLayout linearLayout;
    ConnectionDetector cd;
    /**
     * Written only by checknet. sendData reads it to decide whether to fetch, so it keeps the
     * value from the last checknet call in onCreate.
     */
    boolean isConnected = false;
    /**
     * The background task writes these and the UI thread reads them. They start empty, so the
     * footer shows nothing and a tap opens nothing until a feed with an HTInfo tag has been
     * parsed.
     */
    public String addtext="";
    public String addlink="";
    /**
     * A no-argument Handler uses the looper of the thread that builds the activity, so sendData
     * runs on that thread.
     */
    Handler handler = new Handler();
    View text;
    /**
     * Sets isConnected from the active network and makes the ad layout invisible when offline.
     * linearLayout must already be found, so this is only called after the views are looked up.
     */
    public void checknet()
    {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        isConnected = networkInfo != null
                && networkInfo.isConnectedOrConnecting();
        if(!isConnected)
        {
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_life_style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_style);
        Diet = (Spinner)findViewById(R.id.diet);
        Smoke = (Spinner)findViewById(R.id.smoke);
        Drink = (Spinner)findViewById(R.id.drink);
        height =(Spinner)findViewById(R.id.height);
        Bodytype = (Spinner)findViewById(R.id.bodytype);
        skintone = (Spinner)findViewById(R.id.skintone);
        mobilenumber =(EditText)findViewById(R.id.number);
        submit = (Button)findViewById(R.id.submit);
        maker = (TextView)findViewById(R.id.maker);
        footertext=(TextView)findViewById(R.id.ads);
        linearLayout=(RelativeLayout)findViewById(R.id.lin);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // Runs before the ad setup so that adMob1 receives the current connectivity state.
        checknet();
        AdView adView=(AdView)findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(),getString(R.string.admob_app_id),adView,linearLayout,isConnected,heightPixels);
        adhieght();
        cd = new ConnectionDetector(getApplicationContext());
        // Second connectivity check through ConnectionDetector. When offline, the layout is set to
        // GONE, which also frees its space, unlike the INVISIBLE set by checknet.
        if(!cd.isConnectingToInternet()) {
            internetcallingfun();
            linearLayout.setVisibility(View.GONE);
        }
        else
        {
            // Refreshes isConnected just before the first sendData run reads it.
            checknet();
            // post (not postDelayed) so the first ad fetch happens right away instead of after 30
            // seconds.
            handler.post(sendData);
            footertext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        // The guard skips building a view intent from an empty link. Any
                        // exception, for example when no app can handle the URI, is swallowed so a
                        // tap never crashes the screen.
                        if (!addlink.isEmpty()) {
                            Uri uri = Uri.parse(addlink);
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(viewIntent);
                        }
                    }catch(Exception e){}
                }
            });
        }
        // Loaded from the APK assets on each creation. createFromAsset throws if the font file is
        // absent.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(tf);
        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sDiet);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Diet.setAdapter(adapter_state);

        ArrayAdapter<String> adapter_Smoke = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sSmoke);
        adapter_Smoke
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Smoke.setAdapter(adapter_Smoke);

        ArrayAdapter<String> adapter_drink = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sDrink);
        adapter_drink.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Drink.setAdapter(adapter_drink);

        ArrayAdapter<String> adapter_height = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sheight);
        adapter_height.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height.setAdapter(adapter_height);

        ArrayAdapter<String> adapter_Bodytype = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sBodytype);
        adapter_Bodytype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Bodytype.setAdapter(adapter_Bodytype);

        ArrayAdapter<String> adapter_skintone = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sskintone);
        adapter_skintone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        skintone.setAdapter(adapter_skintone);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               mDiet = Diet.getSelectedItem().toString();
                mSmoke = Smoke.getSelectedItem().toString();
                mheight = height.getSelectedItem().toString();
                mBodytype = Bodytype.getSelectedItem().toString();
                mskintone = skintone.getSelectedItem().toString();
                mdrink = Drink.getSelectedItem().toString();
                mnumber = mobilenumber.getText().toString();

                // Checks run in a fixed order and only the first missing choice is reported per
                // tap. For example, Diet "Veg" with Smoke still on "Select" shows "Please Select
                // Smoke" and checks nothing further.
                if (mDiet.equals("Select")) {
                    Toast.makeText(LifeStyle.this, "Please Select Diet", Toast.LENGTH_SHORT).show();
                }else if(mSmoke.equals("Select")){
                    Toast.makeText(LifeStyle.this, "Please Select Smoke", Toast.LENGTH_SHORT).show();
                }
                else if(mdrink.equals("Select")){
                    Toast.makeText(LifeStyle.this, "Please Select Drink", Toast.LENGTH_SHORT).show();
                }
                else if(mheight.equals("Select")){
                    Toast.makeText(LifeStyle.this, "Please Select Height", Toast.LENGTH_SHORT).show();
                }
                else if(mBodytype.equals("Select")){
                    Toast.makeText(LifeStyle.this, "Please Select BodyType", Toast.LENGTH_SHORT).show();
                }
                else if(mskintone.equals("Select")){
                    Toast.makeText(LifeStyle.this, "Please Select Your SkinTone", Toast.LENGTH_SHORT).show();
                }else if(mnumber.isEmpty()){
                    mobilenumber.setError("Enter Mobile Number");
                }
                else {
                    // The extra keys here are the names the receiving activity must read to get
                    // the values back.
                    Intent i = new Intent(LifeStyle.this, AboutUser.class);
                    i.putExtra("mDiet", mDiet);
                    i.putExtra("mSmoke", mSmoke);
                    i.putExtra("mdrink", mdrink);
                    i.putExtra("mheight", mheight);
                    i.putExtra("mBodytype", mBodytype);
                    i.putExtra("mskintone", mskintone);
                    i.putExtra("mnumber", mnumber);
                    startActivity(i);
                }
            }
        });
    }
   // Reloads the footer ad text every 30 seconds while connected
   private final Runnable sendData = new Runnable(){
        // Each run fetches only while isConnected is true, but it reschedules itself either way,
        // so the loop keeps ticking offline until onDestroy.
        public void run(){
            try{

                if (isConnected) {
                    new Ads(footertext, getApplication()).execute();
                }
                // Re-posting itself with a 30000 ms delay is what makes this repeat, for example
                // fetches at 0 s, 30 s, 60 s and so on.
                handler.postDelayed(this, 30000);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending run so no further tasks start after the activity is gone.
        handler.removeCallbacks(sendData);
    }
    /**
     * Fetches the ad feed off the UI thread. Results are stored in the activity's addtext and
     * addlink rather than returned, and onPostExecute copies the text to the footer.
     */
    public class Ads extends AsyncTask<String, Void, String> {
        Context tempcon;
        TextView asynctext;
        public Ads(TextView asynctext,Context c)
        {
            this.asynctext=asynctext;
            tempcon =c;
        }

        /**
         * Always returns null. If the URL, connection or XML fails, the exception is printed and
         * the shared fields keep their earlier values.
         */
        protected String doInBackground(String... args) {

            try {
                URL url = new URL(Common.Add_URL);
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                InputStream stream = getInputStream(url);
                // A null stream means the connection failed inside getInputStream, so parsing is
                // skipped entirely.
                if (stream != null) {
                    xpp.setInput(stream, "UTF-8");
                    // Each HTInfo tag carries the ad text and link as its first two attributes.
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (xpp.getName().equalsIgnoreCase("HTInfo"))
                            {
                                // When the feed holds several HTInfo tags, each one overwrites the
                                // previous values, so the last tag is the one shown.
                                addtext= xpp.getAttributeValue(0);
                                addlink = xpp.getAttributeValue(1);
                            }
                        }

                        eventType = xpp.next();

                    }
                    stream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Allows 5 s to connect and 4 s per read. An IOException, including a timeout, is turned
         * into null instead of being thrown.
         */
        public InputStream getInputStream(URL url) {
            try {
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(4000);
                return conn.getInputStream();
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Runs on the UI thread after doInBackground, so touching the footer view is allowed here.
         * It shows whatever addtext holds, which is still empty if no fetch has succeeded.
         */
        protected void onPostExecute(String args) {
            footertext.setText(addtext);
            super.onPostExecute(args);
        }
    }
}
