/*
 * Shows a popup grid of VoiceTypeInfo items, four per row, and reports the user's choice to the
 * listener given at construction. Tapping an item passes it to onVoiceSelect and closes the popup.
 * Every dismissal calls onWindowDissmiss, so a selection produces onVoiceSelect followed by
 * onWindowDissmiss.
 */
package com.zenvafen.elves.view.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceSelectAdapter;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.VoiceTypeInfo;

import java.util.List;

/**
 * @desc 录音类型弹窗
 */
public class VoiceTypeWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The same list is handed to the adapter, and item positions index into it.
     */
    private List<VoiceTypeInfo> mDataList;
    private Context mContext;
    private CommonListener.IOnVoiceSelectListener mVoiceSelectListener;

    public VoiceTypeWindow(Context context, List<VoiceTypeInfo> data, CommonListener.IOnVoiceSelectListener listener) {
        super();
        this.mContext = context;
        this.mDataList = data;
        this.mVoiceSelectListener = listener;
        View contentView = View.inflate(context, R.layout.window_voice_more, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.MoveWindowStyle);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initialView(contentView);
    }

    private void initialView(View contentView) {
        RecyclerView rcv_data = contentView.findViewById(R.id.rcvWindowVoiceMore_data);
        rcv_data.setLayoutManager(new GridLayoutManager(mContext, 4));
        VoiceSelectAdapter adapter = new VoiceSelectAdapter();
        adapter.setNewData(mDataList);
        rcv_data.setAdapter(adapter);
        adapter.setOnItemClickListener(itemListener);
    }

    /**
     * Notifies the listener that the window is done, for any clicked view; it does not dismiss the
     * popup itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        if(null != mVoiceSelectListener) {
            mVoiceSelectListener.onWindowDissmiss();
        }
    }

    BaseQuickAdapter.OnItemClickListener itemListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // With a null listener the choice is dropped, but the popup still closes.
            if (null != mVoiceSelectListener) {
                VoiceTypeInfo voiceTypeInfo = mDataList.get(position);
                mVoiceSelectListener.onVoiceSelect(voiceTypeInfo);
            }
            dismiss();
        }
    };

    /**
     * Runs on every close, including outside touches, so the listener hears about each one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(null != mVoiceSelectListener) {
            mVoiceSelectListener.onWindowDissmiss();
        }
    }
}
