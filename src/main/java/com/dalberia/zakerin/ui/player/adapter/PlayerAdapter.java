/*
 * Fills a RecyclerView with one row per Data item, each row showing a thumbnail, title, album text
 * and a spinner of options. Binding loads the thumbnail from a file in the app's files directory
 * when that file exists, otherwise from the item's picture link, and sets each row's height to a
 * fifth of the device width. Row taps and spinner choices go to the OnItemClickListener given to
 * the constructor. A spinner choice is passed on only after a touch, tracked by one flag that all
 * rows share.
 */
package com.dalberia.zakerin.ui.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.util.MySpinner;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {

    public static final String TAG = PlayerAdapter.class.getSimpleName();
    /**
     * The caller's list is kept as given; binding and getItemCount read it directly, so any change
     * to it needs the matching notify call.
     */
    private List<Data> mData_list;
    private Context mContext;
    private Util mUtil;
    private OnItemClickListener listener;
    /**
     * Shared by all rows, set by a touch on any spinner and cleared once the selection that follows
     * is handled; selections reported without a touch are ignored.
     */
    private boolean isSpinnerTouched = false;

    public PlayerAdapter(Context mContext, List<Data> mData_list, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mData_list = mData_list;
        this.listener = listener;
        this.mUtil = new Util();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        // Captured by the spinner listener set below; that listener is replaced on every bind, so
        // it reports the item last bound to this holder.
        Data data = mData_list.get(position);
        holder.bind(position);

        // Returning false lets the spinner still handle the touch and open its dropdown; the flag
        // only marks that the next selection came from the user.
        holder.mSpinner.setOnTouchListener((View v, MotionEvent event) -> {
            isSpinnerTouched = true;
            return false;
        });

        holder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setText(null);

                // Without a preceding touch the selection is dropped, so selections the spinner
                // reports on its own, such as after a new adapter is set, never reach the
                // listener.
                if (!isSpinnerTouched) {
                    return;
                }

                // One of the two option strings built in setupSpinner, e.g. pos 0 gives the share
                // text.
                Object selectedItemText = parent.getItemAtPosition(pos);
                if (selectedItemText != null) {
                    if (listener != null) {
                        // Passes the thumbnail currently shown in the row as a Bitmap, with the
                        // adapter position read at selection time rather than at bind time.
                        listener.onItemOption(data, selectedItemText, holder.getAdapterPosition(), ((BitmapDrawable) holder.mData_image.getDrawable()).getBitmap());
                    }
                }
                // Reset so later selections need a new touch before they are reported.
                isSpinnerTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData_list.size();
    }

    /**
     * onItemClick gets the adapter position of a tapped row; onItemOption gets the bound item, the
     * chosen option text, its position and the row's thumbnail.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemOption(Data data, Object selectedItemText, int position, Bitmap image);
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {

        private TextView mData_title_text;
        private TextView mData_artist_text;
        private ImageView mData_image;
        private MySpinner mSpinner;
        private RelativeLayout mLayout_container;
        private ImageView mBorder;

        public PlayerViewHolder(View itemView) {
            super(itemView);

            mData_title_text = itemView.findViewById(R.id.data_title_text);
            mData_artist_text = itemView.findViewById(R.id.data_artist_text);
            mData_image = itemView.findViewById(R.id.data_image);
            mBorder = itemView.findViewById(R.id.mBorder);
            mSpinner = itemView.findViewById(R.id.mSpinner);
            mLayout_container = itemView.findViewById(R.id.layout_container);

            itemView.setOnClickListener((View v) -> {
                // Read at click time, so it reflects moves since binding; it can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        private void bind(int position) {
            setDimension();
            Data data = mData_list.get(position);

            // The file name is the item id followed by what getUrlExt returns for the picture
            // link, inside the app's files directory.
            File imgFile = new File(mContext.getFilesDir() + "/" + data.getId() + mUtil.getUrlExt(data.getPicLink()));
            if (imgFile.exists()) {
                Picasso.with(mContext)
                        .load(imgFile)
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(mData_image);
            } else {
                // No local copy exists, so Picasso fetches the link itself; the thumbnail drawable
                // shows while loading and on error.
                Picasso.with(mContext)
                        .load(data.getPicLink())
                        .placeholder(R.drawable.thumbnail)
                        .error(R.drawable.thumbnail)
                        .into(mData_image);
            }

            mData_artist_text.setText(data.getAlbum());
            mData_title_text.setText(data.getTitle());
            setupSpinner();

            // Only the last row hides its divider; INVISIBLE keeps the space, so that row stays as
            // tall as the others.
            if (position == mData_list.size() - 1) {
                mBorder.setVisibility(View.INVISIBLE);
            } else {
                mBorder.setVisibility(View.VISIBLE);
            }
        }

        private void setDimension() {
            int device_width = new Util().getDeviceWidth(itemView.getContext());
            // Integer division, e.g. a 1080 px wide device gives rows 216 px high.
            int height = device_width / 5;
            mLayout_container.getLayoutParams().height = height;
        }

        /**
         * Builds a new two-option adapter, share then ringtone, on every bind, using the
         * spinner_text row layout.
         */
        private void setupSpinner() {
            String shareText = mContext.getString(R.string.share);
            String ringtoneText = mContext.getString(R.string.ringtone);
            String[] spinner_array = {shareText, ringtoneText};

            ArrayAdapter mAdapter = new ArrayAdapter(mContext, R.layout.spinner_text, spinner_array);
            mSpinner.setAdapter(mAdapter);
        }
    }
}
