/*
 * Binds a list of Artist items to cards in a RecyclerView and reports which artist was tapped.
 * Each row is inflated from list_row_data and sized from the device width. Its description is
 * hidden, and it shows the artist's title and picture. The click listener is optional and set
 * after construction; taps are forwarded with the Artist at the tapped position.
 */
package com.dalberia.zakerin.ui.artistlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Artist;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ArtistListViewHolder> {
    //TAG
    private static final String TAG = ArtistListAdapter.class.getSimpleName();
    //Instance
    private OnArtistClickListener listener;
    //collection
    private List<Artist> mArtists;

    public ArtistListAdapter(List<Artist> artists) {
        // The list is kept by reference, not copied; item count and binding read from it directly.
        this.mArtists = artists;
    }

    @Override
    public ArtistListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_data, parent, false);
        return new ArtistListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistListViewHolder holder, int position) {
        holder.bind(mArtists.get(position));
    }

    @Override
    public int getItemCount() {
        return mArtists.size();
    }

    //setter for click listener
    public void setOnArtistClickListener(OnArtistClickListener listener) {
        this.listener = listener;
    }

    public class ArtistListViewHolder extends RecyclerView.ViewHolder {
        private CardView mCard_view;
        private ImageView mPic_image;
        private TextView mTitle_text;
        private TextView mDescription_text;
        private LinearLayout margin_t, margin_l, margin_r;


        public ArtistListViewHolder(View itemView) {
            super(itemView);

            //find views
            mCard_view = itemView.findViewById(R.id.card_view);
            mPic_image = itemView.findViewById(R.id.pic_image);
            mTitle_text = itemView.findViewById(R.id.title_text);
            mDescription_text = itemView.findViewById(R.id.description_text);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);

            //setOnClickListener
            itemView.setOnClickListener(view -> {
                // The position is read at click time, so the listener gets the artist currently
                // shown in this row.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onArtistClick(mArtists.get(position));
                }
            });

        }

        private void setDimension() {
            // Dimensions are recomputed on every bind. With a width of 1080, margin is 1080/15 =
            // 72 for the top, left and right spacers, and the card height is 1080/4 = 270; integer
            // division drops any remainder.
            int width = (new Util().getDeviceWidth(itemView.getContext()));

            int margin = width / 15;
            int cardHeight = width / 4;

            margin_t.getLayoutParams().height = margin;
            margin_l.getLayoutParams().width = margin;
            margin_r.getLayoutParams().width = margin;

            mCard_view.getLayoutParams().height = cardHeight;
        }

        private void bind(Artist artist) {
            //set layout view
            setDimension();
            // The shared row layout has a description view that this list never fills, so it is
            // hidden on every bind.
            mDescription_text.setVisibility(View.GONE);

            mTitle_text.setText(artist.getTitle());

            // Picasso shows the thumbnail drawable while the picture loads and in its place if
            // loading fails.
            Picasso.with(itemView.getContext())
                    .load(artist.getPic())
                    .error(R.drawable.thumbnail)
                    .placeholder(R.drawable.thumbnail)
                    .into(mPic_image);
        }

    }

    public interface OnArtistClickListener {
        void onArtistClick(Artist artist);
    }
}
