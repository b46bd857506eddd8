/*
 * Holds one batch download item: its name, source url, local path, state and progress.
 */
package com.zenvafen.elves.entity;

/**
 * 语音下载接口
 */
public class BatchDownloadInfo extends BaseInfo {
    public String name;
    public String url;
    public String loalPath;
    public int state = 0;
    public float progress;
}
