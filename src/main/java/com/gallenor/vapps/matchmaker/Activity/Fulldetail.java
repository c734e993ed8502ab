/*
 * Shows one member's full profile, fetched by the id passed in the launching intent, and lets the
 * viewer message them, open their profile page on the web and see a rotating text ad. onCreate
 * binds the views and starts GetFullData. When online, it also starts a Handler loop that runs Ads
 * every 30 seconds. GetFullData downloads and decrypts a JSON array and fills a shared
 * GetProfileData in the background; on the UI thread it then copies that data into string fields,
 * fills the views, sets the favorite icon and only then wires the Message button. sendMessege
 * opens a dialog whose Send button fires PostData with the composed request URL.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.AddFavShared;
import com.gallenor.vapps.matchmaker.Classes.Admob;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Most String fields hold values copied out of getProfileData in GetFullData.onPostExecute and
 * stay null until that task finishes; the message dialog later reads userfbid and fullname from
 * them.
 */
public class Fulldetail extends BaseActivity {
String profile;
ImageView img,icon;
TextView name,maker,age,height,maritial_status,bodytype,skintone,fstatus,
mstatus,nobro,nosis,city,edu_level,work_with,annual_income,drink,smoke,religion,disability, aboutuser,mtong,caste,edu_field,org_name,maglik;
TextView work_as,state,diet,dob;
/**
 * Raw server response for the profile request, held before it is decrypted.
 */
String Content;
    LinearLayout lLike,lMsg,lFb;
    /**
     * Written on the background thread by GetFullData.doInBackground and read on the UI thread in
     * onPostExecute; AsyncTask runs onPostExecute only after doInBackground has returned, so no
     * extra locking is used.
     */
    GetProfileData getProfileData;
    String sname,slname,sage,sheight,smarstats,sbodytype,sskintone,sdisability,sWorking_with,sedufiled,smaglink,sabout,sreligion,smtong,scaste;
String ssno,sbno,sfstsus,smstatus,sstate,scity,sedu_level,sw_as,sannual_income,sdiet,sdrink,ssmoke,sorg_name,fullname;
TextView country;
View text;


ImageView favimg;
/**
 * Profile id taken from the server response (fbuid), used to match favorites and as the message
 * recipient.
 */
String userfbid;
    /**
     * Replaced in GetFullData.onPostExecute with the list from favSession; the empty list here is
     * only a starting value.
     */
    List<String> favorites;
    AddFavShared favSession;
    EditText etMsg, etSub;
    TextView tvSend, tvCancel;
    Dialog dialog;
    String sSub, sMsg;
    /**
     * Sender details are read from the session each time the message dialog opens; fbid is the
     * intent "id" extra.
     */
    String email, sFrom, sendername, fbid;
    UserSessionManager session;
    /**
     * Ad text and link are written by Ads.doInBackground on a background thread; addlink stays
     * empty until an ad is parsed, which the footer click handler checks before opening it.
     */
    public String addtext="";
    public String addlink="";
    RelativeLayout linearLayout;   //admob banner
    TextView footertext;  //ads


    ConnectionDetector cd;   // for check net conn

    /**
     * Set only by checknet; the ad loop reads it on every tick, but nothing here refreshes it
     * after onCreate.
     */
    boolean isConnected = false;


