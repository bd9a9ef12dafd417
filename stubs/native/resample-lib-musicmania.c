/*
 * Stand-in for the native resampler that com.cyvitix.slideshow.audioresample.Resample loads with
 * System.loadLibrary("resample-lib-musicmania"); build/android.py builds it with gcc into
 * target/native/libresample-lib-musicmania.so.
 *
 * A windowed-sinc resampler for 16-bit PCM. A handle keeps one state per channel, so the channels
 * of one stream can be fed one at a time (processChannel) or interleaved (process). Each state
 * keeps the input not yet used up and the exact position of the next output sample (whole input
 * samples plus a fraction in 1/outputRate steps), so chunk borders leave no seams. At end of
 * input the tail is read against silence: n input samples give ceil(n * outputRate / inputRate)
 * output samples in all, and the state starts over. A call writes at most output's length; the
 * last call also lets out the window's lag (up to 32 input samples' worth), so it needs that room.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TABLE_STEPS 512 /* kernel values per input sample of distance */

typedef struct {
    float *buf;     /* half zeros of history first, then the input not yet used up */
    int len, cap;
    long ipos;      /* next output position: buf index ... */
    long frac;      /* ... plus frac / outRate */
} Channel;

typedef struct {
    int channels, inRate, outRate, half;
    float *table;   /* kernel at distance i / TABLE_STEPS, i = 0 .. half * TABLE_STEPS */
    Channel *ch;
} Resampler;

static void channel_reset(Resampler *r, Channel *c) {
    c->len = r->half;
    memset(c->buf, 0, sizeof(float) * r->half);
    c->ipos = r->half;
    c->frac = 0;
}

static int channel_append(Channel *c, const jshort *in, int count) {
    if (c->len + count > c->cap) {
        int cap = (c->len + count) * 2;
        float *buf = realloc(c->buf, sizeof(float) * cap);
        if (buf == NULL) return 0;
        c->buf = buf;
        c->cap = cap;
    }
    for (int i = 0; i < count; i++) c->buf[c->len + i] = in[i];
    c->len += count;
    return 1;
}

static float kernel(const Resampler *r, double x) {
    double d = fabs(x) * TABLE_STEPS;
    long i = (long) d;
    if (i >= (long) r->half * TABLE_STEPS) return 0.0f;
    double f = d - i;
    return (float) (r->table[i] * (1.0 - f) + r->table[i + 1] * f);
}

/* Writes at most outCap samples of one channel; returns how many. */
static int channel_run(Resampler *r, Channel *c, jshort *out, int outCap, int eos) {
    int n = 0;
    int step = r->inRate / r->outRate, stepFrac = r->inRate % r->outRate;
    while (n < outCap) {
        if (eos ? c->ipos >= c->len : c->ipos + r->half >= c->len) break;
        double t = c->ipos + (double) c->frac / r->outRate;
        double acc = 0.0;
        for (long k = c->ipos - r->half + 1; k <= c->ipos + r->half; k++) {
            if (k < c->len) acc += c->buf[k] * kernel(r, t - k);
        }
        long v = lrint(acc);
        out[n++] = (jshort) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        c->ipos += step;
        c->frac += stepFrac;
        if (c->frac >= r->outRate) {
            c->frac -= r->outRate;
            c->ipos++;
        }
    }
    if (eos && c->ipos >= c->len) {
        channel_reset(r, c);
        return n;
    }
    /* drop what no later output reaches */
    long drop = c->ipos - r->half + 1;
    if (drop > 0) {
        if (drop > c->len) drop = c->len;
        memmove(c->buf, c->buf + drop, sizeof(float) * (c->len - drop));
        c->len -= drop;
        c->ipos -= drop;
    }
    return n;
}

static void resampler_free(Resampler *r) {
    if (r == NULL) return;
    if (r->ch != NULL) {
        for (int i = 0; i < r->channels; i++) free(r->ch[i].buf);
        free(r->ch);
    }
    free(r->table);
    free(r);
}

