/*
 * native-lib: the app's native pitch detector (the CPP_DYNAMIC_WAVELET option).
 * It records the microphone through android.media.AudioRecord on its own pthread, estimates the
 * pitch of a window of bufferSize samples with the dynamic wavelet algorithm (time-domain fast
 * lifting wavelet pitch tracking) each time the device's burst of samples has come in, and hands
 * MIDI pitches (NaN when unvoiced) to MidiPitchDetectionHandler.handlePitch.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DWT_LEVELS 6          /* at most this many wavelet levels */
#define DWT_MAX_F 3000.0      /* highest pitch; sets the least distance between peaks */
#define DWT_THRESHOLD 0.75    /* peaks count beyond this share of the max and min */
#define DWT_SUPPORT (2.0 / 3) /* share of a peak list's distances a mode must hold */
#define DWT_SILENCE (1.0 / 256) /* peak amplitude (full scale 1) below which a frame is silent */

/* ---- Dynamic wavelet pitch detection ---- */

/* Extremes of complete lobes (runs between zero crossings) of y[0..m) beyond the threshold, as
 * positions in input samples (index * scale), at least minDist input samples apart. sign is +1
 * for maxima, -1 for minima. */
static int dwt_peaks(const double *y, int m, double thr, int sign, double scale, double minDist,
                     double *out)
{
    int count = 0, best = -1;
    for (int i = 1; i < m - 1; i++) {
        if ((y[i - 1] < 0) != (y[i] < 0)) {            /* a zero crossing ends a lobe */
            if (best > 0) {
                /* parabolic interpolation of the extreme; the threshold tests its height, so
                 * that coarse levels, with few samples a period, miss no peak */
                double a = y[best - 1], b = y[best], c = y[best + 1], den = a - 2 * b + c;
                double off = den != 0 ? 0.5 * (a - c) / den : 0, pos = (best + off) * scale;
                if (sign * (b - 0.25 * (a - c) * off) >= sign * thr
                        && (count == 0 || pos - out[count - 1] >= minDist))
                    out[count++] = pos;
            }
            best = i;                                   /* a new lobe starts here */
        } else if (best >= 0 && sign * y[i] > sign * y[best])
            best = i;
    }
    return count;
}

