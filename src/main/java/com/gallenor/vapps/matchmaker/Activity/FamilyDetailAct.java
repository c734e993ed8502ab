/*
 * Collects a user's family details through four spinners, sends them to a signup endpoint as URL
 * query parameters, and keeps a text footer ad refreshed while the screen is open. onCreate binds
 * the views, checks connectivity, sets up the banner ad and, when online, starts a Runnable that
 * launches an Ads task every 30 seconds. That task parses an XML feed into addtext and addlink,
 * which the footer's click handler later reads. The button builds the request from the session's
 * email and fb_id plus the four selections and runs SendFamily. SendFamily opens MainMenuAct once
 * a response is read, or shows a toast if the request threw.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.Admob;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FamilyDetailAct extends BaseActivity implements AdapterView.OnItemSelectedListener {
    RelativeLayout linearLayout;

    ConnectionDetector cd;
    boolean isConnected = false;
    String email, fbid;
    UserSessionManager session;
    Spinner spFather, spMother, spBro, spSis;
    TextView footertext, maker;
    Button btn;
    public String addtext = "";
    public String addlink = "";
    String fatther, mother, bro, sis;
    View text;
/**
 * The selected string itself is sent as fstatus, so an untouched spinner sends "Select".
 */
String[] fatherdata = {"Select", "Employed", "Business", "Not Employed", "Retired", "Passed Away"};
    String[] motherdata = {"Select","Employed","Business", "Home Maker","Retired", "Passed Away"};
    /**
     * Sibling counts are kept as strings "0" to "10", and the chosen text is sent unchanged as
     * nobro or nosis.
     */
    String[] brotherdata= {"0","1", "2", "3", "4", "5", "6","7","8","9","10"};
    String[] sisdata= {"0","1", "2", "3", "4", "5", "6","7","8","9","10"};
    /**
     * Created during construction on the main thread, so the posted sendData runnable runs on the
     * UI thread.
     */
    Handler handler = new Handler();
    @Override
    protected int getContentResId() {
        // Returns the same layout that onCreate also passes to setContentView.
        return R.layout.activity_family_detail;
    }

    @Override
    public void onBackPressed()
    {
        // Back always starts MainMenuAct and finishes this screen, instead of returning to
        // whatever screen came before.
        Intent in=new Intent(FamilyDetailAct.this,MainMenuAct.class);
        startActivity(in);
        finish();
    }

    /**
     * Caches connectivity in the field. When offline it hides the ad container, so linearLayout
     * must already be bound.
     */
    public void checknet()
    {
        ConnectivityManager connMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come first.
        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if(!isConnected)
        {
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_family_detail);
        btn = (Button) findViewById(R.id.btn);
        spFather = (Spinner) findViewById(R.id.spinner_father);
        spMother = (Spinner) findViewById(R.id.spinner_mother);
        spBro = (Spinner) findViewById(R.id.spinner_brother);
        spSis = (Spinner) findViewById(R.id.spinner_sister);
        maker = (TextView) findViewById(R.id.maker);
        footertext=(TextView)findViewById(R.id.ads);
        session = new UserSessionManager(this);
        linearLayout=(RelativeLayout)findViewById(R.id.lin);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen height in pixels is passed to Admob.adMob1 along with the connectivity flag.
        int height = displayMetrics.heightPixels;
        // Runs after linearLayout is bound and before adMob1, so isConnected is current when the
        // ad is set up.
        checknet();
        AdView adView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(),getString(R.string.admob_app_id),adView,linearLayout,isConnected,height);
        adhieght();
        cd = new ConnectionDetector(getApplicationContext());

        // A second check through ConnectionDetector. When offline, the container is set to GONE,
        // and neither the ad refresh loop nor the footer click listener is ever set up.
        if (!cd.isConnectingToInternet()) {
            internetcallingfun();
            linearLayout.setVisibility(View.GONE);
        }
        else
        {
            checknet();
            // Runs sendData at once; the runnable then reposts itself every 30 seconds.
            handler.post(sendData);
            footertext.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The footer turns blue on every tap, even when there is no link yet.
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        // The link comes from the footer ad task. Any launch failure, such as an
                        // unparseable link with no handler, is swallowed by the catch.
                        if(!addlink.isEmpty())
                        {
                            Uri uriUrl = Uri.parse(addlink);
                            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                            startActivity(launchBrowser);
                        }
                    }
                    catch(Exception ce)
                    {}
                }
            });
        }
        Typeface fontt = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(fontt);
        // Each spinner gets its own adapter over the matching array, so the item at position 0 is
        // the initial selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fatherdata);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFather.setAdapter(adapter);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, motherdata);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMother.setAdapter(adapter2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brotherdata);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBro.setAdapter(adapter3);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sisdata);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSis.setAdapter(adapter4);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Session details are read on each click, so the request uses whoever is logged in
                // at that moment.
                HashMap<String, String> user = session.getUserDetails();
                email = user.get("email");
                fbid = user.get("fb_id");
                fatther = spFather.getSelectedItem().toString();
                mother = spMother.getSelectedItem().toString();
                bro=spBro.getSelectedItem().toString();
                sis=spSis.getSelectedItem().toString();
                // The email is appended directly after Common.Signup_p04_URL. Each value goes
                // through the one-argument URLEncoder.encode, which uses the platform default
                // charset. For example, mother "Home Maker" becomes mstatus=Home+Maker, and bro
                // "2" stays nobro=2. A null email or fb_id makes encode throw a
                // NullPointerException on the UI thread.
                String adddUrl = Common.Signup_p04_URL + URLEncoder.encode(email) + "&fstatus=" + URLEncoder.encode(fatther) + "&mstatus=" + URLEncoder.encode(mother) + "&nobro=" + URLEncoder.encode(bro) + "&nosis=" + URLEncoder.encode(sis) + "&fbuid=" + URLEncoder.encode(fbid);
                // A new task is created for each click, because an AsyncTask instance can be
                // executed only once.
                new SendFamily().execute(adddUrl);


            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner=(Spinner)parent;
        int sid=spinner.getId();
        int fid=spinner.getId();
        int mid=spinner.getId();
        int bid=spinner.getId();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Performs the signup GET on a background thread and returns the response body as text.
     */
    class SendFamily extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Accumulates the body. It starts empty for each new task instance.
         */
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            String addUrl = params[0];
            HttpGet httpget = new HttpGet(addUrl);
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                int i;
                // Reads one byte at a time until read returns -1 at the end of the stream,
                // appending each byte as one char.
                while ((i = is.read()) != -1) {
                    result += (char) i;
                }
            } catch (Exception e) {
                // Any failure, such as no network or a bad URL, stores the exception text and
                // cancels the task. Cancelling makes AsyncTask call onCancelled instead of
                // onPostExecute, so no navigation happens.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(FamilyDetailAct.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String data) {
            // Reached only when the task was not cancelled, meaning the body was read.
            super.onPostExecute(data);
            // Navigation happens whatever the response was.
            Intent signup = new Intent(FamilyDetailAct.this, MainMenuAct.class);
            startActivity(signup);
            finish();


        }
    }
    /**
     * Fetches the footer ad feed on a background thread and writes the outer activity's addtext
     * and addlink fields. The fields are then shown by onPostExecute and used by the footer click
     * handler.
     */
    public class Ads extends AsyncTask<String,Void,String>
    {
        TextView asynctext;
        Context tempcon;
        public Ads(TextView asynctext, Context application) {
            this.asynctext=asynctext;
            this.tempcon=application;
        }
        /**
         * Waits up to 5 s to connect and 4 s for reads. Returns null on any IOException, so the
         * caller skips parsing entirely.
         */
        public InputStream getInputStream(URL url)
        {
            try
            {
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(5000 /*milliseconds*/);
                conn.setReadTimeout(4000 /*milliseconds*/);
                return conn.getInputStream();
            }
            catch (IOException e)
            {
                return null;
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                // The feed address always comes from Common.Add_URL; the execute arguments are not
                // read.
                URL myUrl = new URL(Common.Add_URL);
                XmlPullParserFactory parserFactory =XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(false);
                XmlPullParser myparser = parserFactory.newPullParser();
                InputStream stream = getInputStream(myUrl);
                if (stream != null)
                {
                    myparser.setInput(stream,"UTF-8");
                    int event= myparser.getEventType();
                    while(event!=XmlPullParser.END_DOCUMENT)
                    {
                        // getName is null for text events, but it is dereferenced only in the tag
                        // cases, where it is set.
                        String name = myparser.getName();
                        switch (event)
                        {
                            case XmlPullParser.START_TAG:
                                if(name.equalsIgnoreCase("HTInfo"))
                                {
                                    // Attributes are read by position, so the first attribute
                                    // becomes the text and the second the link. If the feed has
                                    // several HTInfo tags, the last one wins.
                                    addtext=myparser.getAttributeValue(0);
                                    addlink=myparser.getAttributeValue(1);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if(name.equalsIgnoreCase("HTInfo"))
                                {
                                }
                                break;
                        }
                        event = myparser.next();
                    }
                    stream.close();
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns null; the results travel through the addtext and addlink fields
            // instead.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the TextView can be updated here. If the fetch failed,
            // addtext keeps its previous value, which starts as "".
            footertext.setText(addtext);
            super.onPostExecute(s);
        }
    }
    /**
     * Uses the isConnected value cached by checknet rather than re-checking on each tick. It
     * reposts itself every 30000 ms whether or not an Ads task was launched, so the loop runs
     * until removeCallbacks.
     */
    private final Runnable sendData = new Runnable(){
        public void run(){
            try {
                if(isConnected)
                {
                    new Ads(footertext,getApplication()).execute();
                }
                handler.postDelayed(this, 30000);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending repost so the 30-second loop stops with the activity.
        handler.removeCallbacks(sendData);
    }

}
