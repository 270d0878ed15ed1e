/*
 * Binds albums to grid cards that show a cover image and an "album year" title, and reports taps
 * to an optional listener. The adapter keeps the caller's list by reference and reads its current
 * size in getItemCount. Because of this, the caller can append items and send range notifications
 * without replacing the adapter. Every bind resizes the card and its margin views from the device
 * width before loading the cover with Glide.
 */
package com.dalberia.zakerin.ui.artist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private static final String TAG = AlbumAdapter.class.getSimpleName();

    public interface OnAlbumClickListener {
        void onAlbumClick(Album data);
    }

    private OnAlbumClickListener listener;
    /**
     * The caller's list itself, not a copy; items appended by the caller become visible once the
     * caller notifies the adapter.
     */
    private List<Album> mData_list;

    public AlbumAdapter(List<Album> data_list) {
        mData_list = data_list;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_data, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder viewHolder, int position) {
        viewHolder.bind(mData_list.get(position));
    }

    @Override
    public int getItemCount() {
        return mData_list.size();
    }


    /**
     * Until a listener is set, taps on rows are ignored.
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private CardView mCard_view;
        private ImageView mPic_image;

        private TextView mTitle_text, mDescription_text;

        private LinearLayout margin_t, margin_l, margin_r;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            mCard_view = itemView.findViewById(R.id.card_view);
            mPic_image = itemView.findViewById(R.id.pic_image);
            mTitle_text = itemView.findViewById(R.id.title_text);
            mDescription_text = itemView.findViewById(R.id.description_text);

            margin_t = itemView.findViewById(R.id.margin_t);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);

            itemView.setOnClickListener(v -> {
                // The position is read when the click happens rather than at bind time, so the
                // album passed on still matches this row after items are inserted.
                int pos = getAdapterPosition();
                if (listener != null) {
                    listener.onAlbumClick(mData_list.get(pos));
                }
            });
        }

        /**
         * Sizes come from the device width on each bind. For example, a width of 1080 gives
         * margins of 1080 / 15 = 72 and a square card of 1080 / 4 = 270.
         */
        private void setDimension() {
            // A fixed value that matches ArtistActivity's RECYCLER_COLUMNS only because both are
            // set to 3.
            int column_count = 3;
            int device_width = new Util().getDeviceWidth(itemView.getContext());
            int margin = device_width / (column_count * 5);
            int card_size = device_width / 4;

            margin_t.getLayoutParams().height = margin;
            margin_l.getLayoutParams().width = margin;
            margin_r.getLayoutParams().width = margin;
            mCard_view.getLayoutParams().width = card_size;
            mCard_view.getLayoutParams().height = card_size;
        }

        private void bind(final Album data) {
            setDimension();
            // The description view is never used for albums, so it is hidden on every bind,
            // including for recycled rows.
            mDescription_text.setVisibility(View.GONE);
            mTitle_text.setText(data.getAlbum() + " " + data.getYear());
            // The thumbnail drawable is used both while loading and on failure. The image is
            // scaled to 150 x 150, and DiskCacheStrategy.ALL caches both the original and the
            // resized image on disk.
            Glide.with(itemView.getContext())
                    .load(data.getPic_link())
                    .error(R.drawable.thumbnail)
                    .placeholder(R.drawable.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(150, 150)
                    .into(mPic_image);
        }
    }
}
