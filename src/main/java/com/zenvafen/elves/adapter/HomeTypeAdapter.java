/*
 * Binds the home page's tag chips: a selected tag shows its flag icon, bold text and the selected
 * colour, any other tag normal weight and the unselected colour.
 */
package com.zenvafen.elves.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.VoiceTypeInfo;

/**
 * 首页类型适配器
 */

public class HomeTypeAdapter extends BaseQuickAdapter<VoiceTypeInfo, BaseViewHolder> {

    public HomeTypeAdapter() {
        super(R.layout.item_home_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceTypeInfo item) {
        // setVisible uses INVISIBLE when false, so the flag keeps its space and rows do not shift.
        helper.setVisible(R.id.ivItemHomeType_flag, item.isSelected);
        helper.setText(R.id.tvItemHomeType_name, item.tagName);

        TextView textView = helper.getView(R.id.tvItemHomeType_name);
        // Both branches set weight and colour because rows are recycled; setting only the selected
        // case would leave a reused row bold.
        if (item.isSelected) {
            //加粗
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 颜色
            textView.setTextColor(mContext.getResources().getColor(R.color.found_recommend_select));
        } else {
            //常规
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // 颜色
            textView.setTextColor(mContext.getResources().getColor(R.color.found_recommend_unselect));
        }
    }
}