/* quality sets the window's half-width in input samples: 4 + quality / 200, at most 32. */
JNIEXPORT jlong JNICALL Java_com_cyvitix_slideshow_audioresample_Resample_initialize(
        JNIEnv *env, jclass cls, jint channelCount, jint inputSampleRate, jint outputSampleRate, jint quality) {
    if (channelCount <= 0 || inputSampleRate <= 0 || outputSampleRate <= 0) return -1;
    Resampler *r = calloc(1, sizeof(Resampler));
    if (r == NULL) return -1;
    r->channels = channelCount;
    r->inRate = inputSampleRate;
    r->outRate = outputSampleRate;
    int half = 4 + (quality > 0 ? quality : 0) / 200;
    r->half = half > 32 ? 32 : half;
    /* low-pass at the lower of the two Nyquist rates */
    double cutoff = outputSampleRate < inputSampleRate ? (double) outputSampleRate / inputSampleRate : 1.0;
    int size = r->half * TABLE_STEPS + 2;
    r->table = calloc(size, sizeof(float));
    r->ch = calloc(channelCount, sizeof(Channel));
    if (r->table == NULL || r->ch == NULL) {
        resampler_free(r);
        return -1;
    }
    for (int i = 0; i < size - 1; i++) {
        double x = (double) i / TABLE_STEPS;
        double s = x == 0.0 ? 1.0 : sin(M_PI * cutoff * x) / (M_PI * cutoff * x);
        double w = x >= r->half ? 0.0
                : 0.42 + 0.5 * cos(M_PI * x / r->half) + 0.08 * cos(2.0 * M_PI * x / r->half);
        r->table[i] = (float) (cutoff * s * w);
    }
    for (int i = 0; i < channelCount; i++) {
        r->ch[i].cap = r->half + 4096;
        r->ch[i].buf = malloc(sizeof(float) * r->ch[i].cap);
        if (r->ch[i].buf == NULL) {
            resampler_free(r);
            return -1;
        }
        channel_reset(r, &r->ch[i]);
    }
    return (jlong) (intptr_t) r;
}

JNIEXPORT void JNICALL Java_com_cyvitix_slideshow_audioresample_Resample_close(
        JNIEnv *env, jclass cls, jlong handle) {
    if (handle != -1) resampler_free((Resampler *) (intptr_t) handle);
}

/* One channel: sampleCount samples of input in, the written count out. */
JNIEXPORT jint JNICALL Java_com_cyvitix_slideshow_audioresample_Resample_processChannel(
        JNIEnv *env, jclass cls, jlong handle, jint channel, jshortArray input, jshortArray output,
        jint sampleCount, jboolean endOfInput) {
    if (handle == -1) return 0;
    Resampler *r = (Resampler *) (intptr_t) handle;
    if (channel < 0 || channel >= r->channels) return 0;
    jshort *in = (*env)->GetShortArrayElements(env, input, NULL);
    int ok = channel_append(&r->ch[channel], in, sampleCount);
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    if (!ok) return 0;
    jshort *out = (*env)->GetShortArrayElements(env, output, NULL);
    int n = channel_run(r, &r->ch[channel], out, (*env)->GetArrayLength(env, output), endOfInput);
    (*env)->ReleaseShortArrayElements(env, output, out, 0);
    return n;
}

/* Interleaved frames of every channel: sampleCount shorts in, the written shorts out. */
JNIEXPORT jint JNICALL Java_com_cyvitix_slideshow_audioresample_Resample_process(
        JNIEnv *env, jclass cls, jlong handle, jshortArray input, jshortArray output,
        jint sampleCount, jboolean endOfInput) {
    if (handle == -1) return 0;
    Resampler *r = (Resampler *) (intptr_t) handle;
    int frames = sampleCount / r->channels;
    int outFrames = (*env)->GetArrayLength(env, output) / r->channels;
    jshort *one = malloc(sizeof(jshort) * (frames > outFrames ? frames : outFrames) + 1);
    if (one == NULL) return 0;
    jshort *in = (*env)->GetShortArrayElements(env, input, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, output, NULL);
    int n = 0;
    for (int c = 0; c < r->channels; c++) {
        for (int i = 0; i < frames; i++) one[i] = in[i * r->channels + c];
        if (!channel_append(&r->ch[c], one, frames)) break;
        n = channel_run(r, &r->ch[c], one, outFrames, endOfInput);
        for (int i = 0; i < n; i++) out[i * r->channels + c] = one[i];
    }
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, output, out, 0);
    free(one);
    return n * r->channels;
}
