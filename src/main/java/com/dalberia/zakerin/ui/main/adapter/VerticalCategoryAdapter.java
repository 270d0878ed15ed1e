/*
 * Builds the main screen's list of category sections, each with a title, a show-all link and its
 * own horizontal row of subcategory cards. Binding a section creates a new HorizontalAdapter for
 * that category's subcategories and lays it out with a horizontal RtlLinearLayoutManager. Taps in
 * that row are routed back through this adapter's listener. That one listener receives two kinds
 * of event: the show-all link gives a category id and name, and a card tap gives a subcategory id.
 * The listener is optional and set after construction.
 */
package com.dalberia.zakerin.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalberia.zakerin.R;
import com.dalberia.zakerin.model.VerticalCategory;
import com.dalberia.zakerin.util.RtlLinearLayoutManager;
import com.dalberia.zakerin.util.Util;

import java.util.List;

public class VerticalCategoryAdapter extends RecyclerView.Adapter<VerticalCategoryAdapter.VCategoryViewHolder> {
    //TAG
    private static final String TAG = VerticalCategoryAdapter.class.getSimpleName();

    //instance
    private OnGetSubCategoriesClickListener listener;

    //collection
    private List<VerticalCategory> mVerticalCategories;

    public VerticalCategoryAdapter(List<VerticalCategory> data) {
        this.mVerticalCategories = data;
    }

    @Override
    public VCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_vertical_category, parent, false);
        return new VCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VCategoryViewHolder holder, int position) {
        holder.bind(mVerticalCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mVerticalCategories.size();
    }

    public interface OnGetSubCategoriesClickListener {

        /**
         * Called from the show-all link with the id and name of the section's category.
         */
        void onGetSubCategoriesClick(int categoryId, String categoryName);

        /**
         * Called with the id of a subcategory card tapped inside a section's horizontal row.
         */
        void onGetSubCategoryDataClick(int subCategoryId);
    }

    //set listener interface on subCategories clicked
    public void setOnGetSubCategoriesClickListener(OnGetSubCategoriesClickListener listener) {
        this.listener = listener;
    }

    public class VCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView mCategory_title_text;
        private TextView mShow_all_text;
        private RecyclerView mHorizontal_recycler_view;
        private LinearLayout margin_t;
        private LinearLayout margin_b;

        public VCategoryViewHolder(View itemView) {
            super(itemView);
            //find views
            mCategory_title_text = itemView.findViewById(R.id.category_title_text);
            mShow_all_text = itemView.findViewById(R.id.show_all_text);
            mHorizontal_recycler_view = itemView.findViewById(R.id.horizontal_recycler_view);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_b = itemView.findViewById(R.id.margin_b);

            //on show all section clicked
            mShow_all_text.setOnClickListener(view -> {
                // The position is read at click time, and both the id and the name come from the
                // same VerticalCategory.
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onGetSubCategoriesClick(mVerticalCategories.get(position).getCategoryId(),
                            mVerticalCategories.get(position).getCategoryName());
                }
            });

        }

        private void setDimension() {
            // Top and bottom spacers each take a twelfth of the device width, e.g. 1080/12 = 90
            // pixels.
            int width = (new Util().getDeviceWidth(itemView.getContext()));

            int margin = width / 12;

            margin_t.getLayoutParams().height = margin;
            margin_b.getLayoutParams().height = margin;

        }

        private void bind(VerticalCategory verticalCategory) {
            //set line dimension
            setDimension();

            mCategory_title_text.setText(verticalCategory.getCategoryName());

            // A new layout manager and adapter are set on every bind, so a recycled row drops the
            // previous category's horizontal list and shows the new one.
            mHorizontal_recycler_view.setLayoutManager(new RtlLinearLayoutManager(itemView.getContext(),
                    RtlLinearLayoutManager.HORIZONTAL, false));

            //horizontal recycler adapter
            HorizontalAdapter mHorizontal_adapter = new HorizontalAdapter(verticalCategory.getSubCategories(),
                    subCategoryId -> {
                        //on sub category clicked
                        if (listener != null) {
                            // The field listener is read when a card is tapped, not when the row
                            // is bound, so a listener set after binding still receives these taps.
                            listener.onGetSubCategoryDataClick(subCategoryId);
                        }
                    });
            mHorizontal_recycler_view.setAdapter(mHorizontal_adapter);

        }

    }

}
