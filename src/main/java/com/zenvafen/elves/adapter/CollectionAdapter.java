/*
 * Binds each collection entry to an item_collection row: a cover loaded by Glide with a
 * placeholder and rounded corners, the collection name, its subtitle and its audio count.
 */
package com.zenvafen.elves.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.CollectionInfo;
import com.zenvafen.elves.view.GlideRoundTransform;

/**
 * 合集适配器
 */

public class CollectionAdapter extends BaseQuickAdapter<CollectionInfo, BaseViewHolder> {

    public CollectionAdapter() {
        super(R.layout.item_collection);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionInfo item) {
        // A null item binds nothing, so a recycled row would keep the previous entry's content.
        if (item != null) {
            ImageView image = helper.getView(R.id.ivItemCollection_image);
            Glide.with(mContext)
                    .load(item.compilationsImageUrl)
                    .placeholder(R.drawable.home_class_default)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into(image);

            helper.setText(R.id.tvItemCollection_title, item.compilationsName);
            helper.setText(R.id.tvItemCollection_instructions, item.compilationsSubhead);
            // The count gets "首" appended, e.g. an audioCount of 12 shows as "12首".
            helper.setText(R.id.tvItemCollection_num, item.audioCount + "首");
        }
    }
}
