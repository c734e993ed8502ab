/*
 * Shows a chat conversation and sends new messages, both through plain HTTP GET requests.
 * onCreateView reads the user's id from the session, builds the views and starts GetFullData,
 * which downloads the message list, passes it through AESencrp.decrypt, parses it as a JSON array
 * and appends matching entries to chatlist. Each finished or cancelled fetch reattaches the
 * adapter, restores the saved scroll state and posts the next fetch 2000 ms later, so the screen
 * keeps polling while its view exists. onClick sends the typed text with PostData, which only
 * shows a toast and adds nothing to chatlist, so the list changes only through polling.
 */
package com.gallenor.vapps.matchmaker.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.gallenor.vapps.matchmaker.Adapter.ChatAdapter;
import com.gallenor.vapps.matchmaker.Classes.AESencrp;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onCreateView can register the fragment itself as the send
 * button's listener.
 */
public class MessageFrg extends Fragment implements View.OnClickListener{
    View v;
    ImageView receive_button;
    EditText editText;
    ImageView send_button;
    int count;
    RecyclerView chat_list;
    LinearLayoutManager layoutManager;
    /**
     * Layout manager state saved just before each refetch and restored after the adapter is set
     * again, so the scroll position carries over between reloads; it stays null until the first
     * scheduled refetch runs.
     */
    Parcelable recycleviewstate;
    /**
     * Backing list shared by the adapter and GetFullData; the refetch runnable clears it, and the
     * background task appends parsed messages to it.
     */
    ArrayList<MessageModel> chatlist = null;
    ChatAdapter adapter = null;
    /**
     * Last MessageModel created by GetFullData's parse loop, whether or not it was added to
     * chatlist; PostData.onPostExecute flags it as the user's own.
     */
    MessageModel model;
    /**
     * senderfbid comes from the session's fb_id entry; it is the query value for both fetching and
     * sending, and the id compared against each message's SenderFbuid.
     */
    String senderfbid,fbemail;
    UserSessionManager session;
    /**
     * Returns a fragment with no arguments; all setup happens later in onCreateView, from the
     * session.
     */
    public static MessageFrg newInstance() {
        MessageFrg fragment = new MessageFrg();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process death.
     */
    public MessageFrg() {


    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        String s=null;
        if (editText!=null){
            s=editText.getText().toString().trim();
        }

       count=adapter.getItemCount();

        // Sends only for the send button and only when the trimmed text is non-empty, so input
        // made only of whitespace is ignored.
        if(id==R.id.send_button && !s.isEmpty()){


            {
                // Every query value is URL-encoded so that spaces or & in the text cannot break
                // the query string; for example, "hi there" becomes hi+there. The sender id comes
                // first, then a fixed rfbuid value, the title Msg and the text as msgtxt.
                String addurl = Common.SendMsg_URL + URLEncoder.encode(senderfbid) + "&rfbuid=" +
                        URLEncoder.encode("1398123503640015") + "&msgtitle=" + URLEncoder.encode("Msg") + "&msgtxt=" +
                        URLEncoder.encode(s);
                new PostData().execute(addurl);
                // The field is cleared as soon as the request is queued, without waiting for the
                // server's reply.
                editText.setText("");

            }




        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v =inflater.inflate(R.layout.fragment_message_frg, container, false);
        // senderfbid must be present in the session details, because both the toString call and
        // URLEncoder need a non-null value.
        session=new UserSessionManager(getActivity());
        HashMap<String,String> User=session.getUserDetails();
        fbemail=User.get("email");
        senderfbid=User.get("fb_id");
        System.out.println("jordan"+ senderfbid.toString());

        //chat list.
         chat_list=v.findViewById(R.id.chat_list);
        send_button=v.findViewById(R.id.send_button);
        send_button.setOnClickListener(this);
        editText=v.findViewById(R.id.texttosend);
        // A fresh list and adapter are made for each view; the adapter is attached to the
        // RecyclerView only when the first fetch finishes.
        chatlist=new ArrayList<>();
        adapter=new ChatAdapter(getActivity(),chatlist);
        String addurl= Common.GetMsg_URL+ URLEncoder.encode(senderfbid);
        // The fetch starts before the layout manager is set. This works because onPostExecute runs
        // on the main thread only after onCreateView has returned and the manager is in place.
        new GetFullData().execute(addurl);
        layoutManager=new LinearLayoutManager(getActivity());

        // Stacking from the end fills the list from the bottom, which keeps the last message in
        // view.
        layoutManager.setStackFromEnd(true);
        chat_list.setLayoutManager(layoutManager);

        return v;
    }

    /**
     * Runs one send request off the main thread; its response text is read, but onPostExecute only
     * shows a toast.
     */
    class PostData extends  AsyncTask<String,Void,String> {
        /**
         * Each send creates a new PostData, so this accumulator starts empty every time.
         */
        String  result ="";
        @Override
        protected String  doInBackground(String... args) {
            String url = args[0];
            HttpGet httpget = new HttpGet(url);
            InputStream inputStream = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();

                inputStream = entity.getContent();
                // Reads the body one byte at a time until read returns -1 at the end of the
                // stream, and appends each byte as a single char.
                for (int i = inputStream.read();i != -1;i = inputStream.read()) {
                    result+= (char)i;}

            } catch (Exception e) {
                // On failure the task is cancelled, so the user is told instead of the success toast.
                result = e.toString();
                cancel(true);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread in place of onPostExecute after doInBackground has called
            // cancel.
            Toast.makeText(getActivity(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }



        @Override
        //this method will interact with UI, here display result
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // model is the last message parsed by GetFullData, or null before any parse; the
            // posted text itself gets no model here.
            if (model != null) {
                model.setSender(true);
            }

            Toast.makeText(getActivity(),"Your Message Successfully Sent", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



    }
    /**
     * Downloads, decrypts and parses the message list, then schedules a new instance of itself,
     * which forms the polling loop.
     */
    class GetFullData extends AsyncTask<String, Void,Void> {

        String Content;
        /**
         * Each instance builds its own DefaultHttpClient, so every poll uses a new client.
         */
        private final HttpClient Client = new DefaultHttpClient();

        private String  Error = null;

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.

        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {

            try {
                // Call long running operations here (perform background computation)
                // NOTE: Don't call UI Element here.

                // Server url call by GET method
                HttpGet httpget = new HttpGet(urls[0]);
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string. For status codes of 300 or
                // more it throws HttpResponseException, a ClientProtocolException, which lands in
                // the cancel branch below.
                Content = Client.execute(httpget,responseHandler);
                try {
                    // A decryption or JSON failure only prints the stack trace; messages already
                    // added stay in the list, and onPostExecute still schedules the next poll.
                    JSONArray jarray = new JSONArray(AESencrp.decrypt(Content));
                    for (int i = 0; i < jarray.length(); i++) {
                        // A new model is made for each array element and assigned to the shared
                        // field, so PostData reaches the last one.
                        model=new MessageModel();
                        JSONObject object = jarray.getJSONObject(i);

                        model.setReciveDate(object.getString("ReciveDate"));
                        model.setSenderFbuid(object.getString("SenderFbuid"));
                        model.setMessageReadStatus(object.getString("MessageReadStatus"));
                        model.setReciverFbuid(object.getString("ReciverFbuid"));
                        model.setMessage(object.getString("MessageText"));
                        String senderid=object.getString("SenderFbuid");
                        object.getString("ReciverFbuid");
                        // Only two senders are kept: messages from the session user are marked
                        // true, and messages from the fixed id string below are marked false. An
                        // entry whose SenderFbuid matches neither is parsed but adds nothing to
                        // chatlist.
                        if(senderid.equals(senderfbid)){

                            model.setSender(true);
                            chatlist.add(model);
                        }
                        else{
                            if (senderid.equals("2207578782802155")){
                                model.setSender(false);
                                chatlist.add(model);
                            }


                        }

                    }

                } catch (JSONException | java.security.GeneralSecurityException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                Error = e.getMessage();
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute; onCancelled
                // schedules the next poll all the same.
                cancel(true);
            } catch (IOException e) {
                Error = e.getMessage();
                cancel(true);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            // Routing cancellation to onPostExecute keeps the poll loop running after network
            // errors.
            onPostExecute(null);
        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            try {

                // Removes the child views straight from the layout before the adapter is
                // reattached below.
                chat_list.removeAllViewsInLayout();

                // Each finished fetch schedules the next one 2000 ms later. The refetch runs while
                // the fragment's view exists, so polling stops once the chat screen is gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reload the messages after 2s
                        if(getView() != null){
                            // The list is emptied just before the next fetch so it is rebuilt from
                            // the response rather than appended to; layout is then frozen and the
                            // scroll state saved, to be restored after the refill.
                            chatlist.clear();
                            chat_list.setLayoutFrozen(true);
                            recycleviewstate=chat_list.getLayoutManager().onSaveInstanceState();

                            String url= Common.GetMsg_URL+ URLEncoder.encode(senderfbid);
                            new GetFullData().execute(url);

                        }


                    }
                }, 2000);
                // Setting the adapter again makes the RecyclerView rebind from chatlist. The saved
                // state is then restored; on the first pass recycleviewstate is still null.
                chat_list.setAdapter(adapter);
                chat_list.getLayoutManager().onRestoreInstanceState(recycleviewstate);

            }catch(IndexOutOfBoundsException e){
                e.printStackTrace();
            }


        }

    }
}
