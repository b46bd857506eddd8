/*
 * Shows each contact name string as one item_contact row; SettingAdapter uses it for the grid of
 * names attached to a sound.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;

/**
 * 联系人名称适配器
 */

public class ContactAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ContactAdapter() {
        super(R.layout.item_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvItemContace_name, item);
    }
}
