/*
 * Shows an inbox of MessageModel rows with sender name, title, date and message body, with unread
 * rows in bold. Tapping a card marks an unread message as read locally and sends its id to
 * Common.GetPostData_URL through GetPostData. It saves the tapped position in the session and
 * expands that row's body while collapsing the one tracked by checkclick, using holderList to
 * reach both rows. Reply stores the sender's id and name in fields and opens the sendMessege
 * dialog. Its Send button builds a GET URL from Common.SendMsg_URL and runs PostData. Both
 * AsyncTasks read the response on a background thread while a progress dialog blocks the screen.
 */
package com.gallenor.vapps.matchmaker.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MsgAdapter extends ArrayAdapter<MessageModel> {

    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    ArrayList<MessageModel> profilelist;
    Dialog dialog;
    TextView tvCancel, tvSend;
    TextView maker;
    EditText etMsg, etSub;
    String sMsg, sSub, id;
    String sFrom;
    String name;
    String sendername;
    String fbemail;
    String senderfbid;
    String readstatus;
    String msgid;
    UserSessionManager session;
    String pos;
    /**
     * List position of the row whose body was last expanded; it starts at 0 and is updated by the
     * card click.
     */
    int checkclick = 0 ;
    /**
     * The holder last bound by getView at each list position (rows are recycled). The card click
     * looks entries up by list position.
     */
    HashMap<Integer, ViewHolder> holderList = new HashMap<Integer, ViewHolder>();

    public MsgAdapter(Context context, int resource, ArrayList<MessageModel> profile) {
        super(context, resource, profile);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.profilelist = profile;
        holderList.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A fresh session object on every bind; the click listeners and sendMessege use this field
        // rather than one of their own.
        session = new UserSessionManager(getContext());
        final HashMap<String, String> user = session.getUserDetails();
        fbemail = user.get("email");
        senderfbid = user.get("fb_id");
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.tvname = (TextView) v.findViewById(R.id.name);
            holder.tvnomsg = (TextView) v.findViewById(R.id.nomsg);
            holder.tvtitle = (TextView) v.findViewById(R.id.title);
            holder.tvdate = (TextView) v.findViewById(R.id.date);
            holder.cvcard = (CardView) v.findViewById(R.id.card_view);
            holder.tvmsg = (TextView) v.findViewById(R.id.msg);
            holder.img_profile = (ImageView) v.findViewById(R.id.profile_img);
            holder.lvMsg = (LinearLayout) v.findViewById(R.id.msgdata);
            holder.tvReply = (TextView) v.findViewById(R.id.reply);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tvname.setText(profilelist.get(position).getSenderName());
        holder.tvtitle.setText(profilelist.get(position).getTitle());
        holder.tvdate.setText(profilelist.get(position).getReciveDate());
        holder.tvmsg.setText(profilelist.get(position).getMessage());
        holderList.put(position, holder);
        // A recycled row keeps the body it showed; only the last tapped row stays open.
        if (position != checkclick) holder.lvMsg.setVisibility(View.GONE);

       try {
           pos = session.getlistdata().get("list");
       }catch (Exception e){

        }
         // Only the exact string "NotRead" gives bold text; any other status, e.g. "Read", gets
         // normal text. Both branches set all three views so a recycled row does not keep the
         // previous item's style.
         if (profilelist.get(position).getMessageReadStatus().equals("NotRead")) {
            holder.tvname.setTypeface(null, Typeface.BOLD);

            holder.tvtitle.setTypeface(null, Typeface.BOLD);
            holder.tvdate.setTypeface(null, Typeface.BOLD);
        }
        else {
            holder.tvname.setTypeface(null, Typeface.NORMAL);
            holder.tvtitle.setTypeface(null, Typeface.NORMAL);
            holder.tvdate.setTypeface(null, Typeface.NORMAL);
        }


        final ViewHolder holder1 = holder;
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id and name are adapter fields that the Send click inside sendMessege reads
                // later, so they must be set before the dialog opens. name is taken from the text
                // the row shows, i.e. the sender's name.
                id = profilelist.get(position).getSenderFbuid();
                name = holder1.tvname.getText().toString();
                sendMessege();
            }
        });

        holder.cvcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                readstatus = profilelist.get(position).getMessageReadStatus();
                msgid = profilelist.get(position).getMsgId();
                // The position is saved as a string, e.g. position 4 becomes "4".
                session.saveListdata(position+"");
                // Only unread messages call the server. The model is set to "Read", so later binds
                // draw normal text and further taps send no more requests for this message.
                if (readstatus.equals("NotRead")) {
                    holder1.tvname.setTypeface(null, Typeface.NORMAL);
                    holder1.tvtitle.setTypeface(null,Typeface.NORMAL);
                    holder1.tvdate.setTypeface(null,Typeface.NORMAL);
                    profilelist.get(position).setMessageReadStatus("Read");

                    GetPostData getPostData = new GetPostData();
                    // The single-argument URLEncoder.encode uses the platform's default charset
                    // for the message id.
                    String url = Common.GetPostData_URL + URLEncoder.encode(msgid);
                    getPostData.execute(url);
                }

                // Collapse the previously expanded message and expand the clicked one
                ViewHolder clickedHolder = holderList.get(position);
                // previousHolder is looked up with checkclick before it changes. For a first tap
                // on row 3, previousHolder is the holder for row 0 and checkclick becomes -1, so
                // the second test fails. The else branch then hides row 0's body, shows row 3's
                // and stores 3.
                ViewHolder previousHolder = holderList.get(checkclick);
                if(checkclick == 0)
                    checkclick = -1;
                if (checkclick==0)  {
                    checkclick= position;
                    holder1.lvMsg.setVisibility(View.VISIBLE);
                }else {
                    previousHolder.lvMsg.setVisibility(View.GONE);
                    clickedHolder.lvMsg.setVisibility(View.VISIBLE);
                    checkclick = position;
                }

            }
        });



        return v;
    }

    static class ViewHolder {
        public TextView tvname, tvnomsg;
        public TextView tvtitle;
        public TextView tvdate;
        public TextView tvmsg;
        public CardView cvcard;
        ImageView img_profile;
        public LinearLayout lvMsg;
        public TextView tvReply;

    }

    /**
     * Opens a title-less dialog for a reply. The sender id and sender name come from the session
     * when it opens, while the receiver id and name come from the fields set by the reply click.
     */
    public void sendMessege() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_message_send);
        maker = (TextView) dialog.findViewById(R.id.maker);
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(myFont);
        tvSend = (TextView) dialog.findViewById(R.id.send);
        tvCancel = (TextView) dialog.findViewById(R.id.btncancel);
        etMsg = (EditText) dialog.findViewById(R.id.etMsg);
        etSub = (EditText) dialog.findViewById(R.id.etSub);
        final HashMap<String, String> user = session.getUserDetails();
        sFrom = user.get("fb_id");
        sendername = user.get("name");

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

                // Sending is blocked only when both fields are empty; a title of "Hi" with an
                // empty message still sends, with an empty msgtxt.
                if (sMsg.equals("") && sSub.equals("")) {
                    Toast.makeText(getContext(), "First write the message and title", Toast.LENGTH_SHORT).show();

                } else {
                    // The sender id follows Common.SendMsg_URL with no separator added. rename
                    // carries the signed-in user's name from the session, and sename carries the
                    // name taken from the replied-to row.
                    String postData = Common.SendMsg_URL + URLEncoder.encode(sFrom)
                            + "&rfbuid=" + URLEncoder.encode(id)
                            + "&msgtitle=" + URLEncoder.encode(sSub)
                            + "&msgtxt=" + URLEncoder.encode(sMsg)
                            + "&rename=" + URLEncoder.encode(sendername)
                            + "&sename=" + URLEncoder.encode(name);
                    PostData p = new PostData();
                    p.execute(postData);
                }
            }
        });
    }

    /**
     * The progress dialog is created in the constructor and shown before the request. It is
     * dismissed either in onPostExecute after a completed read or in onCancelled after a failure.
     */
    class PostData extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String result = "";

        public PostData() {
            pd = new ProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = strings[0];
            HttpGet httpGet = new HttpGet(s);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                InputStream in = httpResponse.getEntity().getContent();
                // The body is read one byte at a time and each byte becomes one char, so the
                // result is not decoded as text in any charset.
                int data = in.read();
                while (data != -1) {
                    result = result + (char) data;
                    data = in.read();
                }
            } catch (Exception e) {
                // On failure the task is cancelled: the dialog stays open with its text.
                result = e.toString();
                cancel(true);
            }
            // onPostExecute never reads this string; reaching it at all clears both fields, closes
            // the send dialog and reports success.
            return result;
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
            Toast.makeText(getContext(), "Server Not Available please wait...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            etSub.setText("");
            etMsg.setText("");
            dialog.dismiss();

            Toast.makeText(getContext(), "Your Message Successfully Sent", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            // Touching outside cannot dismiss the progress dialog; only the task closes it.
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }
    }

    /**
     * Sends the mark-read request for a tapped message. It never cancels itself, so onPostExecute
     * always runs, dismisses the progress dialog and discards the response.
     */
    class GetPostData extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String result = "";

        public GetPostData() {
            pd = new ProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = strings[0];
            HttpGet httpGet = new HttpGet(s);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                InputStream in = httpResponse.getEntity().getContent();
                int data = in.read();
                while (data != -1) {
                    result = result + (char) data;
                    data = in.read();
                }
            } catch (Exception e) {
                // On failure the exception text is returned as the result, and onPostExecute
                // handles it the same way as a normal response.
                result = e.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Loading...");
            pd.show();
        }
    }
}
