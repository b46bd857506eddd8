package com.zenvafen.elves.view.window;

import android.widget.PopupWindow;
import android.widget.TextView;


import com.zenvafen.elves.R;
import com.zenvafen.elves.UserSteps;
import com.zenvafen.elves.adapter.VoiceAdapter;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.fragment.VoiceLocalFragment;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordWindowTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** 麦克风：先给出 total 字节的声音，之后每次读取返回 end（0 为静候，负数为出错） */
    private static void microphone(int total, int end) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int mLeft = total;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                if (mLeft <= 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ignored) {
                    }
                    return end;
                }
                int n = Math.min(size, mLeft);
                Arrays.fill(buffer, offset, offset + n, (byte) 7);
                mLeft -= n;
                return n;
            }
        });
    }

    private RecordWindow openWindow(VoiceLocalFragment tab) {
        tab.getView().findViewById(R.id.tvFmVoiceLocal_menu).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof RecordWindow && window.isShowing());
        return (RecordWindow) window;
    }

    /** 列表各行显示的名称 */
    private static List<String> rows(VoiceLocalFragment tab) {
        return UserSteps.texts(tab.getView().findViewById(R.id.rcvFmVoiceLocal_data), R.id.tvItemVoiceLocal_name);
    }

    private static File[] recordFiles() {
        File[] files = new File(StorageUtil.getDefaultFilePath() + "record").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordAVoiceAndKeepIt() throws Exception {
        microphone(64000, 0); // 16 kHz 16 位单声道的 2 秒
        VoiceLocalFragment tab = UserSteps.customTab(0);
        RecordWindow window = openWindow(tab);
        TextView play = window.getContentView().findViewById(R.id.tvWindowRecord_play);
        TextView duration = window.getContentView().findViewById(R.id.tvWindowRecord_duration);
        play.performClick();
        assertTrue(Host.await(() -> {
            Host.idle(1000);
            return VoiceAdapter.getAudioTime(2).equals(duration.getText().toString());
        }));
        play.performClick();
        assertTrue(Host.await(() -> !window.isShowing()));

        List<LocalVoiceInfo> stored = VoiceStoreUtil.getLocalVoice(RuntimeEnvironment.getApplication(), "voice_type_record");
        assertEquals(1, stored.size());
        LocalVoiceInfo voice = stored.get(0);
        assertEquals(Arrays.asList(voice.audioName), rows(tab));
        assertEquals(VoiceAdapter.getAudioTime(2), ((TextView) UserSteps.row(tab.getView().findViewById(R.id.rcvFmVoiceLocal_data),
                0, R.id.tvItemVoiceLocal_time)).getText().toString());
        File file = new File(voice.audioPath);
        assertEquals(new File(StorageUtil.getDefaultFilePath() + "record"), file.getParentFile());
        try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[4];
            wav.readFully(head);
            assertEquals("RIFF", new String(head));
            assertEquals(44 + 64000, wav.length());
        }

        // 重新打开应用，录音页仍列出这条录音；别的页没有它
        VoiceLocalFragment again = UserSteps.customTab(0);
        assertEquals(Arrays.asList(voice.audioName), rows(again));
        assertTrue(VoiceStoreUtil.getLocalVoice(RuntimeEnvironment.getApplication(), "voice_type_local_add").isEmpty());
    }

    @Test
    public void aFailedOrAbandonedRecordingKeepsNothing() {
        // 麦克风出错：提示失败，窗口留着，时长归零
        microphone(0, -3);
        VoiceLocalFragment tab = UserSteps.customTab(0);
        RecordWindow window = openWindow(tab);
        TextView play = window.getContentView().findViewById(R.id.tvWindowRecord_play);
        play.performClick();
        assertTrue(Host.await(() -> "录音失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(window.isShowing());
        assertEquals(VoiceAdapter.getAudioTime(0),
                ((TextView) window.getContentView().findViewById(R.id.tvWindowRecord_duration)).getText().toString());

        // 录到一半关掉窗口：文件丢弃，不入列表
        ShadowToast.reset();
        microphone(32000, 0);
        window = openWindow(tab);
        window.getContentView().findViewById(R.id.tvWindowRecord_play).performClick();
        assertTrue(Host.await(() -> recordFiles().length == 1));
        window.getContentView().findViewById(R.id.ivWindowRecord_close).performClick();
        assertFalse(window.isShowing());
        assertTrue(Host.await(() -> recordFiles().length == 0));
        Host.idle(100);
        assertTrue(rows(tab).isEmpty());
        assertTrue(VoiceStoreUtil.getLocalVoice(RuntimeEnvironment.getApplication(), "voice_type_record").isEmpty());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
