/*
 * Shows profile rows with picture, name, gender, city and getMtong text, plus a favourite icon the
 * user can toggle. Each getView call rereads the signed-in user's details and the stored
 * favourites list from AddFavShared. It shows drawable two when the row's getFbuid equals a stored
 * entry after trimming, and drawable one otherwise. The click listener attached on each bind flips
 * a per-bind flag, swaps the icon and plays the clockwise animation. It then adds or removes that
 * fbuid through AddFavShared and shows a toast, so the stored favourites list is what later binds
 * read back.
 */
package com.gallenor.vapps.matchmaker.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.AddFavShared;
import com.gallenor.vapps.matchmaker.Classes.UserSessionManager;
import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchMakerAdapter extends ArrayAdapter<GetProfileData> {

    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    ArrayList<GetProfileData> profilelist;
    UserSessionManager session;
    List<String> favorites;
    AddFavShared favSession;
    String fbid;

    public MatchMakerAdapter(Context context, int resource, ArrayList<GetProfileData> profile) {
        super(context, resource, profile);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.profilelist = profile;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final int sdk = Build.VERSION.SDK_INT;
        // A one-element array lets the anonymous click listener change the flag while the variable
        // stays effectively final; a new flag is made on every bind, seeded from the stored
        // favourites below.
        final boolean[] isFavorite = {false};
        favorites = new ArrayList<String>();
        session = new UserSessionManager(getContext());
        favSession = new AddFavShared(getContext());
        final HashMap<String, String> user = session.getUserDetails();
        fbid = user.get("fb_id");

        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.imageview = (ImageView) v.findViewById(R.id.icon);
            holder.tvname = (TextView) v.findViewById(R.id.name);
            holder.tvgender = (TextView) v.findViewById(R.id.gender);
            holder.tvcity = (TextView) v.findViewById(R.id.City);
            holder.tvm_tong = (TextView) v.findViewById(R.id.m_tongue);
            holder.favimg = (ImageView) v.findViewById(R.id.fav);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final String url = profilelist.get(position).getProfilepic();
        if (url != null) {
            String imgpath = Common.Image_Get_URL + url;
            Picasso.with(getContext()).load(imgpath).into(holder.imageview);
        }
        final String Name = profilelist.get(position).getName() + " " + profilelist.get(position).getLname();
        holder.tvname.setText(Name);
        holder.tvgender.setText(profilelist.get(position).getGender());
        holder.tvcity.setText(profilelist.get(position).getCity());
        holder.tvm_tong.setText(profilelist.get(position).getMtong());
        // The later setOnClickListener call makes the view clickable again, so the icon still
        // reacts to taps.
        holder.favimg.setClickable(false);
        // The icon is reset to drawable one before the favourites check, so a recycled row shows
        // one when the list is null, empty or has no match. The two-argument, theme-aware
        // getDrawable exists only from API 21, hence the version test.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP)
            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.one, getContext().getTheme()));
        else
            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.one));
        // Any exception during the lookup, such as a null fbuid reaching equals, is printed and
        // the row keeps drawable one with the flag false.
        try {
            final String fbuid = profilelist.get(position).getFbuid();
            favorites = favSession.getFavorites(getContext());
            if (favorites != null) {
                // Each non-matching entry sets one/false and a match sets two/true and stops the
                // loop. For example, with favourites ["x", "a "] and fbuid "a", entry 0 sets one,
                // entry 1 trims to "a", matches and leaves two showing.
                for (int i = 0; i < favorites.size(); i++) {
                    Log.i("Member name: ", favorites.get(i));
                    if (fbuid.equals(favorites.get(i).trim())) {
                        if (sdk >= Build.VERSION_CODES.LOLLIPOP)
                            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.two));
                        else
                            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.two));
                        isFavorite[0] = true;
                        break;
                    } else {
                        if (sdk >= Build.VERSION_CODES.LOLLIPOP)
                            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.one));
                        else
                            holder.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.one));
                        isFavorite[0] = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The holder field is reassigned by every later getView call, so the listener captures
        // this row's holder in a final local instead.
        final ViewHolder holder1 = holder;

        holder.favimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag reflects the icon this bind last showed, so a tap adds when the row was
                // not a favourite and removes when it was.
                if (isFavorite[0] == false) {
                    isFavorite[0] = true;
                    holder1.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.two));
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise);
                    holder1.favimg.startAnimation(animation);
                    // The position captured at bind time selects the profile, so the listener acts
                    // on the item this row was last bound to.
                    favSession.addFavorite(getContext(), profilelist.get(position).getFbuid());
                    Toast.makeText(getContext(), "Add to Favorite", Toast.LENGTH_SHORT).show();
                } else {
                    isFavorite[0] = false;
                    holder1.favimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.one));
                    favSession.removeFavorite(getContext(), profilelist.get(position).getFbuid());
                    Toast.makeText(getContext(), "Remove to Favorite", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    static class ViewHolder {
        public TextView tvname;
        public TextView tvgender;
        public TextView tvcity;
        public TextView tvm_tong;
        public ImageView imageview;
        public ImageView favimg;

    }


}
