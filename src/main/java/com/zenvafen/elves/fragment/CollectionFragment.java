/*
 * Shows a paged list of collections with pull-to-refresh and load-more, opening CollectionActivity
 * when a row is tapped. mPageNo is the shared page cursor: refresh and the first load set it to 0,
 * load-more increments it, and a failed request steps it back. requestData sends the page and the
 * page size, and its reply either replaces the list on page 0 or appends to it, then decides from
 * the page size whether more pages may follow. The adapter is bound to mCollectionList itself, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.CollectionActivity;
import com.zenvafen.elves.adapter.CollectionAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.CollectionInfo;
import com.zenvafen.elves.entity.KeymapInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "FieldCanBeLocal"})
public class CollectionFragment extends BaseFragment {

    private CollectionAdapter mCollectionAdapter;
    private List<CollectionInfo> mCollectionList;
    private SwipeRefreshLayout mSrlRefresh;
    private int mPageNo = 0;

    public static CollectionFragment newInstance() {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_collection, container, false);
        // Logged each time the view is created, not once per fragment instance.
        MobclickAgent.onEvent(mContext, "visit_home_collection");
        mSrlRefresh = view.findViewById(R.id.srlFmCollection_refresh);
        RecyclerView rcvData = view.findViewById(R.id.rcvFmCollection_data);
        rcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCollectionList = new ArrayList<>();
        mCollectionAdapter = new CollectionAdapter();
        mCollectionAdapter.setNewData(mCollectionList);
        rcvData.setAdapter(mCollectionAdapter);
        mCollectionAdapter.setOnLoadMoreListener(moreListener, rcvData);
        mCollectionAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Reads from mCollectionList, which is the list the adapter shows, so the position
            // matches the tapped row.
            CollectionInfo info = mCollectionList.get(position);
            MobclickAgent.onEvent(mContext, "click_CollectionList", info.compilationsName);
            // The whole tapped item goes to the next screen as the extra under the key collection.
            goToActivity(CollectionActivity.class, new KeymapInfo("collection", info));
        });
        setRefreshView();
        return view;
    }

    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);
        // Posted so the spinner is switched on after the layout is attached; the first page then
        // loads as if the user had pulled to refresh.
        mSrlRefresh.post(() -> {
            mSrlRefresh.setRefreshing(true);
            mPageNo = 0;
            requestData();
        });
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        mPageNo = 0;
        requestData();
    };

    BaseQuickAdapter.RequestLoadMoreListener moreListener = () -> {
        // The cursor moves forward before the request; onResponseFailed moves it back if the
        // request fails.
        mPageNo++;
        requestData();
    };

    private void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        // The page size is sent as it is, while the page number is sent as a string.
        map.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        map.put("pageNum", mPageNo + "");
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/compilations/getCompilationsAll", map, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // Stopped first, so the spinner ends on every reply, empty or not.
                mSrlRefresh.setRefreshing(false);
                // Page 0 means a refresh or the first load, so old rows are dropped before the new
                // page is added.
                if (mPageNo == 0) {
                    mCollectionList.clear();
                }
                List<CollectionInfo> list = new Gson().fromJson(response, new TypeToken<List<CollectionInfo>>() {
                }.getType());
                // A null or empty page shows the list as it now is and ends load-more.
                if (list == null || list.isEmpty()) {
                    mCollectionAdapter.notifyDataSetChanged();
                    mCollectionAdapter.loadMoreEnd();
                    return;
                }
                mCollectionList.addAll(list);
                mCollectionAdapter.notifyDataSetChanged();
                // A short page is taken as the last one. With 15, 15 and then 7 items, loading
                // stops after the third page; a full page ends this load and lets the next start.
                if (list.size() < CommonData.REQUEST_PAGE_SIZE) {
                    // Turning load-more off stops further page requests until the next refresh
                    // turns it back on with a full page.
                    mCollectionAdapter.setEnableLoadMore(false);
                } else {
                    mCollectionAdapter.setEnableLoadMore(true);
                    mCollectionAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onResponseFailed(int resultCode) {
                // The spinner stops and load-more is marked failed; the page goes back one, so a
                // retry asks for the failed page again.
                if (mPageNo > 0) mPageNo--;
                mCollectionAdapter.loadMoreFail();
                mSrlRefresh.setRefreshing(false);
            }
        });
    }

}