    /**
     * Created with the activity on the main thread, so it runs sendData on the UI thread, where
     * starting an AsyncTask is allowed.
     */
    Handler handler = new Handler();
    /**
     * Self-rescheduling ad loop: each run starts an Ads task when isConnected is true, then posts
     * itself again 30000 ms later, so it keeps ticking while offline too until onDestroy removes
     * it.
     */
    private final Runnable sendData = new Runnable(){

        public void run(){

            try {
                if (isConnected) {

                    new Ads(footertext,getApplication()).execute();  //ads in thread (30sec)
                }
                handler.postDelayed(this, 30000);
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Removing the pending sendData stops the 30-second loop; without it the Handler keeps the
     * runnable, and through it this activity, scheduled after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(sendData);
    }


    /**
     * Records whether the active network is connected or connecting; when it is not, the banner
     * container is hidden but keeps its space (INVISIBLE). linearLayout must already be bound,
     * which is why onCreate calls this only after finding R.id.lin.
     */
    public void checknet(){

        ConnectivityManager  connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            isConnected = true;
        } else {
            isConnected = false;
        }

        if(!isConnected)
            linearLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    protected int getContentResId() {
        return R.layout.fullprofile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullprofile);

        img = (ImageView)findViewById(R.id.profile_img);

        name = (TextView)findViewById(R.id.name);
        age = (TextView)findViewById(R.id.age);


        favimg = (ImageView)findViewById(R.id.favimg);

        icon = (ImageView) findViewById(R.id.arr);

        lLike = (LinearLayout)findViewById(R.id.like);
lMsg = (LinearLayout)findViewById(R.id.msg);
        lFb = (LinearLayout)findViewById(R.id.fb);

        maker = (TextView)findViewById(R.id.maker);
        Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(font3);
        session = new UserSessionManager(Fulldetail.this);


        height = (TextView)findViewById(R.id.hieght);

        maritial_status = (TextView)findViewById(R.id.marstatus);
        bodytype = (TextView)findViewById(R.id.bodytype);
        skintone = (TextView)findViewById(R.id.skintone);
        disability = (TextView)findViewById(R.id.dis);

        maglik = (TextView)findViewById(R.id.maglik);
        aboutuser = (TextView)findViewById(R.id.about);
        religion = (TextView)findViewById(R.id.Religion);
        mtong = (TextView)findViewById(R.id.mtong);
        caste = (TextView)findViewById(R.id.cast);


        fstatus = (TextView)findViewById(R.id.fstatus);
        mstatus = (TextView)findViewById(R.id.mstatus);
        nobro = (TextView)findViewById(R.id.nobrother);
        nosis = (TextView)findViewById(R.id.nosis);
        state = (TextView)findViewById(R.id.State);
        city = (TextView)findViewById(R.id.City);
        edu_level = (TextView)findViewById(R.id.Educationlevel);
        edu_field = (TextView)findViewById(R.id.edufield);
        work_with = (TextView)findViewById(R.id.workwith);
        work_as = (TextView)findViewById(R.id.workas);
        annual_income = (TextView)findViewById(R.id.annincome);
        org_name = (TextView)findViewById(R.id.orgname);
        diet = (TextView)findViewById(R.id.diet);
        drink = (TextView)findViewById(R.id.Drink);
        smoke = (TextView)findViewById(R.id.Smoke);

        favorites = new ArrayList<>();
        favSession = new AddFavShared(Fulldetail.this);

        // The launching intent must carry an "id" extra; it is URL-encoded into both the profile
        // request and the profile page link.
        fbid = getIntent().getStringExtra("id");

        // The back arrow returns to MainMenuAct; CLEAR_TOP closes the activities above an existing
        // MainMenuAct in the task instead of stacking a new copy on top of this one.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Fulldetail.this,MainMenuAct.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a facebook.com URL from the encoded id and hands it to whatever app
                // handles ACTION_VIEW for it.
                String url = "https://www.facebook.com/" + URLEncoder.encode(fbid);
                Log.e("link   111  ",    "loink   "+url);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });



        // The holder must exist before the task starts, because doInBackground writes into it.
        getProfileData = new GetProfileData();
        GetFullData taskget=new GetFullData();
        taskget.execute(Common.ViewProfile_URL+ URLEncoder.encode(fbid));

        footertext=(TextView)findViewById(R.id.ads);  // ads

        linearLayout = (RelativeLayout) findViewById(R.id.lin);    // admob

        // Screen height in pixels, passed to Admob.adMob1 below.
        DisplayMetrics displaymetrics = new DisplayMetrics();   // screen size
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int hieghtmetrics = displaymetrics.heightPixels;


        // Runs before the banner setup so that isConnected holds the current state when it is
        // passed to Admob.adMob1.
        checknet();


           //admob banner
        AdView  adView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(),getString(R.string.admob_app_id),adView,linearLayout,isConnected,hieghtmetrics);

