// 替身：BaseRecyclerViewAdapterHelper 2.x 的 BaseQuickAdapter，只实现本应用调用的成员
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_EMPTY = 0x10000555;
    private static final int TYPE_LOAD_MORE = 0x10000222;

    protected Context mContext;
    private int mLayoutResId;
    private List<T> mData;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    // 加载更多
    private RequestLoadMoreListener mLoadMoreListener;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnable = true;
    private boolean mLoadEndGone = false;
    private int mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private int mAutoLoadMoreSize = 1;

    protected BaseQuickAdapter(int layoutResId) {
        this(null);
        mLayoutResId = layoutResId;
    }

    BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * 保留调用方的列表实例，调用方改动后 notifyDataSetChanged 即可
     */
    public void setNewData(List<T> data) {
        // Resets the footer state but leaves mLoadMoreEnable as it was, whereas the library's
        // setNewData also turns loading more back on when a load-more listener is set.
        mData = data == null ? new ArrayList<>() : data;
        mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        mLoadEndGone = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    // 距末尾还剩几条时触发加载更多
    public void setAutoLoadMoreSize(int size) {
        mAutoLoadMoreSize = Math.max(1, size);
    }

    // 由关闭转为开启时从头开始；已开启时不改变进行中的加载
    public void setEnableLoadMore(boolean enable) {
        if (enable && !mLoadMoreEnable) mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    // gone 为 true 时不再显示底部栏
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(LoadMoreView.STATUS_END, gone);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL, false);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        mLoadMoreStatus = status;
        mLoadEndGone = endGone;
        notifyDataSetChanged();
    }

    /**
     * 展开：子项插入到同一个数据列表的 position + 1 处，已展开则不做处理
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        // animate is ignored and the whole list is always refreshed, whereas the library notifies
        // only the inserted range when animate is true.
        AbstractExpandableItem item = getExpandableItem(position);
        if (item == null || item.isExpanded()) return 0;
        item.setExpanded(true);
        List subItems = item.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (count > 0) mData.addAll(position + 1, subItems);
        notifyDataSetChanged();
        return count;
    }

    /**
     * 收起：从数据列表移除该项的子项，未展开则不做处理
     */
    public int collapse(int position, boolean animate) {
        AbstractExpandableItem item = getExpandableItem(position);
        if (item == null || !item.isExpanded()) return 0;
        item.setExpanded(false);
        int count = 0;
        if (item.getSubItems() != null) {
            // Only direct sub-items are removed, each by its first equal element, whereas the
            // library also removes the rows of expanded nested sub-items.
            for (Object sub : item.getSubItems()) {
                if (mData.remove(sub)) count++;
            }
        }
        notifyDataSetChanged();
        return count;
    }

    public void expandAll() {
        // 从后往前展开，前面的下标不受插入影响
        for (int i = mData.size() - 1; i >= 0; i--) {
            expand(i, false);
        }
    }

    private AbstractExpandableItem getExpandableItem(int position) {
        if (position < 0 || position >= mData.size()) return null;
        Object item = mData.get(position);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem) item : null;
    }

    private boolean isEmptyShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    /**
     * Without setLoadMoreView no footer row appears, though binding near the end still requests
     * more, whereas the library falls back to its own default footer view.
     */
    private boolean hasLoadMoreRow() {
        return mLoadMoreView != null && mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty()
                && !(mLoadMoreStatus == LoadMoreView.STATUS_END && mLoadEndGone);
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return 1;
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return TYPE_EMPTY;
        if (position >= mData.size()) return TYPE_LOAD_MORE;
        return getDefItemViewType(position);
    }

    int getDefItemViewType(int position) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    T getItem(int position) {
        // A position out of range throws here, whereas the library's getItem returns null.
        return mData.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            FrameLayout frame = new FrameLayout(mContext);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mEmptyView.getParent() != null) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            frame.addView(mEmptyView);
            return (K) new BaseViewHolder(frame);
        }
        if (viewType == TYPE_LOAD_MORE) {
            BaseViewHolder holder = mLoadMoreView.createHolder(parent);
            // 失败状态下点击底部栏重试
            holder.itemView.setOnClickListener(v -> {
                if (mLoadMoreStatus == LoadMoreView.STATUS_FAIL) requestLoadMore(false);
            });
            return (K) holder;
        }
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.mAdapter = this;
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return (K) holder;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (mOnItemChildClickListener != null && position >= 0 && position < mData.size()) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_EMPTY) return;
        // 绑定到末尾附近的行时触发加载更多
        if (mLoadMoreStatus == LoadMoreView.STATUS_DEFAULT && hasLoadMoreListenerReady()
                && position >= mData.size() - mAutoLoadMoreSize) {
            requestLoadMore(true);
        }
        if (type == TYPE_LOAD_MORE) {
            mLoadMoreView.convert(holder, mLoadMoreStatus);
        } else {
            convert(holder, mData.get(position));
        }
    }

    private boolean hasLoadMoreListenerReady() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty();
    }

    private void requestLoadMore(boolean inBind) {
        mLoadMoreStatus = LoadMoreView.STATUS_LOADING;
        if (inBind) {
            // 绑定过程中不能改动数据，延后回调
            mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
        } else {
            notifyDataSetChanged();
            mLoadMoreListener.onLoadMoreRequested();
        }
    }
}
