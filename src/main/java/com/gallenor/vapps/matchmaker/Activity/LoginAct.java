/*
 * Runs the login screen. On creation it jumps to the main menu when the stored session has an
 * email and id, or a manual email and id. Otherwise a custom button clicks the SDK login button. A
 * successful login calls getUserDetails, which fills the shared name, id and picture fields. It
 * then normally calls RequestData, which fetches the email, saves a session and sends the login
 * URL through LoginAysnc off the UI thread. LoginAysnc's decrypted reply picks the signup screen
 * or the main menu. Separately, a Handler reruns sendData every 30 seconds, and each run while
 * connected starts Ads, which parses an XML feed into addtext and addlink for the footer.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginAct extends BaseActivity {
    LoginButton loginButton;
    Button signup;
    private CallbackManager callbackManager;
    Button buttoncopy;
    private String facebook_id;
    private String full_name;
    private String email_id;
    String Fbemail;
    String Gender;
    private String profile_image;
    private String f_name;
    private String l_name;
    private String m_name;
    UserSessionManager session;
    private String SessionFbId;
    private String SessionEmail;
    View text;
    TextView footertext;
    private String manualemail;
    private String manualid;
    private String fbgender;
    boolean loginstatus = false;
    RelativeLayout linearLayout;
    String strStatus = "On";
    /**
     * Set only by checknet. It hides the banner layout, is passed to Admob.adMob1 and decides
     * whether sendData starts Ads. sendData reads the value from onCreate's last checknet call.
     */
    boolean isConnected = false;
    /**
     * Ads writes these on its background thread. The UI thread reads them in Ads.onPostExecute and
     * in the footer click. Until a feed is parsed they stay empty, so a click opens nothing.
     */
    public String addtext = "";
    public String addlink = "";
    private static final int PERIOD = 2000;
    ConnectionDetector cd;
    private long lastPressedTime;
    Handler handler = new Handler();


    /**
     * Starts a second "me" request with the current token, asking for the fields set below. Its
     * callback reads name, email and link from response.getJSONObject(), not from the object
     * parameter. If any of the three is missing, the JSONException path runs instead. Gender is
     * optional: its own catch leaves Gender as it was.
     */
    public void RequestData() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject json = response.getJSONObject();
                if (json != null) {
                    try {
                        String text = "<b>Name :</b> " + json.getString("name") + "<br><br><b>Email :</b> " + json.getString("email") + "<br><br><b>Profile link :</b> " + json.getString("link");
                        Fbemail = json.getString("email");
                        try {
                            Gender = json.getString("gender");
                        } catch (Exception e) {

                        }
                        // The session is saved before the null check, so it is stored even when no
                        // login request is sent.
                        session.createUserLoginSession(full_name, Fbemail, profile_image, facebook_id);
                        if (Fbemail != null && l_name != null && f_name != null && facebook_id != null) {
                            // Common.Login_URL is followed directly by the encoded first name, so
                            // it must already end with that name's query key. The one-argument
                            // URLEncoder.encode turns spaces into '+', so "Mary Ann" becomes
                            // "Mary+Ann".
                            final String Login_URL = Common.Login_URL +
                                    URLEncoder.encode(f_name) +
                                    "&ulname=" + URLEncoder.encode(l_name) +
                                    "&umid=" + URLEncoder.encode(Fbemail) +
                                    "&fbuid=" + URLEncoder.encode(facebook_id);
                            new LoginAysnc().execute(Login_URL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Fallback when name, email or link could not be read: the session gets a
                        // placeholder email, and the request below sends another placeholder as
                        // umid. It is sent only if first name, last name and id are set.
                        session.createUserLoginSession(full_name, "abc@gmail.com", profile_image, facebook_id);
                        if (f_name != null && l_name != null && facebook_id != null) {
                            final String Login_URL = Common.Login_URL +
                                    URLEncoder.encode(f_name) +
                                    "&ulname=" + URLEncoder.encode(l_name) +
                                    "&umid=" + URLEncoder.encode("test@gmail.com") +
                                    "&fbuid=" + URLEncoder.encode(facebook_id);
                            new LoginAysnc().execute(Login_URL);
                        }
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * A missing active network, as in airplane mode, or one that is neither connected nor
     * connecting gives false. INVISIBLE hides the banner layout but keeps its space.
     */
    public void checknet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getContentResId() {
        // The SDK is initialized here, before the layout id is returned.
        FacebookSdk.sdkInitialize(getApplicationContext());
        return R.layout.login;
    }

    /**
     * Prefers the cached Profile. Otherwise it reads id and name from the request's JSON and
     * builds a large picture URL from the id. The last two assignments run right after the request
     * is queued, before its callback.
     */
    protected void getUserDetails(final LoginResult loginResult) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            facebook_id = profile.getId();
                            f_name = profile.getFirstName();
                            l_name = profile.getLastName();
                            full_name = profile.getName();
                            profile_image = profile.getProfilePictureUri(400, 400).toString();
                            RequestData(); // for getting email
                        } else {
                            try {
                                facebook_id = object.getString("id");
                                full_name = object.getString("name");
                                profile_image = "https://graph.facebook.com/" + facebook_id + "/picture?type=large";

                                // Splitting on single spaces keeps only the first two words. "Ann
                                // Marie Lee" gives "Ann" and "Marie", and "Cher" gives an empty
                                // last name. If id or name is missing, RequestData is never
                                // called.
                                String[] parts = full_name.split(" ");
                                f_name = parts[0];
                                l_name = parts.length > 1 ? parts[1] : "";
                                RequestData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        permission_param.putString("fields", "id,name,email,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
        loginstatus = true;
        strStatus = "Off";
    }

    /**
     * on Facebook login method call
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to callbackManager is what makes the LoginButton callback
        // registered in onCreate fire. Without it, login would never reach getUserDetails.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, if that activity is already in the task, the activities above it are
        // removed. finish then closes this screen too.
        Intent intent = new Intent(getApplicationContext(), ImageBackgroundExampleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * For all hash code use after facebook sdk integration only
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Must exist before registerCallback below and before any login result reaches
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        buttoncopy = (Button) findViewById(R.id.buttoncopy);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // The email permission is what lets RequestData read the email field.
        loginButton.setReadPermissions("email", "public_profile", "user_friends", "user_birthday");

        session = new UserSessionManager(getApplicationContext());
        Log.e("11111111 login ", "2222222");

        HashMap<String, String> user = session.getUserDetails();
        SessionEmail = user.get("email");
        SessionFbId = user.get("fb_id");

        HashMap<String, String> manualemailid = session.getManualemailid();
        manualemail = manualemailid.get("manual_email");
        manualid = manualemailid.get("fb_id");

        // Either non-null pair sends the user to the main menu. finish() does not return early, so
        // the rest of onCreate still runs for this instance.
        if (SessionEmail != null && SessionFbId != null) {
            Intent intent = new Intent(LoginAct.this, MainMenuAct.class);
            intent.putExtra("showad", "showad");
            startActivity(intent);
            finish();
        } else {
            if (manualemail != null && manualid != null) {
                Intent intent = new Intent(LoginAct.this, MainMenuAct.class);
                intent.putExtra("showad", "showad");
                startActivity(intent);
                finish();
            }
        }
        footertext = (TextView) findViewById(R.id.ads);
        linearLayout = (RelativeLayout) findViewById(R.id.lin);
        // The display height in pixels is passed to Admob.adMob1 together with the banner view and
        // layout.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        checknet();
        AdView mBannerView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(), getString(R.string.admob_app_id), mBannerView, linearLayout, isConnected, height);

        adhieght();
        cd = new ConnectionDetector(LoginAct.this);
        Log.e("cddddd  ", "cd    " + cd.isConnectingToInternet());
        // ConnectionDetector makes its own check. When offline, internetcallingfun runs and the
        // banner layout is removed with GONE. When online, checknet refreshes isConnected,
        // sendData runs at once and then reschedules itself, and the footer becomes clickable.
        if (cd.isConnectingToInternet() == false) {

            internetcallingfun();
            linearLayout.setVisibility(View.GONE);
        } else {
            checknet();
            handler.post(sendData);
            footertext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // A click turns the footer blue and opens addlink only once Ads has filled
                        // it. Any exception, such as no app handling the URI, is only logged.
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        if (!addlink.isEmpty()) {
                            Uri uri = Uri.parse(addlink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }


                    } catch (Exception ex) {
                        Log.d("expssion", "" + ex);
                    }

                }
            });
        }
        buttoncopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The custom button starts login by clicking the SDK button. It then logs a Base64
                // SHA-1 digest ("SHA" names SHA-1 in Java) of each signing signature of the
                // package. Lookup or digest failures are ignored.
                loginButton.performClick();
                try {
                    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo("com.gallenor.vapps.matchmaker",
                            PackageManager.GET_SIGNATURES);
                    for (Signature signature : info.signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                } catch (NoSuchAlgorithmException e) {
                }
            }
        });
        // Success continues in getUserDetails. Cancel and error only show a toast and leave the
        // user on this screen.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserDetails(loginResult);
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginAct.this, getResources().getString(R.string.login_canceled_facebooklogin), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginAct.this, getResources().getString(R.string.login_failed_facebooklogin), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume, so app events are active only while this screen is
        // in the foreground.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    /**
     * Fetches the footer ad feed in the background. The result goes through the outer addtext and
     * addlink fields, and doInBackground always returns null. onPostExecute updates the activity's
     * footertext.
     */
    public class Ads extends AsyncTask<String, Void, String> {
        Context tempcon;
        TextView asynctext;


        public Ads(TextView asynctext, Context tempcon) {
            this.asynctext = asynctext;
            this.tempcon = tempcon;

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                URL url = new URL(Common.Add_URL);
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(false);
                XmlPullParser parser = pullParserFactory.newPullParser();
                // getInputStream returns null on any IOException, so parsing is skipped and the
                // previous addtext and addlink stay.
                InputStream in_s = getInputStream(url);

                if (in_s != null) {

                    parser.setInput(in_s, "UTF-8");
                    int eventType = parser.getEventType();

                    // Each HTInfo start tag overwrites both fields with its first and second
                    // attributes by position. If the feed has several, the last one wins, and the
                    // attribute order in the feed decides which value is text and which is link.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (parser.getName().equalsIgnoreCase("HTInfo")) {

                                addtext = parser.getAttributeValue(0);

                                addlink = parser.getAttributeValue(1);
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {

                            if (parser.getName().equalsIgnoreCase("HTInfo")) {


                            }
                        }
                        eventType = parser.next();
                    }
                    in_s.close();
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

        public InputStream getInputStream(URL url) {
            try {

                URLConnection connection = url.openConnection();
                // Connecting is limited to 5 seconds and each read to 4 seconds, so a stalled feed
                // ends this background task instead of holding it open.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(4000);


                return connection.getInputStream();
            } catch (IOException e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and sets the text even when it is still empty.
            footertext.setText(addtext);
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the login URL as a GET request. Each byte of the body becomes one char, so the text is
     * read as single-byte. Any exception replaces the result with the exception's text, and
     * onPostExecute decrypts whatever it gets.
     */
    class LoginAysnc extends AsyncTask<String, Void, String> {

        String result = "";
        /**
         * Built with the activity context. It is shown in onPreExecute and dismissed first in
         * onPostExecute, so it closes on every outcome.
         */
        ProgressDialog pd = new ProgressDialog(LoginAct.this);

        @Override
        protected String doInBackground(String... url) {

            HttpGet httppost = new HttpGet(url[0]);
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Make HTTP Request
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                // read response
                int read;
                while ((read = is.read()) != -1) {
                    result += (char) read;
                }
            } catch (Exception e) {
                result = e.toString();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Decrypted "success" opens signup with the shared fields. If the email is
                // missing, the second branch sends them without email and Gender. Any reply other
                // than "success" or "notsuccess" opens the main menu. "notsuccess" leaves the user
                // here with no message, and an exception shows the failure toast.
                String res = AESencrp.decrypt(result);
                if (res.equals("success")) {
                    if (Fbemail != null && l_name != null && f_name != null && facebook_id != null) {
                        Intent i = new Intent(LoginAct.this, SignupActivity.class);
                        i.putExtra("f_name", f_name);
                        i.putExtra("l_name", l_name);
                        i.putExtra("Fbemail", Fbemail);
                        i.putExtra("Gender", Gender);
                        i.putExtra("facebook_id", facebook_id);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else if (l_name != null && f_name != null && facebook_id != null) {
                        Intent i = new Intent(LoginAct.this, SignupActivity.class);
                        i.putExtra("f_name", f_name);
                        i.putExtra("l_name", l_name);
                        i.putExtra("facebook_id", facebook_id);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                } else {
                    if (l_name != null && f_name != null && facebook_id != null) {
                        if (!res.equals("success") && !res.equals("notsuccess")) {
                            Intent i = new Intent(LoginAct.this, MainMenuAct.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("showad", "showad");
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(LoginAct.this, getResources().getString(R.string.login_failed_facebooklogin), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }
    }

    /**
     * Runs on the main thread. It always reschedules itself 30000 ms later, but starts Ads only
     * when isConnected is true. Exceptions are logged and the rescheduling is skipped.
     */
    private final Runnable sendData = new Runnable() {
        @Override
        public void run() {
            try {

                if (isConnected) {
                    new Ads(footertext, getApplication()).execute();
                }
                handler.postDelayed(this, 30000); //time is in milliseconds
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending sendData run. Without this, the 30-second loop would keep posting
        // and starting Ads after the activity is destroyed.
        handler.removeCallbacks(sendData);
    }
}
