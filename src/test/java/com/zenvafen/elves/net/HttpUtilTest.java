/*
 * Runs HttpUtil against a local HTTP server that is started once for the whole class, covering
 * login tokens, paid voice purchases, paged voice lists, file download and an unreachable host.
 * Each request goes through post, which calls requestByPost and then pumps the Robolectric main
 * looper in await until a callback fills a one-slot result array. CommonData.sServerUrl and
 * sUserToken are static state read by HttpUtil. setUp resets both before every test, and login
 * stores the returned token there so later posts are sent as that user. A failure comes back as
 * "#" plus its error code, so tests compare success and failure as plain strings.
 */
package com.zenvafen.elves.net;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UserInfo;
import com.zenvafen.elves.entity.VoiceInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.PaidAccounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HttpUtilTest {

    private static StandInServer sServer;
    private HttpUtil mHttpUtil;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        // One test points sServerUrl at a dead port and login sets sUserToken, so both are reset
        // here; without this, one test's host or user would carry into the next.
        CommonData.sServerUrl = sServer.url();
        CommonData.sUserToken = "";
        mHttpUtil = new HttpUtil(RuntimeEnvironment.getApplication());
    }

    //主线程回调前一直 idle，最多10秒
    private static void await(BooleanSupplier done) throws InterruptedException {
        // HttpUtil delivers its callback on the main looper, which Robolectric runs only when
        // idled, so each pass idles it and then sleeps 10 ms to let the network thread move on;
        // after 10 s the assert fails with "no callback" instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no callback", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    //返回 data，失败时返回 "#code"
    private String post(String path, Map<String, ?> params) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its result back, since a captured
        // local must be effectively final; null means no callback has arrived yet.
        String[] result = new String[1];
        mHttpUtil.requestByPost(CommonData.sServerUrl + path, params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                result[0] = data;
            }

            @Override
            public void onResponseFailed(int errorCode) {
                // For example, an HTTP 401 becomes "#401" and a connection failure becomes "#-1",
                // as the last test expects.
                result[0] = "#" + errorCode;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    private String login(String openid) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("openid", openid);
        params.put("nickname", "小精灵");
        // Assigning and returning in one step stores the token for every later request and also
        // hands it to tests that pass it to PaidAccounts.
        return CommonData.sUserToken = post("/login", params);
    }

    private String buy(long id) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", 1);
        // Per the test comments, id 2 is a member-only voice and id 3 costs 10 gold; type 1 is
        // sent with both.
        return post("/userandaudio/payChargeIntersection", params);
    }

    @Test
    public void loginTokenIsRecognised() throws Exception {
        login("openid-login");
        // Null params: the request is identified only by the token stored in CommonData by login.
        UserInfo user = new Gson().fromJson(post("/user/getUserByToken", null), UserInfo.class);
        assertEquals("小精灵", user.userName);
        // A token the server never issued must be rejected with 401 rather than mapped to some
        // user.
        CommonData.sUserToken = "unknown";
        assertEquals("#401", post("/user/getUserByToken", null));
    }

    @Test
    public void paidVoiceNeedsMembershipOrGold() throws Exception {
        String token = login("openid-buy");
        assertEquals("#4002", buy(2)); //会员语音
        assertEquals("#4003", buy(3)); //金币语音，10金币
        // Membership and exactly 10 gold are granted to this token's account, so buying voice 3
        // uses the whole balance and the later balance check expects 0.
        PaidAccounts.setMember(sServer, token, true);
        PaidAccounts.setBalance(sServer, token, 10);
        // A successful purchase returns empty data, not a failure code.
        assertEquals("", buy(2));
        assertEquals("", buy(3));
        assertEquals(0, new Gson().fromJson(post("/user/getUserByToken", null), UserInfo.class).balance);
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("type", CommonData.VOICE_SETTING_TYPE_ALARM);
        // Only the start of the JSON is compared, so this relies on voice 2 being first in the
        // alarm list and on id being its first serialized field.
        assertTrue(post("/userandaudio/getUserAndAudioByUser", params).startsWith("[{\"id\":2,"));
    }

    @Test
    public void voiceListEndsOnShortPage() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // With pages of 15, page 1 must be full and page 2 shorter; a short page is how a caller
        // can tell the list has ended.
        params.put("pageSize", 15);
        params.put("id", 1);
        params.put("type", 5);
        int[] sizes = new int[2];
        for (int page = 1; page <= 2; page++) {
            params.put("pageNum", page + "");
            List<VoiceInfo> list = new Gson().fromJson(post("/audioandtag/getAudioByTagIds", params),
                    new TypeToken<List<VoiceInfo>>() {
                    }.getType());
            sizes[page - 1] = list.size();
            // Audio URLs come back as absolute URLs on this same server, so a client can fetch
            // them without joining paths.
            assertTrue(list.get(0).audioUrl.startsWith(sServer.url()));
        }
        assertEquals(15, sizes[0]);
        assertTrue(sizes[1] < 15);
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        // This nested cache directory does not exist yet, so downloadFile has to create it.
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/remote/new";
        List<Float> progress = new ArrayList<>();
        File[] result = new File[1];
        Exception[] error = new Exception[1];
        CommonListener.IOnFileDownLoadCallBack callBack = new CommonListener.IOnFileDownLoadCallBack() {
            @Override
            public void onResponse(File file) {
                result[0] = file;
            }

            @Override
            public void inProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onError(Request request, Exception e) {
                error[0] = e;
            }
        };
        mHttpUtil.downloadFile(sServer.url() + "/files/voice1.wav", dir, "叮咚.wav", callBack);
        await(() -> result[0] != null || error[0] != null);
        assertEquals(new File(dir, "叮咚.wav"), result[0]);
        // The saved file must match the server's source file byte for byte in length, which shows
        // the whole body was written.
        assertEquals(new File("stubs/server/files/voice1.wav").length(), result[0].length());
        // The last progress value must be exactly 1.0, so a progress bar ends at full.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        // The second download asks for a file the server lacks and passes the directory with a
        // trailing slash; it must report an error and leave no file behind.
        mHttpUtil.downloadFile(sServer.url() + "/files/none.wav", dir + "/", "none.wav", callBack);
        await(() -> error[0] != null);
        assertTrue(!new File(dir, "none.wav").exists());
    }

    @Test
    public void unreachableServerFailsWithMinusOne() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection is refused and
        // HttpUtil reports code -1.
        CommonData.sServerUrl = "http://127.0.0.1:1";
        assertEquals("#-1", post("/version/getVersion", null));
    }
}
