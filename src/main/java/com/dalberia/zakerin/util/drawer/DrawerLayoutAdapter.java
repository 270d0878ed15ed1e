/*
 * Fills a RecyclerView of navigation drawer rows from a list of Drawer items, each row showing an
 * icon loaded through Picasso and a name. Every row is inflated from one layout, and on bind its
 * icon and bottom spacer are sized as fractions of the device width. A tap on a row reports its
 * adapter position to the one listener set through setOnClickListener, and taps are ignored until
 * one is set.
 */
package com.dalberia.zakerin.util.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.Drawer;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DrawerLayoutAdapter extends RecyclerView.Adapter<DrawerLayoutAdapter.MyViewHolder> {
    public static final String TAG = DrawerLayoutAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's list is kept by reference, and getItemCount and onBindViewHolder read it
     * directly.
     */
    private ArrayList<Drawer> mDrawers;
    private OnDrawerClickListener listener;

    public DrawerLayoutAdapter(Context context, ArrayList<Drawer> drawers) {
        mContext = context;
        mDrawers = drawers;
    }

    @Override
    public int getItemViewType(int position) {
        // The default view type is returned, so all rows share the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon_nav;
        private TextView mText_nav;
        private LinearLayout mLayout_row;
        private LinearLayout margin_b;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon_nav = itemView.findViewById(R.id.mIcon_nav);
            mLayout_row = itemView.findViewById(R.id.mLayout_row);
            margin_b = itemView.findViewById(R.id.margin_b);
            mText_nav = itemView.findViewById(R.id.mText_navv);

            itemView.setOnClickListener(view -> {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter rather than the one it was bound at.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onDrawerClick(position);
                }
            });
        }

    }


    @NonNull
    @Override
    public DrawerLayoutAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_drawer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Drawer drawer = mDrawers.get(position);
        setupValues(drawer, holder);
    }

    @Override
    public int getItemCount() {
        return mDrawers.size();
    }

    private void setupValues(Drawer drawer, DrawerLayoutAdapter.MyViewHolder holder) {
        // Picasso loads the icon asynchronously into the recycled ImageView.
        Picasso.with(mContext).load(drawer.getIconId()).into(holder.mIcon_nav);
        holder.mText_nav.setText(drawer.getName());
        setDimension(holder);
    }

    private void setDimension(MyViewHolder holder) {
        int width = new Util().getDeviceWidth(mContext);
        // For a 1080-pixel-wide screen the icon becomes 1080 / 15 = 72 px square and the spacer
        // 1080 / 8 = 135 px tall; integer division drops any remainder.
        int itemSize = width / 15;
        int margin = width / 8;
        // The existing params object is changed in place, so each bind sets the same sizes again
        // on recycled rows.
        holder.mIcon_nav.getLayoutParams().width = itemSize;
        holder.mIcon_nav.getLayoutParams().height = itemSize;
        holder.margin_b.getLayoutParams().height = margin;
    }

    public void setOnClickListener(OnDrawerClickListener listener) {
        this.listener = listener;
    }

    public interface OnDrawerClickListener {
        void onDrawerClick(int position);
    }
}
