/*
 * Shows a list of profiles fetched for the signed-in user. onCreateView reads the user's fb_id
 * from the session and, when a connection is available, starts GetFullData with that id
 * URL-encoded onto Common.Browse_URL; otherwise it shows a no-connection dialog. GetFullData
 * downloads the response on a background thread, decrypts it with AESencrp and parses it as a JSON
 * array of profiles into profileDataArrayList. On the UI thread it then binds that list to the
 * ListView through matchAdapter. Tapping a row opens Fulldetail for that profile.
 */
package com.gallenor.vapps.matchmaker.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Adapter.MatchMakerAdapter;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTwoFragment extends Fragment {

    /**
     * Backing list shared by matchAdapter and GetFullData; the task appends to it from its
     * background thread, and the rows appear only after onPostExecute binds and refreshes the
     * adapter.
     */
    ArrayList<GetProfileData> profileDataArrayList;
    MatchMakerAdapter matchAdapter;
    ConnectionDetector cd;
    String fbid;
    /**
     * Holds the profile being filled in the parse loop; each iteration assigns a new object, so
     * every list entry is a distinct instance.
     */
    GetProfileData getProfileData;
    ListView list;
    TextView maker,tvSentnomsg;
    UserSessionManager session;

    public static ItemTwoFragment newInstance() {
        ItemTwoFragment fragment = new ItemTwoFragment();
        return fragment;
    }

    /**
     * Shows a title-less dialog saying there is no connection; its close button sends the whole
     * activity task to the background instead of retrying the download.
     */
    public void internetcallingfun() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_con__dialog);
        TextView tvInter = (TextView) dialog.findViewById(R.id.texterror);
        Typeface face = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/Aisha Script.ttf");
        tvInter.setTypeface(face);
        dialog.show();
        Button dialogButton = (Button) dialog.findViewById(R.id.btnClose);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().moveTaskToBack(true);

                dialog.dismiss();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.req, container, false);

        list = (ListView) v.findViewById(R.id.listdata);
        session = new UserSessionManager(getActivity());
        tvSentnomsg = (TextView) v.findViewById(R.id.nomsg);
        maker = (TextView) v.findViewById(R.id.maker);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Aisha Script.ttf");
        maker.setTypeface(face);
        profileDataArrayList = new ArrayList<GetProfileData>();
        // The adapter is created over the still-empty list; rows only show once GetFullData has
        // filled it and called notifyDataSetChanged.
        matchAdapter = new MatchMakerAdapter(getContext(), R.layout.items, profileDataArrayList);
        HashMap<String, String> user = session.getUserDetails();
        fbid = user.get("fb_id");

        cd=new ConnectionDetector(FacebookSdk.getApplicationContext());

        // The download is started once, here; without a connection nothing is requested and the
        // list stays empty.
        if (cd.isConnectingToInternet()) {
            new GetFullData().execute(Common.Browse_URL + URLEncoder.encode(fbid));
        }else {
            internetcallingfun();
        }

        return v;
    }




    class GetFullData extends AsyncTask<String, Void, Void> {
        /**
         * Created when the task object is constructed, so the task must be built while the
         * fragment is attached to an activity.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        String Content;
        private String Error = null;
        private final HttpClient Client = new DefaultHttpClient();

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be dismissed by touching
         * outside it, only by onPostExecute or onCancelled.
         */
        protected void onPreExecute() {
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();

        }

        // Call after onPreExecute method


        protected Void doInBackground(String... urls) {

            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                // Any failure here or in the HTTP call is caught below and cancels the task, so
                // onCancelled shows its toast and onPostExecute never runs.
                String decrypted=AESencrp.decrypt(Content);
                try {

                    // A JSONException, including one from a missing key in any getString call,
                    // stops the loop but keeps the profiles already added, and the task still
                    // finishes normally; for a three-element array whose second object lacks city,
                    // only the first profile is shown.
                    JSONArray json = new JSONArray(decrypted);
                    for (int i = 0; i < json.length(); i++) {
                        getProfileData = new GetProfileData();
                        JSONObject data = json.getJSONObject(i);
                        getProfileData.setName(data.getString("firstname"));
                        getProfileData.setFbuid(data.getString("fbuid"));
                        getProfileData.setCity(data.getString("city"));
                        getProfileData.setProfilepic(data.getString("user_pic"));
                        getProfileData.setGender(data.getString("gender"));
                        getProfileData.setLname(data.getString("lastname"));
                        getProfileData.setMtong(data.getString("mothertongue"));

                        profileDataArrayList.add(getProfileData);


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
                cancel(true);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs only when the task was not cancelled, and every caught HTTP error also calls
         * cancel(true).
         */
        protected void onPostExecute(Void unused) {
            pd.dismiss();

            // NOTE: You can call UI Element here.

            if (Error != null) {
            } else {
                // An empty ArrayList prints as "[]", so this shows the no-results text when
                // nothing was parsed; the adapter is attached either way.
                if(profileDataArrayList.toString().equals("[]")){
                    tvSentnomsg.setVisibility(View.VISIBLE);
                }

                list.setAdapter(matchAdapter);
                matchAdapter.notifyDataSetChanged();



                // The listener reads the tapped row's profile back from the adapter by position
                // and passes its fbuid as the id extra, with like set to yes, to Fulldetail.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        GetProfileData data = matchAdapter.getItem(i);
                        String id=data.getFbuid();
                        Intent intent=new Intent(getActivity(), Fulldetail.class);
                        intent.putExtra("id",id);
                        intent.putExtra("like","yes");
                        startActivity(intent);
                    }
                });

            }

        }

    }


}
