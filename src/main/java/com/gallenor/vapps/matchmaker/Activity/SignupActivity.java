/*
 * Collects the first page of a new user's profile and sends it to the server. onCreate wires the
 * ad footer, checks connectivity and fills the form from LoginAct's extras and the fixed option
 * arrays. Then the submit listener validates the fields in order, builds a URL-encoded query and
 * runs the SendBasic task. SendBasic shows a progress dialog, reads the reply on a background
 * thread and reports failure through onCancelled. A separate Runnable on the main-thread Handler
 * refreshes the footer ad every 30 seconds until onDestroy removes it.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.app.ProgressDialog;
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
import com.gallenor.vapps.matchmaker.Classes.Ads;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * First signup step (p01), opened by LoginAct for a new user: email, gender, date of birth,
 * religion, mother tongue, state, city, marital status, caste and manglik status, sent as one GET
 * request. On "p01success" the email and facebook id are kept as the manual session, which the
 * next steps read, and Education_detail opens.
 */
public class SignupActivity extends BaseActivity {

    EditText Email, Dob, City, Caste;
    Spinner gender, religion, mothertongue, state, mstatus, manglik;
    TextView maker, name;
    TextView footertext;
    Button submit;

    /**
     * Written by checknet and read by the ad refresh loop; it stays false until the first check
     * runs.
     */
    boolean isConnected = false;

    RelativeLayout linearLayout;
    ConnectionDetector cd;
    UserSessionManager session;

    /**
     * Copied from the intent in onCreate; facebook_id is later sent as fbuid and saved in the
     * session.
     */
    String f_name, l_name, Fbemail, Gender, facebook_id;
    /**
     * Filled from the form on each submit tap and kept in fields because SendBasic's onPostExecute
     * reads memail after the request returns.
     */
    String memail, mgender, mdob, mreligion, mmothertongue, mstate, mcity, mmstatus, mcaste, mmanglik;

    /**
     * Empty until an ad reply supplies a link; the footer click listener opens it only when it is
     * non-empty.
     */
    public String addlink = "";

    /**
     * Index 0 "Select" is the placeholder that submit rejects. The labels are sent as shown.
     */
    String[] sgender = {"Select", "Male", "Female"};

    String[] sreligion = {"Select", "Hindu", "Muslim", "Christian", "Sikh", "Jain", "Buddhist", "Parsi", "Jewish", "No Religion", "Other"};

    String[] smothertongue = {"Select", "Assamese", "Bengali", "English", "Gujarati", "Hindi", "Kannada", "Kashmiri", "Konkani",
            "Malayalam", "Marathi", "Marwari", "Nepali", "Oriya", "Punjabi", "Sindhi", "Tamil", "Telugu", "Urdu", "Other"};

    String[] sstate = {"Select", "Andaman and Nicobar", "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh",
            "Chhattisgarh", "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand",
            "Karnataka", "Kerala", "Ladakh", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland",
            "Odisha", "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh",
            "Uttarakhand", "West Bengal", "Outside India"};

    String[] smstatus = {"Select", "Never Married", "Divorced", "Widowed", "Awaiting Divorce", "Annulled"};

    String[] smanglik = {"Select", "Yes", "No", "Don't Know"};

    /**
     * Created on the main thread, so the posted Runnable and the Ads task it starts run on the UI
     * thread.
     */
    Handler handler = new Handler();

