/*
 * RecyclerView decoration that adds a fixed pixel gap above every item except the one at adapter
 * position 0.
 */
package com.zenvafen.elves.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行间距（像素）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 第一行之上不留间距
        if (parent.getChildAdapterPosition(view) > 0) {
            // Views with no adapter position, which getChildAdapterPosition reports as -1 (for
            // example, items being removed), also get no gap.
            outRect.top = mSpace;
        }
    }
}
