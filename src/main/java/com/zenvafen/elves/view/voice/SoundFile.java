/*
 * Decodes an audio file into interleaved 16-bit PCM in memory, computes one RMS loudness value per
 * 1024-sample frame for waveform drawing, and can write any frame range back out as a 16-bit PCM
 * WAV. create checks for a RIFF/WAVE header: plain 16-bit PCM WAV is read directly, and everything
 * else, including other WAV encodings, is decoded with MediaExtractor and MediaCodec. Both paths
 * feed samples through append and report consumed bytes through progress, whose listener can
 * cancel by returning false. Frame gains are computed only after a successful read.
 */
package com.zenvafen.elves.view.voice;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 解码后的音频：16位PCM采样和每帧的音量（画波形用），可把一段帧写成WAV文件
 */
public class SoundFile {

    /**
     * 每帧的采样数（每声道）
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * 解码进度，返回false时停止解码
     */
    public interface ProgressListener {
        boolean reportProgress(int percent);
    }

    /**
     * Denominator for the progress percentages.
     */
    private int mFileSizeBytes;
    private int mSampleRate;
    private int mChannels;
    //交错存放的采样
    private short[] mSamples = new short[0];
    //已用的采样数（所有声道）
    private int mLength;
    //每声道的采样数
    private int mNumSamples;
    /**
     * One RMS value per frame; it stays null until computeGains runs inside create.
     */
    private int[] mFrameGains;

    private ProgressListener mListener;
    /**
     * Input bytes consumed so far. decode resets it, so a WAV fallback restarts at 0 percent.
     */
    private long mReadBytes;

    private SoundFile() {
    }

