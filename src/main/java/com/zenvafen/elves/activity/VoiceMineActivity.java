/*
 * Shows the sounds for one category, chosen by the "dataType" intent extra, on two tabs over a
 * pager: the sound in use and the user's own sounds. onCreate finds the views and builds the pager
 * through iniViewpager, then sets the header title and logo from the same data type. The edit
 * button only matters on the second tab. The tab listener and hideEditButton set its visibility,
 * and onClick flips mCanEdit and passes it to the page-1 fragment. changeEditState puts the button
 * back into its non-editing look.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerVoiceMineAdapter;
import com.zenvafen.elves.fragment.VoiceMineFragment;
import com.zenvafen.elves.fragment.VoiceSocialMineFragment;
import com.zenvafen.elves.view.NoScrollViewPager;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class VoiceMineActivity extends BaseActivity implements View.OnClickListener {
    private SlidingScaleTabLayout mTabTitle;
    private NoScrollViewPager mVpContent;
    private TextView mTvEdit;

    /**
     * Category key read from the intent. It is null when the extra is absent; then no header
     * branch matches and onClick treats page 1 as a VoiceMineFragment.
     */
    private String mDataType;
    private PagerVoiceMineAdapter mPagerVoiceMineAdapter;
    /**
     * Edit mode of the second page. The edit button flips it and changeEditState clears it.
     */
    private boolean mCanEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_mine);

        mTabTitle = findViewById(R.id.tlActVoiceMine_tab);
        mVpContent = findViewById(R.id.vpActVoiceMine_data);
        mTvEdit = findViewById(R.id.tvActVoiceMine_edit);

        // The titles pair with pages 0 and 1 of the pager, and the rest of the class treats index
        // 1 as the only editable page.
        mTabTitle.setTitle(new String[]{"当前使用", "我的提示音"});
        mTabTitle.setOnTabSelectListener(tabSelectListener);
        mTvEdit.setOnClickListener(this);
        // Read before iniViewpager and updateTitleAndIcon because both depend on it.
        mDataType = getIntent().getStringExtra("dataType");

        iniViewpager();
        updateTitleAndIcon();

        findViewById(R.id.ivActVoiceMine_back).setOnClickListener(this);
    }

    /**
     * Returns the button to its "edit" label and icon and clears mCanEdit without calling
     * setEditEnable, so the fragment's own edit state is left as it is.
     */
    public void changeEditState(){
        mCanEdit = false;
        mTvEdit.setText("编辑");
        mTvEdit.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.voice_mine_edit), null, null, null);
    }


    public void hideEditButton(boolean isHide){
        // Acts only while tab 1 is selected; on tab 0 the call is ignored, and the tab listener
        // sets visibility again on the next tab change.
        if(mTabTitle.getCurrentTab()==1){
            if(isHide){
                mTvEdit.setVisibility(View.GONE);
            }else{
                mTvEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTitleAndIcon() {
        TextView tvTitle = findViewById(R.id.tvActVoiceMine_title);
        ImageView ivLogo = findViewById(R.id.ivActVoiceMine_logo);

        // Six known keys each map to a title and logo. Any other value, null included, leaves both
        // views unchanged.
        if ("voice_type_weixin_msg".equals(mDataType)) {
            tvTitle.setText("微信提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_weixin);
        } else if ("voice_type_qq_msg".equals(mDataType)) {
            tvTitle.setText("QQ提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_qq);
        } else if ("voice_type_alarm".equals(mDataType)) {
            tvTitle.setText("闹钟提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_alarm);
        } else if ("voice_type_charge".equals(mDataType)) {
            tvTitle.setText("充电提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_charge);
        } else if ("voice_type_uncharge".equals(mDataType)) {
            tvTitle.setText("断电提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_uncharge);
        } else if ("voice_type_ring".equals(mDataType)) {
            tvTitle.setText("短信提示音");
            ivLogo.setImageResource(R.drawable.voice_mine_msg);
        }
    }

    private void iniViewpager() {
        mPagerVoiceMineAdapter = new PagerVoiceMineAdapter(getSupportFragmentManager(), mDataType);
        mVpContent.setAdapter(mPagerVoiceMineAdapter);
        // With only two pages, a limit of one keeps both pages retained by the pager, so page 1
        // stays around while tab 0 is shown.
        mVpContent.setOffscreenPageLimit(1);
        // Binds the tab strip to the pager so taps and swipes select the same page.
        mTabTitle.setViewPager(mVpContent);
        mVpContent.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvActVoiceMine_edit:
                // Toggled first, so the fragment call and the label below both see the new value;
                // for example false becomes true, the fragment gets true, and the button shows
                // "取消" with no icon.
                mCanEdit = !mCanEdit;

                // The page-1 fragment is cast to the social type for these two keys and to
                // VoiceMineFragment for every other value, so the adapter's page choice must
                // follow the same split or the cast fails.
                if ("voice_type_weixin_msg".equals(mDataType) || "voice_type_qq_msg".equals(mDataType)) {
                    VoiceSocialMineFragment fragment = (VoiceSocialMineFragment) mPagerVoiceMineAdapter.getFragment(1);
                    fragment.setEditEnable(mCanEdit);
                } else {
                    VoiceMineFragment fragment = (VoiceMineFragment) mPagerVoiceMineAdapter.getFragment(1);
                    fragment.setEditEnable(mCanEdit);
                }

                if (mCanEdit) {
                    mTvEdit.setText("取消");
                    mTvEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                } else {
                    mTvEdit.setText("编辑");
                    mTvEdit.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.voice_mine_edit), null, null, null);

                }
                break;
            case R.id.ivActVoiceMine_back:
                finish();
                break;
        }
    }




    OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // INVISIBLE keeps the button's space in the layout on tab 0, while hideEditButton uses
            // GONE.
            if (position == 0) {
                mTvEdit.setVisibility(View.INVISIBLE);
            } else {
                mTvEdit.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };
}
