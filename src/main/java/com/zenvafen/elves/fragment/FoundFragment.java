/*
 * Builds the discovery home screen: a banner pager, a column of category cards, shortcut buttons
 * and a horizontal tag strip whose selected tag shows a HomeVoiceFragment list in a child
 * container. On creation the views are wired and a refresh is posted that fires three independent
 * requests for banners, categories and tags; every response or failure stops the spinner. The tag
 * answer rebuilds mFragments with one list fragment per tag and shows the one at mRecommendIndex.
 * Tag clicks, bottom-of-scroll paging and pull-to-refresh all use that same index. The child lists
 * call back to resize the container and to end refreshing.
 */
package com.zenvafen.elves.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.BannerActivity;
import com.zenvafen.elves.activity.ChargeActivity;
import com.zenvafen.elves.activity.MoreVoiceActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.adapter.BannerAdapter;
import com.zenvafen.elves.adapter.HomeTypeAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.BannerInfo;
import com.zenvafen.elves.entity.ClassificationInfo;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.zenvafen.elves.view.FullFrameLayout;
import com.zenvafen.elves.view.GlideRoundTransform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huanhailiuxin.coolviewpager.CoolViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoundFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout mSrlRefresh;
    private CoolViewPager mVpBanner;
    private BannerAdapter mBannerAdapter;
    private List<BannerInfo> mBannerList;
    private NestedScrollView mSvParent;
    private LinearLayout mLlClassification;
    private HomeTypeAdapter mVoiceTypeAdapter;
    private List<VoiceTypeInfo> mVoiceTypeList;
    /**
     * The fragment is given an empty argument Bundle, so every instance starts the same way.
     */
    public static FoundFragment newInstance() {
        FoundFragment fragment = new FoundFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position of the selected tag in mVoiceTypeList and of its list fragment in mFragments. Tag
     * clicks set it, and it is reset to 0 when a refreshed tag list is too short for it.
     */
    private int mRecommendIndex = 0;
    /**
     * Container for the selected tag's list fragment; its height is set from the height that
     * fragment reports through recommendListener.
     */
    private FullFrameLayout mFullFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fm_found, container, false);
        // The analytics visit event is logged every time the view is created, not once per
        // fragment.
        MobclickAgent.onEvent(mContext, "visit_home_found");
        mSvParent = mContentView.findViewById(R.id.svFmFound_content);
        mLlClassification = mContentView.findViewById(R.id.llFmFound_classification);
        mSrlRefresh = mContentView.findViewById(R.id.srlFmFound_refresh);
        mFullFrameLayout = mContentView.findViewById(R.id.flFmFound_recommended);
        // Created before any request so the banner callback always has a list to clear and refill.
        mBannerList = new ArrayList<>();
        mVpBanner = mContentView.findViewById(R.id.vpFmFound_project);
        iniView(mContentView);
        iniTypeView(mContentView);
        // Called after the tag list and adapter exist, because the posted first load fills them.
        setRefreshView();
        //滚动到底部时加载下一页
        mSvParent.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int contentHeight = v.getChildAt(0).getMeasuredHeight();
            int viewportHeight = v.getMeasuredHeight();
            // Bottom means scrollY equals content height minus viewport height; with content 3000
            // and viewport 1800 it fires only when scrollY is exactly 1200.
            if (scrollY == contentHeight - viewportHeight) {
                // Each bottom hit asks only the fragment of the selected tag, mRecommendIndex, for
                // the page after the last one that tag asked for; each tag keeps its own page.
                HomeVoiceFragment mShown = (HomeVoiceFragment) mFragments.get(mRecommendIndex);
                mShown.requestData(mShown.mPageNo + 1);
            }
        });
        return mContentView;
    }

    /**
     * The adapter is bound to mVoiceTypeList itself, so requestTag refills that same list and only
     * has to notify the adapter. Nested scrolling is off so the strip takes no part in the outer
     * NestedScrollView's vertical scrolling.
     */
    private void iniTypeView(View contentView) {
        mVoiceTypeList = new ArrayList<>();
        mVoiceTypeAdapter = new HomeTypeAdapter();
        mVoiceTypeAdapter.setNewData(mVoiceTypeList);
        RecyclerView mVoiceType = contentView.findViewById(R.id.rcvFmFound_type);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVoiceType.setLayoutManager(mLayoutManager);
        mVoiceType.setNestedScrollingEnabled(false);
        mVoiceType.setAdapter(mVoiceTypeAdapter);
        mVoiceTypeAdapter.setOnItemClickListener(typeListener);
    }


    /**
     * The four shortcut buttons and the "more" link all go through onClick.
     */
    private void iniView(View contentView) {
        contentView.findViewById(R.id.rbFmFound_social).setOnClickListener(this);
        contentView.findViewById(R.id.rbFmFound_charge).setOnClickListener(this);
        contentView.findViewById(R.id.rbFmFound_alarm).setOnClickListener(this);
        contentView.findViewById(R.id.rbFmFound_msg).setOnClickListener(this);
        contentView.findViewById(R.id.tvFmFound_more).setOnClickListener(this);

    }

    /**
     * 添加fragment
     */
    private void addFragmemt() {
        // Each old child fragment, and any the system restored, is removed in its own
        // transaction. commitAllowingStateLoss avoids the exception a plain commit throws after
        // state is saved.
        for (Fragment mFragment : getChildFragmentManager().getFragments()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(mFragment);
            ft.commitAllowingStateLoss();
        }
        mFragments.clear();
        // One fragment per tag, in list order, so a tag's position equals its fragment's index in
        // mFragments, which typeListener and the scroll handler depend on.
        for (int i = 0; i < mVoiceTypeList.size(); i++) {
            VoiceTypeInfo mType = mVoiceTypeList.get(i);
            mFragments.add(HomeVoiceFragment.newInstance(mType, recommendListener));
        }
        // Shows the fragment for the kept selection, so a refresh lands on the same tag.
        loadFragment(mRecommendIndex, R.id.flFmFound_recommended);
    }

    /**
     * The first load is posted to the view's queue so the spinner is shown once the layout is
     * attached; later pulls run the same requestData through refreshListener.
     */
    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);
        mSrlRefresh.post(() -> {
            mSrlRefresh.setRefreshing(true);
            requestData();
        });
    }

    /**
     * The three requests do not wait for each other and may answer in any order. Whichever
     * callback comes back first hides the spinner.
     */
    private void requestData() {
        requestBanner();
        requestSpecial();
        requestTag();
    }


    /**
     * 请求轮播图数据
     */
    private void requestBanner() {
        HashMap mParams = new HashMap<>();
        // Only the first page of banners is asked for, with the page size from CommonData.
        mParams.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        mParams.put("pageNum", 1);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/banner/getBannerAll", mParams, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String mData) {
                mSrlRefresh.setRefreshing(false);
                List<BannerInfo> mResponse = new Gson().fromJson(mData, new TypeToken<List<BannerInfo>>() {
                }.getType());
                // A null or empty answer keeps the banners already shown instead of clearing them.
                if (mResponse != null && !mResponse.isEmpty()) {
                    mBannerList.clear();
                    mBannerList.addAll(mResponse);
                }
                // The adapter is rebuilt on every answer, even when the old list was kept.
                mBannerAdapter = new BannerAdapter(mContext, mBannerList);
                mVpBanner.setAdapter(mBannerAdapter);
                // Starts at item count × 1000, for example 5000 with 5 banners, a multiple of the
                // count far from position 0. With no banners it starts at 0.
                mVpBanner.setCurrentItem(mBannerList.size() * 1000);
            }

            @Override
            public void onResponseFailed(int reason) {
                mSrlRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * 请求分类数据
     */
    private void requestSpecial() {
        // Categories are requested with no parameters.
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/special/getSpecial", null, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String mData) {
                mSrlRefresh.setRefreshing(false);
                List<ClassificationInfo> mList = new Gson().fromJson(mData, new TypeToken<List<ClassificationInfo>>() {
                }.getType());
                // addClassView copes with a null or empty list.
                addClassView(mList);
            }

            @Override
            public void onResponseFailed(int reason) {
                mSrlRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * 首页标签
     */
    private void requestTag() {
        HashMap mMap = new HashMap<>();
        // Tags are requested for the hot-voice page type.
        mMap.put("type", CommonData.VOICE_PAGE_TYPE_HOT);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/getLabelByType", mMap, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String mData) {
                mSrlRefresh.setRefreshing(false);
                List<VoiceTypeInfo> mList = new Gson().fromJson(mData, new TypeToken<List<VoiceTypeInfo>>() {
                }.getType());
                // A null or empty answer leaves the current tags and child fragments untouched.
                if (mList != null && !mList.isEmpty()) {
                    // Marks the previously chosen tab in the new list, so the selection survives a
                    // pull-to-refresh; when the new list is too short for it, the first tab is
                    // chosen.
                    if (mRecommendIndex >= mList.size()) mRecommendIndex = 0;
                    mList.get(mRecommendIndex).isSelected = true;
                    mVoiceTypeList.clear();
                    mVoiceTypeList.addAll(mList);
                    // The adapter is notified before the fragments are rebuilt from the same list,
                    // so tabs and pages keep matching positions.
                    mVoiceTypeAdapter.notifyDataSetChanged();
                    addFragmemt();
                }
            }

            @Override
            public void onResponseFailed(int reason) {
                mSrlRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * 添加主题分类
     *
     * @param mList 数据
     */
    private void addClassView(List<ClassificationInfo> mList) {
        // Old cards are removed before the null check, so an empty answer clears the section and a
        // refresh never duplicates cards.
        mLlClassification.removeAllViews();
        if (mList == null || mList.isEmpty()) {
            return;
        }
        for (ClassificationInfo mInfo : mList) {
            if (mInfo != null) {
                View mView = View.inflate(mContext, R.layout.item_classification, null);
                ImageView mIvIcon = mView.findViewById(R.id.ivItemClass_icon);
                TextView mTvTitle = mView.findViewById(R.id.tvItemClass_title);
                mTvTitle.setText(mInfo.specialName);
                Glide.with(mContext).load(mInfo.specialImageUrl).placeholder(R.drawable.home_class_default)
                        .transform(new GlideRoundTransform(mContext, 10)).into(mIvIcon);
                // The three voice labels are filled only when there are at least three names, and
                // names after the third are ignored. With fewer names the labels are left as they
                // are.
                if (mInfo.audioName != null && mInfo.audioName.length > 2) {
                    for (int i = 0; i < 3; i++) {
                        // The label ids are looked up by name, tvItemClass_voice0 to
                        // tvItemClass_voice2, matching the loop index.
                        TextView mTvVoice = mView.findViewById(getResources().getIdentifier(
                                "tvItemClass_voice" + i, "id", mContext.getPackageName()));
                        mTvVoice.setText(mInfo.audioName[i]);
                    }
                }
                // Opens BannerActivity for this category, passing its id, the class page type and
                // its name as the title.
                mView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, BannerActivity.class);
                    intent.putExtra("id", mInfo.id);
                    intent.putExtra("type", CommonData.VOICE_PAGE_TYPE_CLASS);
                    intent.putExtra("titleName", mInfo.specialName);
                    mContext.startActivity(intent);
                });
                mLlClassification.addView(mView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide.get returns the app-wide instance, so this empties the in-memory image cache for
        // every screen, not only this one.
        Glide.get(mContext).clearMemory();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each shortcut logs its analytics event and then opens its screen. Social, alarm and
        // message all open VoiceActivity and differ only in the "type" value passed.
        switch (v.getId()) {
            case R.id.rbFmFound_social: //社交用语
                MobclickAgent.onEvent(mContext, "click_collection_social");
                goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_SOCIAL));
                break;

            case R.id.rbFmFound_charge: //立即充电
                MobclickAgent.onEvent(mContext, "click_collection_charge");
                goToActivity(ChargeActivity.class);
                break;

            case R.id.rbFmFound_alarm:
                MobclickAgent.onEvent(mContext, "click_collection_clock");
                goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_ALARM));
                break;

            case R.id.rbFmFound_msg: //消息播报
                MobclickAgent.onEvent(mContext, "click_collection_message");
                goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_MSG));
                break;

            case R.id.tvFmFound_more:
                MobclickAgent.onEvent(mContext, "click_collection_hot_more");
                goToActivity(MoreVoiceActivity.class);
                break;
        }
    }

    /**
     * 分类监听
     */
    BaseQuickAdapter.OnItemClickListener typeListener = (adapter, view, position) -> {
        // Storing the position makes paging and refresh use the clicked tag. Clearing every flag
        // before setting one keeps exactly one tag highlighted.
        mRecommendIndex = position;
        for (VoiceTypeInfo info : mVoiceTypeList) {
            info.isSelected = false;
        }
        mVoiceTypeList.get(position).isSelected = true;
        loadFragment(position, R.id.flFmFound_recommended);
        adapter.notifyDataSetChanged();
    };

    /**
     * item 的第一个可见view高度设置后回调
     */
    CommonListener.IOnRecommendCallBack recommendListener = new CommonListener.IOnRecommendCallBack() {
        @Override
        public void onViewHeightChange(int contentHeight) {
            mFullFrameLayout.isReset = false;
            // The container takes the list's reported height, so the outer scroll range, and with
            // it the bottom test in onCreateView, follows the list's length.
            mFullFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
        }

        @Override
        public void onResponseEnd() {
            // A child list ends the refresh spinner when its own request finishes.
            mSrlRefresh.setRefreshing(false);
        }
    };

    /**
     * 刷新监听
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        // A refresh resizes only the list fragment that is currently visible; the tag answer
        // rebuilds every list, and each starts again at page 1.
        for (Fragment mFragment : mFragments) {
            HomeVoiceFragment mIndexFragment = (HomeVoiceFragment) mFragment;
            if (mFragment.isVisible()) {
                mIndexFragment.setRcvViewHeight();
            }
        }
        requestData();
    };
}
