/*
 * Supplies the load-more footer layout and the ids of its loading, failed and finished child
 * views, which the list adapter's load-more support shows or hides by state.
 */
package com.zenvafen.elves.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zenvafen.elves.R;

/**
 * 列表加载更多的底部视图
 */
public class FooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_footer;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
