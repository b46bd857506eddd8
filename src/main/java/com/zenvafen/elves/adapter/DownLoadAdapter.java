/*
 * Renders rows of a batch download list, where each item's state decides whether the row shows a
 * progress bar or a status text, and the bar value and item name are set on every bind.
 */
package com.zenvafen.elves.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvafen.elves.R;
import com.zenvafen.elves.entity.BatchDownloadInfo;

public class DownLoadAdapter extends BaseQuickAdapter<BatchDownloadInfo, BaseViewHolder> {
    public DownLoadAdapter() {
        super(R.layout.item_down);
    }

    @Override
    protected void convert(BaseViewHolder helper, BatchDownloadInfo item) {
        if (item != null) {
            // In this holder setGone(id, true) makes a view visible and false hides it, so state 1
            // (downloading) shows the bar and hides the text.
            if (item.state == 1) {
                helper.setGone(R.id.tvItemDown_wait, false);
                helper.setGone(R.id.pbItemDown_progress, true);
            } else {
                // Remaining states map to texts: 0 waiting, -1 failed, 2 finished.
                if (item.state == 0) {
                    helper.setText(R.id.tvItemDown_wait, "等待下载...");
                } else if (item.state == -1) {
                    helper.setText(R.id.tvItemDown_wait, "下载失败");
                } else if (item.state == 2) {
                    helper.setText(R.id.tvItemDown_wait, "下载完成");
                }
                // Any other state value leaves whatever text the recycled row had.
                helper.setGone(R.id.tvItemDown_wait, true);
                helper.setGone(R.id.pbItemDown_progress, false);
            }

            ProgressBar progressBar = helper.getView(R.id.pbItemDown_progress);
            // Progress is set even while the bar is hidden, narrowed to int.
            progressBar.setProgress((int) item.progress);

            helper.setText(R.id.tvItemDown_name, item.name);
        }
    }
}
