/*
 * Shows the signed-in user's profile, lets the user edit it one section at a time, and tracks how
 * complete it is. onCreateView reads the user's identifiers from UserSessionManager and, when
 * online, runs GetFullData. GetFullData fetches and decrypts a JSON profile, stores it in a shared
 * GetProfileData holder, copies it into the s-prefixed string fields, fills the read-only cards
 * and sets a wave progress indicator in 10% steps. Each of four edit links swaps a read card for
 * an edit card prefilled from those string fields. Each save button sends the edited values as GET
 * query parameters through its own AsyncTask, and that task's completion swaps the cards back and
 * runs GetFullData again. A dialog verifies a phone number through Firebase, and a reminder alarm
 * is scheduled at most once per calendar day while completeness stays below 80%.
 */
package com.gallenor.vapps.matchmaker.Fragments;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.gallenor.vapps.matchmaker.Activity.FamilyDetailAct;
import com.gallenor.vapps.matchmaker.Activity.LoginAct;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Activity.UploadPic;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.MyBroadcastReceiver;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.itangqi.waveloadingview.WaveLoadingView;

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

public class ItemOneFrag extends Fragment {
    UserSessionManager session;
    /**
     * String copies of the last fetched profile, assigned in GetFullData.onPostExecute. The edit
     * links prefill their EditTexts from these, so they stay null until a fetch has succeeded, for
     * example when the device was offline in onCreateView.
     */
    String sname, slname, sage, sgender, smarstats, sreligion, smtong, smaglink, sabout, scaste, sstate, scity, sedufiled, sWorking_with, sedu_level, sw_as, sannual_income, sorg_name, sfstsus, smstatus, sbno, ssno, sdiet, sdrink, ssmoke, sheight, sbodytype, sskintone, sdisability, scontact;
    /**
     * profile is the picture name appended to Common.Image_Get_URL, and an empty value means no
     * picture. email is the session email, or the manual email when that is null. Content keeps
     * the raw encrypted body of the last fetch. fullname is first and last name joined by one
     * space.
     */
    String profile, fb_name, email, fbid, fullname, Content;
    String city1, stvName;
    String UserData, NewMessages;
    String manualemail;
    /**
     * Read-only views in the profile cards, filled from the s-prefixed strings after each fetch.
     * contact also opens the phone verification dialog when tapped.
     */
    TextView tvName, age, gender, marstats, mtong, maglink, about, edufield, Working_with, edu_level, w_as, annual_income, org_name, state, city, contact, fstsus, mstatus, bno, sno, religion, name, country;
    /**
     * maker belongs to the verification dialog and maker1 to the fragment layout; both get the
     * script typeface. skip is the dialog's close link.
     */
    TextView height, bodytype, skintone, diet, drink, smoke, disability, maker, maker1, skip;
    TextView caste, Otp;
    String scountry;
    /**
     * Mob_Id is the stored verification flag, read once in onCreateView. Only the exact value
     * "Yes" earns the last 10% of completeness.
     */
    String Mob_Id, Mob_Ver;
    /**
     * Widgets of the verification dialog. They are looked up again on every MobVerification call
     * because the dialog content is replaced each time.
     */
    EditText MobileNumber, OTPEditview;
    Button Submit, OTPButton;
    TextView Textview, tvEdit;
    /**
     * Tappable rows. Each one hides a read card and shows its matching edit card.
     */
    LinearLayout Bdetail, Aboutdetail, Edudetail, Famdetail;
    LinearLayout logout, l_Pic, l_Family;
    CardView CvFam;
    /**
     * Holder written by GetFullData.doInBackground on a worker thread and read in onPostExecute on
     * the UI thread, after the background work has finished.
     */
    GetProfileData getProfileData;
    WaveLoadingView mWaveLoadingView;

    /**
     * Created in onCreateView and reused by every MobVerification call. internetcallingfun builds
     * its own local Dialog instead.
     */
    Dialog dialog;

    ImageView imgProfile;
    /**
     * Edit fields. The save handlers read them and send their text to the server unchanged, apart
     * from the gender normalisation.
     */
    EditText EtF_st, EtM_st, Etbro, Etsis, Etdob, Etgender, Etmarstats, Etrel, Etmtong, Etcast, Etmaglink, EtAbout, Etedufield, Etedu_level, EtWorking_with, Etw_as, Etannual_income, Etorg_name, EtState, EtCity, EtDiet, EtDrink, EtSmoke, EtHeight, EtBody, EtSkin, EtDis, EtContact;
     Button btnAbout, btnEdu, btnSaveBasic, btnFam;
     /**
      * Read and edit cards come in pairs: basic, about, education and family. After an edit link
      * or a finished save, only one card of a pair is visible.
      */
     CardView CVBasic, CVAbout, CVEdu, CVFamEdit, CVEduEdit, CVAboutEdit, CVBasicEdit;
     /**
      * Completeness percent. It is reset to 0 and raised by 10 for each passing section check in
      * GetFullData.onPostExecute, so it stays between 0 and 100 in steps of 10.
      */
     int counter = 0;
    SharedPreferences sharedPref;

    /**
     * Both values are captured once, when the fragment object is constructed, and are not
     * refreshed later. The logout handler is the only reader.
     */
    boolean loggedIn = AccessToken.getCurrentAccessToken() != null;
    Profile userprofile = Profile.getCurrentProfile();

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ItemOneFrag() {
    }
    public static ItemOneFrag newInstance() {
        return new ItemOneFrag();

    }

    /**
     * Created and loaded in onCreateView. It is shown at most once per load, through the listener
     * registered there.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Shows the ad only if loading has finished. Otherwise the call does nothing and nothing is
     * queued for later.
     */
    private void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Assigned in MobVerification, so signInWithPhoneAuthCredential depends on that dialog having
     * been opened first.
     */
    private FirebaseAuth mAuth;

