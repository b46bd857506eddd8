// 替身：BaseRecyclerViewAdapterHelper 2.x 的 LoadMoreView，加载更多底部栏（加载中/失败/结束）
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public BaseViewHolder createHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    // 按状态只显示三者之一
    public void convert(BaseViewHolder holder, int status) {
        // In STATUS_DEFAULT the loading view shows too, whereas the library hides all three views
        // in that state.
        holder.setGone(getLoadingViewId(), status == STATUS_DEFAULT || status == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END);
    }
}
