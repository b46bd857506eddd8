/*
 * Drives a settings list with two row types: a head row with selection controls for a sound
 * setting, and a body row that manages the contacts tied to that sound. Head row clicks are only
 * registered here and go to the host's child click listener. Body rows merge stored contacts into
 * the item's name list, show them in a nested four-column ContactAdapter grid, and let the user
 * add a name (non-empty, unique, at most 10) or tap one to remove it along with its stored config.
 * The sound passed to the constructor supplies the audio URL used for the stored lookup.
 */
package com.zenvafen.elves.adapter;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.SettingBodyInfo;
import com.zenvafen.elves.entity.SettingHeadInfo;
import com.zenvafen.elves.entity.VoiceBaseInfo;
import com.zenvafen.elves.util.VoiceStoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面适配器
 */

public class SettingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_SETTING_TOP = 0;
    public static final int TYPE_SETTING_BODY = 1;

    /**
     * Its audioUrl keys the stored-contact lookup for body rows.
     */
    private VoiceBaseInfo mVoiceInfo;

    public SettingAdapter(VoiceBaseInfo info) {
        super(null);
        mVoiceInfo = info;
        addItemType(TYPE_SETTING_TOP, R.layout.item_setting);
        addItemType(TYPE_SETTING_BODY, R.layout.item_setting_social);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item != null) {
            int type = item.getItemType();
            switch (type) {
                case TYPE_SETTING_TOP:
                    // Cast without a type check: any item reporting TYPE_SETTING_TOP must be a
                    // SettingHeadInfo or binding throws ClassCastException.
                    convertTop(helper, (SettingHeadInfo) item);
                    break;
                case TYPE_SETTING_BODY:
                    // Body-typed items of another class are left as inflated.
                    if (item instanceof SettingBodyInfo) {
                        final SettingBodyInfo info = (SettingBodyInfo) item;
                        // A null list is replaced so the add, contains and size calls below can
                        // run.
                        if (info.nameList == null) {
                            info.nameList = new ArrayList<>();
                        }
                        //合并已保存的使用该提示音的联系人
                        List<String> mineNameContacts = VoiceStoreUtil.getNameByVoice(mContext, info.voiceType, mVoiceInfo.audioUrl);
                        // Runs on every bind, and contains keeps names unique, e.g. list [A] with
                        // stored [A, B] becomes [A, B] and a rebind adds nothing more.
                        if (!mineNameContacts.isEmpty()) {
                            for (String mineContactName : mineNameContacts) {
                                if (!info.nameList.contains(mineContactName)) {
                                    info.nameList.add(mineContactName);
                                }
                            }
                        }

                        RecyclerView nameRecyclerview = helper.getView(R.id.rcvItemSettingSocial_name);
                        // Names flow into four columns, wrapping downward.
                        nameRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                        // A new grid adapter per bind, so listeners from earlier binds of this row
                        // are dropped with the old adapter.
                        final ContactAdapter contactAdapter = new ContactAdapter();
                        nameRecyclerview.setAdapter(contactAdapter);
                        contactAdapter.setNewData(info.nameList);
                        contactAdapter.notifyDataSetChanged();

                        final EditText nameEditText = helper.getView(R.id.edtItemSettingSocial_name);
                        // Cleared on bind because a recycled row may still hold text typed for
                        // another item.
                        nameEditText.setText("");
                        TextView nameButton = helper.getView(R.id.tvItemSettingSocial_add);

                        TextView numTextView = helper.getView(R.id.tvItemSetting_num);
                        // e.g. 3 names show "已添加联系人(3/10)".
                        numTextView.setText("已添加联系人(" + info.nameList.size() + "/10" + ")");

                        //set 删除点击事件
                        contactAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // The name is read by position and its stored config deleted before
                            // the list removal, which shifts later positions.
                            VoiceStoreUtil.deleteConfigByName(mContext, info.voiceType, info.nameList.get(position));
                            info.nameList.remove(position);
                            helper.setText(R.id.tvItemSetting_num, "已添加联系人(" + info.nameList.size() + "/10" + ")");
                            contactAdapter.notifyDataSetChanged();
                        });
                        //set 增加点击事件
                        nameButton.setOnClickListener(view -> {
                            String mineContactName = nameEditText.getText().toString();
                            // Checks run in order empty, limit, duplicate, each failure showing
                            // its own toast.
                            if (!TextUtils.isEmpty(mineContactName)) {
                                // The limit of 10 counts stored names merged in at bind as well as
                                // ones typed now.
                                if (info.nameList.size() < 10) {
                                    if (!info.nameList.contains(mineContactName)) {
                                        // Inserted at index 0 so the newest name appears first in
                                        // the grid.
                                        info.nameList.add(0, mineContactName);
                                        int nameSize = info.nameList.size();

                                        nameEditText.setText("");
                                        helper.setText(R.id.tvItemSetting_num, "已添加联系人(" + nameSize + "/10" + ")");
                                        contactAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "联系人已经存在", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, "最多只能添加10个联系人", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "联系不能为空", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
            }
        }
    }

    private void convertTop(BaseViewHolder helper, SettingHeadInfo item) {
        // WeChat and QQ settings show the all/specific radio group and hide the single select
        // icon; every other type shows only the icon, chosen by isAllSelected.
        if ("voice_type_weixin_msg".equals(item.settingType) || "voice_type_qq_msg".equals(item.settingType)) {
            helper.setChecked(R.id.rbItemSetting_all, item.isAllSelected);
            helper.setChecked(R.id.rbItemSetting_any, item.isSpecificSelected);
            helper.setVisible(R.id.rgItemSetting_friends, true);
            helper.setVisible(R.id.ivItemSetting_select, false);
            helper.setChecked(R.id.rbItemSetting_any, item.isSpecificSelected);
        } else {
            helper.setVisible(R.id.rgItemSetting_friends, false);
            helper.setVisible(R.id.ivItemSetting_select, true);
            helper.setImageResource(R.id.ivItemSetting_select, item.isAllSelected ?
                    R.drawable.window_setting_select : R.drawable.window_setting_unselect);
        }
        // Set after both branches, so the all radio follows isAllSelected even when its group is
        // hidden.
        helper.setChecked(R.id.rbItemSetting_all, item.isAllSelected);

        TextView nameTextView = helper.getView(R.id.tvItemSetting_name);
        nameTextView.setText(item.settingName);
        // The icon from item.resId is drawn at the left of the setting name.
        nameTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(item.resId), null, null, null);

        // Registering these ids routes their clicks to the host's item child click listener; this
        // adapter never changes the selection flags itself.
        helper.addOnClickListener(R.id.rbItemSetting_all);
        helper.addOnClickListener(R.id.rbItemSetting_any);
        helper.addOnClickListener(R.id.ivItemSetting_select);
    }


}