static int dwt_cmp(const void *a, const void *b)
{
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

/* The mode of the distances between peaks 1..3 apart, as the mean of the distances within tol of
 * one: the shortest such cluster that holds at least DWT_SUPPORT of the peak count less one (the
 * longer ones are mostly its multiples). 0 if none. d is scratch for 3*n distances. */
static double dwt_mode(const double *pk, int n, double *d, double tol, int *count)
{
    int nd = 0, lo = 0, hi = 0, need = (int) ceil(DWT_SUPPORT * (n - 1));
    double best = 0, first = 0, sum = 0;
    *count = 0;
    for (int i = 0; i < n; i++)
        for (int j = 1; j <= 3 && i + j < n; j++)
            d[nd++] = pk[i + j] - pk[i];
    if (need < 2) need = 2;
    qsort(d, nd, sizeof(double), dwt_cmp);
    for (int i = 0; i < nd; i++) {                      /* window [d[i]-tol, d[i]+tol] */
        if (*count && d[i] > first + tol) break;        /* past the first full cluster */
        while (hi < nd && d[hi] <= d[i] + tol) sum += d[hi++];
        while (d[lo] < d[i] - tol) sum -= d[lo++];
        if (hi - lo >= need && hi - lo > *count) {
            if (!*count) first = d[i];
            *count = hi - lo;
            best = sum / *count;
        }
    }
    return best;
}

/* Pitch in Hz of n samples at rate, or 0 when unvoiced. work holds 6*n doubles. */
static double dwt_pitch(const short *pcm, int n, int rate, double *work)
{
    double *y = work, *maxs = work + n, *mins = work + 2 * n, *dist = work + 3 * n;
    double mean = 0, prevMode = 0;
    if (n < 4 || rate <= 0) return 0;
    for (int i = 0; i < n; i++) mean += pcm[i];
    mean /= n;
    for (int i = 0; i < n; i++) y[i] = (pcm[i] - mean) / 32768.0;   /* remove DC */

    int m = n;
    double scale = 1, minDist = rate / DWT_MAX_F;
    for (int level = 0; level < DWT_LEVELS; level++) {
        double hiVal = y[0], loVal = y[0];
        for (int i = 1; i < m; i++) {
            if (y[i] > hiVal) hiVal = y[i];
            if (y[i] < loVal) loVal = y[i];
        }
        if (level == 0 && hiVal - loVal < 2 * DWT_SILENCE) return 0;   /* near-silent */

        /* Distances are kept in input samples so that the levels compare directly; the
         * tolerance doubles per level because each level's sample spans twice as many. */
        int nMax = dwt_peaks(y, m, DWT_THRESHOLD * hiVal, 1, scale, minDist, maxs);
        int nMin = dwt_peaks(y, m, DWT_THRESHOLD * loVal, -1, scale, minDist, mins);
        double tol = scale;
        int cMax, cMin;
        double mMax = dwt_mode(maxs, nMax, dist, tol, &cMax);
        double mMin = dwt_mode(mins, nMin, dist, tol, &cMin);
        /* The maxima's or the minima's mode, or their blend when they agree; when neither is
         * steady (noise or jitter) the next, smoother level decides. */
        double mode = !cMin || (cMax && mMax < mMin) ? mMax : mMin;
        if (cMax && cMin && fabs(mMax - mMin) <= tol)
            mode = (mMax * cMax + mMin * cMin) / (cMax + cMin);

        /* This level's mode is half the last one's in this level's samples (equal in input
         * samples): the finer last mode gives the period, f = rate / (2^(level-1) * mode). */
        if (mode > 0 && prevMode > 0 && fabs(mode - prevMode) <= tol)
            return rate / prevMode;
        prevMode = mode;

        /* pair-average downsample (the approximation of a Haar lifting step) */
        m /= 2;
        if (m < 4) return 0;
        for (int i = 0; i < m; i++) y[i] = 0.5 * (y[2 * i] + y[2 * i + 1]);
        scale *= 2;
    }
    return 0;
}

/* ---- JNI: AudioRecord reading on a pthread ---- */

static jint defaultRate, defaultFrames;   /* device output rate and burst, from Java */

typedef struct {
    JavaVM *vm;
    jobject record, buffer, handler;      /* global refs: AudioRecord, short[], handler */
    jclass recordClass, clockClass, handlerClass;
    jmethodID read, stop, release, uptime, handlePitch;
    int rate, frames, hop;                /* window and burst, in samples */
    short *pcm;
    double *work;
    atomic_int stopping;
    pthread_t thread;
} Detector;

/* Prints and clears a pending Java exception; returns 1 if there was one. */
static int failed(JNIEnv *env)
{
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionDescribe(env);
    return 1;
}

static void *detector_run(void *arg)
{
    Detector *s = arg;
    JNIEnv *env;
    if ((*s->vm)->AttachCurrentThreadAsDaemon(s->vm, (void **) &env, NULL) != JNI_OK) return NULL;
    int fill = s->frames;                               /* the first window is read whole */
    while (!atomic_load(&s->stopping)) {
        int got = 0;
        while (got < fill && !atomic_load(&s->stopping)) {
            jint r = (*env)->CallIntMethod(env, s->record, s->read, s->buffer, got, fill - got);
            if (failed(env) || r < 0) goto done;
            if (r == 0) {
                struct timespec ts = {0, 2000000};      /* nothing yet: wait 2 ms */
                nanosleep(&ts, NULL);
            }
            got += r;
        }
        if (atomic_load(&s->stopping)) break;
        /* slide the window: the oldest fill samples leave, the new ones come in at its end */
        memmove(s->pcm, s->pcm + fill, sizeof(short) * (s->frames - fill));
        (*env)->GetShortArrayRegion(env, s->buffer, 0, fill, s->pcm + s->frames - fill);
        fill = s->hop;
        double f = dwt_pitch(s->pcm, s->frames, s->rate, s->work);
        float midi = f > 0 ? (float) (69 + 12 * log2(f / 440.0)) : NAN;
        jlong now = (*env)->CallStaticLongMethod(env, s->clockClass, s->uptime);
        if (failed(env)) goto done;
        (*env)->CallVoidMethod(env, s->handler, s->handlePitch, midi, now);
        failed(env);                                    /* a throwing handler skips one frame */
    }
done:
    (*s->vm)->DetachCurrentThread(s->vm);
    return NULL;
}

/* Frees the state and its global refs; releases the record. */
static void detector_free(JNIEnv *env, Detector *s)
{
    if (s->record) {
        (*env)->CallVoidMethod(env, s->record, s->release);
        failed(env);
    }
    jobject refs[] = {s->record, s->buffer, s->handler, s->recordClass, s->clockClass, s->handlerClass};
    for (size_t i = 0; i < sizeof refs / sizeof refs[0]; i++)
        if (refs[i]) (*env)->DeleteGlobalRef(env, refs[i]);
    free(s->pcm);
    free(s->work);
    free(s);
}

JNIEXPORT void JNICALL
Java_ru_telrivik_vocalizzo_pitchdetector_NativePitchDetectorWrapper_setNativeDefaultStreamValues(
        JNIEnv *env, jclass cls, jint rate, jint frames)
{
    defaultRate = rate;
    defaultFrames = frames;
}

JNIEXPORT jlong JNICALL
Java_ru_telrivik_vocalizzo_pitchdetector_NativePitchDetectorWrapper_startNativePitchDetector(
        JNIEnv *env, jobject self, jint rate, jint bufferSize, jobject handler)
{
    if (rate <= 0) rate = defaultRate;
    if (rate <= 0) return 0;

    Detector *s = calloc(1, sizeof *s);
    if (!s) return 0;
    s->rate = rate;
    s->frames = bufferSize;
    s->hop = defaultFrames > 0 && defaultFrames < bufferSize ? defaultFrames : bufferSize;
    s->pcm = malloc(sizeof(short) * bufferSize);
    s->work = malloc(sizeof(double) * 6 * bufferSize);
    (*env)->GetJavaVM(env, &s->vm);

    /* Classes are resolved here, on the Java thread: a native thread's FindClass uses the
     * system class loader and would miss the app's (or a test sandbox's) classes. */
    jclass rc = (*env)->FindClass(env, "android/media/AudioRecord");
    if (failed(env) || !rc) goto fail;
    s->recordClass = (*env)->NewGlobalRef(env, rc);
    jclass cc = (*env)->FindClass(env, "android/os/SystemClock");
    if (failed(env) || !cc) goto fail;
    s->clockClass = (*env)->NewGlobalRef(env, cc);
    s->handlerClass = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, handler));
    s->handler = (*env)->NewGlobalRef(env, handler);
    if (!s->pcm || !s->work || !s->recordClass || !s->clockClass || !s->handlerClass || !s->handler)
        goto fail;

    jmethodID init = (*env)->GetMethodID(env, rc, "<init>", "(IIIII)V");
    jmethodID minBuf = (*env)->GetStaticMethodID(env, rc, "getMinBufferSize", "(III)I");
    jmethodID getState = (*env)->GetMethodID(env, rc, "getState", "()I");
    jmethodID startRec = (*env)->GetMethodID(env, rc, "startRecording", "()V");
    s->read = (*env)->GetMethodID(env, rc, "read", "([SII)I");
    s->stop = (*env)->GetMethodID(env, rc, "stop", "()V");
    s->release = (*env)->GetMethodID(env, rc, "release", "()V");
    s->uptime = (*env)->GetStaticMethodID(env, cc, "uptimeMillis", "()J");
    s->handlePitch = (*env)->GetMethodID(env, s->handlerClass, "handlePitch", "(FJ)V");
    if (failed(env)) goto fail;

    /* MIC = 1, CHANNEL_IN_MONO = 16, ENCODING_PCM_16BIT = 2; the size is in bytes */
    jint bytes = (*env)->CallStaticIntMethod(env, rc, minBuf, rate, 16, 2);
    if (failed(env)) goto fail;
    if (bytes < 2 * bufferSize) bytes = 2 * bufferSize;
    jobject rec = (*env)->NewObject(env, rc, init, 1, rate, 16, 2, bytes);
    if (failed(env) || !rec) goto fail;
    s->record = (*env)->NewGlobalRef(env, rec);
    jint state = (*env)->CallIntMethod(env, s->record, getState);
    if (failed(env) || state != 1) goto fail;          /* STATE_INITIALIZED */
    jshortArray buf = (*env)->NewShortArray(env, bufferSize);
    if (failed(env) || !buf) goto fail;
    s->buffer = (*env)->NewGlobalRef(env, buf);
    (*env)->CallVoidMethod(env, s->record, startRec);
    if (failed(env)) goto fail;

    if (pthread_create(&s->thread, NULL, detector_run, s) != 0) {
        (*env)->CallVoidMethod(env, s->record, s->stop);
        failed(env);
        goto fail;
    }
    return (jlong) (intptr_t) s;
fail:
    detector_free(env, s);
    return 0;
}

JNIEXPORT void JNICALL
Java_ru_telrivik_vocalizzo_pitchdetector_NativePitchDetectorWrapper_stopNativePitchDetector(
        JNIEnv *env, jobject self, jlong handle)
{
    Detector *s = (Detector *) (intptr_t) handle;
    if (!s) return;                                     /* called unguarded: 0 is a no-op */
    atomic_store(&s->stopping, 1);
    (*env)->CallVoidMethod(env, s->record, s->stop);   /* lets a blocked read return */
    failed(env);
    pthread_join(s->thread, NULL);                      /* no callback after this */
    detector_free(env, s);
}
