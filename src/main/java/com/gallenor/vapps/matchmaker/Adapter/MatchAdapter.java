/*
 * Binds each GetProfileData in the given list to a row showing a picture, the full name, the age
 * and the getW_as text. getView inflates the row layout only when no recycled view is passed in.
 * It caches the row's child views in a ViewHolder kept as the view's tag, then fills them from the
 * item at that position. Pictures are loaded with Picasso from Common.Image_Get_URL followed by
 * the profile's picture path.
 */
package com.gallenor.vapps.matchmaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenor.vapps.matchmaker.Constant.Common;
import com.gallenor.vapps.matchmaker.Model.GetProfileData;
import com.gallenor.vapps.matchmaker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchAdapter extends ArrayAdapter<GetProfileData> {

    LayoutInflater vi;
    int Resource;
    ViewHolder holder;
    /**
     * The same list handed to the ArrayAdapter constructor, so getView reads the adapter's own
     * backing items by position.
     */
    ArrayList<GetProfileData> profilelist;

    public MatchAdapter(Context context, int resource, ArrayList<GetProfileData> profile) {
        super(context, resource, profile);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        this.profilelist = profile;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = vi.inflate(Resource, null);
            holder.imageview = (ImageView) v.findViewById(R.id.icon);
            holder.tvname = (TextView) v.findViewById(R.id.name);
            holder.tvage = (TextView) v.findViewById(R.id.age);
            holder.tvworkas = (TextView) v.findViewById(R.id.workas);
            v.setTag(holder);
        } else {
            holder=(ViewHolder)v.getTag();
        }
        String url= profilelist.get(position).getProfilepic();
        // With a null picture path the image view is left untouched, so a recycled row keeps
        // whatever picture it showed before.
        if (url!=null) {
            holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgpath = Common.Image_Get_URL + url;
            Picasso.with(getContext()).load(imgpath).into(holder.imageview);
        }
        // First and last name are joined with one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz"; a
        // null part appears as the text "null" through string concatenation.
        String Name = profilelist.get(position).getName() + " " + profilelist.get(position).getLname();
        holder.tvname.setText(Name);
        holder.tvage.setText(profilelist.get(position).getAge());
        holder.tvworkas.setText(profilelist.get(position).getW_as());
        return v;
    }

    /**
     * Static, so it holds no reference to the adapter; its view references are looked up once per
     * inflated row and reused on every rebind.
     */
    static class ViewHolder {
        public TextView tvname;
        public TextView tvage;
        public TextView tvworkas;
        public ImageView imageview;
    }




}
