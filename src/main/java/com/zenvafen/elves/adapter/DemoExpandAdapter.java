/*
 * Multi-type list adapter that registers four item types, all inflating the same dialog_progress
 * layout. convert only reads each item's type, and the ball type and expand flag are held as
 * adapter state set through the constructor and showExpand.
 */
package com.zenvafen.elves.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;

public class DemoExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LOTTERY_TOP = 0;
    public static final int TYPE_LOTTERY_BALL_OTHER = 1;
    public static final int TYPE_LOTTERY_BALL_WIN = 2;
    public static final int TYPE_LOTTERY_BALL_SIZE = 3;

    private String mBallType;
    private boolean mIsShowExpand = true;

    public DemoExpandAdapter(String ballType) {
        // Starts with no data; every item type used later must be registered below before rows are
        // bound.
        super(null);
        mBallType = ballType;

        addItemType(TYPE_LOTTERY_TOP, R.layout.dialog_progress);
        addItemType(TYPE_LOTTERY_BALL_OTHER, R.layout.dialog_progress);
        addItemType(TYPE_LOTTERY_BALL_WIN, R.layout.dialog_progress);
        addItemType(TYPE_LOTTERY_BALL_SIZE, R.layout.dialog_progress);
    }

    /**
     * Flag defaults to true and is only stored here.
     */
    public void showExpand(boolean isShow) {
        mIsShowExpand = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        item.getItemType();
    }

}
