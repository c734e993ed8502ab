/*
 * Collects the last signup details (a free-text about-me and a disability choice) and merges them
 * with seven lifestyle values passed in through the launching Intent. It sends them all as one GET
 * query to the signup endpoint and moves on to UploadPic when the server answers exactly
 * "p03success". A Runnable on the main-thread Handler reposts itself every 30 seconds to refetch
 * an XML ad feed while the activity lives. The Ads task writes addtext and addlink, which the
 * footer's click handler later reads to open the link. checknet's network flag decides whether the
 * ad area is visible and whether ads are fetched. A dialog lets the user copy sample text into the
 * about field through the clipboard.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//About the User details write and complete signup p03
public class AboutUser extends BaseActivity implements AdapterView.OnItemSelectedListener {

    TextView skip, matchmaker;
    Button btnCreate, btnCancel, btnCopy;
    EditText paste;
    ArrayAdapter DataAdapter;
    LinearLayout linearLayout;
    StateProgressBar stateProgressBar;
    ClipData myClip;
    TextView footertext;
    ConnectionDetector cd;
    boolean isConnected = false;
    TextView tvData, tvCopy;
    ClipboardManager myClipboard;
    RelativeLayout relativeLayout;
    Spinner spAbility;
    View text;
    String pastedata, data, disablity;
    /**
     * These are the spinner's fixed choices; the selected string itself is sent as the disability
     * parameter.
     */
    String[] ability = {"None", "Physical Disability"};
    /**
     * Shared between the Ads task, which overwrites them from the feed, and the footer click
     * listener, which opens addlink only when it is non-empty. Starting as "" means a click before
     * any feed has loaded does nothing.
     */
    public String addlink = "", addtext = "";
    UserSessionManager session;
    String manualemail, manualfbid, email, fbid;
    String mheight, mSmoke, mBodytype, mDiet, mskintone, mdrink, mnumber;
    /**
     * Created on the main thread, so sendData runs there and starts its AsyncTasks from the UI
     * thread, as AsyncTask requires.
     */
    Handler handler = new Handler();

    @Override
    protected int getContentResId() {
        return R.layout.about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        skip = (TextView) findViewById(R.id.skip);
        session = new UserSessionManager(AboutUser.this);
        footertext = (TextView) findViewById(R.id.ads);
        relativeLayout = (RelativeLayout) findViewById(R.id.lin);
        matchmaker = (TextView) findViewById(R.id.matchmakerhead);
        spAbility = (Spinner) findViewById(R.id.spinner_dis);
        btnCreate = (Button) findViewById(R.id.btncreate);
        tvCopy = (TextView) findViewById(R.id.textcopy);
        paste = (EditText) findViewById(R.id.pass);
        cd = new ConnectionDetector(getApplicationContext());
        stateProgressBar = (StateProgressBar) findViewById(R.id.spb);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Passed to Admob.adMob1 along with isConnected; checknet runs first so that flag is
        // current.
        int height = displayMetrics.heightPixels;  //screen height in pixels
        checknet();
        //admob for internet checking
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(), getString(R.string.admob_app_id), mAdView, relativeLayout, isConnected, height);
        // The launching Intent must carry all seven extras; if one is missing, getStringExtra
        // returns null and toString throws, ending onCreate.
        mDiet = getIntent().getStringExtra("mDiet").toString();
        mSmoke = getIntent().getStringExtra("mSmoke").toString();
        mheight = getIntent().getStringExtra("mheight").toString();
        mBodytype = getIntent().getStringExtra("mBodytype").toString();
        mskintone = getIntent().getStringExtra("mskintone").toString();
        mdrink = getIntent().getStringExtra("mdrink").toString();
        mnumber = getIntent().getStringExtra("mnumber").toString();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        spAbility.setOnItemSelectedListener(this);
        adhieght();
        //Creating the ArrayAdapter instance having the Disability list
        DataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ability);
        DataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAbility.setAdapter(DataAdapter);

        // When offline, only internetcallingfun runs: the ad timer never starts and the footer
        // gets no click listener. When online, checknet refreshes isConnected and the timer starts
        // at once.
        if (!cd.isConnectingToInternet()) {
            internetcallingfun();
        } else {
            checknet();
            // post runs sendData on the next pass of the main loop; from then on it reschedules
            // itself.
            handler.post(sendData);
            footertext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        if (!addlink.isEmpty()) {
                            Uri url = Uri.parse(addlink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CopytextDialog();
            }
        });

        // Skipping leaves this page without sending anything to the server.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to upload pic
                Intent intent = new Intent(AboutUser.this, UploadPic.class);
                startActivity(intent);
            }
        });

        //get the manual email id from session
        HashMap<String, String> user2 = session.getManualemailid();
        manualemail = user2.get("manual_email");
        manualfbid = user2.get("fb_id");

        Typeface m_typeface = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        matchmaker.setTypeface(m_typeface);

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> user = session.getUserDetails();
                email = user.get("email");
                fbid = user.get("fb_id");

                pastedata = paste.getText().toString();
                disablity = (spAbility.getSelectedItem().toString());
                //if the user is manual
                if (manualemail != null && manualfbid != null) {
                    // The email is appended directly after Common.Signup_p03_URL, so that constant
                    // must end where the email value begins; the next parameter starts with
                    // "&diet=". Each value goes through the single-argument URLEncoder.encode,
                    // which uses the platform default charset.
                    String URL = Common.Signup_p03_URL + URLEncoder.encode(manualemail) + "&diet="
                            + URLEncoder.encode(mDiet) + "&smoke=" + URLEncoder.encode(mSmoke)
                            + "&drink=" + URLEncoder.encode(mdrink) + "&height=" + URLEncoder.encode(mheight)
                            + "&body_type=" + URLEncoder.encode(mBodytype) + "&skin_tone=" + URLEncoder.encode(mskintone)
                            + "&mobile_no=" + URLEncoder.encode(mnumber) + "&about_user=" + URLEncoder.encode(pastedata)
                            + "&disability=" + URLEncoder.encode(disablity) + "&fbuid=" + URLEncoder.encode(manualfbid);
                    // A new task is made per click because an AsyncTask instance can execute only
                    // once.
                    new SendLifeStyle().execute(URL);
                } else if (email != null && fbid != null) {
                    //if the user from facebook
                    String URL = Common.Signup_p03_URL + URLEncoder.encode(email) + "&diet="
                            + URLEncoder.encode(mDiet) + "&smoke=" + URLEncoder.encode(mSmoke) + "&drink=" + URLEncoder.encode(mdrink)
                            + "&height=" + URLEncoder.encode(mheight) + "&body_type=" + URLEncoder.encode(mBodytype) + "&skin_tone="
                            + URLEncoder.encode(mskintone) + "&mobile_no=" + URLEncoder.encode(mnumber) + "&about_user="
                            + URLEncoder.encode(pastedata) + "&disability=" + URLEncoder.encode(disablity)
                            + "&fbuid=" + URLEncoder.encode(fbid);
                    new SendLifeStyle().execute(URL);
                }
            }
        });
    }

    /**
     * Reposts itself every 30000 ms (30 s), and each pass starts a fresh Ads task only while
     * isConnected is true. Only checknet updates isConnected, so the value set in onCreate stays
     * in force. An exception thrown before postDelayed skips the repost and ends the cycle.
     */
    private final Runnable sendData = new Runnable() {
        public void run() {
            try {
                if (isConnected) {
                    new Ads(footertext, getApplication()).execute();
                }
                handler.postDelayed(this, 30000);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending reposts so the Runnable, which holds a reference to this activity, stops
        // running after destruction.
        handler.removeCallbacks(sendData);
    }

    //pop up dialog to copy the sample about text
    public void CopytextDialog() {
        // Builds a title-less dialog from aboutdialog. Copy puts the dialog's sample text on the
        // clipboard, then reads the primary clip's first item back into the about field, replacing
        // whatever the user typed. Cancel only closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.aboutdialog);
        tvData = (TextView) dialog.findViewById(R.id.textdata);
        btnCancel = (Button) dialog.findViewById(R.id.btncanel);
        btnCopy = (Button) dialog.findViewById(R.id.btncopy);

        dialog.show();
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                data = tvData.getText().toString();
                myClip = ClipData.newPlainText("text", data);
                myClipboard.setPrimaryClip(myClip);

                dialog.dismiss();

                // Reads back the clip just set; item 0 is the plain-text item created above.
                ClipData clip = myClipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                String pasteData = item.getText().toString();
                paste.setText(pasteData);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void checknet() {
        // This is for Bottom Ads checking purpose
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and a network that is still
        // connecting counts as connected.
        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            // INVISIBLE keeps the ad area's layout space; nothing here makes it visible again.
            relativeLayout.setVisibility(View.INVISIBLE);
        }

    }

    //On item select for disability list
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // Signup third page
    class SendLifeStyle extends AsyncTask<String, Void, String> {
        /**
         * This field accumulates the reply, so each SendLifeStyle instance is run once. Every click
         * creates a new one.
         */
        String result = "";
        /**
         * Created together with the task, so it is bound to this activity instance.
         */
        ProgressDialog pd = new ProgressDialog(AboutUser.this);

        @Override
        protected String doInBackground(String... params) {

            // Only the first URL argument is used.
            String url = params[0];
            HttpGet get = new HttpGet(url);

            try {
                InputStream inputStream;
                HttpResponse r = new DefaultHttpClient().execute(get);
                HttpEntity entity = r.getEntity();
                inputStream = entity.getContent();

                int temp;
                // Reads one byte at a time and appends each byte as one char. The success check
                // therefore matches only a body of exactly those ASCII bytes, with no trailing
                // newline or whitespace.
                while ((temp = inputStream.read()) != -1) {
                    result += (char) temp;
                }
            } catch (Exception e) {
                // On failure the task is cancelled: the dialog closes and the user is told.
                result = e.toString();
                // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which is
                // where the progress dialog gets closed.
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(AboutUser.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Any other reply, including an empty body, just closes the dialog and leaves the user
            // on this page to try again.
            if (result.equals("p03success")) {
                //go to uploadpic
                Intent intent = new Intent(AboutUser.this, UploadPic.class);
                startActivity(intent);
            }

        }

        @Override
        protected void onPreExecute() {
            // Touches outside do not dismiss it, so it stays until the task finishes or is
            // cancelled.
            pd.setCanceledOnTouchOutside(false);

            pd.setMessage("Loading...");
            pd.show();
        }
    }

    /**
     * Fetches Common.Add_URL as XML on a worker thread and keeps the attributes of HTInfo start
     * tags in the outer addtext and addlink. When done, it shows addtext in the footer.
     */
    public class Ads extends AsyncTask<String, Void, String> {

        TextView asynctext;
        Context tempcon;

        public Ads(TextView asynctext, Context tempcon) {
            this.asynctext = asynctext;
            this.tempcon = tempcon;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(Common.Add_URL);
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(false);
                XmlPullParser parser = pullParserFactory.newPullParser();
                InputStream inputStream = getInputStream(url);
                // A null stream means connecting failed, so parsing is skipped and the footer is
                // set again to the previous addtext.
                if (inputStream != null) {
                    parser.setInput(inputStream, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // Only attribute positions matter: index 0 is taken as the text
                                // and index 1 as the link. With several HTInfo tags, the last one
                                // wins.
                                if (parser.getName().equalsIgnoreCase("HTInfo")) {
                                    addtext = parser.getAttributeValue(0);
                                    addlink = parser.getAttributeValue(1);
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return null;
        }

        public InputStream getInputStream(URL url) {
            try {
                URLConnection conn = url.openConnection();
                // Waits up to 5000 ms to connect and 4000 ms per read. A connect timeout is an
                // IOException and yields null.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(4000);
                return conn.getInputStream();
            } catch (IOException e) {
                return null;
            }
        }


        protected void onPostExecute(String asyncresult) {

            // Runs on the UI thread and writes footertext directly rather than the asynctext
            // passed in; sendData passes that same view.
            footertext.setText(addtext);

            super.onPostExecute(asyncresult);
        }
    }

}
