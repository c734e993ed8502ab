/*
 * Lets a user pick a profile picture from the gallery and upload it, or skip the step. onCreate
 * sets up the ad footer and connectivity check, shows any existing picture and wires three
 * buttons. choose starts a gallery pick, and onActivityResult turns the result into a file path
 * stored in picturePath. upload sends that file through the UploadAsync task with the session's
 * fb_id. A success reply or a skip tap opens FamilyDetailAct, while a Runnable on the main-thread
 * Handler refreshes the footer ad every 30 seconds until onDestroy.
 */
package com.gallenor.vapps.matchmaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.Admob;
import com.gallenor.vapps.matchmaker.Classes.Ads;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.RealPathUtil;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Profile picture step: shows the current picture (extra "pimage"), lets the user choose one from
 * the gallery and uploads its bytes to UPLOAD_Pic; on "success", or on skip, the family details
 * step (FamilyDetailAct) opens.
 */
public class UploadPic extends BaseActivity {

    /**
     * Request code sent with the gallery intent and checked in onActivityResult to recognise its
     * answer.
     */
    static final int PICK_IMAGE = 1;

    ImageView image;
    Button choose, upload;
    TextView skip, maker;
    TextView footertext;

    boolean isConnected = false;
    RelativeLayout linearLayout;
    ConnectionDetector cd;
    UserSessionManager session;

    String pimage;
    /** Path of the chosen picture; null until one is chosen. */
    String picturePath = null;
    /**
     * Read from the session map's "fb_id" entry only when upload is tapped.
     */
    String fbid;

    /**
     * Empty until an ad reply supplies a link; the footer click listener opens it only when it is
     * non-empty.
     */
    public String addlink = "";

    /**
     * Created on the main thread, so the posted Runnable and the Ads task it starts run on the UI
     * thread.
     */
    Handler handler = new Handler();

    // Refreshes the footer ad text every 30 seconds while connected
    private final Runnable sendData = new Runnable() {
        // When offline the fetch is skipped but the loop is still rescheduled; if execute throws,
        // the catch skips the reschedule and the loop stops.
        public void run() {
            try {
                if (isConnected)
                    new Ads(footertext, getApplication()) {
                        @Override
                        protected void onPostExecute(String result) {
                            UploadPic.this.addlink = addlink;
                            footertext.setText(addtext);
                        }
                    }.execute();
                handler.postDelayed(this, 30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending callback so the refresh loop ends with the activity.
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

        if (isConnected == false)
            linearLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_upload_pic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pic);
        session = new UserSessionManager(this);

        image = (ImageView) findViewById(R.id.profile_image);
        choose = (Button) findViewById(R.id.choose);
        upload = (Button) findViewById(R.id.upload);
        skip = (TextView) findViewById(R.id.skip);
        maker = (TextView) findViewById(R.id.maker);

        Typeface t = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(t);

        footertext = (TextView) findViewById(R.id.ads);
        linearLayout = (RelativeLayout) findViewById(R.id.lin);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen height in pixels is passed to Admob.adMob1, which sizes the ad area from it.
        int height = metrics.heightPixels;

        checknet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        Admob.adMob1(getApplicationContext(), getString(R.string.admob_app_id), mAdView, linearLayout, isConnected, height);

        // Runs after adMob1 so the banner copies the height that call gave the ad area.
        adhieght();

        cd = new ConnectionDetector(getApplicationContext());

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
                        footertext.setTextColor(Color.parseColor("#0000FF"));
                        // The footer turns blue on every tap; the catch swallows failures such as
                        // no app able to open the link.
                        if (!addlink.isEmpty()) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addlink)));
                        }
                    } catch (Exception r) {
                    }
                }
            });
        }

        // The current picture's name, passed by ItemOneFrag when the profile has one.
        pimage = getIntent().getStringExtra("pimage");
        // Both null and empty skip loading, leaving the layout's default image.
        if (pimage != null && !pimage.equals("")) {
            Picasso.with(this).load(Common.Image_Get_URL + pimage).into(image);
        }

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks any app that offers content of an image type; the answer comes back in
                // onActivityResult under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both null (nothing chosen yet) and empty (path lookup failed in
                // onActivityResult) are rejected here.
                if (picturePath == null || picturePath.equals("")) {
                    Toast.makeText(UploadPic.this, "Please select a picture", Toast.LENGTH_SHORT).show();
                } else {
                    fbid = session.getUserDetails().get("fb_id");
                    // Only the file's base name is sent as name, so "/sdcard/DCIM/a.jpg" is sent
                    // as "a.jpg"; fbid is appended straight after the UPLOAD_Pic prefix.
                    String url = Common.UPLOAD_Pic + URLEncoder.encode(fbid)
                            + "&name=" + URLEncoder.encode(new File(picturePath).getName());
                    // The path travels as the second task parameter, so the task reads the file
                    // chosen at tap time.
                    new UploadAsync().execute(url, picturePath);
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping uploads nothing; this screen stays on the back stack.
                Intent i = new Intent(UploadPic.this, FamilyDetailAct.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, so an earlier choice stays in
        // place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Stays empty if the lookup throws, which the upload check then treats as no picture.
            String path = "";
            try {
                path = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            picturePath = path;
            // BitmapFactory.decodeFile returns null for a path it cannot decode, such as the empty
            // string, so the preview is then cleared.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * POSTs the picture file's bytes to the given URL (params: url, file path); the server answers
     * plain "success".
     */
    class UploadAsync extends AsyncTask<String, Void, String> {
        String result = "";
        ProgressDialog pd = new ProgressDialog(UploadPic.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Uploading...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpPost httpPost = new HttpPost(params[0]);
            // The raw file bytes form the whole body as application/octet-stream, with no
            // multipart wrapping; the server gets the file name from the query string.
            httpPost.setEntity(new FileEntity(new File(params[1]), ContentType.APPLICATION_OCTET_STREAM));
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Each byte becomes one char, so only a single-byte reply can equal "success"
                // exactly.
                int inputStreamData = inputStream.read();
                while (inputStreamData != -1) {
                    result += (char) inputStreamData;
                    inputStreamData = inputStream.read();
                }
            } catch (Exception e) {
                // Unlike SignupActivity, the task is not cancelled; the exception text reaches
                // onPostExecute and fails the "success" check.
                result = e.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String v) {
            super.onPostExecute(v);
            pd.dismiss();
            if (v.equals("success")) {
                Toast.makeText(UploadPic.this, "Picture uploaded", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(UploadPic.this, FamilyDetailAct.class);
                startActivity(i);
            } else {
                Toast.makeText(UploadPic.this, "Upload failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
