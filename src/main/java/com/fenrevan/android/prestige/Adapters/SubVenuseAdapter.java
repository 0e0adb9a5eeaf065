package com.fenrevan.android.prestige.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrevan.android.prestige.DTOsModel.VenuesDTOs;
import com.fenrevan.android.prestige.R;

import java.util.List;

public class SubVenuseAdapter extends RecyclerView.Adapter<SubVenuseAdapter.MyViewHolder>  {
    private Context mContext;

    private List<VenuesDTOs.VenuesBean> itemList ;

    /**
     * Stores the list as given, without copying; later changes to it reach the rows only after the
     * caller notifies the adapter.
     */
    public SubVenuseAdapter(Context mContext, List<VenuesDTOs.VenuesBean> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent to get its layout params, but with attachToRoot false, since
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_venuse_child, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final VenuesDTOs.VenuesBean item = itemList.get(position);

        holder.name.setText(item.getVenueName());
        // getLogo() must not be null. An empty string skips the image load and clears the logo
        // that a recycled row may still show.
        if (!item.getLogo().equals("")) {
            Glide.with(mContext).load(item.getLogo())
                    .into(holder.imageCategory);
        } else {
            Glide.with(mContext).clear(holder.imageCategory);
        }
        // A new listener replaces the old one on each bind, so a recycled row opens the website of
        // the item it now shows.
        holder.homeSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean startsWithHttpHttps = item.getWebsite().startsWith("http://") || item.getWebsite().startsWith("https://");
                if (!startsWithHttpHttps) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // the website has no scheme, so prefix one
                   String url = "http://" + item.getWebsite();
                    browserIntent.setData(Uri.parse(url));
                    mContext.startActivity(browserIntent);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(item.getWebsite()));
                    mContext.startActivity(browserIntent);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView imageCategory;
        public ImageView imgBack;
        public LinearLayout homeSub;

        public MyViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            imageCategory = itemView.findViewById(R.id.imageCategory);
            imgBack = itemView.findViewById(R.id.imgBack);
            homeSub = itemView.findViewById(R.id.homeSub);
          }
    }
}