    /**
     * 解码文件，出错返回null，被停止时也返回null
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            // Directories and missing paths give null without opening anything.
            return null;
        }
        SoundFile soundFile = new SoundFile();
        soundFile.mListener = listener;
        soundFile.mFileSizeBytes = (int) file.length();
        boolean ok = isWave(file) ? soundFile.readWave(file) : soundFile.decode(path);
        // A read that produced no samples or no sample rate counts as a failure.
        if (!ok || soundFile.mNumSamples <= 0 || soundFile.mSampleRate <= 0) {
            return null;
        }
        soundFile.computeGains();
        return soundFile;
    }

    private static boolean isWave(File file) throws IOException {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) < 12) {
                return false;
            }
        }
        // Bytes 0-3 must read "RIFF" and bytes 8-11 "WAVE"; the RIFF size in bytes 4-7 is not
        // checked.
        return "RIFF".equals(new String(head, 0, 4, "US-ASCII")) && "WAVE".equals(new String(head, 8, 4, "US-ASCII"));
    }

    private boolean progress(int bytes) {
        mReadBytes += bytes;
        // The long multiplication avoids int overflow on files above about 21 MB. Example: 250000
        // of 1000000 bytes gives 25, and a zero size reports 100 at once.
        int percent = mFileSizeBytes <= 0 ? 100 : (int) Math.min(100, mReadBytes * 100 / mFileSizeBytes);
        // With no listener, reading never stops early.
        return mListener == null || mListener.reportProgress(percent);
    }

    private void append(ShortBuffer buffer) {
        int n = buffer.remaining();
        if (mChannels <= 0) {
            // Defaults to mono so the division at the end never divides by zero.
            mChannels = 1;
        }
        if (mLength + n > mSamples.length) {
            // Capacity at least doubles, so appends stay linear overall; for example, 16384 held
            // plus 8192 new grows the array to 32768.
            short[] grown = new short[Math.max(mLength + n, mSamples.length * 2)];
            System.arraycopy(mSamples, 0, grown, 0, mLength);
            mSamples = grown;
        }
        buffer.get(mSamples, mLength, n);
        mLength += n;
        // Integer division ignores a trailing incomplete multi-channel sample.
        mNumSamples = mLength / mChannels;
    }

    /**
     * 直接读取WAV（录音就是16位PCM）
     */
    private boolean readWave(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.skipBytes(12);
            progress(12);
            byte[] head = new byte[8];
            int bits = 0;
            // Walks the chunks after the 12-byte RIFF header. Each chunk has a 4-byte ASCII id and
            // a little-endian 4-byte size, and odd-sized bodies carry one pad byte.
            while (true) {
                try {
                    in.readFully(head);
                } catch (IOException e) {
                    return false;
                }
                progress(8);
                ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(head, 0, 4, "US-ASCII");
                int size = hb.getInt(4);
                if ("fmt ".equals(id)) {
                    // size & 1 adds the pad byte, so a 17-byte fmt chunk reads 18 bytes.
                    byte[] fmt = new byte[size + (size & 1)];
                    in.readFully(fmt);
                    progress(fmt.length);
                    ByteBuffer fb = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // Format tag 1 is integer PCM. Offsets 2, 4 and 14 hold channel count, sample
                    // rate and bits per sample in the standard fmt layout.
                    int format = fb.getShort(0) & 0xffff;
                    mChannels = fb.getShort(2);
                    mSampleRate = fb.getInt(4);
                    bits = fb.getShort(14);
                    // 只支持PCM 16位，其他格式交给解码器
                    if (format != 1 || bits != 16) {
                        // decode clears the samples and the progress count and starts over on the
                        // same path.
                        return decode(file.getAbsolutePath());
                    }
                } else if ("data".equals(id)) {
                    // A data chunk seen before any fmt chunk leaves bits at 0 and fails.
                    if (bits != 16 || mChannels <= 0) {
                        return false;
                    }
                    // 录音中断时头里的长度可能不对，以文件实际长度为准
                    long left = size <= 0 ? Long.MAX_VALUE : size;
                    byte[] buf = new byte[16384];
                    int n;
                    // Reading at most buf.length - 1 bytes leaves one slot free for the extra byte
                    // fetched below.
                    while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length - 1, left))) > 0) {
                        // 凑成整数个采样
                        if ((n & 1) != 0) {
                            // An odd read gets one more byte so each append holds whole 16-bit
                            // samples. At end of file the stray byte is dropped instead.
                            int b = in.read();
                            if (b < 0) {
                                n--;
                            } else {
                                buf[n++] = (byte) b;
                            }
                        }
                        left -= n;
                        // WAV samples are little-endian, so the order must be set before viewing
                        // the bytes as shorts.
                        append(ByteBuffer.wrap(buf, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                        if (!progress(n)) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    // Unknown chunks such as LIST are skipped together with their pad byte.
                    in.skipBytes(size + (size & 1));
                    progress(size);
                }
            }
        }
    }

    /**
     * 用MediaExtractor和MediaCodec解码成PCM
     */
    private boolean decode(String path) throws IOException {
        // Clears anything a partial readWave stored so the fallback starts from an empty buffer.
        mSamples = new short[0];
        mLength = 0;
        mNumSamples = 0;
        mReadBytes = 0;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Only the first track with an audio/ MIME type is decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            // These come from the container; INFO_OUTPUT_FORMAT_CHANGED below replaces them with
            // the decoder's real output values.
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // Both dequeues wait at most 10 ms (10000 µs), so feeding input and draining
                    // output alternate without either blocking the other.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the codec that input is
                            // finished. The loop keeps draining output until that flag comes back
                            // out.
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                            // Progress counts compressed bytes, which matches the file-size
                            // denominator.
                            if (!progress(size)) {
                                return false;
                            }
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    if (buffer != null && info.size > 0) {
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        // position and limit pick out the valid region, and slice re-bases it at
                        // index 0 so the ShortBuffer covers exactly info.size bytes. Decoder
                        // output uses native byte order.
                        append(buffer.slice().order(ByteOrder.nativeOrder()).asShortBuffer());
                    }
                    // Every output buffer, empty or not, must go back to the codec or later
                    // dequeues run out of buffers.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    mSampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mChannels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            return true;
        } finally {
            if (codec != null) {
                // Codec and extractor are released in finally, on success, cancellation and
                // exceptions alike.
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * 每帧的音量取均方根
     */
    private void computeGains() {
        // Ceiling division: 2500 samples per channel give 3 frames, the last covering 452 samples.
        int frames = (mNumSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        mFrameGains = new int[frames];
        for (int i = 0; i < frames; i++) {
            // Indices point into the interleaved array, so each frame spans 1024 * channels shorts
            // across all channels.
            int from = i * SAMPLES_PER_FRAME * mChannels;
            int to = Math.min(mNumSamples, (i + 1) * SAMPLES_PER_FRAME) * mChannels;
            double sum = 0;
            for (int j = from; j < to; j++) {
                // Summing in double avoids overflow, since a single square can reach 2^30.
                sum += (double) mSamples[j] * mSamples[j];
            }
            // max(1, ...) guards against an empty frame. Full-scale alternating samples give about
            // 32767.
            mFrameGains[i] = (int) Math.sqrt(sum / Math.max(1, to - from));
        }
    }

    /**
     * 把第startFrame帧起的numFrames帧写成WAV（16位PCM）
     */
    public void writeWav(File outFile, int startFrame, int numFrames) throws IOException {
        int from = Math.max(0, Math.min(startFrame * SAMPLES_PER_FRAME, mNumSamples));
        // Frames become per-channel sample indices clamped to the decoded length; start 10 with
        // count 5 covers samples 10240 to 15360.
        int to = Math.max(from, Math.min((startFrame + numFrames) * SAMPLES_PER_FRAME, mNumSamples));
        // Two bytes per 16-bit sample per channel.
        int dataSize = (to - from) * mChannels * 2;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after that field: 4 for "WAVE", 24 for the fmt chunk, 8
        // for the data header, plus the data.
        head.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
        // The fmt chunk holds size 16, PCM tag 1, channels, rate, byte rate (rate * channels * 2),
        // block align (channels * 2) and 16 bits. At 44100 Hz stereo that is 176400 bytes per
        // second and 4-byte blocks.
        head.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) mChannels)
                .putInt(mSampleRate).putInt(mSampleRate * mChannels * 2).putShort((short) (mChannels * 2)).putShort((short) 16);
        head.put("data".getBytes("US-ASCII")).putInt(dataSize);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
            out.write(head.array());
            ByteBuffer data = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN);
            // Copies the interleaved shorts from the first selected frame; the little-endian
            // buffer writes them in WAV byte order.
            data.asShortBuffer().put(mSamples, from * mChannels, (to - from) * mChannels);
            out.write(data.array());
        }
    }

    public int getFileSizeBytes() {
        return mFileSizeBytes;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getNumSamples() {
        return mNumSamples;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }
}
