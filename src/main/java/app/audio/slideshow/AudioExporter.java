/*
 * Encodes a mixed PCM soundtrack into an AAC track of an MPEG-4 file on its own thread, and
 * reports progress, completion or cancellation to an ExportListener. start() launches the thread,
 * whose runnable calls setupEncoder, then runExport, then release. runExport first drains the
 * encoder until its output format has been added as the muxer track and the muxer has started. It
 * then alternates one drain with one feed; each feed mixes every composition item's samples at the
 * source position currentTimeUs and queues them at the output time outputTimeUs. When the source
 * reaches endBoundUs, the source position jumps back to startUs, so a short range repeats until
 * the output reaches durationUs.
 */
package app.audio.slideshow;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import app.util.FileUtils;
import app.videoexport.ExportListener;

import com.cyvitix.slideshow.render.PlayerInitInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class    AudioExporter {

    /**
     * Timeout for each input or output buffer dequeue: 10 ms.
     */
    private final int dequeueTimeoutUs = 10000;
    private MediaMuxer muxer;
    private String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    private int videoBitrate = 20 * 1000 * 1000;
    private final int keyFrameInterval = 10;
    /**
     * Stays -1 until the encoder's output format has been added to the muxer; runExport's first
     * loop waits on this.
     */
    public int audioTrackIndex = -1;
    private volatile boolean muxerStarted = false;
    private int pendingIndex = -1;
    private final ExportListener.ProcessType processType = ExportListener.ProcessType.PROCESS_TYPE_AUDIO_EXPORT;
    private Context context;
    private AudioComposition composition;
    private PlayerInitInfo initInfo;
    private ExportListener listener;
    private String outputPath;
    private MediaCodec videoEncoder = null;
    private MediaCodec audioEncoder = null;
    private MediaCodec.BufferInfo bufferInfo;
    private int pcmSampleRate;
    ByteArrayOutputStream pcmBuffer = new ByteArrayOutputStream();
    private volatile int inputCount;
    private volatile int outputCount;
    private final int inputChannels = 2;
    private int chunkDurationMs = 25;
    private int bytesFed;
    private Thread exportThread = null;
    private final String audioMimeType = "audio/mp4a-latm";
    private final int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int audioBitrate = 1024 * 128;
    private long currentTimeUs;
    /**
     * Set once end-of-stream has been queued to the encoder. outputEnded is set once the encoder
     * returns a buffer flagged end-of-stream, and the export loop stops only when both are true.
     */
    private boolean inputEnded;
    private boolean outputEnded;
    /**
     * Body of the export thread. Any exception from setup or the export loop marks failure, and
     * release always runs before the listener hears the outcome. The listener is called on this
     * thread, and on failure or cancel the partial output file is deleted.
     */
    private final Runnable exportRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                setupEncoder();
                runExport();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                release();
            }

            Log.d("Dev_12345", "success: " + success + "  cancel: " + cancelled);
            if (!success || cancelled) {
                listener.onExportCancelled(processType);
                File audioFile = new File(outputPath);
                if(audioFile.exists()){
                    audioFile.delete();
                }
            } else {
                listener.onExportFinished(outputPath, processType);
            }
        }
    };
    private final int outputChannels = 2;
    private int sampleRate = -1;
    private boolean videoReady;
    private boolean audioReady;
    /**
     * Starts true in the constructor and is cleared only by an exception caught in exportRunnable.
     */
    private volatile boolean success;
    private int frameRate = -1;
    /**
     * Source time at which reading wraps back to startUs; set in runExport.
     */
    private long endBoundUs;
    /**
     * Source position where reading begins and where it restarts after a clipped chunk.
     */
    Long startUs = 0L;
    Long clipEndUs = 0L;
    /**
     * Position on the output timeline. It is the presentation time of each input buffer and is
     * compared with durationUs to end input.
     */
    Long outputTimeUs = 0L;
    /**
     * Target output length; runExport replaces this five-second default before any feed.
     */
    Long durationUs = 5000000L;
    private volatile boolean cancelled;
    long drainCount = 0L;
    /**
     * Set by feedAudioInput when the chunk was cut at endBoundUs, which tells writeInputData to
     * wrap currentTimeUs.
     */
    boolean clippedChunk = false;
    /**
     * Counts consecutive feeds that asked for zero values; more than three ends input.
     */
    int silentChunks = 0;
    long feedCount = 0L;
    Boolean samplesFound = false;

    /**
     * Fixes the output at a temp file named tmp_audio.m4a and deletes any leftover copy, so the
     * muxer writes a fresh file.
     */
    public AudioExporter(Context context, AudioComposition composition, PlayerInitInfo initInfo,
                         ExportListener listener, String selectedBitrate) {
        this.context = context;
        this.outputPath = FileUtils.getTempVideoFilePath("tmp_audio.m4a", context);
        FileUtils.deleteFileIfExists(outputPath);

        setBitrate(selectedBitrate);
        this.composition = composition;
        this.initInfo = initInfo;
        this.listener = listener;
        success = true;
    }

    /**
     * Matches the label exactly, and each rate is the kb figure times 1024; for example, 128kb/s
     * CBR gives 131072. Any other label leaves the current rate, which defaults to the 128 value.
     */
    public void setBitrate(String selectedBitrate) {
        if (selectedBitrate.compareTo("64kb/s CBR") == 0){
            audioBitrate = 1024 * 64;
        }
        else if (selectedBitrate.compareTo("128kb/s CBR") == 0){
            audioBitrate = 1024 * 128;
        }
        else if (selectedBitrate.compareTo("192kb/s CBR") == 0){
            audioBitrate = 1024 * 192;
        }
        else if (selectedBitrate.compareTo("256kb/s CBR") == 0){
            audioBitrate = 1024 * 256;
        }
        else if (selectedBitrate.compareTo("320kb/s CBR") == 0){
            audioBitrate = 1024 * 320;
        }
    }


    /**
     * Packs 16-bit values little-endian, low byte first, so 0x1234 becomes 0x34 then 0x12. The
     * result is always twice the input length.
     */
    private byte[] toBytes(short[] shorts) {
        int len = shorts.length;
        byte[] bytes = new byte[2 * shorts.length];
        for (int i = 0, j = 0; i != len; i += 1, j += 2) {
            bytes[j + 0] = (byte) (shorts[i] & 0x00ff);
            bytes[j + 1] = (byte) ((shorts[i] & 0xff00) >> 8);
        }
        return bytes;
    }

    /**
     * Copies bb from position zero up to its limit into a new heap buffer sized to bb's capacity,
     * then flips the copy so its limit marks the copied bytes. bb is rewound before and after, so
     * its position ends at zero.
     */
    public static ByteBuffer flipCopy(ByteBuffer bb) {
        ByteBuffer clone = ByteBuffer.allocate(bb.capacity());
        bb.rewind();
        clone.put(bb);
        bb.rewind();
        clone.flip();
        return clone;
    }

    /**
     * Makes one output dequeue attempt, waiting up to 10 ms, and handles what comes back. The
     * first format change adds the AAC track and starts the muxer. A second one throws, because
     * tracks can only be added before the muxer starts.
     */
    private void drainAudioEncoder() {
        drainCount++;
        Log.d("Dev_12345", "drainStart: " + drainCount);

        int bufferIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, dequeueTimeoutUs);
        if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (muxerStarted) {
                throw new RuntimeException("audio format changed twice");
            }
            MediaFormat newFormat = audioEncoder.getOutputFormat();

            audioTrackIndex = muxer.addTrack(newFormat);
            if (audioTrackIndex != -1) {

                Log.d("whatisthetrack", "" + audioTrackIndex);
                if (muxerStarted) {
                    throw new RuntimeException("Muxer started already, shouldn't happen!");
                }
                muxer.start();
                muxerStarted = true;
            }
        } else if (bufferIndex >= 0) {
            ByteBuffer buffer = audioEncoder.getOutputBuffer(bufferIndex);
            // Codec config data is not written as a sample. Its size is zeroed so the write below
            // is skipped, but the buffer is still released.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                Log.d("CompositionExporter", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                bufferInfo.size = 0;
            }
            if (bufferInfo.size != 0) {
                ByteBuffer data = flipCopy(buffer);
                muxer.writeSampleData(audioTrackIndex, data, bufferInfo);
            }

            // Each dequeued buffer must go back to the codec, or the encoder runs out of output
            // buffers.
            audioEncoder.releaseOutputBuffer(bufferIndex, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEnded = true;
            }
        }
        Log.d("Dev_12345", "drainEnd: " + drainCount);
    }


    /**
     * Works out how many 16-bit values to request for the next 25 ms chunk, then hands off to
     * writeInputData; at 44100 Hz, count is 88200 * 25 / 1000 = 2205. The chunk is shortened to
     * what remains of durationUs on the output side. It is also shortened to what remains before
     * endBoundUs on the source side, and that second cut flags the chunk as clipped.
     */
    private void feedAudioInput() {
        feedCount++;
        Log.d("Dev_12345", "feedStart: " + feedCount + "  time: " + currentTimeUs);
        // 16-bit samples for both channels per second of audio
        final long mByteRate = pcmSampleRate * 2L;
        int count = (int) (mByteRate * chunkDurationMs / 1000);

        Long currTimeUs = (long) chunkDurationMs * 1000;
        if (outputTimeUs + currTimeUs > durationUs){
            currTimeUs = durationUs - outputTimeUs;
            count = AudioItemAsync.usToSamples(currTimeUs, pcmSampleRate, 2);
        }
        clippedChunk = false;
        // Example: with currentTimeUs at 4,990,000, a 25 ms chunk and endBoundUs at 5,000,000,
        // only 10 ms worth is requested and the next feed restarts at startUs.
        if ((currentTimeUs + currTimeUs) > endBoundUs) {
            count = AudioItemAsync.usToSamples(endBoundUs-currentTimeUs, pcmSampleRate, 2);
            clippedChunk = true;
        }

        writeInputData(count);
    }

    /**
     * Queues one input buffer, or end-of-stream, per call. Buffer-change and format-change codes
     * are retried, and any other negative code throws.
     */
    private void writeInputData(int count) {
        while (true) {
            int bufferIndex = audioEncoder.dequeueInputBuffer(dequeueTimeoutUs);
            if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // keep waiting for an input buffer only once input has ended
                if (inputEnded) {
                    continue;
                }
                break;
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                continue;
            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                continue;
            } else if (bufferIndex < 0) {
                Log.d("Dev_12345", "feedEncoderInputForAudio: bufferIndex less than zero error occured");
                throw new RuntimeException("Encoder input buffer index is UnRecognized!" + bufferIndex);
            }
            Log.d("DevUpdatedSaveCheck123", "compositionCheck:  " + currentTimeUs);
            if (count == 0){
                silentChunks++;
            } else {
                silentChunks = 0;
            }
            // Reaching durationUs, or a fourth zero-length request in a row, ends input; the
            // end-of-stream buffer carries no data.
            if (silentChunks > 3 || outputTimeUs >= durationUs) {
                audioEncoder.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
                return;
            }
            ByteBuffer buffer = audioEncoder.getInputBuffer(bufferIndex);
            int sampleSize = count;
            // Caps the request to what the buffer holds at two bytes per value, so the put below
            // cannot overflow it.
            if (sampleSize > buffer.capacity() / 2) {
                sampleSize = buffer.capacity() / 2;
            }

            short[] mixedSamples = mixSamples(sampleSize);

            byte[] data = toBytes(mixedSamples);

            buffer.position(0);

            buffer.put(data);

            // The presentation time is the output position, not the source position, so looped
            // source audio still gets increasing timestamps.
            audioEncoder.queueInputBuffer(bufferIndex, 0, data.length, outputTimeUs, 0);

            // Both clocks advance by the time of the values actually queued, which may be fewer
            // than count when the buffer cap applied.
            int audioConsumed = sampleSize;
            bytesFed += audioConsumed;
            Long currTimeUs = (long) AudioItemAsync.samplesToUs(audioConsumed, pcmSampleRate, 2);
            currentTimeUs += currTimeUs;
            outputTimeUs = outputTimeUs + currTimeUs;
            // After a clipped chunk the source position jumps back to startUs, which loops the
            // selected range while outputTimeUs keeps growing.
            if (clippedChunk){
                currentTimeUs = startUs;
            }
            break;
        }
        Log.d("Dev_12345", "feedend: " + feedCount);
    }

    /**
     * Frees the composition, muxer and encoders, each in its own try so that one failure does not
     * skip the rest. An exception from muxer.stop is logged, and the finally still releases the
     * muxer.
     */
    private void release() {
        Log.e("CompositionExporter", "BEGIN FINALIZATION OF EXPORT!!!");

        Log.e("CompositionExporter", "Total input: " + inputCount + ", output: " + outputCount);

        Log.d("Trace", "final  " + outputEnded + " " + inputEnded);


        File vide = new File(outputPath);

        if (composition != null) {
            composition.releaseAll();
            composition = null;
        }

        try {
            if (muxer != null) {
                try {
                    muxer.stop();
                } finally {
                    muxer.release();
                }
            }
        } catch (Exception e) {
            Log.e("CompositionExporter", "error while releasing muxer", e);
        }

        try {
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }
        } catch (Exception e) {
            Log.e("CompositionExporter", "error while releasing videoEncoder", e);
        }

        try {
            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
            }
        } catch (Exception e) {
            Log.e("CompositionExporter", "error while releasing audioEncoder", e);
        }

        Log.d("muxerstopkrbo", "yes");

        Log.d("muxerstopkrbo", "yes");

        videoEncoder = null;
        audioEncoder = null;
        Log.e("CompositionExporter", "Finished finalization of video conversion!");
    }

    /**
     * Mixes count 16-bit values from every composition item at currentTimeUs. It first polls until
     * every item reports enough samples, sleeping 5 ms between passes for at most 40 retries
     * (about 200 ms), then reads whether or not the items are ready.
     */
    private short[] mixSamples(int count) {
        short[] samples = new short[count];
        int itemCount = composition.getItemCount();

        boolean allReady = false;
        int breakCounter = 0;
        samplesFound = false;
        while (!allReady) {
            allReady = true;
            for (int i = 0; i < itemCount; i++) {

                if (!composition.getItem(i).hasEnoughSamples(currentTimeUs, count)) {
                    allReady = false;
                    break;
                }
                else{
                    samplesFound = true;
                }
            }

            if (!allReady) {
                if (breakCounter < 40) {
                    breakCounter++;
                    // The InterruptedException from sleep clears the interrupt status and is only
                    // logged, so a cancel arriving here reaches runExport through the cancelled
                    // flag.
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Log.d("Dev_12345", "exception occured in getCompositionAudioSamples function");
                        e.printStackTrace();
                    }
                    continue;
                } else {
                    Log.e("CompositionExporter", "Loop broke after waiting for samples to be generated, not enough samples generated!");
                    break;
                }
            }
        }
        Log.d("DevAudioMultiLoopCheck", "time:  " + currentTimeUs + "  count: " + breakCounter);

        for (int i = 0; i < itemCount; i++) {
            AudioSamples res = composition.getItem(i).readSamples(currentTimeUs, count, outputTimeUs);
            Log.d("DevUpdatedSaveCheck123", "sampleSize: " + res.sampleCount + "  " + count + "   " + samplesFound);
            int m;
            for (m = 0; m < res.sampleCount; m++) {

                // Sums in int and clamps to the 16-bit range; for example, 30000 + 10000 = 40000
                // becomes 32767. Slots past an item's sampleCount keep the sum so far, which is
                // zero if no item filled them.
                int t = samples[m] + res.samples[m];

                if (t < -0x8000) {
                    samples[m] = -0x8000;
                } else if (t > 0x7fff) {
                    samples[m] = 0x7fff;
                } else {
                    samples[m] = (short) t;
                }
            }
        }

        return samples;
    }

    /**
     * Creates the MPEG-4 muxer at outputPath and a stereo AAC-LC encoder at the composition's
     * sample rate. The max input size is twice one chunk's value count plus 100; at 44100 Hz that
     * is 2205 * 2 + 100 = 4510 bytes, enough for the 4410 bytes of a full chunk. Must run before
     * runExport, which throws if either object is missing.
     */
    private void setupEncoder(){
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException("Error creating muxer instance: " + e.getLocalizedMessage());
        }
        this.muxerStarted = false;

        Log.e("CompositionExporter", "Output video frame rate: " + frameRate);
        MediaCodecInfo codecInfo;

        Log.d("Trace", "starrt3");

        Log.e("CompositionExporter", "Before creating encoder instance!");
        Log.d("Trace", "start4");

        this.sampleRate = composition.getSampleRate();
        Log.d("Trace", "start6");
        pcmSampleRate = this.sampleRate;
        Log.d("Trace", "start7");
        int chunkSize = (int) (pcmSampleRate * 2L * chunkDurationMs / 1000);
        int maxInputSize = chunkSize * 2 + 100;

        Log.d("Trace", "start5");

        bufferInfo = new MediaCodec.BufferInfo();
        Log.d("Trace", "start8");
        MediaFormat audioFormat = MediaFormat.createAudioFormat(this.audioMimeType, this.sampleRate, 2);
        Log.d("Trace", "start9");
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
        Log.d("Trace", "start10");
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        Log.d("Trace", "start11");
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        Log.d("Trace", "start12");
        try {
            // Asks for an encoder without the hardware-only filter, and for audio types findCodec
            // accepts only OMX.google codecs. A null result fails at getName with an exception,
            // which exportRunnable turns into a failed export.
            codecInfo = CodecUtils.findCodec(audioMimeType, true, false);
            Log.d("Trace", "start13");
            audioEncoder = MediaCodec.createByCodecName(codecInfo.getName());
            Log.d("Trace", "start14");
            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.d("Trace", "start15");
            audioEncoder.start();
            Log.d("Trace", "start16");
        } catch (IOException e) {
            throw new RuntimeException("Failed to create audio encoder instance, " + e.getLocalizedMessage());
        }
    }




    /**
     * Percent of output written; for example, 2,500,000 of 5,000,000 us gives 50. A durationUs of
     * zero would throw ArithmeticException.
     */
    private void reportProgress() {
        int currentProgress = (int) (outputTimeUs * 100 / durationUs);
        if (listener != null) {
            listener.onProgress(currentProgress, processType);
        }
    }

    private void runExport() throws InterruptedException {
        if (audioEncoder == null || muxer == null) {
            throw new RuntimeException("Something went wrong, please check!");
        }
        // Start and end times from initInfo are scaled by 1000 to microseconds, and the end is
        // never allowed below the start.
        startUs = Math.max(0L, initInfo.getStartTime() * 1000L);
        clipEndUs = Math.max(startUs, (long) initInfo.getDuration() * 1000);
        muxerStarted = false;
        inputEnded = false;
        outputEnded = false;
        bytesFed = 0;
        currentTimeUs = startUs;
        outputTimeUs = 0L;

        // The item duration is scaled by a million per image; 2.5 with 4 images gives 10,000,000
        // us expected.
        long durationInMiliseconds = Math.round(initInfo.getItemDuration() * 1000000);
        long expectedDurationUs = durationInMiliseconds * initInfo.imagePaths.size();
        // With the watermark on, output spans every image; otherwise it is capped to the clip
        // length. Example: start 1000, end 5000 and 10 s expected give 10 s of output looping a 4
        // s source range with the watermark, and 4 s of output without it.
        durationUs = initInfo.isEnableWatermark() ? expectedDurationUs : Math.min(clipEndUs - startUs,
               expectedDurationUs);
        endBoundUs = Math.min(clipEndUs, startUs + expectedDurationUs);
        Log.d("CompositionExporter", "INFINITE LOOP FOR OUTPUT_FORMAT FROM AUDIO ENCODER!");
        audioReady = true;
        videoReady = true;
        // Drains without feeding until the encoder's format has added the track. A cancel here
        // leaves the muxer unstarted, so the check below throws and the export is reported as
        // cancelled.
        while (!cancelled) {
            drainAudioEncoder();
            if (audioTrackIndex != -1) {
                break;
            }
        }
        Log.d("CompositionExporter", "BOTH AUDIO AND VIDEO TRACK FORMAT CHANGED BY NOW");
        if (!muxerStarted) {
            throw new RuntimeException("Muxer should have been started by now!");
        }
        Log.d("Dev_12345", "loop starting");
        while (!cancelled){
            // The interrupt status is cleared before throwing, and exportRunnable catches the
            // exception and reports failure.
            if (Thread.currentThread().isInterrupted()) {
                Log.d("Dev_12345", "Thread Interupted");
                Thread.interrupted();
                throw new InterruptedException("Interrupted export process!");
            }
            if (inputEnded && outputEnded) {
                Log.d("Dev_12345", "Audio Input_Output Done");
                break;
            }

            // Each pass drains one output buffer and then feeds one chunk, so output is pulled at
            // the same pace that input is pushed.
            if (!outputEnded) {
                drainAudioEncoder();
            }
            if (!inputEnded) {
                feedAudioInput();
            }

            reportProgress();
        }
    }

    /**
     * Must follow start(); exportThread is null before that.
     */
    public void cancel() {
        Log.e("CompositionExporter", "Inside cancel video export method!");
        // The flag is set before the interrupt, so the export loop sees it whichever of its checks
        // runs first.
        cancelled = true;
        exportThread.interrupt();
        Log.e("CompositionExporter", "Called interrupt() for video conversion thread!");
    }

    /**
     * A second call does nothing. exportThread is never cleared, so each instance exports at most
     * once.
     */
    public void start(){
        if (exportThread != null) {
            return;
        }
        cancelled = false;

        exportThread = new Thread(exportRunnable, "AudioExportThread");
        exportThread.start();
        Log.d("Trace", "start2");
    }

}
