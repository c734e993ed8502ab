/*
 * Binds sent-message rows into a list, showing receiver name, title, date and message body for
 * each MessageModel, with one row's body panel open at a time. getView fills a ViewHolder kept in
 * the row's tag, records it in holderList by position, and attaches a card click listener. The
 * listener reads checkclick, the position of the open row, to collapse that row's panel and expand
 * the tapped one, then stores the tapped position. Because checkclick starts at 0, row 0 is spared
 * the hiding step until another row is tapped.
 */
package com.gallenor.vapps.matchmaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Model.MessageModel;
import com.gallenor.vapps.matchmaker.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgSentAdapter  extends ArrayAdapter<MessageModel> {
    ArrayList<MessageModel> profilelist;
    /**
     * Maps each bound position to the holder last used for it; since rows are recycled, one holder
     * can appear under several positions, so a lookup returns whatever row view that position last
     * drew.
     */
    HashMap<Integer, ViewHolder> holderList = new HashMap<Integer, ViewHolder>();
    LayoutInflater inflater;
    int Resource;
    ViewHolder clickedHolder;
    ViewHolder previousHolder;
    String senderFbuid;
    String myfbid,fbemail, profile;
    /**
     * Position whose message panel is open; starts at 0, so row 0 counts as open before any tap.
     */
    int checkclick=0;
    UserSessionManager session;

    public MsgSentAdapter(Context context, int resource, ArrayList<MessageModel> items) {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        profilelist = items;
    }
    //hold views of the ListView to improve its scrolling performance
    static class ViewHolder {
        public TextView tvname;
        public TextView tvnomsg;
        public TextView tvtitle;
        public TextView tvdate;
        public  CardView cvcard;
        public TextView tvmsg;
        public LinearLayout lvMsg;
        ImageView img_profile;
    }
    //the getView Method is called when rendering the individual rows
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        // Session details are read again on every row bind, and the email and id land in fields
        // shared by all rows.
        session = new UserSessionManager(getContext());
        HashMap<String, String> user = session.getUserDetails();
        fbemail = user.get("email");
        myfbid=user.get("fb_id");

        if (rowView == null) {
            // view is inflated from the row layout
            final ViewHolder holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied against the list.
            rowView = inflater.inflate(Resource, null);
            holder.tvname = rowView.findViewById(R.id.name);
            holder.tvnomsg = rowView.findViewById(R.id.nomsg);
            holder.tvtitle = rowView.findViewById(R.id.title);
            holder.tvdate= rowView.findViewById(R.id.date);
            holder.cvcard = rowView.findViewById(R.id.card_view);
            holder.tvmsg = rowView.findViewById(R.id.msg);
            holder.img_profile=rowView.findViewById(R.id.profile_img);
            holder.lvMsg = rowView.findViewById(R.id.msgdata);
            // the holder stores the references for quick retrieval later
            rowView.setTag(holder);
        }

        //the viewHolder allows avoid to re-look up view
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.tvname.setText(profilelist.get(position).getReceiverName());
        holder.tvtitle.setText(profilelist.get(position).getTitle());
        holder.tvdate.setText(profilelist.get(position).getReciveDate());
        holder.tvmsg.setText(profilelist.get(position).getMessage());
        // Registering the holder here is what lets the click listener reach another row's panel by
        // its position.
        holderList.put(position, holder);
        // A recycled row keeps the body it showed; only the last tapped row stays open.
        if (position != checkclick) holder.lvMsg.setVisibility(View.GONE);
        holder.cvcard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both holders are looked up before checkclick changes, so previousHolder is the
                // row that was open until now.
                clickedHolder = holderList.get(position);
                previousHolder = holderList.get(checkclick);
                // While row 0 is still the open position, checkclick becomes -1 so control falls
                // to the else branch; e.g. tapping row 3 first hides row 0's panel, shows row 3's
                // and sets checkclick to 3.
                if(checkclick==0)
                {
                    checkclick=-1;
                }
                if (checkclick==0) {
                    checkclick=position;
                    holder.lvMsg.setVisibility(View.VISIBLE);
                }
                else {
                    previousHolder.lvMsg.setVisibility(View.GONE);
                    clickedHolder.lvMsg.setVisibility(View.VISIBLE);
                    // The stored position becomes the row hidden on the next tap and the one
                    // spared by the hiding step in getView.
                    checkclick=position;
                }
            }
        });
        return rowView;
    }

}
