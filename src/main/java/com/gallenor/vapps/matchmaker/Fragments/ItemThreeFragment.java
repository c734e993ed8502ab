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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Adapter.MatchAdapter;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen. The spinner picks which profile field to match, the text box gives the value, and
 * the decrypted server results fill the list.
 */
public class ItemThreeFragment extends Fragment {
    EditText edit2;
    TextView maker,send;
    GetProfileData getProfileData;
    Spinner spin;
    ArrayList<GetProfileData> profileDataArrayList;
    MatchAdapter matchAdapter;
    String NewMessages,data; //object of searchdata for all field....
    String Content, UserData, decrypted;
    /**
     * Entry 0, "Select", is a placeholder. It reaches the final else in the click handler, which
     * shows a toast and sends no request. The other labels are compared by exact string there, so
     * renaming one here needs the same change there.
     */
    String[] stcategrory={"Select","Name","Surname","Religion","City","Caste"}; //stcategrory is an string array which save line all category in this searching type...
    ListView list;
    ConnectionDetector cd;

    public static ItemThreeFragment newInstance() {
        ItemThreeFragment f = new ItemThreeFragment();
        return f;
    }

    /*internetcallingfun is method which is opening custom dialog..*/
    public void internetcallingfun() {
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //It will remove title bare of dialog which it is open....
        dialog.setContentView(R.layout.activity_con__dialog);
        TextView txt=(TextView)dialog.findViewById(R.id.texterror);  //texterror textview is some text meesage which is show on the screen normal
        // The font is loaded through the FacebookSdk application context, not the fragment's
        // activity.
        Typeface custom_font= Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/Aisha Script.ttf");
        txt.setTypeface(custom_font);
        dialog.show();
        final Button btnClose=(Button)dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole task to the background instead of finishing the activity, then
                // closes the dialog.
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
        View view = inflater.inflate(R.layout.fragment_blank, container, false);  //insert view to priview in the fragment blank ..
        edit2=(EditText)view.findViewById(R.id.edit2);  // text feild take a entry for full detail(name,surname,religion,city,caste).
        spin=(Spinner)view.findViewById(R.id.spin);   // set a spinner selection from detail.....
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,stcategrory);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);
        maker=(TextView)view.findViewById(R.id.maker); //create a textview maker and set a font Aisha Script.ttf...
        Typeface custom_fontaa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(custom_fontaa);

        list=(ListView)view.findViewById(R.id.list);   //list view is a matched find data list showing .
        send=(TextView)view.findViewById(R.id.send);  //create object for send button....

        profileDataArrayList = new ArrayList<GetProfileData>();
        matchAdapter = new MatchAdapter(getContext(), R.layout.item_one, profileDataArrayList);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data=edit2.getText().toString();
                String spindata=spin.getSelectedItem().toString();
                cd = new ConnectionDetector(FacebookSdk.getApplicationContext());
                // Connectivity is checked before the input, so when offline the dialog shows even
                // if the text box is empty.
                Boolean status = cd.isConnectingToInternet(); //it is checking step of internet or not exist then  calling for internetcallingfun() method to opening custom dialog.
                if (!status) {
                    internetcallingfun();    // calling internetcallingfun dialog ......
                } else if (data.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Detail", Toast.LENGTH_SHORT).show();   // if data is empty then msg is show ..
                } else if (spindata.equals("Name")){
                    // The list is emptied first, so each search replaces earlier results. This is
                    // the same list the adapter displays.
                    profileDataArrayList.clear(); //It will clear data arraylist ....
                    // The query is Fragment_one + field + "&stext=" + value. For field "city" and
                    // text "New York" it ends in "city&stext=New+York".
                    new GetFullData().execute(Common.Fragment_one + URLEncoder.encode("firstname") + "&stext=" + URLEncoder.encode(data));
                }else if (spindata.equals("Surname")) {
                    profileDataArrayList.clear();   //It will clear data arraylist ....
                    new GetFullData().execute(Common.Fragment_one + URLEncoder.encode("lname")+"&stext="+ URLEncoder.encode(data));
                }else if (spindata.equals("Religion")){
                    profileDataArrayList.clear();     //It will clear data arraylist ....
                    new GetFullData().execute(Common.Fragment_one + URLEncoder.encode("religion")+"&stext="+ URLEncoder.encode(data));
                }else if (spindata.equals("City")){
                    profileDataArrayList.clear();     //It will clear data arraylist ....
                    new GetFullData().execute(Common.Fragment_one + URLEncoder.encode("city")+"&stext="+ URLEncoder.encode(data));
                }else if (spindata.equals("Caste")){
                    profileDataArrayList.clear();      //It will clear data arraylist ....
                    new GetFullData().execute(Common.Fragment_one + URLEncoder.encode("caste")+"&stext="+ URLEncoder.encode(data));
                }else{
                    Toast.makeText(getActivity(),"No Matches Found...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    class GetFullData extends AsyncTask<String, Void, Void> {  //GetFullData class and extend from Async class and its three method are given show on the given class
        private final HttpClient Client = new DefaultHttpClient(); // It is easy for connecting to internet and and access url after that decrypt data return here.....
        private String Error = null; //Error is string pre-declared for error show......
        /**
         * Built when the task object is created, so the task must be created while the fragment is
         * attached to an activity.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());  //create object for progress dialog ......

        protected void onPreExecute() {
            // Only outside touches are blocked; setCancelable is left at its default.
            pd.setCanceledOnTouchOutside(false); // dismiss of progress by clicking out side of dialog is not_cancelable.
            pd.setMessage("Loading...");
            pd.show();
            // The rows are refilled off the main thread, so the list lets go of the adapter until
            // onPostExecute sets it again.
            list.setAdapter(null);
        }

        // Call after onPreExecute method and main data of url is main process
        protected Void doInBackground(String... urls) {
            try {

                HttpGet httpget = new HttpGet(urls[0]);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // Content and decrypted are fields of the fragment, written here on the
                // background thread and read in onPostExecute.
                Content = Client.execute(httpget, responseHandler);
                // The body is decrypted before parsing. The result must be a JSON array of objects
                // with fbuid, user_pic, firstname, lastname, dob and works_as.
                decrypted = AESencrp.decrypt(Content);
                try {
                    JSONArray jsonArrayMessages = new JSONArray(decrypted);
                    for (int i = 0; i < jsonArrayMessages.length(); i++) {
                        getProfileData = new GetProfileData();
                        JSONObject singleFeedMessageObj = jsonArrayMessages
                                .getJSONObject(i);
                        // getString throws when a key is absent. That ends the loop, and rows
                        // already added stay in the list.
                        getProfileData.setFbuid(singleFeedMessageObj.getString("fbuid"));
                        getProfileData.setProfilepic(singleFeedMessageObj.getString("user_pic"));
                        getProfileData.setName(singleFeedMessageObj.getString("firstname"));
                        getProfileData.setLname(singleFeedMessageObj.getString("lastname"));
                        getProfileData.setAge(singleFeedMessageObj.getString("dob"));
                        getProfileData.setW_as(singleFeedMessageObj.getString("works_as"));
                        // Rows go into the adapter's backing list here. The adapter is notified
                        // only in onPostExecute.
                        profileDataArrayList.add(getProfileData);  //here is all data save in arraylist and decrypted data show on the list ......
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } catch (ClientProtocolException e) {
                Error = e.getMessage();  // if there are some errorwhile entering internt connection then error is show here...
                // After cancel(true), AsyncTask runs onCancelled instead of onPostExecute, so the
                // list is not refreshed for this request.
                cancel(true);  //if error is come then back from method and return(cancel true)....
            } catch (IOException e) {
                Error = e.getMessage();  // if there are some errorwhile entering internt connection then error is show here...
                cancel(true);  //if error is come then back from method and return(cancel true)....
            } catch (Exception e) {
                // Any other failure, including decryption, cancels the task the same way.
                e.printStackTrace();
                Error = e.getMessage();
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }


        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            pd.dismiss();

            if (Error == null) {

                // Only an exactly empty array string shows this toast. The list is refreshed
                // either way.
                if (decrypted.equals("[]")) {
                    Toast.makeText(getActivity(), "No matches Found", Toast.LENGTH_SHORT).show();
                }
                // The input is cleared only on the success path.
                edit2.setText("");   //It is nake set Empty in edit text if repeated click on send button.
                matchAdapter.notifyDataSetChanged();   //set data and init. to custom array and setadapter......
                // The adapter and click listener are set again after every successful search.
                list.setAdapter(matchAdapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped profile's fbuid goes to Fulldetail under the extra "id".
                        String fbid = matchAdapter.getItem(i).getFbuid();   //clicked a particular list positiona and show the next page....
                        Intent s = new Intent(getActivity(), Fulldetail.class);  //open the full detail page
                        s.putExtra("id", fbid);    //go to next page on the this class....
                        startActivity(s);
                    }
                });
            }

        }
    }
}
