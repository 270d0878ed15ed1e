/*
 * Shows SubCategory items as grid cards with a picture and a title, and reports the id of a tapped
 * card to one listener. Each bind sizes the card's margins and height from the screen width, hides
 * the description text, and loads the picture with Picasso. The list is held as passed to the
 * constructor, and positions index straight into it.
 */
package com.dalberia.zakerin.ui.subcategory.adapter;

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
import com.dalberia.zakerin.model.SubCategory;
import com.dalberia.zakerin.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {
    private static final String TAG = SubCategoryAdapter.class.getSimpleName();

    /**
     * Null until setOnSubCategoryClickListener is called; taps are ignored while it is null.
     */
    private OnSubCategoryClickListener listener;

    public interface OnSubCategoryClickListener{
        void onSubCategoryClick(int subCategoryId);
    }

    public void setOnSubCategoryClickListener(OnSubCategoryClickListener listener){
        this.listener=listener;
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder{

        private CardView mCard_view;
        private ImageView mPic_image;
        private TextView mTitle_text;
        private TextView mDescription_text;
        private LinearLayout margin_t;
        private LinearLayout margin_l;
        private LinearLayout margin_r;

        public SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mCard_view=itemView.findViewById(R.id.card_view);
            mPic_image=itemView.findViewById(R.id.pic_image);
            mTitle_text=itemView.findViewById(R.id.title_text);
            mDescription_text=itemView.findViewById(R.id.description_text);
            margin_t=itemView.findViewById(R.id.margin_t);
            margin_l=itemView.findViewById(R.id.margin_l);
            margin_r=itemView.findViewById(R.id.margin_r);
            // Attached once per holder, so the position, and from it the subcategory id, is read
            // when the tap happens.
            itemView.setOnClickListener((View view)->{
                int position = getAdapterPosition();
                if(listener!=null){
                    listener.onSubCategoryClick(mSubCategories.get(position).getId());
                }
            });
        }

        private void setDimension(){
            Util util=new Util();
            int deviceWidth=util.getDeviceWidth(itemView.getContext());
            // Integer division sets both sizes; a 1080 px wide screen gives 72 px margins and a
            // 270 px card.
            int borderWidth=deviceWidth/15;
            int cardViewHeight= deviceWidth/4;
            margin_t.getLayoutParams().height=borderWidth;
            margin_l.getLayoutParams().width=borderWidth;
            margin_r.getLayoutParams().width=borderWidth;
            mCard_view.getLayoutParams().height=cardViewHeight;
        }

        private void bind(SubCategory subCategory){
            setDimension();
            // Hidden on every bind, so no card in this grid ever shows a description.
            mDescription_text.setVisibility(View.GONE);
            mTitle_text.setText(subCategory.getTitle());
            // The same drawable serves as placeholder while the picture loads and as the image if
            // loading fails.
            Picasso.with(itemView.getContext())
                    .load(subCategory.getPic())
                    .error(R.drawable.thumbnail)
                    .placeholder(R.drawable.thumbnail)
                    .into(mPic_image);

        }
    }


    private List<SubCategory> mSubCategories;

    public SubCategoryAdapter(List<SubCategory> subCategories){
        this.mSubCategories=subCategories;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, as RecyclerView adds the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_data,parent,false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        holder.bind(mSubCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mSubCategories.size();
    }


}
