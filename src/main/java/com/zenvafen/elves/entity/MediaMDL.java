package com.zenvafen.elves.entity;

/**
 * 音频文件：路径与显示名称
 */
public class MediaMDL extends BaseInfo {
    public String path;
    public String name;

    public MediaMDL(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
