/*
 * Lists the BatchDownloadInfo items from the "data" extra and starts downloading them at once
 * through BatchDownloadUtil. The same list object backs the adapter and is changed in place by
 * each progress callback. After each change the adapter is refreshed and a badge shows how many
 * items are not in state 2.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.DownLoadAdapter;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.util.BatchDownloadUtil;

import java.util.List;

public class DownloadActivity extends BaseActivity {
    /**
     * Shared by the adapter and the callback below, so changes to its items appear after
     * notifyDataSetChanged.
     */
    private List<BatchDownloadInfo> mDataList;
    private DownLoadAdapter mDownLoadAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_down);
        mDataList = (List<BatchDownloadInfo>) getIntent().getSerializableExtra("data");
        mDownLoadAdapter = new DownLoadAdapter();
        RecyclerView rcvDownData = findViewById(R.id.rcvActDown_data);
        rcvDownData.setLayoutManager(new LinearLayoutManager(mContext));
        mDownLoadAdapter.setNewData(mDataList);
        rcvDownData.setAdapter(mDownLoadAdapter);
        TextView tvNum = findViewById(R.id.tvActDown_num);
        findViewById(R.id.ivActDown_back).setOnClickListener((v) -> finish());
        BatchDownloadUtil.startDownload(mDataList, new CommonListener.IOnBatchDownLoadListener() {
            @Override
            public void onResponse(BatchDownloadInfo data) {
                // List changes and view updates are run on the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int num = 0;
                        if (data != null) {
                            for (BatchDownloadInfo item : mDataList) {
                                // Items are matched by url, so every item needs a non-null url;
                                // each item with the same url as the update takes its state and
                                // progress.
                                if (item.url.equals(data.url)) {
                                    item.state = data.state;
                                    item.progress = data.progress;
                                }

                                // Counting happens in the same pass, after the update. Example:
                                // states 2, 1 and 0 give a badge of 2.
                                if (item.state != 2) {
                                    num++;
                                }
                            }
                            mDownLoadAdapter.notifyDataSetChanged();
                        }

                        // A null update leaves num at 0, so the badge is hidden.
                        if (num != 0) {
                            tvNum.setVisibility(View.VISIBLE);
                            tvNum.setText("" + num);
                        } else {
                            tvNum.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