    /**
     * Set in onCodeSent. The OTP button combines it with the typed code to build the credential.
     */
    String mVerificationId;
    PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Created fresh on every MobVerification call and passed to verifyPhoneNumber from the Submit
     * handler.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Checked before the first fetch and again before every save, so an offline save only shows a
     * toast and sends nothing.
     */
    ConnectionDetector cd;

    /**
     * Shows a title-less dialog with a script font. Its close button puts the whole task in the
     * background instead of finishing the activity. The local dialog shadows the field of the same
     * name, so the verification dialog is left untouched.
     */
    public void internetcallingfun() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_con__dialog);

        TextView te = (TextView) dialog.findViewById(R.id.texterror);
        Typeface tf = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/Aisha Script.ttf");
        te.setTypeface(tf);
        dialog.show();
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moveTaskToBack(true) moves the task to the background even when this activity is
                // not its root. The activity stays alive, and dismissing the dialog afterwards
                // still closes it.
                getActivity().moveTaskToBack(true);
                dialog.dismiss();
                return;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Reuses the field dialog. It swaps in the verification layout, wires the callbacks and
     * buttons, and shows it. First the number step is shown: number field, Submit and text.
     * onCodeSent switches to the OTP step, and a successful sign-in dismisses the dialog.
     */
    public void MobVerification() {

        // Replacing the content view on every call inflates fresh views, so the lookups below
        // always point at the views currently shown.
        dialog.setContentView(R.layout.activity_mobile_verification);

        MobileNumber = dialog.findViewById(R.id.mobileNumber);
        Submit = dialog.findViewById(R.id.submit2);
        OTPEditview = dialog.findViewById(R.id.otp_editText);
        OTPButton = dialog.findViewById(R.id.otp_button);
        Textview = dialog.findViewById(R.id.textView);
        skip = dialog.findViewById(R.id.skip);
        Otp = dialog.findViewById(R.id.otp);


        // Must be set before the OTP button can be used, because signInWithPhoneAuthCredential
        // calls mAuth directly.
        mAuth = FirebaseAuth.getInstance();

        maker = (TextView) dialog.findViewById(R.id.maker);
        Typeface tf = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(tf);
        dialog.show();
        // The callbacks are built before the Submit listener is attached. mCallbacks is therefore
        // set by the time any verifyPhoneNumber call can pass it.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Instant verification or auto-retrieval; only reported to the user here
                Toast.makeText(getActivity(), "verification done", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // A general failure toast is shown every time. A second, more specific toast is
                // added only for an invalid number or an exhausted SMS quota.
                Toast.makeText(getActivity(), "verification fail", Toast.LENGTH_LONG).show();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(getActivity(), "invalid mob no", Toast.LENGTH_LONG).show();

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Toast.makeText(getActivity(), "quota over", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Toast.makeText(getActivity(), "Verification code sent to mobile", Toast.LENGTH_LONG).show();
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;

                // Switch the dialog to OTP entry
                MobileNumber.setVisibility(View.GONE);
                // Hides the number step and shows the OTP field, button and label. This is the
                // only code that reveals the OTP step, so a code can be entered only after
                // onCodeSent has stored mVerificationId.
                Submit.setVisibility(View.GONE);
                Textview.setVisibility(View.GONE);
                OTPButton.setVisibility(View.VISIBLE);
                OTPEditview.setVisibility(View.VISIBLE);
                Otp.setVisibility(View.VISIBLE);
            }
        };
        // Closing here only dismisses the dialog. No flag is saved, so the verification 10% is not
        // earned.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number sent is a fixed country calling code followed by the typed text,
                // without any format check. Firebase waits up to 60 seconds for automatic
                // retrieval, and passing the activity ties the callbacks to its lifecycle.
                PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + MobileNumber.getText().toString(),        // Phone number to verify
                        60,                 // Timeout duration
                        TimeUnit.SECONDS,   // Unit of timeout
                        getActivity(),               // Activity (for callback binding)
                        mCallbacks);        // OnVerificationStateChangedCallbacks
            }
        });
        OTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected. Spaces or a wrong length still go on
                // to build a credential.
                if (OTPEditview.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "please enter otp", Toast.LENGTH_SHORT).show();
                } else {
                    // The credential pairs the typed code with the id stored by onCodeSent.
                    // Firebase checks the pair during sign-in, not here.
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, OTPEditview.getText().toString());
                    signInWithPhoneAuthCredential(credential);
                }
            }
        });


    }

    /**
     * Signs in with the phone credential. The listener is bound to the activity, so it is not
     * delivered once that activity has stopped. On success it saves the verification flag and
     * closes the dialog.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(getActivity(), "Verification done...", Toast.LENGTH_LONG).show();
                            // The user object is fetched and then discarded. Only the success of
                            // the task matters here.
                            task.getResult().getUser();
                            // Saves the same "Yes" value that GetFullData compares Mob_Id against.
                            // Mob_Id is only read again when onCreateView runs, so the percentage
                            // changes on a later view creation.
                            session.saveMobver("Yes");
                            dialog.dismiss();
                        } else {
                            // Only an invalid-code failure shows a message. Any other failed task
                            // ends without feedback and leaves the dialog open.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(getActivity(), "Verification failed code invalid", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog must exist before the contact view can be tapped, because MobVerification
        // uses it directly.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.profiles, container, false);
        setHasOptionsMenu(true);

        mWaveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView);

        // The pause, resume and cancel calls are followed by startAnimation, so the indicator ends
        // up running with a 4000 ms cycle and amplitude ratio 60.
        mWaveLoadingView.setTopTitleStrokeColor(Color.WHITE);
        mWaveLoadingView.setAnimDuration(4000);
        mWaveLoadingView.pauseAnimation();
        mWaveLoadingView.resumeAnimation();
        mWaveLoadingView.cancelAnimation();
        mWaveLoadingView.setAmplitudeRatio(60);
        mWaveLoadingView.startAnimation();

        imgProfile = (ImageView) rootView.findViewById(R.id.imgprofile);
        btnSaveBasic = (Button) rootView.findViewById(R.id.btnSave);
        btnAbout = (Button) rootView.findViewById(R.id.btnAbout);
        btnEdu = (Button) rootView.findViewById(R.id.btnEdu);
        btnFam = (Button) rootView.findViewById(R.id.btnFam);

        CVBasic = (CardView) rootView.findViewById(R.id.basicInfo);
        CVBasicEdit = (CardView) rootView.findViewById(R.id.basicEdit);
        CVAbout = (CardView) rootView.findViewById(R.id.cardAbout);
        CVAboutEdit = (CardView) rootView.findViewById(R.id.cardAboutEdit);
        CVEduEdit = (CardView) rootView.findViewById(R.id.cardEduEdit);
        CVEdu = (CardView) rootView.findViewById(R.id.cardEdu);
        CVFamEdit = (CardView) rootView.findViewById(R.id.cardfamilyEdit);
        CvFam = (CardView) rootView.findViewById(R.id.cardfamily);
        logout = (LinearLayout) rootView.findViewById(R.id.logout);
        Bdetail = (LinearLayout) rootView.findViewById(R.id.edit);
        Aboutdetail = (LinearLayout) rootView.findViewById(R.id.edit2);
        Edudetail = (LinearLayout) rootView.findViewById(R.id.edit3);
        Famdetail = (LinearLayout) rootView.findViewById(R.id.edit4);


        tvName = (TextView) rootView.findViewById(R.id.name);
        age = (TextView) rootView.findViewById(R.id.dob);
        religion = (TextView) rootView.findViewById(R.id.religion);
        mtong = (TextView) rootView.findViewById(R.id.mtongue);

        about = (TextView) rootView.findViewById(R.id.about);
        edufield = (TextView) rootView.findViewById(R.id.edufield);
        edu_level = (TextView) rootView.findViewById(R.id.Educationlevel);
        Working_with = (TextView) rootView.findViewById(R.id.workwith);
        w_as = (TextView) rootView.findViewById(R.id.As);

        annual_income = (TextView) rootView.findViewById(R.id.annual);
        org_name = (TextView) rootView.findViewById(R.id.orgname);

        caste = (TextView) rootView.findViewById(R.id.caste);
        maglink = (TextView) rootView.findViewById(R.id.maglik);

        gender = (TextView) rootView.findViewById(R.id.gender);
        marstats = (TextView) rootView.findViewById(R.id.marstatus);
        state = (TextView) rootView.findViewById(R.id.State);
        city = (TextView) rootView.findViewById(R.id.City);

        height = (TextView) rootView.findViewById(R.id.height);
        bodytype = (TextView) rootView.findViewById(R.id.bodytype);
        skintone = (TextView) rootView.findViewById(R.id.skintone);
        diet = (TextView) rootView.findViewById(R.id.diet);
        drink = (TextView) rootView.findViewById(R.id.Drink);
        smoke = (TextView) rootView.findViewById(R.id.Smoke);
        disability = (TextView) rootView.findViewById(R.id.disability);
        contact = (TextView) rootView.findViewById(R.id.contact);
        // Tapping the contact value starts phone verification instead of opening an edit field.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobVerification();
            }
        });
        fstsus = (TextView) rootView.findViewById(R.id.fstatus);
        mstatus = (TextView) rootView.findViewById(R.id.mstatus);
        bno = (TextView) rootView.findViewById(R.id.nobrother);
        sno = (TextView) rootView.findViewById(R.id.nosis);


        // edit fields
        EtF_st = (EditText) rootView.findViewById(R.id.fstatus1);
        EtM_st = (EditText) rootView.findViewById(R.id.mstatus1);
        Etbro = (EditText) rootView.findViewById(R.id.nobrother1);
        Etsis = (EditText) rootView.findViewById(R.id.nosis1);
        Etdob = (EditText) rootView.findViewById(R.id.dob1);
        Etgender = (EditText) rootView.findViewById(R.id.gender1);
        Etmarstats = (EditText) rootView.findViewById(R.id.marstatus1);
        Etrel = (EditText) rootView.findViewById(R.id.religion1);
        Etmtong = (EditText) rootView.findViewById(R.id.mtong1);
        Etcast = (EditText) rootView.findViewById(R.id.caste1);
        Etmaglink = (EditText) rootView.findViewById(R.id.maglik1);
        EtAbout = (EditText) rootView.findViewById(R.id.aboutedit);
        Etedufield = (EditText) rootView.findViewById(R.id.edufield1);
        Etedu_level = (EditText) rootView.findViewById(R.id.Educationlevel1);
        EtWorking_with = (EditText) rootView.findViewById(R.id.workwith1);
        Etw_as = (EditText) rootView.findViewById(R.id.As1);
        Etannual_income = (EditText) rootView.findViewById(R.id.annual1);
        Etorg_name = (EditText) rootView.findViewById(R.id.orgname1);
        EtState = (EditText) rootView.findViewById(R.id.State1);
        EtCity = (EditText) rootView.findViewById(R.id.City1);
        EtDiet = (EditText) rootView.findViewById(R.id.diet1);
        EtDrink = (EditText) rootView.findViewById(R.id.Drink1);
        EtSmoke = (EditText) rootView.findViewById(R.id.Smoke1);
        EtHeight = (EditText) rootView.findViewById(R.id.height1);
        EtBody = (EditText) rootView.findViewById(R.id.bodytype1);
        EtSkin = (EditText) rootView.findViewById(R.id.skintone1);
        EtDis = (EditText) rootView.findViewById(R.id.disability1);
        EtContact = (EditText) rootView.findViewById(R.id.contact1);

        l_Pic = (LinearLayout) rootView.findViewById(R.id.up_pic);
        l_Family = (LinearLayout) rootView.findViewById(R.id.family);

        maker1 = (TextView) rootView.findViewById(R.id.maker);
        // The typeface is loaded from the app assets through the Facebook SDK application context,
        // which must already be initialised.
        Typeface tf = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/Aisha Script.ttf");
        maker1.setTypeface(tf);
        Log.e("showad", "fragment  " + MainMenuAct.showAd);

        // The ad is built on the application context. Loading is asynchronous, so the listener set
        // below still receives onAdLoaded.
        mInterstitialAd = new InterstitialAd(FacebookSdk.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // MainMenuAct.showAd works as a one-shot switch. The first load after it was set
                // shows the ad and clears it, so later loads in other fragment instances show
                // nothing.
                if (MainMenuAct.showAd != null) {
                    showInterstitial();
                    MainMenuAct.showAd = null;
                }
            }
        });


        // Profile identity comes from the session: Facebook email, name and id, plus a separately
        // stored manual email.
        session = new UserSessionManager(getActivity());
        getProfileData = new GetProfileData();

        HashMap<String, String> user = session.getUserDetails();
        email = user.get("email");
        fb_name = user.get("name");
        fbid = user.get("fb_id");
        manualemail = session.getManualemailid().get("manual_email");
        // Falls back to the manual email, so email is null only when both stored values are null.
        if (email == null) email = manualemail;

        HashMap<String, String> id = session.getMobVer();
        Mob_Id = id.get("mob");
        cd = new ConnectionDetector(FacebookSdk.getApplicationContext());
        // When offline, only the error dialog appears and no fetch starts. The cards stay empty
        // and the s-prefixed fields stay null.
        if (!cd.isConnectingToInternet()) {
            internetcallingfun();

        } else {

            // The fetch URL is Common.Fragment1_Login_URL followed by the encoded Facebook id and
            // an umid parameter. A fixed placeholder string is sent as umid when no email is
            // known.
            if (email != null) {
                new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode(email));
            } else {

                new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode("ff@ff.hh"));
            }

        }

        // Swaps the basic card for its edit card and copies the cached values into the fields. A
        // null value leaves its field without text.
        Bdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVBasicEdit.setVisibility(View.VISIBLE);
                CVBasic.setVisibility(View.GONE);
                Etdob.setText(sage);
                Etgender.setText(sgender);
                Etmarstats.setText(smarstats);
                Etrel.setText(sreligion);
                Etmtong.setText(smtong);
                Etcast.setText(scaste);
                Etmaglink.setText(smaglink);
                EtState.setText(sstate);
                EtCity.setText(scity);
            }
        });
        // Collects the nine basic fields, normalises the gender text and sends them through
        // SendBasic when online.
        btnSaveBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bodyDob = Etdob.getText().toString();
                String bodyMaglink = Etmaglink.getText().toString();
                String bodyGender = Etgender.getText().toString();
                String bodyMarstats = Etmarstats.getText().toString();
                String bodyMtong = Etmtong.getText().toString();
                String bodyRel = Etrel.getText().toString();
                String bodyCast = Etcast.getText().toString();
                String bodyState = EtState.getText().toString();
                String bodyCity = EtCity.getText().toString();
                // String.matches compares the whole string as a pattern. Only exactly lowercase
                // "female" or "male" is capitalised, and any other text, such as "FEMALE", is sent
                // as typed.
                if (bodyGender.matches("female")) {
                    bodyGender = "Female";
                } else if (bodyGender.matches("male")) {
                    bodyGender = "Male";
                }

                if (!cd.isConnectingToInternet()) {

                    // Internet Connection is not present

                    Toast.makeText(getActivity(), "Please check your internet/wifi connection", Toast.LENGTH_SHORT).show();

                } else {
                    // Built by plain concatenation onto Common.Signup_p01_URL, with the email as
                    // the first value. pfor is always sent empty. URLEncoder.encode with one
                    // argument uses the platform default charset.
                    String URL = Common.Signup_p01_URL + URLEncoder.encode(email) + "&pfor=" + URLEncoder.encode("") + "&gender=" + URLEncoder.encode(bodyGender) + "&dob=" + URLEncoder.encode(bodyDob) + "&religion=" + URLEncoder.encode(bodyRel) + "&mothertongue=" + URLEncoder.encode(bodyMtong) + "&state=" + URLEncoder.encode(bodyState) + "&city=" + URLEncoder.encode(bodyCity) + "&mstatus=" + URLEncoder.encode(bodyMarstats) + "&caste=" + URLEncoder.encode(bodyCast) + "&fbuid=" + URLEncoder.encode(fbid) + "&mkstatus=" + URLEncoder.encode(bodyMaglink);
                    new SendBasic().execute(URL);
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads as (loggedIn and userprofile present) or
                // (manual email present). A manual-email user can log out even without a Facebook
                // token.
                if (loggedIn && userprofile != null || manualemail != null) {


                    // The session is cleared before the Facebook logout. Both run before LoginAct
                    // starts, so the login screen never sees stale credentials.
                    session.logoutUser();
                    LoginManager.getInstance().logOut();
                    Toast.makeText(getActivity(), "Logout!!!", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginAct.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginAct in the
                    // task, but the current activity is not finished here.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }


            }
        });
        // Swaps the about card for its edit card and prefills the about text, lifestyle fields and
        // contact from the cached profile.
        Aboutdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CVAboutEdit.setVisibility(View.VISIBLE);
                CVAbout.setVisibility(View.GONE);

                EtAbout.setText(sabout);
                EtDiet.setText(sdiet);
                EtDrink.setText(sdrink);
                EtSmoke.setText(ssmoke);
                EtHeight.setText(sheight);
                EtBody.setText(sbodytype);
                EtSkin.setText(sskintone);
                EtDis.setText(sdisability);
                EtContact.setText(scontact);

            }
        });
        // Reads nine lifestyle and contact fields and sends them through SendLifeStyle when
        // online.
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bodyContact = EtContact.getText().toString();
                String bodyAbout = EtAbout.getText().toString();
                String bodyDiet = EtDiet.getText().toString();
                String bodyDrink = EtDrink.getText().toString();
                String bodySmoke = EtSmoke.getText().toString();
                String bodyHeight = EtHeight.getText().toString();
                String bodyBodytype = EtBody.getText().toString();
                String bodySkintone = EtSkin.getText().toString();
                String bodyDisability = EtDis.getText().toString();

                if (!cd.isConnectingToInternet()) {

                    // Internet Connection is not present

                    Toast.makeText(getActivity(), "Please check your internet/wifi connection", Toast.LENGTH_SHORT).show();

                } else {
                    // The contact text is sent as mobile_no, so saving this card can also change
                    // the value that the contact completeness check reads.
                    String URL = Common.Signup_p03_URL + URLEncoder.encode(email) + "&diet=" + URLEncoder.encode(bodyDiet) + "&smoke=" + URLEncoder.encode(bodySmoke) + "&drink=" + URLEncoder.encode(bodyDrink) + "&height=" + URLEncoder.encode(bodyHeight) + "&body_type=" + URLEncoder.encode(bodyBodytype) + "&skin_tone=" + URLEncoder.encode(bodySkintone) + "&mobile_no=" + URLEncoder.encode(bodyContact) + "&about_user=" + URLEncoder.encode(bodyAbout) + "&disability=" + URLEncoder.encode(bodyDisability) + "&fbuid=" + URLEncoder.encode(fbid);
                    new SendLifeStyle().execute(URL);
                }
            }
        });
        // Swaps the education card for its edit card and prefills the six education and work
        // fields.
        Edudetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVEduEdit.setVisibility(View.VISIBLE);
                CVEdu.setVisibility(View.GONE);

                Etedu_level.setText(sedu_level);
                Etedufield.setText(sedufiled);
                EtWorking_with.setText(sWorking_with);
                Etw_as.setText(sw_as);
                Etannual_income.setText(sannual_income);
                Etorg_name.setText(sorg_name);

            }
        });
        // Reads the six education and work fields and sends them through EduAsync when online.
        btnEdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bodyEdulevel = Etedu_level.getText().toString();
                String bodyEdufield = Etedufield.getText().toString();
                String bodyWorkingwith = EtWorking_with.getText().toString();
                String bodyWas = Etw_as.getText().toString();
                String bodyAnnualincome = Etannual_income.getText().toString();
                String bodyOrgname = Etorg_name.getText().toString();

                if (!cd.isConnectingToInternet()) {

                    // Internet Connection is not present

                    Toast.makeText(getActivity(), "Please check your internet/wifi connection", Toast.LENGTH_SHORT).show();

                } else {
                    // clgname is always sent as the fixed text "gh". No field on this screen
                    // supplies it.
                    String URL = Common.Signup_p02_URL + URLEncoder.encode(email) + "&org_name=" + URLEncoder.encode(bodyOrgname) + "&edulevel=" + URLEncoder.encode(bodyEdulevel) + "&edufield=" + URLEncoder.encode(bodyEdufield) + "&clgname=" + URLEncoder.encode("gh") + "&workswith=" + URLEncoder.encode(bodyWorkingwith) + "&worksas=" + URLEncoder.encode(bodyWas) + "&income=" + URLEncoder.encode(bodyAnnualincome) + "&fbuid=" + URLEncoder.encode(fbid);
                    new EduAsync().execute(URL);
                }
            }
        });
        // Swaps the family card for its edit card and prefills parent status and sibling counts.
        Famdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVFamEdit.setVisibility(View.VISIBLE);
                CvFam.setVisibility(View.GONE);

                EtF_st.setText(sfstsus);
                EtM_st.setText(smstatus);
                Etbro.setText(sbno);
                Etsis.setText(ssno);
            }
        });
        // Sibling counts are sent as typed text, with no check that they are numbers.
        btnFam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bodyMstats = EtM_st.getText().toString();
                String bodyFstas = EtF_st.getText().toString();
                String bodyNbro = Etbro.getText().toString();
                String bodyNsis = Etsis.getText().toString();
                if (!cd.isConnectingToInternet()) {

                    // Internet Connection is not present

                    Toast.makeText(getActivity(), "Please check your internet/wifi connection", Toast.LENGTH_SHORT).show();

                } else {
                    // Built on Common.Signup_p04_URL with the same email and fbuid parameters as
                    // the other three saves.
                    String URL = Common.Signup_p04_URL + URLEncoder.encode(email) + "&fstatus=" + URLEncoder.encode(bodyFstas) + "&mstatus=" + URLEncoder.encode(bodyMstats) + "&nobro=" + URLEncoder.encode(bodyNbro) + "&nosis=" + URLEncoder.encode(bodyNsis) + "&fbuid=" + URLEncoder.encode(fbid);
                    new SendFamily().execute(URL);
                }
            }
        });
        // Opens UploadPic and finishes the host activity, so returning from the upload screen does
        // not come back here.
        l_Pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), UploadPic.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        // Opens FamilyDetailAct and finishes the host activity, the same way as the picture link.
        l_Family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FamilyDetailAct.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        return rootView;

    }

    /**
     * Fetches the user's profile, decrypts it with AESencrp, parses it into getProfileData and
     * then fills the screen. Network failures cancel the task, so onCancelled runs instead of
     * onPostExecute. Parse or decrypt failures set Error, and onPostExecute then skips the view
     * updates.
     */
    class GetFullData extends AsyncTask<String, Void, Void> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Error = null;

        /**
         * Built during construction, so getActivity() must be non-null when the task object is
         * created, not only when it executes.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());


        @Override
        protected void onPreExecute() {
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }


        @Override
        protected Void doInBackground(String... urls) {
            try {

                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for any status of 300 or
                // above.
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                String decrypted = AESencrp.decrypt(Content);

                try {
                    // Every array element overwrites the same holder, so for a multi-row response
                    // the last row wins. An empty array leaves the holder as it was.
                    JSONArray jsnarray = new JSONArray(decrypted);
                    for (int i = 0; i < jsnarray.length(); i++) {
                        JSONObject jsonobject = jsnarray.getJSONObject(i);

                        // JSONObject.getString throws JSONException when a key is missing. One
                        // absent field therefore aborts the rest of the row and sets Error.
                        getProfileData.setProfilepic(jsonobject.getString("user_pic"));
                        getProfileData.setName(jsonobject.getString("firstname"));
                        getProfileData.setLname(jsonobject.getString("lastname"));
                        getProfileData.setAge(jsonobject.getString("dob"));
                        getProfileData.setHeight(jsonobject.getString("height"));
                        getProfileData.setMarstats(jsonobject.getString("marital_status"));
                        getProfileData.setBodytype(jsonobject.getString("body_type"));
                        getProfileData.setSkintone(jsonobject.getString("skin_tone"));
                        getProfileData.setGender(jsonobject.getString("gender"));
                        getProfileData.setDisability(jsonobject.getString("disability"));
                        getProfileData.setWorking_with(jsonobject.getString("works_with"));
                        getProfileData.setEdu_field(jsonobject.getString("edu_field"));
                        getProfileData.setMaglink(jsonobject.getString("manglikstatus"));
                        getProfileData.setAbout(jsonobject.getString("about_user"));
                        getProfileData.setReligion(jsonobject.getString("religion"));
                        getProfileData.setMtong(jsonobject.getString("mothertongue"));
                        getProfileData.setCaste(jsonobject.getString("caste"));
                        getProfileData.setFstsus(jsonobject.getString("father_status"));
                        getProfileData.setMstatus(jsonobject.getString("mother_status"));
                        getProfileData.setBno(jsonobject.getString("no_brother"));
                        getProfileData.setSno(jsonobject.getString("no_sister"));
                        getProfileData.setState(jsonobject.getString("state"));
                        getProfileData.setCity(jsonobject.getString("city"));
                        getProfileData.setEdu_level(jsonobject.getString("edu_level"));
                        getProfileData.setW_as(jsonobject.getString("works_as"));
                        getProfileData.setOrg_name(jsonobject.getString("org_name"));
                        getProfileData.setAnnual_income(jsonobject.getString("income"));
                        getProfileData.setDiet(jsonobject.getString("diet"));
                        getProfileData.setDrink(jsonobject.getString("drink"));
                        getProfileData.setSmoke(jsonobject.getString("smoke"));
                        getProfileData.setMobileno(jsonobject.getString("mobile_no"));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Error = e.getMessage();

                }


            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException, so it has to be caught
                // first. Both network cases call cancel(true), which routes the result to
                // onCancelled.
                Error = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            }catch (Exception e) {
                // Anything else, such as a failure inside AESencrp.decrypt, is only recorded in
                // Error. The task is not cancelled, so onPostExecute still runs and shows the
                // toast.
                e.printStackTrace();
                Error = e.getMessage();

            }

            return null;
        }

        /**
         * Runs on the UI thread in place of onPostExecute. It closes the progress dialog so it
         * cannot stay on screen after a failed request.
         */
        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        /**
         * Updates the screen from the parsed holder. After the if/else it always checks whether to
         * set the reminder alarm and installs the picture click handler, even when the fetch
         * reported an error.
         */
        @Override
        protected void onPostExecute(Void unused) {
            // Close progress dialog
            if (pd != null) {
                pd.dismiss();
            }

            // On error the views, counter and s-prefixed fields keep their previous values. The
            // alarm check below then uses the previous counter, which is 0 on the first run.
            if (Error != null) {

                //Display error
                Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();


            } else {
                try {

                    // Copies every holder field into fragment fields. The edit links and the
                    // completeness checks read these fields instead of the holder.
                    sname = getProfileData.getName();
                    slname = getProfileData.getLname();
                    sage = getProfileData.getAge();
                    smarstats = getProfileData.getMarstats();
                    smaglink = getProfileData.getMaglink();
                    sabout = getProfileData.getAbout();
                    sgender = getProfileData.getGender();
                    sreligion = getProfileData.getReligion();
                    smtong = getProfileData.getMtong();
                    scaste = getProfileData.getCaste();
                    city1 = getProfileData.getCity();
                    sedu_level = getProfileData.getEdu_level();
                    sw_as = getProfileData.getW_as();
                    sannual_income = getProfileData.getAnnual_income();
                    sorg_name = getProfileData.getOrg_name();
                    sedufiled = getProfileData.getEdu_field();
                    sWorking_with = getProfileData.getWorking_with();
                    sstate = getProfileData.getState();
                    scity = getProfileData.getCity();
                    sfstsus = getProfileData.getFstsus();
                    smstatus = getProfileData.getMstatus();
                    sbno = getProfileData.getBno();
                    ssno = getProfileData.getSno();
                    sdiet = getProfileData.getDiet();
                    sdrink = getProfileData.getDrink();
                    ssmoke = getProfileData.getSmoke();
                    sheight = getProfileData.getHeight();
                    sbodytype = getProfileData.getBodytype();
                    sskintone = getProfileData.getSkintone();
                    sdisability = getProfileData.getDisability();
                    scontact = getProfileData.getMobileno();

                    // A null part is joined as the text "null", so a missing last name shows as,
                    // for example, "Asha null".
                    fullname = sname + " " + slname;
                    profile = getProfileData.getProfilepic();


                    // Each completed profile section adds 10% to the progress indicator
                    counter = 0;
                    // Ten independent checks follow, one for each profile section, and each adds
                    // 10 when it passes. The counter < 100 guard keeps the total at 100 at most.
                    // For example, eight passing checks give 80, which also suppresses the
                    // reminder alarm.
                    if (sage != null && sgender != null && smarstats != null) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    if (sreligion != null && smtong != null && scaste != null && smaglink != null) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    if (sstate != null && scity != null) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    // Calling equals on a null sabout throws NullPointerException. The catch at
                    // the end of this block handles it, so the later checks and all view updates
                    // for this fetch are skipped.
                    if (!sabout.equals("1a")) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    // This section needs seven conditions: four values non-null, and height and
                    // disability both different from the literals tested.
                    if (sdiet != null && sdrink != null && ssmoke != null && !sheight.equals("1ft")) {
                        if (sbodytype != null && sskintone != null && !sdisability.equals("1a")) {
                            if (counter < 100) {
                                counter = counter + 10;
                                mWaveLoadingView.setProgressValue(counter);
                                mWaveLoadingView.setCenterTitle(counter + "%");

                            }
                        }
                    }
                    // The contact section passes when the mobile number is anything other than
                    // "0", including an empty string.
                    if (!scontact.equals("0")) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    // The family section compares the father and mother status against two
                    // different fixed literals. The sibling counts are not checked.
                    if (!sfstsus.equals("a1") && !smstatus.equals("1f")) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    // Income must differ from "0" and the other five work fields must be non-null.
                    // Only then does the education section count.
                    if (sedu_level != null && sedufiled != null && sWorking_with != null && sw_as != null && !sannual_income.equals("0")) {
                        if (sorg_name != null) {
                            if (counter < 100) {
                                counter = counter + 10;
                                mWaveLoadingView.setProgressValue(counter);
                                mWaveLoadingView.setCenterTitle(counter + "%");

                            }
                        }
                    }
                    // Any non-empty picture name counts, whether or not the image exists on the
                    // server.
                    if (!profile.equals("")) {
                        if (counter < 100) {
                            counter = counter + 10;
                            mWaveLoadingView.setProgressValue(counter);
                            mWaveLoadingView.setCenterTitle(counter + "%");

                        }
                    }
                    // This check has its own try/catch, so a null Mob_Id only loses this 10% and
                    // the image and text updates below still run.
                    try {
                        if (Mob_Id.equals("Yes")) {
                            if (counter < 100) {
                                counter = counter + 10;
                                mWaveLoadingView.setProgressValue(counter);
                                mWaveLoadingView.setCenterTitle(counter + "%");

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The image URL is Common.Image_Get_URL plus the picture name. Picasso loads
                    // it asynchronously into imgProfile.
                    String url = Common.Image_Get_URL.concat(profile);
                    Picasso.with(FacebookSdk.getApplicationContext()).load(url).into(imgProfile);

                    // The text views are filled after the image request, from the same cached
                    // strings the edit cards use.
                    tvName.setText(fullname);
                    age.setText(sage);
                    gender.setText(sgender);
                    marstats.setText(smarstats);
                    religion.setText(sreligion);
                    mtong.setText(smtong);
                    caste.setText(scaste);
                    maglink.setText(smaglink);
                    about.setText(sabout);

                    edufield.setText(sedufiled);
                    org_name.setText(sorg_name);
                    Working_with.setText(sWorking_with);
                    edu_level.setText(sedu_level);
                    w_as.setText(sw_as);
                    annual_income.setText(sannual_income);

                    state.setText(sstate);
                    city.setText(scity);
                    fstsus.setText(sfstsus);
                    mstatus.setText(smstatus);
                    bno.setText(sbno);
                    sno.setText(ssno);

                    diet.setText(sdiet);
                    drink.setText(sdrink);
                    smoke.setText(ssmoke);
                    height.setText(sheight);
                    bodytype.setText(sbodytype);
                    skintone.setText(sskintone);
                    disability.setText(sdisability);
                    contact.setText(scontact);



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // The last date on which a reminder was scheduled is kept in the private PRODUCT_APP
            // preferences under LAST_LAUNCH_DATE. "nodate" is returned before the first write.
            sharedPref = FacebookSdk.getApplicationContext().getSharedPreferences(
                    "PRODUCT_APP", Context.MODE_PRIVATE);
            // The date format has only day precision, so every launch on the same calendar day
            // produces an identical string.
            String currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String value = sharedPref.getString("LAST_LAUNCH_DATE","nodate");

            // A reminder is scheduled only if none was scheduled today, completeness is below 80
            // and a Facebook id is known. At 70% it fires on the first fetch of the day and not
            // again until the date changes.
            if(!value.contains(currentDateString) && counter < 80 && fbid != null) {
                startAlert();
                // When last launch date is not equal to current date, update
                // the current date preference.
                SharedPreferences.Editor editor = sharedPref.edit();
                // Today's date is stored straight after scheduling. commit() writes synchronously,
                // so the next fetch on the same day already sees it.
                editor.putString("LAST_LAUNCH_DATE", currentDateString);
                editor.commit();
            }
            // The listener is replaced after every fetch. It reads profile when tapped, so it uses
            // the value from the latest successful fetch.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a picture, its name is passed as the pimage extra and the host activity
                    // is finished. Without one, UploadPic opens on top and this screen stays on
                    // the back stack.
                    if (!profile.equals("") ){
                        final Intent i = new Intent(getActivity(),UploadPic.class);
                        i.putExtra("pimage", profile);
                        startActivity(i);
                        getActivity().finish();
                    }else {
                        Intent i = new Intent(getActivity(),UploadPic.class);
                        startActivity(i);
                    }

                }
            });


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().stopService(new Intent(getActivity(), MyBroadcastReceiver.class));
    }
    /**
     * Schedules a one-shot broadcast to MyBroadcastReceiver about 200 seconds from now. Any
     * exception, for example from a detached fragment, is printed and ignored.
     */
    public void startAlert() {
        try{

            Intent intent = new Intent(getActivity(), MyBroadcastReceiver.class);
            // A fixed request code with the same intent makes getBroadcast return the same
            // PendingIntent. Setting the alarm again replaces the pending one instead of adding a
            // second.
            int random = 234324243;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), random, intent, 0);
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that wall-clock time. 200000 ms is 3 minutes 20
            // seconds after the call.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200000, pendingIntent);
        }catch (Exception e){
            e.printStackTrace();


        }

    }


    /**
     * Sends the basic-details URL as a GET request in the background. Completion hides the edit
     * card, shows the read card and refetches the profile. The response body is read but not
     * inspected, so any completed request counts as success.
     */
    class SendBasic extends AsyncTask<String, Void, String> {


        String result = "";

        @Override
        protected String doInBackground(String... URL_SUFIX) {

            String urlString = URL_SUFIX[0]; // URL to call
            HttpGet post = new HttpGet(urlString);

            try {


                HttpClient client2 = new DefaultHttpClient();

                HttpResponse response2 = client2.execute(post);

                HttpEntity entity = response2.getEntity();
                InputStream is = entity.getContent();

                /* Convert the Bytes read to a String. */
                int ch;
                // Reads one byte at a time and turns each byte into a single char, so only
                // single-byte characters come through as the server sent them.
                while ((ch = is.read()) != -1) {
                    result += (char) ch;
                }

            } catch (Exception e) {
                // The exception text replaces the result, and cancel(true) makes onCancelled show
                // the error toast instead of running onPostExecute.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs only when the request did not throw. The read card shows the old values until the
         * GetFullData started here finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CVBasicEdit.setVisibility(View.GONE);
            CVBasic.setVisibility(View.VISIBLE);
            // Refetches with the session email directly, without the placeholder fallback used in
            // onCreateView.
            new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode(email));
            Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same request and refresh pattern as SendBasic, for the about and lifestyle card pair.
     */
    class SendLifeStyle extends AsyncTask<String, Void, String> {


        String result = "";

        @Override
        protected String doInBackground(String... URL_SUFIX) {

            String urlString = URL_SUFIX[0]; // URL to call
            HttpGet post = new HttpGet(urlString);

            try {


                HttpClient client2 = new DefaultHttpClient();

                HttpResponse response2 = client2.execute(post);

                HttpEntity entity = response2.getEntity();
                InputStream is = entity.getContent();

                /* Convert the Bytes read to a String. */
                int ch;
                // Byte-to-char reading, as in SendBasic. The text is returned but onPostExecute
                // does not use it.
                while ((ch = is.read()) != -1) {
                    result += (char) ch;
                }

            } catch (Exception e) {
                // Network or stream failures cancel the task, so the edit card stays open with the
                // user's input still in it.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Hides the about edit card and refetches, so the completeness percent is recalculated
         * from the server data.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CVAboutEdit.setVisibility(View.GONE);
            CVAbout.setVisibility(View.VISIBLE);
            new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode(email));
            Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same request and refresh pattern as SendBasic, for the education and work card pair.
     */
    class EduAsync extends AsyncTask<String, Void, String> {


        String result = "";

        @Override
        protected String doInBackground(String... URL_SUFIX) {

            String urlString = URL_SUFIX[0]; // URL to call
            HttpGet post = new HttpGet(urlString);

            try {


                HttpClient client2 = new DefaultHttpClient();

                HttpResponse response2 = client2.execute(post);

                HttpEntity entity = response2.getEntity();
                InputStream is = entity.getContent();

                /* Convert the Bytes read to a String. */
                int ch;
                while ((ch = is.read()) != -1) {
                    result += (char) ch;
                }

            } catch (Exception e) {
                // Failures cancel the task. onCancelled then shows the toast and the edit card
                // stays visible.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Swaps the education cards back and refetches. The success toast appears at once, before
         * the refetch returns.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CVEduEdit.setVisibility(View.GONE);
            CVEdu.setVisibility(View.VISIBLE);
            new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode(email));
            Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same request and refresh pattern as SendBasic, for the family card pair.
     */
    class SendFamily extends AsyncTask<String, Void, String> {


        String result = "";

        @Override
        protected String doInBackground(String... URL_SUFIX) {

            String urlString = URL_SUFIX[0]; // URL to call
            HttpGet post = new HttpGet(urlString);

            try {


                HttpClient client2 = new DefaultHttpClient();

                HttpResponse response2 = client2.execute(post);

                HttpEntity entity = response2.getEntity();
                InputStream is = entity.getContent();

                /* Convert the Bytes read to a String. */
                int ch;
                while ((ch = is.read()) != -1) {
                    result += (char) ch;
                }

            } catch (Exception e) {
                // Failures cancel the task, so the family edit card stays open for another
                // attempt.
                result = e.toString();
                cancel(true);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Swaps the family cards back and starts a fresh GetFullData. That refetch recalculates
         * the family section check.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CVFamEdit.setVisibility(View.GONE);
            CvFam.setVisibility(View.VISIBLE);
            new GetFullData().execute(Common.Fragment1_Login_URL + URLEncoder.encode(fbid) + "&umid=" + URLEncoder.encode(email));
            Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_SHORT).show();

        }

    }
}
