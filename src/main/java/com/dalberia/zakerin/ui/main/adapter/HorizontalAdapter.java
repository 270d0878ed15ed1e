/*
 * Shows subcategories as square cards in a horizontal row and reports the id of a tapped
 * subcategory. The click listener is supplied in the constructor, which lets
 * VerticalCategoryAdapter create one of these per category row with a lambda that forwards the id.
 * Each row inflates list_row_data, sizes the card to a third of the device width, hides the
 * description and loads the subcategory's title and picture.
 */
package com.dalberia.zakerin.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.SubCategory;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder> {
    //TAG
    private static final String TAG = HorizontalAdapter.class.getSimpleName();

    //instance
    private OnHorizontalItemClickListener listener;

    //collection
    private List<SubCategory> mSubCategories;


    public HorizontalAdapter(List<SubCategory> data, OnHorizontalItemClickListener mListener) {
        // The listener may be null, in which case taps are ignored; there is no setter, so it
        // stays fixed for the adapter's life.
        this.listener = mListener;
        this.mSubCategories = data;
    }

    public interface OnHorizontalItemClickListener {
        /**
         * Only the subcategory id is passed, not the SubCategory object.
         */
        void onHorizontalItemClick(int subCategoryId);
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_data, parent, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        holder.bind(mSubCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mSubCategories.size();
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private CardView mCard_view;
        private ImageView mPic_image;
        private TextView mTitle_text;
        private TextView mDescription_text;
        private LinearLayout margin_t, margin_l, margin_r;

        public HorizontalViewHolder(View itemView) {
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
                // The id is looked up from the list at click time using the row's current
                // position.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onHorizontalItemClick(mSubCategories.get(position).getId());
                }
            });

        }

        private void setDimension() {
            // Same sizing as the main-screen artist cards: with a width of 1080 the top spacer is
            // 72, each side spacer 36 and the card 360 by 360. Unlike those cards, the title keeps
            // the layout's own text size.
            int width = (new Util().getDeviceWidth(itemView.getContext()));

            int margin = width / 15;
            int cardWidth = width / 3;

            margin_t.getLayoutParams().height = margin;
            margin_l.getLayoutParams().width = margin / 2;
            margin_r.getLayoutParams().width = margin / 2;

            mCard_view.getLayoutParams().width = cardWidth;
            mCard_view.getLayoutParams().height = cardWidth;
        }

        private void bind(SubCategory subCategory) {
            //set layout view
            setDimension();
            // The description view in the shared layout is unused here.
            mDescription_text.setVisibility(View.GONE);

            mTitle_text.setText(subCategory.getTitle());

            // The thumbnail drawable stands in while the picture loads and when loading fails.
            Picasso.with(itemView.getContext())
                    .load(subCategory.getPic())
                    .error(R.drawable.thumbnail)
                    .placeholder(R.drawable.thumbnail)
                    .into(mPic_image);
        }

    }

}
