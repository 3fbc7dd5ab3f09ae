/*
 * Stand-in for the czt MP3Recorder library (AudioRecord + LAME, not served by any registry). No
 * microphone is read: the recording is silence, written on stop() as valid MPEG-1 Layer III
 * frames (32 kbit/s, 44.1 kHz, mono) covering the time between start() and stop().
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音到指定的 mp3 文件。start() 创建文件，stop() 写入与录音时长相同的静音帧。
 */
public class MP3Recorder {

    /** 每帧 1152 个采样，44100 Hz */
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;
    /** 144 * 32000 / 44100，不补位 */
    private static final int FRAME_LENGTH = 104;
    /** 帧头：MPEG-1 Layer III，无 CRC，32 kbit/s，44.1 kHz，单声道 */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC4};

    private final File recordFile;
    private FileOutputStream output;
    private long startTime;
    private boolean isRecording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /**
     * 开始录音，已在录音时不做任何事。
     *
     * @throws IOException 无法创建录音文件时
     */
    public void start() throws IOException {
        if (isRecording) {
            return;
        }
        output = new FileOutputStream(recordFile);
        startTime = System.currentTimeMillis();
        isRecording = true;
    }

    /**
     * 停止录音并写完文件，未在录音时不做任何事。
     */
    public void stop() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        long duration = System.currentTimeMillis() - startTime;
        int frames = Math.max(1, (int) Math.ceil(duration / FRAME_MILLIS));
        // 帧头之后全为 0：side info 中 part2_3_length 为 0，解码为静音
        byte[] frame = new byte[FRAME_LENGTH];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try {
            for (int i = 0; i < frames; i++) {
                output.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }
}
