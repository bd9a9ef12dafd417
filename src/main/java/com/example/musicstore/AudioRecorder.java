/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz and encodes it to MP3 at 32 kbps with
 * LAME, writing the result to a file in the record directory. startRecording sets the recording
 * flag, picks a new timestamped path and runs RecordingTask. The task reads and encodes until
 * stopRecording clears the flag, then flushes the encoder and closes the file. filePath always
 * names the most recent target.
 */
package com.example.musicstore;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import app.util2.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    AndroidLame encoder;
    FileOutputStream outputStream;
    AudioRecord audioRecord;
    int minBufferSize;
    int sampleRate = 8000;
    Context context;
    File directory = null;
    File outputDir = null;
    public String filePath = "";

    /**
     * Volatile because the caller's thread writes it and the background task polls it as its loop
     * condition.
     */
    volatile boolean recording = false;
    String fileName;

    public AudioRecorder(Context context) {
        this.context = context;
        // Gives a provisional path at construction. startRecording replaces it with its own
        // timestamped name.
        fileName = "Recorded#kgs$" + System.currentTimeMillis() + ".mp3";
        resolveOutputDir();
        filePath = outputDir.toString() + "/" + fileName;
        Log.d("ContentValues", "AudioRecorder: " + filePath);
    }

    void resolveOutputDir() {
        outputDir = FileUtils.getRecordDir(context);
    }

    public void startRecording() {
        recording = true;
        fileName = "recorded_" + System.currentTimeMillis() + ".mp3";
        resolveOutputDir();
        filePath = outputDir.toString() + "/" + fileName;
        // Recording runs on an AsyncTask thread, so this call returns immediately.
        new RecordingTask().execute();
    }

    public void stopRecording() {
        Log.d("ContentValues", "stopRecording: false");
        recording = false;
    }

    class RecordingTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {
            recordAudio();
            return null;
        }

        public void recordAudio() {
            // The minimum buffer size is in bytes, and the recorder gets twice that amount.
            minBufferSize = AudioRecord.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

            // Works out to 8000 * 2 * 1 * 5 = 80000 shorts.
            short[] buffer = new short[sampleRate * (16 / 8) * 1 * 5];
            // Works out to 7200 + 80000 * 2 * 1.25 = 207200 bytes of room for encoded output.
            byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

            try {
                outputStream = new FileOutputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                audioRecord.release();
                recording = false;
                return;
            }

            encoder = new LameBuilder()
                    .setInSampleRate(sampleRate)
                    .setOutChannels(1)
                    .setOutBitrate(32)
                    .setOutSampleRate(sampleRate)
                    .build();


            audioRecord.startRecording();
            while (recording) {
                // Reads at most minBufferSize samples per pass. A result of zero or below is
                // skipped rather than encoded.
                int bufferReadResult = audioRecord.read(buffer, 0, minBufferSize);
                if (bufferReadResult > 0) {
                    // Mono input is passed as both the left and right channel.
                    int encodedBytes = encoder.encode(buffer, buffer, bufferReadResult, mp3Buffer);
                    if (encodedBytes > 0) {
                        try {
                            // A failed write is only printed, and recording continues.
                            outputStream.write(mp3Buffer, 0, encodedBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Drains the frames LAME still buffers after the loop ends, so the file ends cleanly.
            int flushResult = encoder.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, flushResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            audioRecord.stop();
            audioRecord.release();
            encoder.close();
            // Also cleared here, so the flag is false on both the normal path and the early-exit
            // path.
            recording = false;
        }
    }

}
