/*
 * Decodes one audio track from a Uri into 16-bit interleaved stereo at a fixed output rate. It
 * trims the audio to a source range and repeats that range until a play duration is filled. A
 * MediaExtractor feeds an asynchronous MediaCodec whose callbacks run on a dedicated
 * HandlerThread; each decoded buffer is split by channel, resampled, trimmed and written into a
 * ring buffer. A consumer polls hasEnoughSamples and drains the buffer with readSamples, which
 * applies volume and one-second fades. processLock guards the ring buffer and makes the decoder
 * wait while it is full, and extractorLock guards the extractor. The expected order is
 * setPlaybackRange, initBuffers, prepareForProcessing and finally finishProcessing.
 */
package app.audio.slideshow;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cyvitix.slideshow.audioresample.Resample;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioItemAsync extends MediaSourceInfo {
    private static int instanceCount = 0;
    private String logTag = "AudioItemAsync";
    /**
     * When true, each end of stream reported by the decoder calls onLoop with the running
     * loopCount.
     */
    public boolean looping = false;

    protected boolean fadeIn;
    protected boolean fadeOut;

    /**
     * One second in microseconds; it is also the length of both fades.
     */
    protected final long microsecondsPerSecond = 1000000;

    protected int channelCount;
    protected int sampleRate;
    protected long startTimeUs;
    protected long endTimeUs;
    protected long segmentDurationUs;
    protected long playDurationUs;
    /**
     * The item's start on the composition timeline; setPlaybackRange sets it equal to startTimeUs,
     * so readSamples windows and source times share an origin.
     */
    protected long compositionStartUs;
    protected float volume;
    protected float speed;
    /**
     * Output is always interleaved stereo; mono sources are duplicated into both channels.
     */
    protected final int outputChannels = 2;

    protected final int outputSampleRate; //per channel
    /**
     * Equals outputSampleRate divided by speed; loadMetadata sets speed to 1.0, so the two start
     * out equal.
     */
    protected int targetRate;          // in Hz

    protected int trackIndex = -1;
    protected MediaFormat format;
    protected volatile MediaExtractor extractor = null;
    protected Object extractorLock = new Object();
    protected MediaCodec codec = null;
    protected Resample resampler = new Resample();
    protected int resampleQuality = 5000;
    /**
     * Per-channel resampler output. initBuffers creates them with length 1 so the first decoded
     * buffer enlarges them, and later buffers only grow them.
     */
    protected short leftBuffer[], rightBuffer[];

    // Ring buffer for output
    final protected int ringBufferCapacity = 80000;
    /**
     * Capacity counts shorts, not frames. For example, 80000 shorts of stereo at 48000 Hz hold
     * 80000 / 96000 ≈ 0.83 s.
     */
    protected short[] ringBuffer;
    /**
     * Both indices wrap to 0 at the array length, and bufferedSamples counts the shorts between
     * readIndex and writeIndex. The writer and reader update them under processLock.
     */
    protected volatile int writeIndex, readIndex, bufferedSamples;

    protected boolean inputEnded, outputEnded;
    /**
     * finished is set by finishProcessing; once it is set, both codec callbacks return at once.
     */
    protected boolean flushed, finished;
    private Object resampleLock = new Object();

    protected Object processLock = new Object();
    protected Object seekLock = new Object();

    /**
     * Presentation time of the last input sample queued to the codec; it appears only in a log
     * message.
     */
    protected long lastSampleTime;
    protected long playbackPositionUs;
    /**
     * Composition time of the sample at readIndex. It is set when the first samples enter an empty
     * buffer and is advanced as readSamples consumes or skips samples.
     */
    protected long outputPositionUs;
    /**
     * Heap staging buffer of 4 MB. The extractor reads a whole sample here before it is copied
     * into the codec's input buffer.
     */
    private ByteBuffer sampleBuffer;

    /**
     * Set to 1 when the decoder reports end of stream.
     */
    public int finishedState;

    /**
     * Counts end-of-stream events from the decoder; it is passed to onLoop.
     */
    public int loopCount = 0;

    private HandlerThread decoderThread;
    private Handler decoderHandler;

    /**
     * Metadata is loaded at once, so a source missing from the cache throws from the constructor.
     */
    public AudioItemAsync(Context context, Uri uri, int outputSampleRate_) {
        super(context, uri, MediaType2.MEDIA_TYPE_AUDIO);

        // Load meta information from uri and initialize object properties
        instanceCount++;
        logTag += "-" + Integer.toString(instanceCount);

        outputSampleRate = outputSampleRate_;

        // This call must follow the assignment of outputSampleRate, because targetRate is derived
        // from it.
        loadMetadata();
    }

    // logical stereo interleaved samples
    private short[] interleave(short[] left, int nLeft, short[] right, int nRight) {
        short[] interleaveBuff = new short[nLeft + nRight];
        for (int i = 0; i < nLeft || i < nRight; i++) {
            if (i < nLeft) interleaveBuff[2 * i] = left[i];
            if (i < nRight) interleaveBuff[2 * i + 1] = right[i];
        }
        return interleaveBuff;
    }

    /**
     * This method assumes equal interleaving across all channels.Returns
     * microseconds for a pure count of samples without any channel information.
     *
     * @param sampleRate per channel
     */
    public static double samplesToUs(int samples, int sampleRate, int channelCount) {
        // Computes samples per millisecond, then converts to microseconds. For example, 88200
        // samples at 44100 Hz stereo: 44100*2/1000 = 88.2 per ms, 88200/88.2 = 1000 ms = 1,000,000
        // us. The product sampleRate*channelCount is int arithmetic.
        return samples / (sampleRate * channelCount / 1000.0) * 1000.0;
    }

    /**
     * Assume equal interleaving across all channels.
     */
    public static int usToSamples(long us, int sampleRate, int channelCount) {
        // use long to avoid overflow when multiplying by sample rate
        int i = (int) ((us * 1l * (sampleRate * channelCount / 1000.0)) / 1000);
        // ensure we get an even number for channel balance
        if (i % 2 == 1) {
            i += 1;
        }

        return i;
    }

    /**
     * Fills the track fields from the shared TrackInfoCache, keyed by uri.getPath(). It resets the
     * range to the whole track, speed and volume to 1, and turns both fades off.
     */
    private void loadMetadata() {
        // Load track metadata: length, start time, duration, sample rate, speed, volume...
        TrackInfoCache.getInstance().loadTrackInfo(context, uri.getPath());

        AudioMetadata trackInfo = TrackInfoCache.getInstance().getTrackInfo(uri.getPath());
        // The cache is loaded just above, so a null here means the track could not be described;
        // the item cannot be used, and construction fails.
        if (trackInfo == null) {
            throw new RuntimeException("AudioMetadata should not be null here!");
        }

        trackIndex = trackInfo.trackIndex;
        channelCount = trackInfo.channelCount;
        sampleRate = trackInfo.sampleRate;
        long durationUs = trackInfo.durationUs;

        // Until setPlaybackRange is called, the segment, end time and play duration all equal the
        // full track length.
        segmentDurationUs = durationUs;

        format = trackInfo.format;
        startTimeUs = 0;
        endTimeUs = durationUs;
        playDurationUs = durationUs;
        speed = 1.0f;
        volume = 1.0f;
        targetRate = (int) (outputSampleRate / speed);

        fadeIn = false;
        fadeOut = false;

        playbackPositionUs = 0;
        finished = false;
    }

    private void startDecoder() {
        // Every callback below runs on this thread, so decoding and the ring-buffer writes never
        // block the caller of readSamples.
        decoderThread = new HandlerThread("AudioDecoderThread-" + Integer.toString(instanceCount));
        decoderThread.start();

        MediaCodec.Callback mediaCodecCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int buffIndex) {
                // After finishProcessing the callback returns without queuing or releasing the
                // buffer; the codec is stopped and released there anyway.
                if (finished) {
                    Log.e(logTag, "onInputBufferAvailable callback even after finish processing called!");
                    return;
                }
                if (flushed) {
                    Log.e(logTag, "Input buffer: Decoder is in flushed state, return !");
                    return;
                }

                try {
                    // Locks are taken as processLock, then extractorLock. finishProcessing and
                    // prepareForProcessing nest them the same way.
                    synchronized (processLock) {
                        synchronized (extractorLock) {
                            if (trackIndex != extractor.getSampleTrackIndex()) {
                                Log.e(logTag, "Shouldn't happen, audio extractor track index mismatch! lastTime: " + lastSampleTime + ", endTime: " + endTimeUs);
                            }
                        }

                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(buffIndex);
                        // Retries with the same input buffer until a sample is queued (return) or
                        // end of stream is queued (inputEnded becomes true). Each seek back to the
                        // start is followed by another attempt.
                        while (!inputEnded) {
                            synchronized (extractorLock) {
                                long sampleTime = extractor.getSampleTime();
                                Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  " + sampleTime);
                                // loopOffsetUs adds the length of each finished pass, so the test
                                // compares total played time with playDurationUs. For example,
                                // with start 0, end 10 s and play 25 s: after two passes the
                                // offset is 20 s, samples up to 5 s are still queued, and a later
                                // one triggers end of stream.
                                if (loopOffsetUs + (sampleTime - startTimeUs) <= playDurationUs) {
                                    // An endTimeUs of 0 turns off this segment-end check, so only
                                    // the extractor running out of data ends a pass.
                                    if (endTimeUs > 0 && sampleTime > endTimeUs) {
                                        // Reaching segment end before item end
                                        Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  2");
                                        loopOffsetUs += (endTimeUs - startTimeUs);
                                        seekToStartTime();
                                    } else {
                                        Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  3");
                                        // At the end of the file getSampleTime returns -1, which
                                        // passes the tests above. The read fails, and this branch
                                        // wraps around.
                                        if (queueSample(mediaCodec, inputBuffer, buffIndex)) {
                                            Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  31");
                                            // Queuing sample failed: the extractor reached the end of the file.
                                            // Move the loop offset and seek back to the start time.
                                            loopOffsetUs += (endTimeUs - startTimeUs);
                                            seekToStartTime();
                                        } else {
                                            Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  32");
                                            // return if queue is successful
                                            return;
                                        }
                                    }
                                } else {
                                    Log.d("JordanAudioSaveCheck", "onInputBufferAvailable:  1");
                                    // Play duration reached, signal end of stream
                                    queueEndOfStream(mediaCodec, buffIndex);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "On InputBuffer available callback, exception: " + e.getLocalizedMessage());
                }
            }

            // Returns true without queuing when readSampleData reports no data (a negative size).
            // The caller can then seek and reuse the same input buffer.
            private boolean queueSample(MediaCodec mediaCodec, ByteBuffer inputBuffer, int buffIndex) {

                long ptsTimeUs = extractor.getSampleTime();
                ((Buffer) sampleBuffer).clear();
                // The extractor fills the staging buffer from offset 0; the returned size is -1
                // when no sample is left.
                int sampleSize = extractor.readSampleData(sampleBuffer, 0);

                // put the sample into the buffer
                ((Buffer) sampleBuffer).position(0).limit(Math.max(sampleSize, 0));
                // A negative size became limit 0 above, so nothing is copied when the extractor is
                // exhausted.
                copyBuffer(sampleBuffer, inputBuffer);

                if (sampleSize >= 0) {
                    Log.v(logTag, "Audio queue input buffer with time: " + ptsTimeUs);
                    lastSampleTime = ptsTimeUs;
                    // The extractor advances only after a successful queue, so the next callback
                    // reads the following sample.
                    mediaCodec.queueInputBuffer(buffIndex, 0, sampleSize, ptsTimeUs, extractor.getSampleFlags());
                    extractor.advance();
                    return false;
                }

                return true;
            }

            private void queueEndOfStream(MediaCodec mediaCodec, int buffIndex) {

                Log.d("JordanAudioMultiLoopCheck", "Audio queue input buffer with EOS");
                // The end-of-stream buffer carries no data. Setting inputEnded ends the retry loop
                // in this callback and in every later one.
                mediaCodec.queueInputBuffer(buffIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            }

            /**
             * Copy sampleBuffer to inputBuffer
             */
            private void copyBuffer(ByteBuffer sampleBuffer, ByteBuffer inputBuffer) {
                // Copies only as much as the codec's input buffer still has room for.
                int chunkSize = Math.min(inputBuffer.remaining(), sampleBuffer.remaining());
                if (chunkSize > 0) {
                    // array() works because initBuffers creates sampleBuffer with
                    // ByteBuffer.allocate, which is heap-backed.
                    inputBuffer.put(sampleBuffer.array(), sampleBuffer.arrayOffset() + sampleBuffer.position(), chunkSize);
                    ((Buffer) sampleBuffer).position(sampleBuffer.position() + chunkSize);
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int buffIndex, MediaCodec.BufferInfo bufferInfo) {
                if (finished) {
                    Log.e(logTag, "onOutputBufferAvailable callback even after finish processing called!");
                    return;
                }
                if (flushed) {
                    Log.e(logTag, "OutputBuffer1: Decoder is in flushed state, return !");
                    return;
                }

                try {
                    // Codec-config buffers hold no PCM, so they are returned without touching the
                    // ring buffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data carries no samples. Ignore it.
                        mediaCodec.releaseOutputBuffer(buffIndex, /*render=*/false);
                        return;
                    }
                    Log.v(logTag, "audio decoder: returned buffer for time " + bufferInfo.presentationTimeUs);

                    // A zero-size buffer skips processing but is still released, so an empty
                    // end-of-stream buffer still reaches the end-of-stream check below.
                    if (bufferInfo.size != 0) {
                        ByteBuffer buffer = mediaCodec.getOutputBuffer(buffIndex);
                        processOutputBuffer(buffer, bufferInfo);
                        // processOutputBuffer may have returned because finishProcessing woke it.
                        // In that case the buffer is not released here; finishProcessing stops and
                        // releases the whole codec.
                        if (flushed || finished) {
                            Log.e(logTag, "OutputBuffer2: Decoder is in flushed state, return !");
                            return;
                        }
                    }
                    mediaCodec.releaseOutputBuffer(buffIndex, false /* render */);

                    // The end of stream is seen here, after every earlier output buffer has been
                    // processed. The ring buffer may still hold samples for readSamples.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.e(logTag, "audio decoder: EOS, info.size: " + bufferInfo.size);
                        outputEnded = true;
                        finishedState = 1;
                        loopCount += 1;
                        if(looping){
                            onLoop(loopCount);
                        }
                        Log.e(logTag, "Input done: " + inputEnded + ", Output done: " + outputEnded);
                        Log.e(logTag,"Total generated samples: "+bufferedSamples);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("JordanAudioMultiLoopCheck", "exception Happened in OutputBufferAvailable");
                }
            }

            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Log.e(logTag, "MediaCodec callback: On error!");
                // Marks both sides as ended, so hasEnoughSamples reports true and readers stop
                // waiting for data that will not come.
                inputEnded = outputEnded = true;
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            }
        };

        String mime = format.getString(MediaFormat.KEY_MIME);
        outputEnded = false;
        inputEnded = false;

        CodecUtils.findCodec(mime, false, false);

        // Binding the handler to the decoder thread's looper makes MediaCodec deliver callbacks
        // there instead of on the calling thread.
        decoderHandler = new Handler(decoderThread.getLooper());
        try {
            codec = MediaCodec.createDecoderByType(mime);
            Log.e(logTag, "MediaCodec Name:" + codec.getName());
        } catch (IOException e) {
            codec = null;
            throw new RuntimeException("Failed to create decoder instance!");
        }

        // Asynchronous mode requires setCallback before configure, and configure before start.
        codec.setCallback(mediaCodecCallback, decoderHandler);

        codec.configure(format, null, null, 0);
        codec.start();
        CodecUtils.logCodecInfo(codec, format.getString(MediaFormat.KEY_MIME));
    }


    /**
     * Turns one decoded PCM buffer into trimmed stereo at outputSampleRate and appends it to the
     * ring buffer, blocking while there is no room. Buffers wholly outside [startTimeUs,
     * startTimeUs + playDurationUs) are dropped before any resampling.
     */
    private void processOutputBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        boolean isEndOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        // The decoder output is read as native-order 16-bit samples; remaining() counts
        // interleaved shorts across all channels.
        ShortBuffer result = outputBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        // duration of the samples in this event
        long duration = (long) samplesToUs(result.remaining(), sampleRate, channelCount);

        Log.d("JordanUpdatedSaveCheck1234", "in ProcessOutputBuffer  " + bufferInfo.presentationTimeUs + "   " + playDurationUs);
        // skip if current time exceeds audio item's duration
        if (bufferInfo.presentationTimeUs - startTimeUs >= playDurationUs) {
            return;
        }

        // skip if current time is less than start time
        if (bufferInfo.presentationTimeUs + duration <= startTimeUs) {
            return;
        }


        short output[] = null;
        int samplesCount;

        // Stereo is split so that each channel passes through the resampler with its own channel
        // index, 0 or 1.
        if (channelCount == 2) {
            // In order to do resampling, split each channel into separate workable data
            short[] left = extractChannel(result, 0, channelCount);
            short[] right = extractChannel(result, 1, channelCount);

            // Stereo bypasses the resampler when the rates match; the mono branch below always
            // resamples.
            if (sampleRate != outputSampleRate) {
                // Output capacity is the input frame count scaled by the rate ratio, plus one. For
                // example, 1024 frames from 44100 to 48000 Hz: 1024*48000/44100 ≈ 1114.56, + 1
                // gives 1115.
                int bufferSize = (int) ((left.length * (targetRate) * 1.0 / sampleRate) + 1);
                if (bufferSize > leftBuffer.length) {
                    leftBuffer = new short[bufferSize];
                    rightBuffer = new short[bufferSize];
                }

                int nL;
                int nR;
                // resampleLock keeps finishProcessing from releasing the resampler in the middle
                // of this call.
                synchronized (resampleLock) {
                    nL = resampler.processChannelSamples(left, leftBuffer, 0, isEndOfStream);
                    nR = resampler.processChannelSamples(right, rightBuffer, 1, isEndOfStream);
                }
                output = interleave(leftBuffer, nL, rightBuffer, nR);
            } else {
                output = interleave(left, left.length, right, right.length);
            }

        } else if (channelCount == 1) {
            short[] mono = extractChannel(result, 0, channelCount);
            int bufferSize = (int) ((mono.length * (targetRate) * 1.0 / sampleRate) + 1);
            if (bufferSize > leftBuffer.length) {
                leftBuffer = new short[bufferSize];
            }

            synchronized (resampleLock) {
                samplesCount = resampler.processChannelSamples(mono, leftBuffer, 0, isEndOfStream);
            }
            // for mono audio only one channel is extracted, so both interleaved channels get the same data
            output = interleave(leftBuffer, samplesCount, leftBuffer, samplesCount);
        } else {
            throw new RuntimeException("Cannot process with audio with more than 2 channels! No channel: " + channelCount);
        }

        // Trim samples at beginning & end. Take into account the possibility we skip the
        // end only due to trimming.
        long trimStartUs = bufferInfo.presentationTimeUs < startTimeUs ?
                startTimeUs - bufferInfo.presentationTimeUs : 0;

        // Measured on the output stream, after resampling. For example, if the buffer starts 990
        // ms into the range, lasts 23 ms, and the play duration is 1000 ms, trimEndUs is 13 ms.
        long outputDurationUs = (long) samplesToUs(output.length, outputSampleRate, outputChannels);
        long trimEndUs = bufferInfo.presentationTimeUs - startTimeUs + outputDurationUs > playDurationUs ?
                bufferInfo.presentationTimeUs - startTimeUs + outputDurationUs - playDurationUs : 0;
        // The trims cover the whole buffer, so nothing is written.
        if (trimStartUs + trimEndUs >= outputDurationUs) {
            return;
        }

        // Microseconds are converted to a sample index and rounded up to even so that copying
        // starts on a left sample. For example, 1000 us at 48000 Hz stereo gives 96.
        int outSampleStart = (int) (trimStartUs * (outputSampleRate * outputChannels / 1000000.0));
        if (outSampleStart % 2 == 1) {
            outSampleStart += 1;
        }

        // The end index is rounded down to even so that copying stops after a right sample.
        int outSampleEnd = output.length - (int) (trimEndUs * (outputSampleRate * outputChannels / 1000000.0));
        if (outSampleEnd % 2 == 1) {
            outSampleEnd -= 1;
        }

        if (outSampleStart >= outSampleEnd) {
            return;
        }

        // Write the trimmed samples to the ring buffer
        synchronized (processLock) {
            // Blocks the decoder thread until readSamples frees enough room. wait() releases
            // processLock meanwhile, and notifyAll in readSamples or finishProcessing wakes the
            // thread.
            while (ringBuffer.length - bufferedSamples < outSampleEnd - outSampleStart) {
                // Wait until the reader frees enough space in the ring buffer, so no
                // output samples get lost.
                try {
                    Log.v(logTag, "WAITING FOR PROCESS LOCK NOTIFY!");
                    processLock.wait();
                    // finishProcessing woke the thread, so buffered data is discarded and the
                    // buffer is not written.
                    if (finished) {
                        // Throw away what we've read so far
                        bufferedSamples = 0;
                        // Processing done
                        return;
                    }
                    Log.v(logTag, "WAITING FOR PROCESS LOCK NOTIFY FINISHED!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // First published sample marks the position
            if (bufferedSamples == 0) {
                // Adjust outputPosition to ACTUAL start time
                outputPositionUs = adjustTime(bufferInfo.presentationTimeUs + trimStartUs, startTimeUs, compositionStartUs);
            }

            // Copies sample by sample, wrapping writeIndex to 0 at the end of the array.
            for (int i = outSampleStart; i < outSampleEnd; i++) {
                ringBuffer[writeIndex++] = output[i];
                bufferedSamples++;
                if (writeIndex == ringBuffer.length) {
                    writeIndex = 0;
                }
            }
        }
    }

    /**
     * Fills up to expectedCount interleaved shorts for the request window starting at positionUs.
     * Shorts skipped at the front for a start trim stay zero, and sampleCount includes them. The
     * result is empty when the window lies outside [compositionStartUs, compositionStartUs +
     * segmentDurationUs). Volume and fades are applied while copying, and the decoder is woken
     * afterwards.
     */
    public AudioSamples readSamples(long positionUs, int expectedCount, long compositionPositionUs) {
        AudioSamples r;
        synchronized (processLock) {
            Log.v(logTag, "Expected sample count: " + expectedCount + ", samples generated: " + bufferedSamples);
            // The array has the full requested size; with a size of zero or less, AudioSamples
            // leaves samples null.
            r = new AudioSamples(expectedCount);

            long requestDurationUs = (long) samplesToUs(expectedCount, outputSampleRate, outputChannels);
            long endPositionUs = positionUs + requestDurationUs;
            if (endPositionUs <= compositionStartUs) {
                // Return 0 if requested samples end before this item composition start time
                r.sampleCount = 0;
                return r;
            }

            if (positionUs >= compositionStartUs + segmentDurationUs) {
                // Return 0 if requested samples begin after this item composition end time
                r.sampleCount = 0;
                return r;
            }

            // Determine whether we need to trim at the beginning or end
            // and adjust parameters
            int offset = 0;
            long readPositionUs = positionUs;
            // For example, a 1 s request at position 0 with compositionStartUs = 500 ms gives
            // trimStartUs = 500 ms. The first offset shorts stay silent, fewer are read, and
            // reading starts at 500 ms.
            long trimStartUs = positionUs < compositionStartUs ? compositionStartUs - positionUs : 0;
            long trimEndUs = endPositionUs > compositionStartUs + segmentDurationUs ? endPositionUs - compositionStartUs - segmentDurationUs : 0;
            if (trimStartUs > 0) {
                offset = usToSamples(trimStartUs, outputSampleRate, outputChannels);
                expectedCount -= offset;
                // Adjust position
                readPositionUs = compositionStartUs;
            }
            if (trimEndUs > 0) {
                // With an end trim, the count becomes the samples in the untrimmed part of the
                // requested duration.
                expectedCount = usToSamples(requestDurationUs - trimEndUs, outputSampleRate, outputChannels);
            }
            // The buffer holds samples older than the read position; they are dropped, at most as
            // many as are buffered.
            if (readPositionUs > outputPositionUs) {
                // Adjust readIndex
                int skip = usToSamples(readPositionUs - outputPositionUs, outputSampleRate, outputChannels);
                skip = Math.min(skip, bufferedSamples);   // important: limit skip value
                // The modulo keeps readIndex inside the array after a skip.
                readIndex = (readIndex + skip) % ringBuffer.length;
                bufferedSamples -= skip;
                // Adjust outputPosition
                outputPositionUs = readPositionUs;
            }

            // fade in fade out
            boolean fadeinEnable = false;
            boolean fadeoutEnable = false;
            double fadeonVol = 1.0;
            double fadeoutVol = 1.0;
            int fadeCount = 0;
            double fadeinDelta = 0;
            double fadeoutDelta = 0;

            Log.d("JordanFadeinFadeoutCheck", "in: " + fadeIn + "  out: " + fadeOut + "  time: " + positionUs);
            // Fade-in covers the first second of composition time. Its starting volume matches the
            // current position; for example, at 250 ms it starts at 0.25 and rises by 0.75 spread
            // over the samples up to 1 s. The fade state is rebuilt from compositionPositionUs on
            // every call.
            if (fadeIn && compositionPositionUs >= 0 && compositionPositionUs < microsecondsPerSecond) {
                fadeinEnable = true;
                int fadeDuration = (int) (microsecondsPerSecond - compositionPositionUs);
                fadeCount = usToSamples(fadeDuration, outputSampleRate, outputChannels);
                fadeonVol = (compositionPositionUs - 0) / (double) microsecondsPerSecond;
                fadeinDelta = (1 - fadeonVol) / fadeCount;
            }
            if (fadeOut) {
                // Fade-out covers the last second before playDurationUs. For example, with a 10 s
                // play duration and a position of 9.5 s, it starts at 0.5 and falls toward 0 at 10
                // s.
                long fadeoutStartTime = playDurationUs - microsecondsPerSecond;

                if (compositionPositionUs >= fadeoutStartTime && compositionPositionUs < playDurationUs) {
                    fadeoutEnable = true;
                    long fadeDuration = playDurationUs - compositionPositionUs;
                    fadeCount = usToSamples(fadeDuration, outputSampleRate, outputChannels);
                    fadeoutVol = 1.0 - (compositionPositionUs - fadeoutStartTime) / (double) microsecondsPerSecond;
                    fadeoutDelta = -fadeoutVol / fadeCount;
                }
            }

            int i = 0;
            // read data from index readIndex, to samples array, apply fadeIn, fadeOut if applicable.
            while (i < expectedCount && i < bufferedSamples) {
                // Volume is applied first; the fades scale the result, and the clamp below keeps
                // it inside the short range.
                double sample = ringBuffer[readIndex++] * volume;
                if (readIndex == ringBuffer.length) {
                    readIndex = 0;
                }
                i++;

                // Fade-in raises the volume before scaling, capped at 1.0.
                if (fadeinEnable) {
                    fadeonVol = fadeonVol + fadeinDelta;
                    fadeonVol = Math.min(1.0, fadeonVol);
                    sample *= fadeonVol;
                }
                // Fade-out scales first, then lowers the volume, floored at 0, so the first sample
                // uses the starting fade volume.
                if (fadeoutEnable) {
                    sample *= fadeoutVol;
                    fadeoutVol = fadeoutVol + fadeoutDelta;
                    fadeoutVol = Math.max(0., fadeoutVol);
                }

                // Clamping prevents wraparound when volume or rounding pushes a sample past the
                // 16-bit range.
                r.samples[offset] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                offset++;
            }

            r.sampleCount = offset;
            // Only the shorts actually read are consumed, and the output position advances by
            // their duration.
            bufferedSamples -= i;
            outputPositionUs += (long) samplesToUs(i, outputSampleRate, outputChannels);

            // Wakes a decoder thread blocked in processOutputBuffer, which now has room to write.
            processLock.notifyAll();    // Inform that we have read samples from buffer
        }

        return r;
    }


    // Stops the decoder and releases the extractor, resampler and buffers
    public void finishProcessing() {
        // The first block sets finished and wakes a decoder thread waiting for ring space. That
        // thread returns and gives up processLock, so the second block can acquire it.
        synchronized (processLock) {
            finished = true;
            processLock.notifyAll();
        }

        synchronized (processLock) {
            long now = System.currentTimeMillis();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // stop the thread
            if (decoderThread != null) {
                // quitSafely lets messages already queued on the decoder thread run, and those
                // callbacks return at once because finished is set.
                decoderThread.quitSafely();
            }

            // release resources
            if (codec != null) {
                try {
                    // stop may throw if the codec is in an unexpected state; release still runs.
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec.release();
                codec = null;
            }

            // Taken under extractorLock so that a callback on the decoder thread never sees a
            // half-released extractor.
            synchronized (extractorLock) {
                if (extractor != null) {
                    Log.e(logTag, "EXTRACTOR RELEASE CALLED!");
                    extractor.release();
                    extractor = null;
                }
            }

            synchronized (resampleLock) {
                resampler.release();
            }
            // After this the item cannot decode again until initBuffers recreates these buffers.
            leftBuffer = rightBuffer = null;

            outputEnded = inputEnded = true;
            sampleBuffer = null;

            Log.e(logTag, "Audio finishProcessing took " + (System.currentTimeMillis() - now) + "ms");
        }
    }

    /**
     * Returns the samples of one channel from interleaved data, or null if the
     * channel index is out of range.
     */
    short[] extractChannel(ShortBuffer buffer, int channelIndex, int channelCount) {
        // Reads with absolute indices from the buffer's start. For example, {L0,R0,L1,R1} with
        // channel 1 gives {R0,R1}. A trailing partial frame is dropped by the integer division.
        if (channelIndex < 0 || channelIndex >= channelCount) return null;
        //number of samples - frames per channel
        int n = buffer.remaining() / channelCount;
        short[] ss = new short[n];
        for (int j = 0; j < ss.length; j++) {
            ss[j] = buffer.get(j * channelCount + channelIndex);
        }
        return ss;
    }


    /**
     * Tells a caller whether readSamples can run for this window now. It returns true when enough
     * samples are buffered, when decoding has ended, or when the window misses the item; otherwise
     * it compares the count left after trimming with bufferedSamples.
     */
    public boolean hasEnoughSamples(long positionUs, int count) {
        synchronized (processLock) {
            if (bufferedSamples >= count) {
                return true;
            }

            if (inputEnded && outputEnded) {
                // Since there's no more sample left, process is finished
                return true;
            }

            long endPositionUs = positionUs + (long) samplesToUs(count, outputSampleRate, outputChannels);
            if (endPositionUs <= compositionStartUs) {
                // Return true if requested samples end before this item composition start time
                // regardless of whether we have them buffered
                return true;
            }

            if (positionUs >= compositionStartUs + segmentDurationUs) {
                // Return true if requested samples begin after this item composition end time
                // regardless of whether we have them buffered
                return true;
            }

            long trimStartUs = positionUs < compositionStartUs ? compositionStartUs - positionUs : 0;
            long trimEndUs = endPositionUs > compositionStartUs + segmentDurationUs ? endPositionUs - compositionStartUs - segmentDurationUs : 0;
            // Converts the requested duration minus both trims into a sample count. For example, a
            // 1 s window with 500 ms cut at the start needs only the samples of 500 ms.
            int sampleCountMinusTrimmedOnes = usToSamples(endPositionUs - trimStartUs - trimEndUs - positionUs, outputSampleRate, outputChannels);

            return sampleCountMinusTrimmedOnes <= bufferedSamples;
        }
    }

    /**
     * Resets the ring buffer to empty and allocates the staging and resample buffers; it must run
     * before prepareForProcessing, since the decoder starts filling these buffers there.
     */
    public void initBuffers() {
        outputEnded = inputEnded = false;

        leftBuffer = new short[1];
        rightBuffer = new short[1];

        ringBuffer = new short[ringBufferCapacity];
        bufferedSamples = writeIndex = readIndex = 0;

        sampleBuffer = ByteBuffer.allocate(4 * 1024 * 1024);//4MB
    }

    /**
     * Opens a new extractor on the track, sets up the resampler for sampleRate to targetRate,
     * seeks to startTimeUs, and starts the decoder. An IOException marks both sides ended, so
     * readers treat the item as finished.
     */
    public void prepareForProcessing() {
        inputEnded = outputEnded = false;

        // Seek to position to be played and init decoder thread
        synchronized (processLock) {
            long now = System.currentTimeMillis();

            synchronized (extractorLock) {
                extractor = new MediaExtractor();
            }
            try {
                synchronized (extractorLock) {
                    extractor.setDataSource(context, uri, null);
                    extractor.selectTrack(trackIndex);
                }

                resampler.setup(channelCount, sampleRate, targetRate, resampleQuality);

                // The seek comes before startDecoder, so the first input callback already reads
                // from the range start.
                seekToStartTime();
                startDecoder();
            } catch (IOException e) {
                e.printStackTrace();
                inputEnded = outputEnded = true;
            }

            Log.e(logTag, "Audio prepareForProcessing took " + (System.currentTimeMillis() - now) + "ms");
        }
    }

    /**
     * Empty hook, called on the decoder thread each time the decoder reports end of stream while
     * looping is set.
     */
    void onLoop(int loopCount) {
    }

    /**
     * SEEK_TO_PREVIOUS_SYNC can land before startTimeUs; processOutputBuffer drops or trims that
     * earlier audio. The extractor must already exist.
     */
    public void seekToStartTime() {
        extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * Total source time of completed passes; onInputBufferAvailable adds endTimeUs - startTimeUs
     * on each wrap.
     */
    long loopOffsetUs = 0;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setFadeIn(boolean enabled) {
        fadeIn = enabled;
    }

    public void setFadeOut(boolean enabled) {
        fadeOut = enabled;
    }

    /**
     * Sets the source range and the total play time. compositionStartUs is set equal to the source
     * start, and both end flags are cleared. Call it before prepareForProcessing, whose seek uses
     * startTimeUs.
     */
    public void setPlaybackRange(long startTimeUs, long endTimeUs, long compositionDurationUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        segmentDurationUs = endTimeUs - startTimeUs;
        playDurationUs = compositionDurationUs;
        compositionStartUs = startTimeUs;
        playbackPositionUs = startTimeUs;

        inputEnded = outputEnded = false;
    }
}