adhieght();

        cd = new ConnectionDetector(getApplicationContext());     // for check net connection event

        // Offline, the banner container is set to GONE, and neither the ad loop nor the footer
        // click handler is installed. Online, the connection is checked again and the loop's first
        // run is posted immediately.
        if (!cd.isConnectingToInternet()) {

            internetcallingfun();

            linearLayout.setVisibility(View.GONE);
        }
        else {
            checknet();

            handler.post(sendData);  // for ads

            footertext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A click turns the footer text blue, then opens addlink in a viewer only
                        // once an ad has supplied one; any exception from parsing or starting the
                        // link is ignored.
                        footertext.setTextColor(Color.parseColor("#0000FF"));   // link color
                        if (!addlink.isEmpty()) {
                            Uri uri = Uri.parse(addlink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(intent);

                        }
                    } catch (Exception e) {

                    }

                }
            });

        }
    }

    /**
     * Builds and shows the compose dialog. It is reached only through the Message button listener
     * that GetFullData.onPostExecute installs, so userfbid and fullname are already set. The maker
     * field is rebound here to the dialog's own TextView.
     */
    public void sendMessege() {

        Log.e("function", "inside");

        dialog = new Dialog(Fulldetail.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_message_send);

        maker = (TextView)dialog.findViewById(R.id.maker);
        Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(font3);
        tvSend = (TextView) dialog.findViewById(R.id.send);
        tvCancel = (TextView) dialog.findViewById(R.id.btncancel);
        etMsg = (EditText) dialog.findViewById(R.id.etMsg);
        etSub = (EditText) dialog.findViewById(R.id.etSub);

        // Session values are read at each opening, so a changed session is picked up the next time
        // the dialog is shown.
        HashMap<String, String> userDetails = session.getUserDetails();
        email = userDetails.get("email");
        sFrom = userDetails.get("fb_id");
        sendername = userDetails.get("name");


        dialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                sMsg = etMsg.getText().toString();
                sSub = etSub.getText().toString();

                // Sends when either field has text: subject "Hi" with an empty message passes,
                // while both fields empty shows the toast and keeps the dialog open.
                if (!sMsg.equals("") || !sSub.equals("")) {
                    // Query values in order are the session user's id, the recipient userfbid, the
                    // subject, the message, the session user's name as rename and the viewed
                    // profile's fullname as sename, each URL-encoded.
                    String url = Common.SendMsg_URL + URLEncoder.encode(sFrom) + "&rfbuid=" + URLEncoder.encode(userfbid) + "&msgtitle=" + URLEncoder.encode(sSub) + "&msgtxt=" + URLEncoder.encode(sMsg) + "&rename=" + URLEncoder.encode(sendername) + "&sename=" + URLEncoder.encode(fullname);

                    PostData taskget = new PostData();
                    taskget.execute(url);

                } else {
                    Toast.makeText(Fulldetail.this, "First write the message and title", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the message request as a GET. A failure stores the exception text and cancels the
     * task, so onCancelled runs instead of onPostExecute. Otherwise onPostExecute clears the
     * fields and closes the dialog without reading the response body.
     */
    class PostData extends AsyncTask<String, Void, String> {
        String result = "";


        /**
         * Created when the task is constructed on the UI thread, shown in onPreExecute and
         * dismissed in whichever of onCancelled or onPostExecute runs.
         */
        ProgressDialog pd = new ProgressDialog(Fulldetail.this);

        @Override
        protected String doInBackground(String... strings) {

            String URL = strings[0];
            HttpGet httppost;
            HttpResponse response;
            HttpClient httpclient;
            httpclient = new DefaultHttpClient();
            httppost = new HttpGet(URL);
            try {

                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                int ch;
                // Reads the body one byte at a time and appends each byte to result as one char.
                while ((ch = is.read()) != -1) {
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
            Toast.makeText(Fulldetail.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            etSub.setText("");
            etMsg.setText("");
            dialog.dismiss();
            Toast.makeText(Fulldetail.this, "Your Message Successfully Sent", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }
    }

    /**
     * Fetches the ad XML from Common.Add_URL and keeps the text and link of its HTInfo element in
     * the activity fields; onPostExecute then shows addtext in the footer. If the connection fails
     * there is no stream, so parsing is skipped and the footer keeps the previous text, or stays
     * empty before the first ad.
     */
    public class Ads extends AsyncTask<String,Void,String> {

        TextView asynctext;
        Context tempcon;
        public Ads(TextView asynctext,Context context){
            tempcon=context;
            this.asynctext=asynctext;
        }
        @Override
        protected String doInBackground(String... voids) {

            try {
                URL url = new URL(Common.Add_URL);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                XmlPullParser xpp = factory.newPullParser();
                InputStream inputStream = getInputStream(url);
                if(inputStream != null){
                    xpp.setInput(inputStream,"UTF-8");
                    int eventType = xpp.getEventType();
                    while(eventType != XmlPullParser.END_DOCUMENT){

                        switch (eventType){
                            case XmlPullParser.START_TAG:
                                // Attributes are taken by position, not by name: the first is the
                                // text and the second the link. If several HTInfo tags appear, the
                                // last one wins.
                                if (xpp.getName().equalsIgnoreCase("HTInfo")){

                                    addtext = xpp.getAttributeValue(0);
                                    addlink = xpp.getAttributeValue(1);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (xpp.getName().equalsIgnoreCase("HTInfo")){

                                    //do nothing

                                }
                                break;
                        }
                        eventType = xpp.next();

                    }
                    inputStream.close();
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
         * Returns null instead of throwing when the connection fails; it allows 5 s to connect and
         * 4 s for each blocking read.
         */
        public InputStream getInputStream(URL url) {
            try {
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(4000);
                return connection.getInputStream();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            footertext.setText(addtext);

            super.onPostExecute(result);
        }
    }


    /**
     * Loads the profile: the response is decrypted with AESencrp and parsed as a JSON array.
     * Network and protocol errors set Error and cancel the task, so onCancelled shows the server
     * toast. Decryption or JSON failures are only logged, and onPostExecute then runs with
     * whatever getProfileData holds.
     */
    class GetFullData extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Error = null;
        ProgressDialog pd = new ProgressDialog(Fulldetail.this);

        @Override
        protected Void doInBackground(String... urls) {
            try {
                HttpGet get = new HttpGet(urls[0]);
                //Get the response
                ResponseHandler<String> handlers = new BasicResponseHandler();
                Content = Client.execute(get, handlers);
                // decrypt the server response
                String decrypted= AESencrp.decrypt(Content);

                try {

                    JSONArray jarray = new JSONArray(decrypted);


                    // Each element overwrites the same getProfileData, so with two objects in the
                    // array the second one's values are shown. A missing key makes getString throw
                    // JSONException, which ends the loop and keeps only the values set before it.
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jsonObject1 = jarray.getJSONObject(i);

                        getProfileData.setProfilepic(jsonObject1.getString("user_pic"));

                        getProfileData.setFbuid(jsonObject1.getString("fbuid"));
                        getProfileData.setName(jsonObject1.getString("firstname"));
                        getProfileData.setLname(jsonObject1.getString("lastname"));
                        // The age view later shows this value exactly as the server's dob string.
                        getProfileData.setAge(jsonObject1.getString("dob"));
                        getProfileData.setHeight(jsonObject1.getString("height"));
                        getProfileData.setMarstats(jsonObject1.getString("marital_status"));
                        getProfileData.setBodytype(jsonObject1.getString("body_type"));
                        getProfileData.setSkintone(jsonObject1.getString("skin_tone"));
                        getProfileData.setDisability(jsonObject1.getString("disability"));
                        getProfileData.setWorking_with(jsonObject1.getString("works_with"));
                        getProfileData.setEdu_field(jsonObject1.getString("edu_field"));
                        getProfileData.setMaglink(jsonObject1.getString("manglikstatus"));
                        getProfileData.setAbout(jsonObject1.getString("about_user"));
                        getProfileData.setReligion(jsonObject1.getString("religion"));
                        getProfileData.setMtong(jsonObject1.getString("mothertongue"));
                        getProfileData.setCaste(jsonObject1.getString("caste"));

                        getProfileData.setFstsus(jsonObject1.getString("father_status"));
                        getProfileData.setMstatus(jsonObject1.getString("mother_status"));
                        getProfileData.setBno(jsonObject1.getString("no_brother"));
                        getProfileData.setSno(jsonObject1.getString("no_sister"));
                        getProfileData.setState(jsonObject1.getString("state"));
                        getProfileData.setCity(jsonObject1.getString("city"));
                        getProfileData.setEdu_level(jsonObject1.getString("edu_level"));
                        getProfileData.setW_as(jsonObject1.getString("works_as"));
                        getProfileData.setOrg_name(jsonObject1.getString("org_name"));
                        getProfileData.setAnnual_income(jsonObject1.getString("income"));
                        getProfileData.setDiet(jsonObject1.getString("diet"));
                        getProfileData.setDrink(jsonObject1.getString("drink"));
                        getProfileData.setSmoke(jsonObject1.getString("smoke"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(Fulldetail.this, "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs on the UI thread after a load that was not cancelled. Profile values are copied
         * into fields first, then the favorite icon and the views are set, and the Message
         * listener is attached last.
         */
        @Override
        protected void onPostExecute(Void unused) {

            pd.dismiss();
            if (Error == null) {

                try {

                sname= getProfileData.getName();
                slname= getProfileData.getLname();

                sage= getProfileData.getAge();
                sheight= getProfileData.getHeight();
                smarstats= getProfileData.getMarstats();
                sbodytype= getProfileData.getBodytype();
                sskintone= getProfileData.getSkintone();
                sedufiled= getProfileData.getEdu_field();
                sdisability= getProfileData.getDisability();
                sWorking_with= getProfileData.getWorking_with();
                smaglink= getProfileData.getMaglink();
                sabout= getProfileData.getAbout();
                sreligion= getProfileData.getReligion();
                smtong= getProfileData.getMtong();
                scaste= getProfileData.getCaste();

                sfstsus= getProfileData.getFstsus();
                smstatus= getProfileData.getMstatus();
                sbno= getProfileData.getBno();
                ssno= getProfileData.getSno();
                sstate= getProfileData.getState();
                scity= getProfileData.getCity();
                sedu_level= getProfileData.getEdu_level();
                sw_as= getProfileData.getW_as();
                sannual_income= getProfileData.getAnnual_income();
                sdiet= getProfileData.getDiet();
                sdrink= getProfileData.getDrink();
                ssmoke= getProfileData.getSmoke();
                sorg_name= getProfileData.getOrg_name();
               profile= getProfileData.getProfilepic();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                try {
                    userfbid = getProfileData.getFbuid();
                    // The icon becomes heart as soon as one trimmed favorite equals userfbid, and
                    // the loop stops there; each non-matching entry before it sets likess.
                    // Example: favorites [A, B] with viewed id B gives likess, then heart. A null
                    // or empty list leaves the icon from the layout unchanged.
                    favorites = favSession.getFavorites(Fulldetail.this);

                    if(favorites!=null)
                    for (int k = 0; k < favorites.size(); k++) {

                        Log.i("Member name: ", favorites.get(k));


                        if(userfbid.equals(favorites.get(k).trim())){

                            if (Build.VERSION.SDK_INT >= 21)
                                favimg.setImageDrawable(getResources().getDrawable(R.drawable.heart));
                            else
                                favimg.setImageDrawable(getResources().getDrawable(R.drawable.heart));
                            break;
                        }
                        if (Build.VERSION.SDK_INT >= 21)

                            favimg.setImageDrawable(getResources().getDrawable(R.drawable.likess));
                        else
                            favimg.setImageDrawable(getResources().getDrawable(R.drawable.likess));

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Picasso loads the picture into img asynchronously; with no picture name, the
                // view keeps its layout image.
                if (profile != null) {
                    String profileImageURL = Common.Image_Get_URL.concat(profile);

                    Picasso.with(getApplicationContext()).load(profileImageURL).into(img);
                }

                // The two names are joined with a space; the result is also sent as sename in
                // messages.
                fullname = sname + " "+ slname;
                name.setText(fullname);
                age.setText(sage);
                height.setText(sheight);
                bodytype.setText(sbodytype);
                skintone.setText(sskintone);
                disability.setText(sdisability);
                aboutuser.setText(sabout);
                religion.setText(sreligion);
                mtong.setText(smtong);
                caste.setText(scaste);
                fstatus.setText(sfstsus);
                mstatus.setText(smstatus);
                nobro.setText(sbno);
                nosis.setText(ssno);
                work_with.setText(sWorking_with);
                state.setText(sstate);
                city.setText(scity);
                edu_level.setText(sedu_level);
                work_as.setText(sw_as);
                annual_income.setText(sannual_income);
                diet.setText(sdiet);
                drink.setText(sdrink);
                smoke.setText(ssmoke);
                maritial_status.setText(smarstats);
                edu_field.setText(sedufiled);
                org_name.setText(sorg_name);
                maglik.setText(smaglink);

            // Attached only here, so the Message button does nothing until the profile has loaded.
            lMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "dhjuidyhod");
                    sendMessege();
                }
            });



        }


        /**
         * The dialog stays up until the task ends, and touches outside it do not close it.
         */
        @Override
        protected void onPreExecute() {

            pd.setMessage("Loading...");
            pd.setCanceledOnTouchOutside(false);

            pd.show();
        }
    }

}
