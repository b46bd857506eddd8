package server;

import com.google.gson.JsonArray;

/** 仅测试用：服务端替身的种子数据（标签、合集）；改动时锁住 server，用完复原 */
public final class SeedData {

    private SeedData() {
    }

    public static JsonArray labels(StandInServer server, int type) {
        return server.mSeed.getAsJsonObject("labels").getAsJsonArray(String.valueOf(type));
    }

    public static JsonArray collections(StandInServer server) {
        return server.mSeed.getAsJsonArray("collections");
    }
}
