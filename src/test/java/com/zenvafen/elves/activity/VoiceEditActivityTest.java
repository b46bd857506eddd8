/*
 * Tests the voice trimming screen against a generated 5-second WAV placed in the record folder.
 * Each test starts the editor with the same name and duration extras the record list sends and
 * waits for the duration label to show the full length. It then drags the right handle of the edit
 * bar with raw touch events. Saving writes a trimmed copy and returns it to home's record list.
 * Other tests cover a decoded MP3 import, a missing path, an unreadable file, an empty name, an
 * unwritable folder and the discard prompt on back.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.voice.AudioEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceEditActivityTest {

    private Application mApp;
    //5秒的录音，8000Hz单声道，放在录音窗口保存的位置
    private File mWav;

    @Before
    public void setUp() throws IOException {
        Host.server();
        mApp = RuntimeEnvironment.getApplication();
        // Every media source reports a duration of 5000 ms to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File dir = new File(StorageUtil.getDefaultFilePath() + CommonData.VOICE_LOCAL_TYPE_RECORD);
        dir.mkdirs();
        mWav = new File(dir, "700000001.wav");
        // 8000 Hz for 5 seconds gives 40000 samples of 16-bit mono, so 80000 data bytes follow a
        // 44-byte header.
        int n = 8000 * 5;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        // A standard little-endian WAV header: RIFF size is 36 plus the data bytes, then a 16-byte
        // fmt chunk with PCM format 1, one channel, 8000 Hz, 16000 bytes per second (8000 × 2),
        // block align 2 and 16 bits, then the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        // A sine of amplitude 8000 gives the view a waveform that is not flat.
        for (int i = 0; i < n; i++) {
            b.putShort((short) (8000 * Math.sin(i / 10.0)));
        }
        try (FileOutputStream out = new FileOutputStream(mWav)) {
            out.write(b.array());
        }
    }

    //同列表点剪辑时传入的参数
    private VoiceEditActivity openEditor(String path) {
        Intent intent = new Intent(mApp, VoiceEditActivity.class).putExtra("fileName", "录音")
                .putExtra("duration", 5L);
        // Leaving out path lets a test cover the missing-argument case.
        if (path != null) intent.putExtra("path", path);
        return (VoiceEditActivity) Host.start(VoiceEditActivity.class.getName(), intent);
    }

    private VoiceEditActivity openLoaded() {
        VoiceEditActivity edit = openEditor(mWav.getAbsolutePath());
        // Loading finishes asynchronously, and the label reaching 00:00:05 marks the file as
        // loaded.
        assertTrue(Host.await(() -> "00:00:05".equals(text(edit, R.id.tv_duration))));
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //把右滑块从末尾拖到总长的fraction处
    private static void dragEndThumb(Activity activity, float fraction) {
        AudioEditView bar = activity.findViewById(R.id.audio_edit_view);
        // The bar must already be laid out. The touch starts one pixel inside the right edge,
        // where the end handle sits.
        float w = bar.getWidth(), y = bar.getHeight() / 2f;
        assertTrue(w > 0);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, y, 0));
        // For example, with a 1000-pixel bar and fraction 0.6 the handle moves from 999 to 599,
        // which is three fifths of five seconds.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w * fraction - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * fraction - 1, y, 0));
    }

    private static RecyclerView recordList(Activity home) {
        // The list is found through the first page of the custom tab's pager. It is measured and
        // laid out at 320×470 by hand so its rows exist as children before getChildAt is called.
        Host.idle(100);
        ViewPager pager = home.findViewById(R.id.vpFmCustom_data);
        RecyclerView list = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.rcvFmVoiceLocal_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    @Test
    public void trimAndRenameVoiceInEditor() {
        // Stores the WAV as a record voice so home's record list shows it as the only row.
        LocalVoiceInfo voice = new LocalVoiceInfo(0, "录音", mWav.getAbsolutePath(), 5, 1);
        voice.audioUrl = voice.audioPath;
        VoiceStoreUtil.saveLocalVoice(mApp, CommonData.VOICE_CUSTOM_TYPE_RECORD, voice);

        Activity home = Host.start(HomeActivity.class.getName(), new Intent());
        home.findViewById(R.id.rbActHome_custom).performClick();
        // The row is tapped first, and then the cut button inside the row from a fresh layout pass
        // is tapped.
        recordList(home).getChildAt(0).performClick();
        recordList(home).getChildAt(0).findViewById(R.id.tvItemVoiceLocal_cut).performClick();
        // The cut is started for a result, so this intent is kept to deliver the editor's result
        // back to home.
        Intent cut = shadowOf(home).peekNextStartedActivityForResult().intent;
        VoiceEditActivity edit = (VoiceEditActivity) Host.follow(home);
        assertTrue(Host.await(() -> "00:00:05".equals(text(edit, R.id.tv_duration))));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.waveview).getVisibility());

        dragEndThumb(edit, 0.6f);
        // 0.6 of five seconds leaves three seconds.
        assertEquals("00:00:03", text(edit, R.id.tv_duration));
        ((EditText) edit.findViewById(R.id.edtActVoiceEdit_name)).setText("短铃声");
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(Host.await(edit::isFinishing));
        // Hands the saved result to home as the answer to the record list's started-for-result
        // request.
        shadowOf(home).receiveResult(cut, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        View row = recordList(home).getChildAt(0);
        assertEquals("短铃声", ((TextView) row.findViewById(R.id.tvItemVoiceLocal_name)).getText().toString());
        assertEquals("00 : 03", ((TextView) row.findViewById(R.id.tvItemVoiceLocal_time)).getText().toString());
        List<LocalVoiceInfo> stored = VoiceStoreUtil.getLocalVoice(mApp, CommonData.VOICE_CUSTOM_TYPE_RECORD);
        assertEquals(1, stored.size());
        // The trimmed voice is stored as a new file, smaller than 60% of the original.
        assertNotEquals(mWav.getAbsolutePath(), stored.get(0).audioPath);
        assertTrue(new File(stored.get(0).audioPath).length() < mWav.length() * 0.6);
    }

    @Test
    public void importedVoiceIsDecodedForTheWaveform() throws IOException {
        //本地添加的mp3：解码器把每段数据原样当PCM输出
        File mp3 = new File(StorageUtil.getDefaultFilePath() + "local", "7000000010.mp3");
        // The file holds only an ID3 marker. For that path, the shadow extractor serves the WAV's
        // samples (the bytes after the 44-byte header) as one audio/mpeg track at 8000 Hz mono.
        mp3.getParentFile().mkdirs();
        byte[] pcm = Arrays.copyOfRange(Files.readAllBytes(mWav.toPath()), 44, (int) mWav.length());
        Files.write(mp3.toPath(), new byte[]{'I', 'D', '3', 0});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), pcm);
        // The decoder copies input straight to output, so the decoded PCM equals the original five
        // seconds and the label must read 00:00:05.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        VoiceEditActivity edit = openEditor(mp3.getAbsolutePath());
        assertTrue(Host.await(() -> "00:00:05".equals(text(edit, R.id.tv_duration))));
    }

    @Test
    public void missingPathAndUnloadableFileAreReported() throws IOException {
        VoiceEditActivity edit = openEditor(null);
        // Without a path the editor shows a toast and finishes at once.
        assertEquals("传入参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        File bad = new File(mWav.getParent(), "bad.mp3");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not audio".getBytes());
        }
        // A file holding plain text cannot be loaded, and the failure is reported by toast.
        openEditor(bad.getAbsolutePath());
        assertTrue(Host.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void saveNeedsNameAndReportsFailedCut() throws IOException {
        VoiceEditActivity edit = openLoaded();
        // Clearing the name blocks saving before any cutting happens.
        edit.findViewById(R.id.iv_name_clear).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());

        //录音文件夹已不在（原处变成了文件），剪辑写不出来
        ((EditText) edit.findViewById(R.id.edtActVoiceEdit_name)).setText("短铃声");
        dragEndThumb(edit, 0.6f);
        File dir = mWav.getParentFile();
        // Empties and removes the record folder and puts a plain file at its path. Writing the cut
        // then fails while the screen stays open.
        for (File f : dir.listFiles()) f.delete();
        assertTrue(dir.delete() && dir.createNewFile());
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(Host.await(() -> "剪辑失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        // Removes that file so the path is free again when the next test's setUp creates the
        // folder.
        dir.delete();
    }

    @Test
    public void backAfterChangeAsksToGiveUp() {
        VoiceEditActivity edit = openLoaded();
        // With no change, back closes the editor without a prompt.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        edit = openLoaded();
        dragEndThumb(edit, 0.6f);
        edit.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("放弃正在制作的提示音吗", ((TextView) dialog.findViewById(R.id.tvDialogHint_title)).getText().toString());
        // Cancel keeps the editor open. Back then shows the same prompt, and confirming closes the
        // editor without setting a result.
        dialog.findViewById(R.id.tvDialogHint_cancel).performClick();
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHint_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());
    }
}
