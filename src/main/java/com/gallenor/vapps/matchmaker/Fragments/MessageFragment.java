/*
 * Shows the signed-in user's messages in one ListView with two tabs, Inbox and Sent, both of which
 * request the same Common.GetMsg_URL for the user's fb_id. onCreateView loads the Inbox through
 * GetFullData at start, or shows a no-connection dialog when offline. Clicking Inbox rebuilds
 * chatlist and adapter and runs GetFullData; clicking Sent rebuilds sentlist and adaptersent and
 * runs GetFullDataSent. Each task decrypts the response with AESencrp and parses a JSON array of
 * messages. It keeps those whose SenderFbuid differs from (Inbox) or equals (Sent) the user's id,
 * sorts them by MessageId descending, and swaps its adapter into the shared ListView, while the
 * active tab label is shown in red.
 */
package com.gallenor.vapps.matchmaker.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.gallenor.vapps.matchmaker.Adapter.MsgAdapter;
import com.gallenor.vapps.matchmaker.Adapter.MsgSentAdapter;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class MessageFragment extends Fragment {
    ConnectionDetector cd;
    UserSessionManager session;
    /**
     * Response text written by GetFullData on its background thread; GetFullDataSent keeps its own
     * field instead.
     */
    String Content;
    String fbemail;
    /**
     * The user's fb_id from the session; it goes into the request URL and is also the id each
     * message's SenderFbuid is compared against to split Inbox from Sent.
     */
    String senderfbid;
    ListView lv;
    /**
     * Reused by both tasks as the message being filled in the parse loop; each iteration assigns a
     * fresh object.
     */
    MessageModel model;
    /**
     * Replaced with a new list on each Inbox click, and the task adds to whichever list this field
     * points to when doInBackground runs.
     */
    ArrayList<MessageModel> chatlist = null;
    MsgAdapter adapter = null;
    MsgSentAdapter adaptersent = null;
    /**
     * Stays null until the Sent tab is first clicked, which creates it before starting
     * GetFullDataSent.
     */
    ArrayList<MessageModel> sentlist = null;
    TextView tvSent, tvInbox,tvSentnomsg,maker;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    /**
     * Shows the no-connection dialog; its close button sends the activity task to the background
     * rather than retrying.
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
        View v = inflater.inflate(R.layout.fragment_accepted, container, false);

        lv = (ListView) v.findViewById(R.id.list);
        tvInbox = (TextView) v.findViewById(R.id.tvInbox);
        tvSent = (TextView) v.findViewById(R.id.tvSent);
        tvSentnomsg = (TextView) v.findViewById(R.id.nomsg);
        maker = (TextView) v.findViewById(R.id.maker);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Aisha Script.ttf");

        maker.setTypeface(face);

        session = new UserSessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        fbemail = user.get("email");
        senderfbid = user.get("fb_id");

        chatlist = new ArrayList<MessageModel>();
        adapter = new MsgAdapter(getContext(), R.layout.msglist, chatlist);

        cd=new ConnectionDetector(FacebookSdk.getApplicationContext());

        // Only this initial Inbox load checks connectivity; the tab clicks below start downloads
        // without checking, and a failed request ends in onCancelled's toast.
        if (cd.isConnectingToInternet()) {
            new GetFullData().execute(Common.GetMsg_URL + URLEncoder.encode(senderfbid));
        }else {
            internetcallingfun();
        }

        // Red marks the active tab, so Inbox is shown as active on first display.
        tvInbox.setBackgroundColor(Color.RED);

        tvInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fresh list and adapter are assigned before the task starts, so GetFullData
                // fills and binds the new pair and earlier Inbox results are not repeated.
                chatlist = new ArrayList<MessageModel>();
                adapter = new MsgAdapter(getContext(), R.layout.msglist, chatlist);
                // Hides the no-messages text left by a previous load; onPostExecute shows it again
                // if this load finds nothing.
                tvSentnomsg.setVisibility(View.GONE);
                chatlist.clear();
                new GetFullData().execute(Common.GetMsg_URL + URLEncoder.encode(senderfbid));
                tvInbox.setBackgroundColor(Color.RED);
                tvSent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        });

        tvSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentlist = new ArrayList<MessageModel>();
                adaptersent = new MsgSentAdapter(getContext(), R.layout.sentmsglist, sentlist);
                tvSentnomsg.setVisibility(View.GONE);
                sentlist.clear();
                // Same URL as the Inbox; the split between the tabs is made only by the sender
                // check in GetFullDataSent.
                new GetFullDataSent().execute(Common.GetMsg_URL + URLEncoder.encode(senderfbid));
                tvSent.setBackgroundColor(Color.RED);
                tvInbox.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        });
        return v;


    }


    class GetFullData extends AsyncTask<String, Void, Void> {
        /**
         * Built with the task, so the task must be created while the fragment is attached to its
         * activity.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        private String Error = null;
        private final HttpClient Client = new DefaultHttpClient();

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
                // An exception from the request or decryption cancels the task, so onCancelled
                // shows the toast and onPostExecute never runs.
                String decrypted=AESencrp.decrypt(Content);
                try {

                    // A JSONException, including a missing key in any getString call, ends parsing
                    // but keeps the messages already added, and the task still completes normally.
                    JSONArray json = new JSONArray(decrypted);
                    for (int i = 0; i < json.length(); i++) {
                        model = new MessageModel();
                        JSONObject data = json.getJSONObject(i);

                        model.setReciveDate(data.getString("ReciveDate"));
                        model.setReceiverName(data.getString("ReciverName"));
                        model.setSenderFbuid(data.getString("SenderFbuid"));
                        model.setMessageReadStatus(data.getString("MessageReadStatus"));
                        model.setReciverFbuid(data.getString("ReciverFbuid"));
                        model.setMessage(data.getString("MessageText"));
                        model.setTitle(data.getString("MessageTitle"));
                        model.setMsgId(data.getString("MessageId"));
                        model.setReciveDate(data.getString("ReciveDate"));
                        model.setSenderName(data.getString("SenderName"));

                        data.getString("SenderFbuid");

                        // Inbox shows only messages sent by others
                        if (!senderfbid.equals(data.getString("SenderFbuid"))) {

                                chatlist.add(model);

                            }


                        // The list is re-sorted after each array element, so it ends ordered by
                        // MessageId, newest first; ids are compared as integers, so ids 7, 10 and
                        // 3 end as 10, 7, 3, whereas comparing them as strings would give 7, 3,
                        // 10. A non-numeric MessageId makes Integer.valueOf throw, which the outer
                        // catch-all turns into a cancel.
                        Collections.sort(chatlist, new Comparator<MessageModel>() {
                            @Override
                            public int compare(MessageModel message, MessageModel message2) {
                                return Integer.valueOf(message2.getMsgId()).compareTo(Integer.valueOf(message.getMsgId()));
                            }
                        });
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
         * Runs only when the task was not cancelled; an empty chatlist prints as "[]" and shows
         * the no-messages text, and the adapter is bound either way.
         */
        protected void onPostExecute(Void unused) {
            pd.dismiss();

            // NOTE: You can call UI Element here.

            if (Error != null) {
            } else {

                if(chatlist.toString().equals("[]")){
                    tvSentnomsg.setVisibility(View.VISIBLE);
                }

                // Setting the adapter swaps the Inbox adapter back into the ListView that the Sent
                // tab also uses.
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }

    }


    class GetFullDataSent extends AsyncTask<String, Void, Void> {
        /**
         * Follows the same lifecycle as GetFullData's dialog: shown in onPreExecute and dismissed
         * in onPostExecute or onCancelled.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        /**
         * Own copy of the response text, separate from the fragment's Content field that
         * GetFullData writes.
         */
        String Content;
        private String Error = null;
        private final HttpClient Client = new DefaultHttpClient();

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

                // Failures in the request, in decryption or in the sort's integer parsing are
                // caught below and cancel the task.
                String decrypted=AESencrp.decrypt(Content);
                try {

                    // Parses the same response shape as GetFullData; a JSONException stops the
                    // loop and keeps what was already added.
                    JSONArray json = new JSONArray(decrypted);
                    for (int i = 0; i < json.length(); i++) {
                        model = new MessageModel();
                        JSONObject data = json.getJSONObject(i);

                        model.setReciveDate(data.getString("ReciveDate"));
                        model.setReceiverName(data.getString("ReciverName"));
                        model.setSenderFbuid(data.getString("SenderFbuid"));
                        model.setMessageReadStatus(data.getString("MessageReadStatus"));
                        model.setReciverFbuid(data.getString("ReciverFbuid"));
                        model.setMessage(data.getString("MessageText"));

                        model.setTitle(data.getString("MessageTitle"));
                        model.setMsgId(data.getString("MessageId"));
                        model.setReciveDate(data.getString("ReciveDate"));
                        model.setSenderName(data.getString("SenderName"));

                        // Sent tab shows only messages sent by this user
                        if (senderfbid.equals(data.getString("SenderFbuid"))) {


                        // Adds to sentlist, which the Sent click created just before starting this
                        // task, so it is not null here.
                        sentlist.add(model);

                            }


                        // Re-sorted after each element, giving descending numeric MessageId order,
                        // newest first, just as in the Inbox.
                        Collections.sort(sentlist, new Comparator<MessageModel>() {
                            @Override
                            public int compare(MessageModel message, MessageModel message2) {
                                return Integer.valueOf(message2.getMsgId()).compareTo(Integer.valueOf(message.getMsgId()));
                            }
                        });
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

        protected void onPostExecute(Void unused) {
            pd.dismiss();

            // NOTE: You can call UI Element here.

            if (Error != null) {
            } else {
                // An empty sentlist shows the no-messages text; the Sent adapter then replaces
                // whatever the ListView showed before.
                if(sentlist.toString().equals("[]")){
                    tvSentnomsg.setVisibility(View.VISIBLE);
                }
                lv.setAdapter(adaptersent);
                adaptersent.notifyDataSetChanged();
            }

        }

    }


}
