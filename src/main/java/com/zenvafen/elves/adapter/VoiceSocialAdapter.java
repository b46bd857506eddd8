/*
 * Binds a mixed list of four row types: section titles, current voice entries with an enable
 * switch and reminder name, owned voices with optional multi-select, and an edit row for choosing
 * all contacts or specific ones. convert switches on each item's getItemType and casts the item to
 * that type's entity class. mineVoiceEdit binds the edit row, wiring a radio group, a nested
 * three-column contact grid and an add box straight to the item's fields. Switch, menu, select and
 * OK taps go out through the adapter's child click listener, while adding and removing contacts is
 * handled inside the row.
 */
package com.zenvafen.elves.adapter;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.VoiceBodyInfo;
import com.zenvafen.elves.entity.VoiceHeadInfo;
import com.zenvafen.elves.entity.VoiceMineBodyInfo;
import com.zenvafen.elves.entity.VoiceMineInfo;
import com.zenvafen.elves.view.GlideRoundTransform;

public class VoiceSocialAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Values returned by getItemType. The constructor maps each one to a layout, and convert uses
     * it to choose the cast.
     */
    public final static int TYPE_VOICESOCIAL_TITLE = 0;
    public final static int TYPE_VOICESOCIAL_CURRENT = 1;
    public final static int TYPE_VOICESOCIAL_ALLHAS = 2;
    public final static int TYPE_VOICESOCIAL_EDIT = 3;

    /**
     * Shows the select icon on owned-voice rows; it is read at bind time, so rows on screen change
     * only after a refresh.
     */
    private boolean mCanEdit = false;

    public VoiceSocialAdapter() {
        // Starts with no data; the type registrations below give each row its layout.
        super(null);
        addItemType(TYPE_VOICESOCIAL_TITLE, R.layout.item_voice_top);
        addItemType(TYPE_VOICESOCIAL_CURRENT, R.layout.item_voice_social);
        addItemType(TYPE_VOICESOCIAL_ALLHAS, R.layout.item_voice_social_body);
        addItemType(TYPE_VOICESOCIAL_EDIT, R.layout.item_voice_social_edit);
    }

    public void setShowSelect(boolean canEdit) {
        mCanEdit = canEdit;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // A null entry binds nothing and leaves the reused row's old contents in place.
        if (item == null) {
            return;
        }
        // The title, current and owned cases cast without checking and assume the item's class
        // matches its reported type. Only the edit case checks with instanceof, and it binds
        // nothing on a mismatch.
        switch (item.getItemType()) {
            case TYPE_VOICESOCIAL_TITLE:
                // 头部数据
                VoiceHeadInfo headInfo = (VoiceHeadInfo) item;
                helper.setText(R.id.tvItemVoiceTop_title, headInfo.title);
                break;
            case TYPE_VOICESOCIAL_CURRENT:
                //body 数据
                VoiceBodyInfo bodyInfo = (VoiceBodyInfo) item;
                //开关
                if (bodyInfo.voiceEnable) {
                    helper.setImageResource(R.id.ivItemVoiceSocail_switch, R.drawable.voice_mine_on);
                } else {
                    helper.setImageResource(R.id.ivItemVoiceSocail_switch, R.drawable.voice_mine_off);
                }
                //播放图标
                if (!bodyInfo.isPlaying) {
                    helper.setImageResource(R.id.tvItemVoiceSocial_play, R.drawable.voice_mine_play);
                } else {
                    helper.setImageResource(R.id.tvItemVoiceSocial_play, R.drawable.voice_mine_pause);
                }
                //语音缩略图
                ImageView iv_voice = helper.getView(R.id.ivItemVoiceSocial_image);
                // Both voice cases load thumbnails the same way: placeholder first, memory cache
                // bypassed, a 20% thumbnail, then corners rounded by GlideRoundTransform with
                // radius 10.
                Glide.with(mContext).asBitmap()
                        .placeholder(R.drawable.voice_default_bg)
                        .skipMemoryCache(true)
                        .load(bodyInfo.audioPictureUrl)
                        .thumbnail(0.2f)
                        .transform(new GlideRoundTransform(mContext, 10))
                        .into(iv_voice);
                //提示音
                if (TextUtils.isEmpty(bodyInfo.remindName) || "voice_default".equals(bodyInfo.remindName)) {
                    // An empty reminder name and the literal "voice_default" both show the generic
                    // reminder label.
                    helper.setText(R.id.tvItemVoiceSocial_remind, "通用提示音");
                } else {
                    helper.setText(R.id.tvItemVoiceSocial_remind, bodyInfo.remindName);
                }
                //语音
                helper.setText(R.id.tvItemVoiceSocial_voice, bodyInfo.fileName);

                //开关点击
                helper.addOnClickListener(R.id.ivItemVoiceSocail_switch);

                break;
            case TYPE_VOICESOCIAL_ALLHAS:

                // 已添加语音body数据
                VoiceMineInfo voiceMineInfo = (VoiceMineInfo) item;
                helper.setGone(R.id.tvItemVoiceSocialBody_use, voiceMineInfo.isUsing);

                //播放图标
                if (!voiceMineInfo.isPlaying) {
                    helper.setImageResource(R.id.ivItemVoiceSocialBody_play, R.drawable.voice_mine_play);
                } else {
                    helper.setImageResource(R.id.ivItemVoiceSocialBody_play, R.drawable.voice_mine_pause);
                }
                //语音缩略图
                ImageView iv_voiceLogo = helper.getView(R.id.ivItemVoiceSocialBody_image);
                Glide.with(mContext).asBitmap()
                        .placeholder(R.drawable.voice_default_bg)
                        .skipMemoryCache(true)
                        .load(voiceMineInfo.audioPictureUrl)
                        .thumbnail(0.2f)
                        .transform(new GlideRoundTransform(mContext, 10))
                        .into(iv_voiceLogo);
                //提示音
                helper.setText(R.id.tvItemVoiceSocialBody_remind, voiceMineInfo.fileName);
                //播放时长
                helper.setText(R.id.tvItemVoiceSocialBody_voice, VoiceAdapter.getAudioTime(voiceMineInfo.audioTime));
                //选择
                if (voiceMineInfo.isSelected) {
                    helper.setImageResource(R.id.ivItemVoiceSocialBody_select, R.drawable.voice_mine_select);
                } else {
                    helper.setImageResource(R.id.ivItemVoiceSocialBody_select, R.drawable.voice_mine_unselect);
                }
                //是否可编辑
                helper.setGone(R.id.ivItemVoiceSocialBody_select, mCanEdit);
                //菜单点击

                helper.addOnClickListener(R.id.ivItemVoiceSocialBody_menu);
                helper.addOnClickListener(R.id.ivItemVoiceSocialBody_select);
                break;
            case TYPE_VOICESOCIAL_EDIT:
                if (item instanceof VoiceMineBodyInfo) {
                    VoiceMineBodyInfo mineBodyInfo = (VoiceMineBodyInfo) item;
                    mineVoiceEdit(helper, mineBodyInfo);
                }
                break;
        }
    }


    /**
     * Binds the edit row and ties its widgets directly to mineBodyInfo. The radio listener writes
     * the two flags so that at most one is true, and the add button and contact taps edit nameList
     * in place. Every listener is set again on each bind, so it always captures the item now bound
     * to this holder.
     */
    private void mineVoiceEdit(BaseViewHolder helper, VoiceMineBodyInfo mineBodyInfo) {
        RadioGroup rg_type = helper.getView(R.id.rgItemVoiceSocialEdit_type);
        // Registered before check() so the programmatic check below also sets the flags and
        // contact area. RadioGroup does not fire when the id is already checked. If neither flag
        // is set, a recycled row is reset to a new row's look: nothing checked, contact area shown.
        rg_type.setOnCheckedChangeListener((group, checkedId) -> {
            // "all" hides the contact area and "any" shows it, so names are entered only when
            // specific contacts are chosen.
            if (checkedId == R.id.rbItemVoiceSocialEdit_all) {
                mineBodyInfo.isAllSelected = true;
                mineBodyInfo.isSpecificSelected = false;
                helper.setGone(R.id.llItemSettingSocial_contact, false);
            } else if (checkedId == R.id.rbItemVoiceSocialEdit_any) {
                mineBodyInfo.isAllSelected = false;
                mineBodyInfo.isSpecificSelected = true;
                helper.setGone(R.id.llItemSettingSocial_contact, true);
            }
        });

        if (mineBodyInfo.isAllSelected) {
            rg_type.check(R.id.rbItemVoiceSocialEdit_all);
        } else if (mineBodyInfo.isSpecificSelected) {
            rg_type.check(R.id.rbItemVoiceSocialEdit_any);
        } else {
            rg_type.clearCheck();
            helper.setGone(R.id.llItemSettingSocial_contact, true);
        }

        // 加载列表
        RecyclerView rv_name = helper.getView(R.id.rcvItemVoiceSocialEdit_name);
        // A new three-column grid and a new ContactAdapter are made on every bind and given this
        // item's nameList.
        rv_name.setLayoutManager(new GridLayoutManager(mContext, 3));
        ContactAdapter contactAdapter = new ContactAdapter();
        rv_name.setAdapter(contactAdapter);
        contactAdapter.setNewData(mineBodyInfo.nameList);
        contactAdapter.notifyDataSetChanged();

        EditText ed_name = helper.getView(R.id.edtItemSettingSocial_name);
        // Cleared on each bind so text typed for one item does not carry over when the holder is
        // reused.
        ed_name.setText("");

        // The OK button reports through the adapter's child click listener, while the add button
        // is handled right here.
        helper.addOnClickListener(R.id.tvItemSettingSocial_ok);
        helper.getView(R.id.tvItemSettingSocial_add).setOnClickListener(v -> {
            String name = ed_name.getText().toString();
            // Checks run in order: empty text, then the cap of 10 names, then duplicates by
            // equals. With 10 names already present even a new name is refused. An accepted name
            // goes to index 0, so the newest appears first.
            if (!TextUtils.isEmpty(name)) {
                if (mineBodyInfo.nameList.size() < 10) {
                    if (!mineBodyInfo.nameList.contains(name)) {
                        mineBodyInfo.nameList.add(0, name);
                        ed_name.setText("");
                        contactAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "联系人已经存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "单次只能添加10个联系人哦", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "联系不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping a contact removes the name at that position from nameList, then redraws the
        // grid.
        contactAdapter.setOnItemClickListener((adapter, view, position) -> {
            mineBodyInfo.nameList.remove(position);
            contactAdapter.notifyDataSetChanged();
        });
    }
}
