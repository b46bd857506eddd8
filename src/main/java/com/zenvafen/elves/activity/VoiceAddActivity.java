/*
 * Lets the user pick audio files found on the device, filtered by length, and returns copies of
 * the picked ones to the caller. All state lives in mCurrentVoiceList. onCreate fills it with
 * clips of at most 30 seconds, and the duration radio group clears and refills it for the chosen
 * range. Item clicks and the select-all control flip each entry's isSelect flag. Confirming copies
 * every selected file into the app's local folder, rewrites the entries' paths to the copies, and
 * sends the list back as the "selectData" result extra.
 */
package com.zenvafen.elves.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceAddAdapter;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.fragment.VoiceLocalFragment;
import com.zenvafen.elves.util.FileUtils;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音添加
 */
public class VoiceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows mCurrentVoiceList by reference, so clearing and refilling that list and then calling
     * notifyDataSetChanged is how the shown rows change.
     */
    private VoiceAddAdapter mVoiceAdapter;
    private TextView tvSelectAll;
    private List<LocalVoiceInfo> mCurrentVoiceList;
    /**
     * Mirrors the select-all icon; updateSelectButton keeps it in step, and the select-all click
     * flips it.
     */
    private boolean mIsSelectAll ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_add);
        mCurrentVoiceList = new ArrayList<>();
        List<LocalVoiceInfo> localVoiceInfos = SoundUtils.getAllVoiceInPhone(mContext);
        for (LocalVoiceInfo i : localVoiceInfos){
            if (i == null)
                continue;
            // Uses the same rule as the 30-second radio option, so the first list is right whether
            // or not the check() call below fires the listener.
            if (i.audioDuration <= 30){
                mCurrentVoiceList.add(i);
            }
        }
        mVoiceAdapter = new VoiceAddAdapter();

        mVoiceAdapter.setNewData(mCurrentVoiceList);

        tvSelectAll = findViewById(R.id.tvActVoiceAdd_all);
        RecyclerView recyclerView = findViewById(R.id.rcvActVoiceAdd_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mVoiceAdapter);

        RadioGroup rgActVoiceAdd_time = findViewById(R.id.rgActVoiceAdd_time);
        rgActVoiceAdd_time.setOnCheckedChangeListener(radioListener);
        rgActVoiceAdd_time.check(R.id.rbActVoiceAdd_thirty);

        mVoiceAdapter.setOnItemClickListener(itemListener);

        tvSelectAll.setOnClickListener(this);
        findViewById(R.id.tvActVoiceAdd_ok).setOnClickListener(this);
        findViewById(R.id.ivActVoiceAdd_back).setOnClickListener(this);
    }

    BaseQuickAdapter.OnItemClickListener itemListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The adapter shows mCurrentVoiceList itself, so the click position indexes it
            // directly.
            LocalVoiceInfo voiceEntity = mCurrentVoiceList.get(position);
            voiceEntity.isSelect = !voiceEntity.isSelect;

            mVoiceAdapter.notifyDataSetChanged();
            // Re-evaluates select-all after each toggle: selecting the last unselected row turns
            // the icon on, and deselecting any row turns it off.
            updateSelectButton(isDataSelectAll());
        }
    };

    /**
     * 音频时长筛选
     */
    RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Clips are read from the device again on every change rather than filtered from the
            // current list, because that list holds only the previous range.
            mCurrentVoiceList.clear();
            List<LocalVoiceInfo> localVoiceInfos = SoundUtils.getAllVoiceInPhone(mContext);
            if (localVoiceInfos!=null) {
                for (LocalVoiceInfo local: localVoiceInfos) {
                    if (local == null)
                    continue;
                    // Ranges by audioDuration are 30 or less, above 30 up to 60, and above 60 up
                    // to 300. For example, a 45-second clip appears only under the sixty option,
                    // and anything over 300 appears under none.
                    if (checkedId == R.id.rbActVoiceAdd_thirty){//=30s以下
                        if (local.audioDuration<=30){
                            mCurrentVoiceList.add(local);
                        }

                    } else if (checkedId == R.id.rbActVoiceAdd_sixty){
                        if (local.audioDuration >30 && local.audioDuration <=60){
                            mCurrentVoiceList.add(local);
                        }
                    } else if (checkedId == R.id.rbActVoiceAdd_minutes){
                        if (local.audioDuration >60 && local.audioDuration <=300){
                            mCurrentVoiceList.add(local);
                        }
                    }

                }
            }
            mVoiceAdapter.notifyDataSetChanged();
            // The rebuilt list starts with nothing selected.
            updateSelectButton(false);
        }
    };

    /**
     * Sets the flag and the icon together, so callers never update one without the other.
     */
    private void updateSelectButton(boolean select) {
        Drawable drawable ;
        if (select) {
            mIsSelectAll = true;
            drawable = getDrawable(R.drawable.voice_add_on);
        } else {
            mIsSelectAll = false;
            drawable = getDrawable(R.drawable.voice_add_off);
        }
        tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Returns true for an empty list, since no entry fails the check.
     */
    private boolean isDataSelectAll() {
        for (LocalVoiceInfo entity: mCurrentVoiceList) {
            if (!entity.isSelect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivActVoiceAdd_back:
                finish();
                break;
            case R.id.tvActVoiceAdd_all:
                // Flips from the stored flag rather than re-checking the rows. After a partial
                // selection the flag is off, so one tap selects every row.
                mIsSelectAll = !mIsSelectAll;
                for (LocalVoiceInfo ent : mCurrentVoiceList) {
                    ent.isSelect = mIsSelectAll;
                }
                mVoiceAdapter.notifyDataSetChanged();
                updateSelectButton(mIsSelectAll);
                break;
            case R.id.tvActVoiceAdd_ok:
                List<LocalVoiceInfo> selectData = getSelectData();
                // Nothing is returned when no row is selected. The caller's own intent is reused
                // as the result, so its original extras come back too.
                if (!selectData.isEmpty()) {
                    Intent data = getIntent();
                    data.putExtra("selectData", (Serializable) selectData);
                    setResult(RESULT_OK, data);
                    finish();
                    MobclickAgent.onEvent(mContext, "local_SaveOk");
                } else {
                    showToast("所选音频不能为空");
                }
                break;
        }
    }

    /**
     * Has a side effect: each selected file is copied on disk, and its entry's audioPath and
     * audioUrl are overwritten with the copy's absolute path before it is returned.
     */
    private List<LocalVoiceInfo> getSelectData() {
        List<LocalVoiceInfo> selectData = new ArrayList<>();
        for (int i=0;i<mCurrentVoiceList.size();i++) {
            LocalVoiceInfo entity = mCurrentVoiceList.get(i);
            if (entity.isSelect) {
                File oldFile = new File(entity.audioPath);
                // The copy goes under the default storage path in a local subfolder. The loop
                // index is appended before .mp3, so files copied in one pass get different names
                // even if the generated base name repeats; for example, index 2 ends in ...2.mp3.
                String path = StorageUtil.getDefaultFilePath()+"local"+File.separator+ VoiceLocalFragment.createFileName();
                File newFile = new File(path+i+".mp3");
                FileUtils.copyfile(oldFile, newFile);

                entity.audioPath = newFile.getAbsolutePath();
                entity.audioUrl = newFile.getAbsolutePath();
                selectData.add(entity);
            }
        }

        return selectData;
    }
}
