/*
 * Collects a member's education and work details through five dropdowns and a text field, and
 * keeps a text ad in the footer while the device is online. On submit, the chosen values are
 * checked in a fixed order, URL-encoded into one GET request and sent by EduAsync on a background
 * thread. Only the exact reply "p02success" moves the user on to LifeStyle; Skip goes there
 * without sending anything. In parallel, the sendData runnable starts an Ads task every 30
 * seconds, which parses an XML feed into the shared addtext and addlink fields that the footer
 * shows and opens on tap.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Education_detail extends BaseActivity {

    /**
     * Each spinner is filled from the matching array below; index 0 of every array is the
     * placeholder "Select", which submit refuses.
     */
    Spinner education, edu_field, workwith, As, annualincome;

    EditText Org;
    TextView skip;
    TextView maker;
    TextView footertext;
    Button submit;

    /**
     * Written only by checknet. The sendData loop reads it on every tick, and onCreate passes its
     * value once to Admob.adMob1.
     */
    boolean isConnected = false;

    RelativeLayout linearLayout;
    View text;
    ConnectionDetector cd;
    UserSessionManager session;

    String fbemail, fbid, email;
    String meducation, medu_field, morg, mworkwith, mAs, mannualincome;

    /**
     * Written by Ads on a worker thread and read on the UI thread. Both start empty, so a footer
     * tap before any ad loads opens nothing.
     */
    public String addlink = "";
    public String addtext = "";

    /**
     * Reads the active network and hides linearLayout when there is none; it never makes the
     * layout visible again once the network returns.
     */
    public void checknet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected == false)
            linearLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The displayed text is also the value sent to the server, and "Select" is matched literally
     * in submit, so renaming an entry changes what the server receives.
     */
    String[] seducation = {"Select",
            "Doctorate", "Masters", "Honours degree", "Bacholors", "Undergraduare",
            "Associates degree", "Diploma", "High school", "Less than high school ", "Trade School"};

    String[] sedu_field = {"Select", "Advertising/Marketing", "Adminstrative services",
            "Architecture", "Armed Forces", "Arts", "Commerce", "Computer/It", "Education", "Engineering/Technology", "Fashion",
            "Finance", "Fine Arts", "Home Science", "Law", "Management", "Medicine", "Nursing/Health Sciences",
            "Office adminstration", "Science", "Shipping", "Travel & Tourism"};

    String[] sworkwith = {"Select", "Private Company", "Government/Public Sector", "Defense/Civil Services", "Business/Self Employed", "Not Working"};

    String[] sAs = {"Select", "Accounting", "Banking Professional", "Charted Accountant", "Company Secratary", "Finance Professional", "Investment Professional",
            "Accounting Professional", "ADMINSTRATION & HR", "Adnmin Professional", "Human Resource Professional", "Advertising,Media& Entertainment", "Actor", "Advertising Professional",
            "Entertainment Professional", "Event Manager", "Journalist", "Media Professional", "Public Relation Professional", "Agriculture",
            "Airline & Aviation", "Air Hostess/Flight Attendent", "Piolet", "Other Airline Professional", "Architecture Professional", "Architect",
            "Interior Designer", "LAndscape Architect", "Animator", "Beautician", "Fashion Designer", "Hairstylist", "Jweleery Designer", "Customer Support",
            "Civil Services", "Doctor", "Software Engineer", "Civil Enginner", "Electical Enginner", "Female", "Female", "Business Owner", "Student", "Not Working",
            "Politician", "Nurse", "Other"};

    String[] sannualincome = {"Select", "Upto Usd 40k", "Usd 40k to 60k", "Usd 60k to 80k", "usd 80k to 100k", "Usd 100k to 125k", "Usd 125k to 150k",
            "Usd 150k to 200k", "Usd 200k to 250k", "Usd 250k to 350k", "Usd 350k to 400k", "Above", "Other"};


    /**
     * Created while the activity is constructed on the main thread, so sendData runs there and can
     * start AsyncTasks, which are meant to be executed from the UI thread.
     */
    Handler handler = new Handler();

    // Refreshes the footer ad text every 30 seconds while connected
    private final Runnable sendData = new Runnable() {
        // Reposts itself whether or not the device is connected, so the loop runs until onDestroy
        // removes it; an exception from execute skips postDelayed and ends the loop.
        public void run() {
            try {
                if (isConnected)
                    new Ads(footertext, getApplication()).execute();
                handler.postDelayed(this, 30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting loop, which would otherwise keep launching Ads tasks and
        // holding this activity after it is destroyed.
        handler.removeCallbacks(sendData);
    }

    @Override
    protected int getContentResId() {
        return R.layout.education_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_detail);
        session = new UserSessionManager(this);

        education = (Spinner) findViewById(R.id.edulevel);
        edu_field = (Spinner) findViewById(R.id.edufield);
        workwith = (Spinner) findViewById(R.id.workwith);
        As = (Spinner) findViewById(R.id.AS);
        Org = (EditText) findViewById(R.id.orgnaziation);
        annualincome = (Spinner) findViewById(R.id.annual);
        submit = (Button) findViewById(R.id.submit);
        skip = (TextView) findViewById(R.id.skip);
        maker = (TextView) findViewById(R.id.maker);

        Typeface t = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(t);

        footertext = (TextView) findViewById(R.id.ads);
        linearLayout = (RelativeLayout) findViewById(R.id.lin);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;


        // Called before Admob.adMob1 so that isConnected holds the current state when it is passed
        // along.
        checknet();


        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The screen height in pixels read just above is passed along here.
        Admob.adMob1(getApplicationContext(), getString(R.string.admob_app_id), mAdView, linearLayout, isConnected, height);


        adhieght();

        cd = new ConnectionDetector(getApplicationContext());

        // The ad loop and the footer click handler are set up only when a connection exists at
        // creation time; otherwise internetcallingfun is called instead.
        if (cd.isConnectingToInternet() == false) {
            internetcallingfun();
        } else {

            checknet();

            handler.post(sendData);


            footertext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The text turns blue on every tap, even when no link has loaded yet.
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        if (!addlink.isEmpty()) {
                            Uri uriUrl = Uri.parse(addlink);
                            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                            // Exceptions here are swallowed, for example ActivityNotFoundException
                            // when no app can open the link, so a bad link does nothing visible.
                            startActivity(launchBrowser);
                        }
                    } catch (Exception r) {

                    }
                }
            });

        }


        /*education level*/
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, seducation);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        education.setAdapter(adapter);


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sedu_field);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edu_field.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sworkwith);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        workwith.setAdapter(adapter2);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sAs);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        As.setAdapter(adapter3);

        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sannualincome);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        annualincome.setAdapter(adapter4);

        // The fbid read here is replaced in submit by the value from getManualemailid.
        HashMap<String, String> user = session.getUserDetails();
        fbemail = user.get("email");
        fbid = user.get("fb_id");

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The activity is not finished, so Back returns to this form.
                Intent i = new Intent(Education_detail.this, LifeStyle.class);
                startActivity(i);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Email and fbid are re-read on every tap. Both must be non-null, because
                // URLEncoder.encode dereferences its argument.
                HashMap<String, String> emailid = session.getManualemailid();
                email = emailid.get("manual_email");
                fbid = emailid.get("fb_id");

                meducation = education.getSelectedItem().toString();
                medu_field = edu_field.getSelectedItem().toString();
                mworkwith = workwith.getSelectedItem().toString();
                mAs = As.getSelectedItem().toString();
                mannualincome = annualincome.getSelectedItem().toString();
                morg = Org.getText().toString();

                // Checks stop at the first failure, so each tap gives at most one message and
                // sends nothing. For example, education "Masters" with field still "Select" shows
                // only "Please Select educationField". An empty organisation marks the field with
                // setError instead of a toast.
                if (meducation.equals("Select")) {
                    Toast.makeText(Education_detail.this, "Please Select Education Level", Toast.LENGTH_SHORT).show();
                } else if (medu_field.equals("Select")) {
                    Toast.makeText(Education_detail.this, "Please Select educationField", Toast.LENGTH_SHORT).show();
                } else if (mworkwith.equals("Select")) {
                    Toast.makeText(Education_detail.this, "Please Select Work", Toast.LENGTH_SHORT).show();
                } else if (morg.equals("")) {

                    Org.setError("Enter Orgnization name");
                } else if (mAs.equals("Select")) {
                    Toast.makeText(Education_detail.this, "Please Select As", Toast.LENGTH_SHORT).show();
                } else if (mannualincome.equals("Select")) {
                    Toast.makeText(Education_detail.this, "Please Select Your Annual Income", Toast.LENGTH_SHORT).show();
                } else {
                    // The encoded email is appended directly after the constant with no parameter
                    // name, so Common.Signup_p02_URL has to supply it. The single-argument encode
                    // uses the platform default charset, so "Travel & Tourism" becomes
                    // "Travel+%26+Tourism". clgname is always sent as "gh".
                    String url = Common.Signup_p02_URL + URLEncoder.encode(email) + "&org_name=" + URLEncoder.encode(morg)
                            + "&edulevel=" + URLEncoder.encode(meducation) + "&edufield=" + URLEncoder.encode(medu_field) + "&clgname=" + URLEncoder.encode("gh")
                            + "&workswith=" + URLEncoder.encode(mworkwith) + "&worksas=" + URLEncoder
                            .encode(mAs) + "&income=" + URLEncoder.encode(mannualincome) + "&fbuid=" + URLEncoder.encode(fbid);

                    // Each valid tap starts a new task, so repeated taps send repeated requests.
                    EduAsync task = new EduAsync();
                    task.execute(url);


                }
            }
        });
    }

    class EduAsync extends AsyncTask<String, Void, String> {
        /**
         * An AsyncTask instance runs only once, so this buffer starts empty for each request.
         */
        String result = "";

        @Override
        protected String doInBackground(String... url) {
            String v = url[0];

            HttpGet httpGet = new HttpGet(v);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            try {

                // Each byte is cast straight to a char, so the body is read as single-byte text;
                // the ASCII reply "p02success" survives this unchanged.
                httpResponse = client.execute(httpGet);
                InputStream inputStream = httpResponse.getEntity().getContent();
                int inputStreamData = inputStream.read();
                while (inputStreamData != -1) {
                    char current = (char) inputStreamData;
                    inputStreamData = inputStream.read();
                    result += current;
                }
            } catch (Exception e) {
                // On failure the task is cancelled: the user stays here and is told.
                result = e.toString();
                // Because of cancel(true), onCancelled runs instead of onPostExecute, and the
                // returned exception text is discarded.
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask's default onCancelled(Result) calls this no-argument version.
            Toast.makeText(Education_detail.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String v) {
            super.onPostExecute(v);

            // The comparison is exact, so a trailing newline or space in the reply fails it. Any
            // other reply leaves the user here without a message. v is never null, since result
            // starts as "" and only grows.
            if (v.equals("p02success")) {
                Intent i = new Intent(Education_detail.this, LifeStyle.class);
                startActivity(i);
            }
        }
    }

    public class Ads extends AsyncTask<String, Void, String> {
        XmlPullParser parser;
        private TextView stv;
        Context c;

        public Ads(TextView tv, Context c2) {
            this.stv = tv;
            this.c = c2;
        }

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {
            try {
                // The address always comes from Common.Add_URL; sendData passes no arguments to
                // execute.
                URL url = new URL(Common.Add_URL);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                parser = factory.newPullParser();
                InputStream inputStream = getInputStream(url);
                // A failed connection gives null, so parsing is skipped and addtext keeps its
                // previous value.
                if (inputStream != null) {
                    parser.setInput(inputStream, "UTF-8");

                    int event = parser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:

                                // Attributes are read by position, not by name, so the feed must
                                // give HTInfo at least two attributes in that order. If several
                                // HTInfo tags appear, the last one wins.
                                if (parser.getName().equalsIgnoreCase("HTInfo")) {
                                    int i = 0; // attributes: title, link
                                    addtext = parser.getAttributeValue(i++);
                                    addlink = parser.getAttributeValue(i++);
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                if (parser.getName().equalsIgnoreCase("HTInfo")) {

                                }
                                break;

                            case XmlPullParser.TEXT:
                                break;
                        }
                        event = parser.next();
                    }
                    // Reached only when parsing completes; on an exception the catch blocks below
                    // run and this close is skipped.
                    inputStream.close();

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The task always returns null; its results travel through addtext and addlink
            // instead.
            return null;
        }

        public InputStream getInputStream(URL url) {
            try {
                URLConnection conn = url.openConnection();

                // Timeouts are in milliseconds. A timeout throws SocketTimeoutException, an
                // IOException, which makes this method return null.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(4000);

                return conn.getInputStream();
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Runs on the UI thread, where the view may be changed. After a failed fetch it re-shows
         * the last loaded text, which is initially empty.
         */
        protected void onPostExecute(String result) {
            footertext.setText(addtext);
            super.onPostExecute(result);
        }
    }
}
