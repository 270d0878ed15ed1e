/*
 * Shows a list of Data items as rows, each with a thumbnail, title, album text and an option
 * spinner, and passes user actions to one registered listener. onBindViewHolder calls bind, which
 * sizes the row from the screen width, loads the cached thumbnail file with Picasso, fills the
 * texts and gives the spinner a fresh adapter; it then attaches touch and selection listeners so
 * that only selections following a user touch reach the listener. A tap on a row reports the
 * item's id through onItemClick, and a spinner choice reports the item, the chosen option and the
 * row's current position through onItemOption. The list is held as passed to the constructor, and
 * positions index straight into it.
 */
package com.dalberia.zakerin.ui.playlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Data;
import com.dalberia.zakerin.util.MySpinner;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {
    public static final String TAG = PlayListAdapter.class.getSimpleName();

    /**
     * Single receiver for both row taps and spinner choices; it stays null until
     * setOnItemClickListener is called, and events are dropped while it is null.
     */
    private PlayListAdapter.OnItemClickListener listener;

    private List<Data> mData_list;
    private Context mContext;
    /**
     * One flag shared by every row. A touch on any spinner sets it, and handling the selection that
     * follows clears it.
     */
    private boolean isSpinnerTouched = false;


    public PlayListAdapter(Context context, List<Data> dataList) {
        this.mContext = context;
        this.mData_list = dataList;
    }

    @NonNull
    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_playlist, parent, false);
        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayListViewHolder holder, int position) {
        // Captured at bind time, so the selection callback reports the item this row showed when
        // it was bound.
        final Data data = mData_list.get(position);
        holder.bind(position);
        // Returning false lets the touch still reach the spinner so its dropdown opens; the
        // listener only raises the flag.
        holder.mSpinner.setOnTouchListener((v, event) -> {
            isSpinnerTouched = true;
            return false;
        });
        holder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setText(null);
                // Selections fired before any user touch come from the adapter being set
                if (!isSpinnerTouched) return;
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's position at the moment of the choice,
                        // which can differ from the position used at bind time.
                        listener.onItemOption(data,item, holder.getAdapterPosition());
                    }
                }
                // Lowered again so that the next selection not preceded by a touch, such as one
                // caused when setupSpinner replaces the adapter on a later bind, is ignored.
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


    public class PlayListViewHolder extends RecyclerView.ViewHolder {

        private TextView mData_title_text;
        private TextView mData_artist_text;
        private ImageView mData_image;
        private ImageView mBorder;
        private MySpinner mSpinner;
        private RelativeLayout mLayout_container;


        public PlayListViewHolder(@NonNull View itemView) {
            super(itemView);
            mData_title_text = itemView.findViewById(R.id.data_title_text);
            mData_artist_text = itemView.findViewById(R.id.data_artist_text);
            mData_image = itemView.findViewById(R.id.data_image);
            mBorder = itemView.findViewById(R.id.mBorder);
            mSpinner = itemView.findViewById(R.id.mSpinner);
            mLayout_container = itemView.findViewById(R.id.layout_container);
            // Registered once per holder rather than on each bind, so the position is looked up
            // when the tap happens.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A row that is going, or not yet laid out after a change, has no position.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(mData_list.get(position).getId());
                }
            });

        }

        private void bind(int position) {
            setDimension();
            Data data = mData_list.get(position);
            // The thumbnail is read from a local file path; the same drawable serves as
            // placeholder while loading and as the image on error.
            Picasso.with(mContext).load(new File(data.getCacheThumbnail()))
                    .placeholder(R.drawable.thumbnail)
                    .error(R.drawable.thumbnail)
                    .into(mData_image);
            mData_artist_text.setText(data.getAlbum());
            mData_title_text.setText(data.getTitle());
            setupSpinner();
            // Only the last row hides its bottom border: with 5 items, position 4 gets INVISIBLE,
            // which keeps its space. The else branch is needed because recycled holders may carry
            // the hidden state from an earlier bind.
            if (position == mData_list.size() - 1) {
                mBorder.setVisibility(View.INVISIBLE);
            } else {
                mBorder.setVisibility(View.VISIBLE);
            }
        }

        private void setDimension() {
            int deviceWidth = new Util().getDeviceWidth(itemView.getContext());
            // Row height is one fifth of the device width; a 1080 px wide screen gives 216 px
            // rows.
            mLayout_container.getLayoutParams().height = deviceWidth / 5;
        }

        private void setupSpinner() {
            // The entries are plain strings in this order, so the option object passed to
            // onItemOption is one of these three labels.
            String[] spinnerArray = {mContext.getString(R.string.share), mContext.getString(R.string.ringtone), mContext.getString(R.string.delete)};
            ArrayAdapter<CharSequence> mAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_text, spinnerArray);
            mSpinner.setAdapter(mAdapter);
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int id);

        /**
         * option is the selected spinner entry, and position is the row's adapter position when
         * the choice was made.
         */
        void onItemOption(Data data,Object option, int position);

    }
    public void setOnItemClickListener(PlayListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