    // Refreshes the footer ad text every 30 seconds while connected
    private final Runnable sendData = new Runnable() {
        public void run() {
            try {
                // When offline the fetch is skipped, but the reschedule below still runs, so the
                // loop keeps ticking and fetches again once isConnected is true.
                if (isConnected)
                    new Ads(footertext, getApplication()) {
                        @Override
                        protected void onPostExecute(String result) {
                            // addtext is a member of the Ads task; the value copied into the
                            // activity's addlink is what the footer click listener later opens.
                            SignupActivity.this.addlink = addlink;
                            footertext.setText(addtext);
                        }
                    }.execute();
                // Rescheduled only after execute returns; if anything above throws, the catch
                // skips this line and the refresh loop stops.
                handler.postDelayed(this, 30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending callback so the loop does not run again after the activity is gone.
        handler.removeCallbacks(sendData);
    }

    /**
     * Sets isConnected from the active network and hides the ad area when offline.
     */
    public void checknet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // INVISIBLE keeps the ad area's space in the layout while hiding it.
        if (isConnected == false)
            linearLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Needed by SendBasic, which saves the manual session after a successful reply.
        session = new UserSessionManager(this);

        Email = (EditText) findViewById(R.id.email);
        gender = (Spinner) findViewById(R.id.gender);
        Dob = (EditText) findViewById(R.id.dob);
        religion = (Spinner) findViewById(R.id.religion);
        mothertongue = (Spinner) findViewById(R.id.mothertongue);
        state = (Spinner) findViewById(R.id.state);
        City = (EditText) findViewById(R.id.city);
        mstatus = (Spinner) findViewById(R.id.mstatus);
        Caste = (EditText) findViewById(R.id.caste);
        manglik = (Spinner) findViewById(R.id.manglik);
        submit = (Button) findViewById(R.id.submit);
        maker = (TextView) findViewById(R.id.maker);
        name = (TextView) findViewById(R.id.name);

        Typeface t = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(t);

        footertext = (TextView) findViewById(R.id.ads);
        linearLayout = (RelativeLayout) findViewById(R.id.lin);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen height in pixels is passed to Admob.adMob1, which sizes the ad area from it.
        int height = metrics.heightPixels;

        // After linearLayout is found (checknet hides it) and before Admob, which takes isConnected.
        checknet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(), getString(R.string.admob_app_id), mAdView, linearLayout, isConnected, height);

        // Runs after adMob1 so the banner copies the height that call gave the ad area.
        adhieght();

        cd = new ConnectionDetector(getApplicationContext());

        // The offline branch shows the dialog and starts no ad refresh and no footer click
        // handling.
        if (cd.isConnectingToInternet() == false) {
            internetcallingfun();
        } else {
            // Rechecks so isConnected is current just before the first refresh tick reads it.
            checknet();
            handler.post(sendData);

            footertext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The footer turns blue on tap even when there is no link to open; the
                        // catch swallows failures such as no app able to open the link.
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        if (!addlink.isEmpty()) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addlink)));
                        }
                    } catch (Exception r) {
                    }
                }
            });
        }

        // Extras from LoginAct; Fbemail and Gender may be absent (and all of them are after a
        // logout, which opens this screen with none).
        f_name = getIntent().getStringExtra("f_name");
        l_name = getIntent().getStringExtra("l_name");
        Fbemail = getIntent().getStringExtra("Fbemail");
        Gender = getIntent().getStringExtra("Gender");
        facebook_id = getIntent().getStringExtra("facebook_id");

        if (f_name != null || l_name != null) {
            // A missing part becomes empty: only f_name "Ann" gives "Welcome Ann " with a trailing
            // space.
            name.setText("Welcome " + (f_name == null ? "" : f_name) + " " + (l_name == null ? "" : l_name));
        }
        if (Fbemail != null) {
            Email.setText(Fbemail);
        }

        // Each spinner starts on index 0, "Select", so an untouched spinner fails validation.
        gender.setAdapter(spinnerAdapter(sgender));
        religion.setAdapter(spinnerAdapter(sreligion));
        mothertongue.setAdapter(spinnerAdapter(smothertongue));
        state.setAdapter(spinnerAdapter(sstate));
        mstatus.setAdapter(spinnerAdapter(smstatus));
        manglik.setAdapter(spinnerAdapter(smanglik));

        // Facebook reports "male" / "female"; preselect the matching entry.
        if (Gender != null) {
            // Starts at 1 to skip the placeholder; with Gender "female" the case-insensitive match
            // selects index 2, and an unknown value leaves "Select".
            for (int i = 1; i < sgender.length; i++) {
                if (sgender[i].equalsIgnoreCase(Gender)) {
                    gender.setSelection(i);
                }
            }
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email, city and caste are trimmed, so input of only spaces counts as empty; the
                // date of birth is not trimmed.
                memail = Email.getText().toString().trim();
                mgender = gender.getSelectedItem().toString();
                mdob = Dob.getText().toString();
                mreligion = religion.getSelectedItem().toString();
                mmothertongue = mothertongue.getSelectedItem().toString();
                mstate = state.getSelectedItem().toString();
                mcity = City.getText().toString().trim();
                mmstatus = mstatus.getSelectedItem().toString();
                mcaste = Caste.getText().toString().trim();
                mmanglik = manglik.getSelectedItem().toString();

                // Checks run in form order; only the first failure is reported per tap.
                if (memail.equals("")) {
                    Email.setError("Enter Email");
                } else if (mgender.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select Gender", Toast.LENGTH_SHORT).show();
                } else if (mdob.equals("")) {
                    Toast.makeText(SignupActivity.this, "Please Select Date of Birth", Toast.LENGTH_SHORT).show();
                } else if (mreligion.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select Religion", Toast.LENGTH_SHORT).show();
                } else if (mmothertongue.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select Mother Tongue", Toast.LENGTH_SHORT).show();
                } else if (mstate.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (mcity.equals("")) {
                    City.setError("Enter City");
                } else if (mmstatus.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select Marital Status", Toast.LENGTH_SHORT).show();
                } else if (mcaste.equals("")) {
                    Caste.setError("Enter Caste");
                } else if (mmanglik.equals("Select")) {
                    Toast.makeText(SignupActivity.this, "Please Select Manglik Status", Toast.LENGTH_SHORT).show();
                } else {
                    // Same parameters as ItemOneFrag's p01 edit; pfor is sent empty there too.
                    String url = Common.Signup_p01_URL + URLEncoder.encode(memail) + "&pfor=" + URLEncoder.encode("")
                            + "&gender=" + URLEncoder.encode(mgender) + "&dob=" + URLEncoder.encode(mdob)
                            + "&religion=" + URLEncoder.encode(mreligion) + "&mothertongue=" + URLEncoder.encode(mmothertongue)
                            + "&state=" + URLEncoder.encode(mstate) + "&city=" + URLEncoder.encode(mcity)
                            + "&mstatus=" + URLEncoder.encode(mmstatus) + "&caste=" + URLEncoder.encode(mcaste)
                            + "&fbuid=" + URLEncoder.encode(facebook_id == null ? "" : facebook_id)
                            + "&mkstatus=" + URLEncoder.encode(mmanglik);

                    // The query above URL-encodes each value, so "Never Married" is sent as
                    // "Never+Married" and "Don't Know" as "Don%27t+Know"; a missing facebook_id is
                    // sent as an empty fbuid. Each valid tap starts a new task.
                    SendBasic task = new SendBasic();
                    task.execute(url);
                }
            }
        });
    }

    /**
     * Shared by all six spinners: the plain item layout for the closed spinner and the dropdown
     * layout for the open list.
     */
    ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Sends the p01 request; on the exact reply "p01success" saves the manual session and opens
     * Education_detail.
     */
    class SendBasic extends AsyncTask<String, Void, String> {
        /**
         * Accumulates the reply across the read loop; an instance is used for one execute only.
         */
        String result = "";
        /**
         * Built when the task is constructed on the UI thread, before onPreExecute shows it.
         */
        ProgressDialog pd = new ProgressDialog(SignupActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... url) {
            HttpGet httpGet = new HttpGet(url[0]);
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client.execute(httpGet);
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Each byte becomes one char, so the comparison in onPostExecute works only for
                // single-byte replies.
                int inputStreamData = inputStream.read();
                while (inputStreamData != -1) {
                    result += (char) inputStreamData;
                    inputStreamData = inputStream.read();
                }
            } catch (Exception e) {
                // On failure the task is cancelled: the dialog closes and the user is told.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // Because doInBackground calls cancel, AsyncTask calls this instead of onPostExecute,
            // so the exception text held in result is never compared.
            pd.dismiss();
            Toast.makeText(SignupActivity.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String v) {
            super.onPostExecute(v);
            pd.dismiss();
            // The match must be exact: a reply with extra whitespace or any other text closes the
            // dialog and leaves the form as it is, with no message.
            if (v.equals("p01success")) {
                session.createmanualsession(memail, facebook_id);
                Intent i = new Intent(SignupActivity.this, Education_detail.class);
                // finish is not called, so this screen stays on the back stack under
                // Education_detail.
                startActivity(i);
            }
        }
    }
}
