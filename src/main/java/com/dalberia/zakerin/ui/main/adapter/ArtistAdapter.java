/*
 * Binds artists to square cards in a RecyclerView on the main screen and reports the tapped Artist
 * to an optional listener set after construction. Rows use the same list_row_data layout as the
 * artist grid. Here, though, setDimension makes each card a square one third of the device width,
 * with narrower side spacers and a smaller title text size. Each row shows the title and picture
 * of the Artist at its position.
 */
package com.dalberia.zakerin.ui.main.adapter;

import android.util.TypedValue;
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

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    //TAG
    private static final String TAG = ArtistAdapter.class.getSimpleName();
    //instance
    private OnArtistClickListener listener;
    //collection
    private List<Artist> mArtists;

    public ArtistAdapter(List<Artist> data) {
        // The list is stored by reference; item count and binding read it directly.
        this.mArtists = data;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_data, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        holder.bind(mArtists.get(position));
    }

    @Override
    public int getItemCount() {
        return mArtists.size();
    }

    public interface OnArtistClickListener {
        void onArtistClick(Artist artist);
    }

    //setter click listener
    public void setOnArtistClickListener(OnArtistClickListener listener) {
        this.listener = listener;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {

        private CardView mCard_view;
        private ImageView mPic_image;
        private TextView mTitle_text;
        private TextView mDescription_text;
        private LinearLayout margin_t, margin_l, margin_r;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            //find views
            mCard_view = itemView.findViewById(R.id.card_view);
            mPic_image = itemView.findViewById(R.id.pic_image);
            mTitle_text = itemView.findViewById(R.id.title_text);
            mDescription_text = itemView.findViewById(R.id.description_text);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);

            //itemView clicked
            itemView.setOnClickListener(view -> {
                // The position is taken at click time, and with no listener set the tap does
                // nothing.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onArtistClick(mArtists.get(position));
                }
            });
        }

        private void setDimension() {
            // With a width of 1080, margin is 1080/15 = 72 for the top spacer, each side spacer
            // gets 72/2 = 36, and the card is 1080/3 = 360 pixels wide and high.
            int width = (new Util().getDeviceWidth(itemView.getContext()));

            int margin = width / 15;
            int cardWidth = width / 3;

            margin_t.getLayoutParams().height = margin;
            margin_l.getLayoutParams().width = margin / 2;
            margin_r.getLayoutParams().width = margin / 2;

            mCard_view.getLayoutParams().width = cardWidth;
            mCard_view.getLayoutParams().height = cardWidth;

            // getDimension returns the size already in pixels, so COMPLEX_UNIT_PX is passed to
            // keep it from being scaled a second time.
            mTitle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.text_size_small_random_data));
        }

        private void bind(Artist artist) {

            //set view dimensions
            setDimension();

            //setup views value
            mDescription_text.setVisibility(View.GONE);
            // The description view stays hidden because this list never fills it; only the title
            // is set.
            mTitle_text.setText(artist.getTitle());

            // The thumbnail drawable shows while the picture loads and if loading fails.
            Picasso.with(itemView.getContext())
                    .load(artist.getPic())
                    .error(R.drawable.thumbnail)
                    .placeholder(R.drawable.thumbnail)
                    .into(mPic_image);
        }

    }

}
