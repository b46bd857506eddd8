/*
 * Shows one collection: the CollectionInfo in the "collection" extra fills the header, and a
 * VoiceFragment for that collection is shown below it. The extra must be present, because its
 * fields are read with no null check.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.CollectionInfo;
import com.zenvafen.elves.fragment.VoiceFragment;

public class CollectionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collection);
        CollectionInfo collection = (CollectionInfo) getIntent().getSerializableExtra("collection");
        iniTitleView(collection);
        // Passes CommonData.VOICE_PAGE_TYPE_COLLECTION with the collection's name and id; as in
        // BannerActivity, this fragment is the only entry, at index 0.
        mFragments.add(VoiceFragment.newInstance(CommonData.VOICE_PAGE_TYPE_COLLECTION, collection.compilationsName, collection.id));
        loadFragment(0, R.id.flActCollectionDetail_data);
        findViewById(R.id.ivActCollection_back).setOnClickListener((v) -> finish());
    }

    private void iniTitleView(CollectionInfo collection) {
        ImageView ivCollectionImage = findViewById(R.id.ivActCollection_image);
        TextView tvCollectionTitle = findViewById(R.id.tvActCollection_title);
        TextView tvCollectionRemark = findViewById(R.id.tvActCollection_remark);
        TextView tvCollectionNum = findViewById(R.id.tvActCollection_num);

        // The placeholder shows until loading finishes, a thumbnail at 0.2 of full size appears
        // first, and the corners are rounded with a radius of 30 pixels.
        Glide.with(mContext).load(collection.compilationsImageUrl)
                .placeholder(R.drawable.banner_bg).thumbnail(0.2f)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(ivCollectionImage);
        tvCollectionTitle.setText(collection.compilationsName);
        tvCollectionRemark.setText(collection.compilationsSubhead);
        // Example: an audioCount of 12 reads 全部12首.
        tvCollectionNum.setText("全部" + collection.audioCount + "首");
    }
}
