/* Stand-in for libskycore, the native SkyMedia engine (timeline, OrangeFilter effects, preview renderer and mp4
   exporter) that ships with the device build and cannot be had here. It keeps the objects the Java side makes
   (timeline, tracks, clips, effects, input lists and items) and the values set on them, so getters answer what
   was set, and saves/loads that state as JSON. It renders nothing and reads no effect package. It reads a
   source's size and duration from PNG/JPEG/MP4 headers. An export copies the file of the timeline's first video
   clip (else its first clip) to the output, reporting progress and completion through the Java callback. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define J(type, cls, m) JNIEXPORT type JNICALL Java_com_yy_skymedia_##cls##_##m
#define P "com/yy/skymedia/"
enum { TIMELINE, TRACK, CLIP, EFFECT, TRANSITION, LIST = 10, ITEM };

typedef struct Node Node;
struct Node {
    int type, video, hidden, locked, mute, size[3], vp[3], ap[3], mode[2];
    char *name, *path, *params;          /* clip/item resource path; effect params JSON */
    double begin, end, start, volume, speed, fps, current, crop[4];
    double lay[4], tf[10];               /* track layout: size, position (mode: content mode, clips to bounds);
                                            transform, content transform: scale x y, rotation, translation x y */
    Node *owner, *inputs, **kids, **fx;  /* kids: tracks of a timeline, clips of a track, items of a list */
    int nkids, nfx;
    jobject peer;
};
static int lastError, logLevel;

static void put(Node ***a, int *n, Node *x, int at) {
    *a = realloc(*a, sizeof(Node *) * (*n + 1));
    if (at < 0 || at > *n) at = *n;
    memmove(*a + at + 1, *a + at, sizeof(Node *) * (*n - at));
    (*a)[at] = x; (*n)++;
}
static int drop(Node **a, int *n, Node *x) {
    for (int i = 0; i < *n; i++) if (a[i] == x) { memmove(a + i, a + i + 1, sizeof(Node *) * (*n - i - 1)); (*n)--; return i; }
    return -1;
}
static Node *make(int type, Node *owner, int video) {
    Node *n = calloc(1, sizeof(Node));
    n->type = type; n->owner = owner; n->video = video; n->end = -1; n->volume = 1; n->speed = 1;
    n->crop[2] = n->crop[3] = 1;
    n->lay[0] = n->lay[1] = 1; n->lay[2] = n->lay[3] = 0.5; n->mode[0] = -1;
    n->tf[0] = n->tf[1] = n->tf[5] = n->tf[6] = 1;
    return n;
}
static Node *N(jlong a) { return (Node *)(intptr_t)a; }
static char *str(JNIEnv *e, jstring s) {
    if (!s) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, 0); char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c); return r;
}
static jstring jstr(JNIEnv *e, const char *s) { return s ? (*e)->NewStringUTF(e, s) : NULL; }

/* the one Java object of a node, made on first use with its address set */
static jobject peer(JNIEnv *e, Node *n) {
    if (!n) return NULL;
    if (!n->peer) {
        const char *c = n->type == TRACK ? (n->video ? P "SkyVideoTrack" : P "SkyAudioTrack")
                : n->type == CLIP ? (n->video ? P "SkyVideoClip" : P "SkyAudioClip")
                : n->type == EFFECT ? P "SkyEffect" : n->type == LIST ? P "SkyInputList" : P "SkyInputItem";
        jclass k = (*e)->FindClass(e, c);
        jobject o = (*e)->NewObject(e, k, (*e)->GetMethodID(e, k, "<init>", "()V"));
        (*e)->SetLongField(e, o, (*e)->GetFieldID(e, k, "mNativeAddress", "J"), (jlong)(intptr_t)n);
        n->peer = (*e)->NewGlobalRef(e, o);
    }
    return (*e)->NewLocalRef(e, n->peer);
}
static jobjectArray peers(JNIEnv *e, Node **a, int n, const char *cls) {
    jobjectArray r = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, cls), NULL);
    for (int i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, r, i, peer(e, a[i]));
    return r;
}
static Node *find(Node *n, const char *name, int type) {
    if (!n || !name) return NULL;
    if ((type < 0 || n->type == type) && n->name && !strcmp(n->name, name)) return n;
    for (int i = 0; i < n->nkids; i++) { Node *f = find(n->kids[i], name, type); if (f) return f; }
    for (int i = 0; i < n->nfx; i++) { Node *f = find(n->fx[i], name, type); if (f) return f; }
    return NULL;
}
static void freeNode(JNIEnv *e, Node *n) {
    if (!n) return;
    for (int i = 0; i < n->nkids; i++) freeNode(e, n->kids[i]);
    for (int i = 0; i < n->nfx; i++) freeNode(e, n->fx[i]);
    freeNode(e, n->inputs);
    if (n->peer) {
        jclass k = (*e)->GetObjectClass(e, n->peer);
        (*e)->SetLongField(e, n->peer, (*e)->GetFieldID(e, k, "mNativeAddress", "J"), 0);
        (*e)->DeleteGlobalRef(e, n->peer);
    }
    free(n->kids); free(n->fx); free(n->name); free(n->path); free(n->params); free(n);
}

/* ---- values in and out of the Java value classes ---- */
static jfieldID F(JNIEnv *e, jobject o, const char *f, const char *sig) { return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), f, sig); }
static double getD(JNIEnv *e, jobject o, const char *f) { return (*e)->GetDoubleField(e, o, F(e, o, f, "D")); }
static int getI(JNIEnv *e, jobject o, const char *f) { return (*e)->GetIntField(e, o, F(e, o, f, "I")); }
static jobject make0(JNIEnv *e, const char *cls) {
    jclass k = (*e)->FindClass(e, cls);
    return (*e)->NewObject(e, k, (*e)->GetMethodID(e, k, "<init>", "()V"));
}
static jobject range(JNIEnv *e, double b, double en) {
    jobject r = make0(e, P "SkyTimeRange");
    (*e)->SetDoubleField(e, r, F(e, r, "beginTime", "D"), b); (*e)->SetDoubleField(e, r, F(e, r, "endTime", "D"), en);
    return r;
}
static void getVec(JNIEnv *e, jobject o, const char *f, double *v) {
    jobject p = (*e)->GetObjectField(e, o, F(e, o, f, "L" P "SkyVec2D;")); v[0] = getD(e, p, "x"); v[1] = getD(e, p, "y");
}
static void setRange(JNIEnv *e, Node *n, jobject r) { if (r) { n->begin = getD(e, r, "beginTime"); n->end = getD(e, r, "endTime"); } }
static char *callJson(JNIEnv *e, jobject desc) { /* the descriptor's params as the JSON its own toJsonParams writes */
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, desc), "toJsonParams", "()Ljava/lang/String;");
    return str(e, (jstring)(*e)->CallObjectMethod(e, desc, m));
}

/* ---- media headers: size and duration of a picture or an mp4 ---- */
static unsigned be(const unsigned char *p, int n) { unsigned v = 0; while (n--) v = v << 8 | *p++; return v; }
typedef struct { int vw, vh, hasV, hasA, rate; double vdur, adur, dur; } Probe;
static void boxes(FILE *f, long from, long to, Probe *p, char *handler) {
    unsigned char h[8], b[100];
    for (long at = from; at + 8 <= to; ) {
        fseek(f, at, SEEK_SET);
        if (fread(h, 1, 8, f) != 8) return;
        long size = be(h, 4); if (size < 8) return;
        if (!memcmp(h + 4, "moov", 4) || !memcmp(h + 4, "trak", 4) || !memcmp(h + 4, "mdia", 4)) {
            boxes(f, at + 8, at + size, p, NULL);
        } else {
            size_t got = fread(b, 1, sizeof b, f); int v1 = b[0] == 1;
            if (!memcmp(h + 4, "mvhd", 4) && got >= 32) {
                unsigned scale = be(b + (v1 ? 20 : 12), 4);
                if (scale) p->dur = (v1 ? (double)be(b + 24, 4) * 4294967296.0 + be(b + 28, 4) : be(b + 16, 4)) / scale;
            } else if (!memcmp(h + 4, "tkhd", 4) && got >= 96 && be(b + (v1 ? 88 : 76), 2)) {
                p->vw = be(b + (v1 ? 88 : 76), 2); p->vh = be(b + (v1 ? 92 : 80), 2);
            } else if (!memcmp(h + 4, "hdlr", 4) && got >= 12 && handler) {
                memcpy(handler, b + 8, 4);
            } else if (!memcmp(h + 4, "mdhd", 4) && got >= 32 && !handler) {
                char kind[5] = ""; /* the media's handler follows its header in mdia */
                boxes(f, at + size, to, p, kind);
                unsigned scale = be(b + (v1 ? 20 : 12), 4);
                double d = scale ? (v1 ? (double)be(b + 28, 4) : be(b + 16, 4)) / scale : 0;
                if (!strcmp(kind, "vide")) { p->hasV = 1; p->vdur = d; }
                if (!strcmp(kind, "soun")) { p->hasA = 1; p->adur = d; p->rate = scale; }
                return;
            }
        }
        at += size;
    }
}
static int probe(const char *path, Probe *p) {
    unsigned char b[16]; FILE *f = path ? fopen(path, "rb") : NULL;
    memset(p, 0, sizeof *p);
    if (!f) return 0;
    size_t got = fread(b, 1, 16, f); int still = 0;
    if (got >= 8 && !memcmp(b, "\x89PNG", 4)) {
        fseek(f, 16, SEEK_SET); if (fread(b, 1, 8, f) == 8) { p->vw = be(b, 4); p->vh = be(b + 4, 4); }
        p->hasV = still = 1;
    } else if (got >= 2 && b[0] == 0xFF && b[1] == 0xD8) {
        long at = 2; p->hasV = still = 1;
        while (fseek(f, at, SEEK_SET) == 0 && fread(b, 1, 9, f) == 9 && b[0] == 0xFF) {
            if (b[1] >= 0xC0 && b[1] <= 0xCF && b[1] != 0xC4 && b[1] != 0xC8 && b[1] != 0xCC) { p->vh = be(b + 5, 2); p->vw = be(b + 7, 2); break; }
            at += 2 + be(b + 2, 2);
        }
    } else if (got >= 8 && !memcmp(b + 4, "ftyp", 4)) {
        fseek(f, 0, SEEK_END); boxes(f, 0, ftell(f), p, NULL);
    }
    fclose(f);
    return still;
}

/* ---- SkyObject, SkyFactory, SkyApi, SkyLog ---- */
J(jint, SkyObject, native_1getObjectType)(JNIEnv *e, jobject o, jlong a) { return a ? N(a)->type : -1; }
J(jstring, SkyObject, native_1getName)(JNIEnv *e, jobject o, jlong a) { return a ? jstr(e, N(a)->name) : NULL; }
J(void, SkyObject, native_1setName)(JNIEnv *e, jobject o, jlong a, jstring s) { if (a) { free(N(a)->name); N(a)->name = str(e, s); } }
J(jobject, SkyFactory, findTrack)(JNIEnv *e, jclass c, jlong a) { return peer(e, N(a)); }
J(jobject, SkyFactory, findClip)(JNIEnv *e, jclass c, jlong a) { return peer(e, N(a)); }
J(jobject, SkyFactory, findEffect)(JNIEnv *e, jclass c, jlong a) { return peer(e, N(a)); }
J(jobject, SkyFactory, findTimeline)(JNIEnv *e, jclass c, jlong a) { return a ? (*e)->NewLocalRef(e, N(a)->peer) : NULL; }
J(jobject, SkyFactory, findInputList)(JNIEnv *e, jclass c, jlong a) { return peer(e, N(a)); }
J(jobject, SkyFactory, findInputItem)(JNIEnv *e, jclass c, jlong a) { return peer(e, N(a)); }
J(void, SkyApi, native_1setLastError)(JNIEnv *e, jclass c, jint v) { lastError = v; }
J(jint, SkyApi, natvie_1getLastError)(JNIEnv *e, jclass c) { return lastError; }
J(void, SkyApi, natvie_1setMaxNumberOfHardwareDecoder)(JNIEnv *e, jclass c, jint n) {}
J(void, SkyApi, natvie_1setVenusFaceModelPaths)(JNIEnv *e, jclass c, jobjectArray paths) {}
J(void, SkyApi, natvie_1setDebugMode)(JNIEnv *e, jclass c, jboolean d) {}
J(void, SkyLog, nativeSetLevel)(JNIEnv *e, jclass c, jint level) { logLevel = level; }

/* ---- SkyResource ---- */
J(jobjectArray, SkyResource, native_1getStreams)(JNIEnv *e, jobject self, jstring jpath) {
    char *path = str(e, jpath); Probe p; int still = probe(path, &p); free(path);
    jobjectArray r = (*e)->NewObjectArray(e, 2, (*e)->FindClass(e, "java/lang/Object"), NULL);
    if (p.hasV) {
        jobject v = make0(e, P "SkyVideoStream");
        (*e)->SetIntField(e, v, F(e, v, "streamIndex", "I"), 0);
        (*e)->SetIntField(e, v, F(e, v, "width", "I"), p.vw); (*e)->SetIntField(e, v, F(e, v, "height", "I"), p.vh);
        (*e)->SetDoubleField(e, v, F(e, v, "duration", "D"), p.vdur ? p.vdur : p.dur);
        (*e)->SetObjectArrayElement(e, r, 0, v);
    }
    if (p.hasA) {
        jobject s = make0(e, P "SkyAudioStream");
        (*e)->SetIntField(e, s, F(e, s, "streamIndex", "I"), p.hasV ? 1 : 0);
        (*e)->SetIntField(e, s, F(e, s, "sampleRate", "I"), p.rate);
        (*e)->SetDoubleField(e, s, F(e, s, "duration", "D"), p.adur ? p.adur : p.dur);
        (*e)->SetObjectArrayElement(e, r, 1, s);
    }
    (*e)->SetBooleanField(e, self, F(e, self, "mIsStatic", "Z"), still);
    return r;
}
/* a gap: a path that names no file, so the source has no streams and lasts as long as its clip's trim */
J(jstring, SkyResource, native_1encodeToGap)(JNIEnv *e, jclass c) { return jstr(e, "gap:"); }
static jobject resource(JNIEnv *e, const char *path) {
    if (!path) return NULL;
    jclass k = (*e)->FindClass(e, P "SkyResource");
    return (*e)->NewObject(e, k, (*e)->GetMethodID(e, k, "<init>", "(Ljava/lang/String;)V"), jstr(e, path));
}
static char *resPath(JNIEnv *e, jobject res) {
    return res ? str(e, (jstring)(*e)->GetObjectField(e, res, F(e, res, "mPath", "Ljava/lang/String;"))) : NULL;
}
static double srcDuration(const char *path) { Probe p; probe(path, &p); return p.vdur > p.adur ? p.vdur : p.adur ? p.adur : p.dur; }

/* ---- durations: a clip lasts its trim (or its source), placed at start; a track ends at its last clip ---- */
static double clipLen(Node *c) {
    double end = c->end >= 0 ? c->end : srcDuration(c->path);
    double d = (end - c->begin) / (c->speed > 0 ? c->speed : 1);
    return d > 0 ? d : 0;
}
static double trackLen(Node *t) {
    double d = 0;
    for (int i = 0; i < t->nkids; i++) { double e = t->kids[i]->start + clipLen(t->kids[i]); if (e > d) d = e; }
    return d;
}
static double timelineLen(Node *tl, int video) {
    double d = 0;
    for (int i = 0; i < tl->nkids; i++) if (video < 0 || tl->kids[i]->video == video) { double l = trackLen(tl->kids[i]); if (l > d) d = l; }
    return d;
}

/* ---- SkyTimeline ---- */
static void readVideoParams(JNIEnv *e, Node *t, jobject v) {
    if (!v) return;
    t->vp[0] = getI(e, v, "width"); t->vp[1] = getI(e, v, "height"); t->vp[2] = getI(e, v, "scaleMode"); t->fps = getD(e, v, "frameRate");
}
J(jlong, SkyTimeline, native_1createTimeLine)(JNIEnv *e, jobject self, jstring cache, jobject audio, jobject video, jobject ctx) {
    Node *t = make(TIMELINE, NULL, 1);
    readVideoParams(e, t, video);
    if (audio) { t->ap[0] = getI(e, audio, "format"); t->ap[1] = getI(e, audio, "channelCount"); t->ap[2] = getI(e, audio, "sampleRate"); }
    t->peer = (*e)->NewGlobalRef(e, self);
    return (jlong)(intptr_t)t;
}
J(void, SkyTimeline, native_1destory)(JNIEnv *e, jobject self, jlong a) {
    Node *t = N(a); if (!t) return;
    jobject p = t->peer; t->peer = NULL; freeNode(e, t); (*e)->DeleteGlobalRef(e, p);
}
J(void, SkyTimeline, native_1seekTo)(JNIEnv *e, jobject self, jlong a, jdouble time) { N(a)->current = time; }
J(jdouble, SkyTimeline, native_1getCurrentTime)(JNIEnv *e, jobject self, jlong a) { return N(a)->current; }
J(jdouble, SkyTimeline, native_1getDuration)(JNIEnv *e, jobject self, jlong a) { return timelineLen(N(a), -1); }
J(jdouble, SkyTimeline, native_1getVideoDuration)(JNIEnv *e, jobject self, jlong a) { return timelineLen(N(a), 1); }
J(jdouble, SkyTimeline, native_1getAudioDuration)(JNIEnv *e, jobject self, jlong a) { return timelineLen(N(a), 0); }
J(jobject, SkyTimeline, native_1getVideoParams)(JNIEnv *e, jobject self, jlong a) {
    Node *t = N(a); jobject v = make0(e, P "SkyVideoParams");
    (*e)->SetIntField(e, v, F(e, v, "width", "I"), t->vp[0]); (*e)->SetIntField(e, v, F(e, v, "height", "I"), t->vp[1]);
    (*e)->SetIntField(e, v, F(e, v, "scaleMode", "I"), t->vp[2]); (*e)->SetDoubleField(e, v, F(e, v, "frameRate", "D"), t->fps);
    return v;
}
J(jobject, SkyTimeline, native_1getAudioParams)(JNIEnv *e, jobject self, jlong a) {
    Node *t = N(a); jobject v = make0(e, P "SkyAudioParams");
    (*e)->SetIntField(e, v, F(e, v, "format", "I"), t->ap[0]); (*e)->SetIntField(e, v, F(e, v, "channelCount", "I"), t->ap[1]);
    (*e)->SetIntField(e, v, F(e, v, "sampleRate", "I"), t->ap[2]);
    return v;
}
J(void, SkyTimeline, native_1setVideoParams)(JNIEnv *e, jobject self, jlong a, jobject v) { readVideoParams(e, N(a), v); }
static Node *appendTrack(Node *t, int video) { Node *k = make(TRACK, t, video); put(&t->kids, &t->nkids, k, -1); return k; }
J(jobject, SkyTimeline, native_1appendAudioTrack)(JNIEnv *e, jobject self, jlong a) { return peer(e, appendTrack(N(a), 0)); }
J(jobject, SkyTimeline, native_1appendVideoTrack)(JNIEnv *e, jobject self, jlong a) { return peer(e, appendTrack(N(a), 1)); }
J(jobjectArray, SkyTimeline, native_1getTracks)(JNIEnv *e, jobject self, jlong a) { return peers(e, N(a)->kids, N(a)->nkids, P "SkyTrack"); }
J(jint, SkyTimeline, native_1numberOfTracks)(JNIEnv *e, jobject self, jlong a) { return N(a)->nkids; }
J(jobject, SkyTimeline, native_1getTrackAt)(JNIEnv *e, jobject self, jlong a, jint i) { return i >= 0 && i < N(a)->nkids ? peer(e, N(a)->kids[i]) : NULL; }
J(jobject, SkyTimeline, native_1findTrackByName)(JNIEnv *e, jobject self, jlong a, jstring s) {
    char *n = str(e, s); Node *f = find(N(a), n, TRACK); free(n); return peer(e, f);
}
J(void, SkyTimeline, native_1removeTrack)(JNIEnv *e, jobject self, jlong a, jlong track) {
    if (drop(N(a)->kids, &N(a)->nkids, N(track)) >= 0) freeNode(e, N(track));
}
J(jboolean, SkyTimeline, native_1moveTrack)(JNIEnv *e, jobject self, jlong a, jlong track, jint at) {
    Node *t = N(a);
    if (at < 0 || at >= t->nkids || drop(t->kids, &t->nkids, N(track)) < 0) return JNI_FALSE;
    put(&t->kids, &t->nkids, N(track), at); return JNI_TRUE;
}
J(jobject, SkyTimeline, native_1findClipByName)(JNIEnv *e, jobject self, jlong a, jstring s) {
    char *n = str(e, s); Node *f = find(N(a), n, CLIP); free(n); return peer(e, f);
}
J(jobject, SkyTimeline, native_1findObjectByName)(JNIEnv *e, jobject self, jlong a, jstring s) {
    char *n = str(e, s); Node *f = find(N(a), n, -1); free(n); return f && f->type != TIMELINE ? peer(e, f) : NULL;
}
J(jobject, SkyTimeline, native_1findEffectByName)(JNIEnv *e, jobject self, jlong a, jstring s) {
    char *n = str(e, s); Node *f = find(N(a), n, EFFECT); free(n); return peer(e, f);
}
static jobject addEffect(JNIEnv *e, Node *owner, jobject desc) {
    Node *f = make(EFFECT, owner, 0);
    f->params = callJson(e, desc);
    setRange(e, f, (*e)->GetObjectField(e, desc, F(e, desc, "timeRange", "L" P "SkyTimeRange;")));
    f->inputs = make(LIST, f, 0);
    put(&owner->fx, &owner->nfx, f, -1);
    return peer(e, f);
}
J(jobject, SkyTimeline, native_1addEffect)(JNIEnv *e, jobject self, jlong a, jobject d) { return addEffect(e, N(a), d); }
J(jobjectArray, SkyTimeline, native_1getEffects)(JNIEnv *e, jobject self, jlong a) { return peers(e, N(a)->fx, N(a)->nfx, P "SkyEffect"); }
J(jint, SkyTimeline, native_1numberOfEffects)(JNIEnv *e, jobject self, jlong a) { return N(a)->nfx; }

/* ---- SkyTrack ---- */
J(jobjectArray, SkyTrack, native_1getClips)(JNIEnv *e, jobject self, jlong a) { return peers(e, N(a)->kids, N(a)->nkids, P "SkyClip"); }
J(jint, SkyTrack, native_1numberOfClips)(JNIEnv *e, jobject self, jlong a) { return N(a)->nkids; }
J(jobject, SkyTrack, native_1findClipByName)(JNIEnv *e, jobject self, jlong a, jstring s) {
    char *n = str(e, s); Node *f = find(N(a), n, CLIP); free(n); return peer(e, f);
}
J(jobject, SkyTrack, native_1appendTrimClip)(JNIEnv *e, jobject self, jlong a, jobject res, jobject trim) {
    Node *t = N(a), *c = make(CLIP, t, t->video);
    c->path = resPath(e, res); setRange(e, c, trim);
    c->start = trackLen(t);
    put(&t->kids, &t->nkids, c, -1);
    return peer(e, c);
}
J(jobject, SkyTrack, native_1appendClip)(JNIEnv *e, jobject self, jlong a, jobject res) {
    return Java_com_yy_skymedia_SkyTrack_native_1appendTrimClip(e, self, a, res, NULL);
}
J(jboolean, SkyTrack, native_1placeClip)(JNIEnv *e, jobject self, jlong a, jlong clip, jdouble time, jint at) {
    if (drop(N(a)->kids, &N(a)->nkids, N(clip)) < 0) return JNI_FALSE;
    N(clip)->start = time; put(&N(a)->kids, &N(a)->nkids, N(clip), at); return JNI_TRUE;
}
J(jboolean, SkyTrack, native_1removeClip)(JNIEnv *e, jobject self, jlong a, jlong clip, jboolean leaveGap) {
    if (drop(N(a)->kids, &N(a)->nkids, N(clip)) < 0) return JNI_FALSE;
    freeNode(e, N(clip)); return JNI_TRUE;
}
J(jobject, SkyTrack, native_1addEffect)(JNIEnv *e, jobject self, jlong a, jobject d) { return addEffect(e, N(a), d); }
J(jobjectArray, SkyTrack, native_1getEffects)(JNIEnv *e, jobject self, jlong a) { return peers(e, N(a)->fx, N(a)->nfx, P "SkyEffect"); }
J(jint, SkyTrack, native_1numberOfEffects)(JNIEnv *e, jobject self, jlong a) { return N(a)->nfx; }
J(jint, SkyTrack, native_1getIndex)(JNIEnv *e, jobject self, jlong a) {
    Node *t = N(a); for (int i = 0; i < t->owner->nkids; i++) if (t->owner->kids[i] == t) return i; return -1;
}
J(jboolean, SkyTrack, native_1isVideoTrack)(JNIEnv *e, jobject self, jlong a) { return N(a)->video; }
J(jboolean, SkyTrack, native_1isAudioTrack)(JNIEnv *e, jobject self, jlong a) { return !N(a)->video; }
J(jboolean, SkyTrack, native_1isHidden)(JNIEnv *e, jobject self, jlong a) { return N(a)->hidden; }
J(void, SkyTrack, native_1setHidden)(JNIEnv *e, jobject self, jlong a, jboolean v) { N(a)->hidden = v; }
J(jboolean, SkyTrack, native_1isLocked)(JNIEnv *e, jobject self, jlong a) { return N(a)->locked; }
J(void, SkyTrack, native_1setLocked)(JNIEnv *e, jobject self, jlong a, jboolean v) { N(a)->locked = v; }
J(jboolean, SkyTrack, native_1isMute)(JNIEnv *e, jobject self, jlong a) { return N(a)->mute; }
J(void, SkyTrack, native_1setMute)(JNIEnv *e, jobject self, jlong a, jboolean v) { N(a)->mute = v; }
J(jdouble, SkyTrack, native_1getVolume)(JNIEnv *e, jobject self, jlong a) { return N(a)->volume; }
J(void, SkyTrack, native_1setVolume)(JNIEnv *e, jobject self, jlong a, jdouble v) { N(a)->volume = v; }
J(jdouble, SkyTrack, native_1getDuration)(JNIEnv *e, jobject self, jlong a) { return trackLen(N(a)); }
J(void, SkyTrack, native_1setLayout)(JNIEnv *e, jobject self, jlong a, jobject l) {
    Node *t = N(a); getVec(e, l, "size", t->lay); getVec(e, l, "position", t->lay + 2);
    t->mode[0] = getI(e, l, "contentMode"); t->mode[1] = (*e)->GetBooleanField(e, l, F(e, l, "clipsToBounds", "Z"));
}
static void readTransform(JNIEnv *e, jobject o, double *v) { getVec(e, o, "scale", v); v[2] = getD(e, o, "rotation"); getVec(e, o, "translation", v + 3); }
J(void, SkyTrack, native_1setTransform)(JNIEnv *e, jobject self, jlong a, jobject o) { readTransform(e, o, N(a)->tf); }
J(void, SkyTrack, native_1setContentTransform)(JNIEnv *e, jobject self, jlong a, jobject o) { readTransform(e, o, N(a)->tf + 5); }

/* ---- SkyClip, SkyVideoClip ---- */
J(jobject, SkyClip, native_1addEffect)(JNIEnv *e, jobject self, jlong a, jobject d) { return addEffect(e, N(a), d); }
J(jobjectArray, SkyClip, native_1getEffects)(JNIEnv *e, jobject self, jlong a) { return peers(e, N(a)->fx, N(a)->nfx, P "SkyEffect"); }
J(jint, SkyClip, native_1numberOfEffects)(JNIEnv *e, jobject self, jlong a) { return N(a)->nfx; }
J(jobject, SkyClip, native_1getResource)(JNIEnv *e, jobject self, jlong a) { return resource(e, N(a)->path); }
J(jdouble, SkyClip, native_1getSpeed)(JNIEnv *e, jobject self, jlong a) { return N(a)->speed; }
J(void, SkyClip, native_1setSpeed)(JNIEnv *e, jobject self, jlong a, jdouble v) { N(a)->speed = v; }
J(jdouble, SkyClip, native_1getVolume)(JNIEnv *e, jobject self, jlong a) { return N(a)->volume; }
J(void, SkyClip, native_1setVolume)(JNIEnv *e, jobject self, jlong a, jdouble v) { N(a)->volume = v; }
J(jboolean, SkyClip, native_1isAudioClip)(JNIEnv *e, jobject self, jlong a) { return !N(a)->video; }
J(jboolean, SkyClip, native_1isVideoClip)(JNIEnv *e, jobject self, jlong a) { return N(a)->video; }
J(jobject, SkyClip, native_1getTrimRange)(JNIEnv *e, jobject self, jlong a) { return range(e, N(a)->begin, N(a)->end); }
J(jobject, SkyClip, native_1getTrackRange)(JNIEnv *e, jobject self, jlong a) { return range(e, N(a)->start, N(a)->start + clipLen(N(a))); }
J(jboolean, SkyClip, native_1updateResource2)(JNIEnv *e, jobject self, jlong a, jobject res, jobject trim) {
    free(N(a)->path); N(a)->path = resPath(e, res); N(a)->begin = 0; N(a)->end = -1; setRange(e, N(a), trim); return JNI_TRUE;
}
J(jboolean, SkyClip, native_1updateResource)(JNIEnv *e, jobject self, jlong a, jobject res) {
    return Java_com_yy_skymedia_SkyClip_native_1updateResource2(e, self, a, res, NULL);
}
J(void, SkyVideoClip, native_1setCropRect)(JNIEnv *e, jobject self, jlong a, jdouble x, jdouble y, jdouble w, jdouble h) {
    double *c = N(a)->crop; c[0] = x; c[1] = y; c[2] = w; c[3] = h;
}
J(void, SkyVideoClip, native_1resize)(JNIEnv *e, jobject self, jlong a, jint w, jint h, jint mode) { int *s = N(a)->size; s[0] = w; s[1] = h; s[2] = mode; }

/* ---- SkyEffect, SkyInputList, SkyInputItem ---- */
static Node *ownerList(Node *f, Node ***a, int **n) {
    Node *o = f->owner; *a = o->fx; *n = &o->nfx; return o;
}
J(jint, SkyEffect, native_1getIndex)(JNIEnv *e, jobject self, jlong a) {
    Node **fx; int *n; ownerList(N(a), &fx, &n); for (int i = 0; i < *n; i++) if (fx[i] == N(a)) return i; return -1;
}
J(jboolean, SkyEffect, native_1moveToIndex)(JNIEnv *e, jobject self, jlong a, jint at) {
    Node **fx; int *n; Node *o = ownerList(N(a), &fx, &n);
    if (at < 0 || at >= *n || drop(o->fx, &o->nfx, N(a)) < 0) return JNI_FALSE;
    put(&o->fx, &o->nfx, N(a), at); return JNI_TRUE;
}
J(jobject, SkyEffect, native_1getInputList)(JNIEnv *e, jobject self, jlong a) { return a ? peer(e, N(a)->inputs) : NULL; }
J(jobject, SkyEffect, native_1getOFWrapper)(JNIEnv *e, jobject self, jlong a) { return NULL; } /* no OrangeFilter behind an effect */
J(jstring, SkyEffect, native_1getParams)(JNIEnv *e, jobject self, jlong a) { return a ? jstr(e, N(a)->params) : NULL; }
J(void, SkyEffect, native_1updateParams)(JNIEnv *e, jobject self, jlong a, jstring json) { free(N(a)->params); N(a)->params = str(e, json); }
J(jobject, SkyEffect, native_1getTimeRange)(JNIEnv *e, jobject self, jlong a) { return range(e, N(a)->begin, N(a)->end); }
J(void, SkyEffect, natvie_1setTimeRange)(JNIEnv *e, jobject self, jlong a, jobject r) { setRange(e, N(a), r); }
J(void, SkyEffect, native_1reload)(JNIEnv *e, jobject self, jlong a) {} /* the engine re-reads the effect package; none here */
J(void, SkyEffect, native_1setParamCurve)(JNIEnv *e, jobject self, jlong a, jstring key, jobject curve) {}
J(void, SkyEffect, native_1removeFromOwner)(JNIEnv *e, jobject self, jlong a) {
    Node *f = N(a); if (f && drop(f->owner->fx, &f->owner->nfx, f) >= 0) freeNode(e, f);
}
J(jint, SkyInputList, native_1numberOfItems)(JNIEnv *e, jclass c, jlong a) { return N(a)->nkids; }
J(jobject, SkyInputList, native_1getItemAt)(JNIEnv *e, jclass c, jlong a, jint i) { return i >= 0 && i < N(a)->nkids ? peer(e, N(a)->kids[i]) : NULL; }
J(jobject, SkyInputList, native_1findItemByName)(JNIEnv *e, jclass c, jlong a, jstring s) {
    char *n = str(e, s); Node *f = NULL;
    for (int i = 0; n && i < N(a)->nkids; i++) if (N(a)->kids[i]->name && !strcmp(N(a)->kids[i]->name, n)) f = N(a)->kids[i];
    free(n); return peer(e, f);
}
J(void, SkyInputList, native_1ensureNumber)(JNIEnv *e, jclass c, jlong a, jint n) { while (N(a)->nkids < n) put(&N(a)->kids, &N(a)->nkids, make(ITEM, N(a), 1), -1); }
J(void, SkyInputList, native_1commit)(JNIEnv *e, jclass c, jlong a) {}
J(jstring, SkyInputItem, native_1getName)(JNIEnv *e, jclass c, jlong a) { return jstr(e, N(a)->name); }
J(void, SkyInputItem, native_1setName)(JNIEnv *e, jclass c, jlong a, jstring s) { free(N(a)->name); N(a)->name = str(e, s); }
J(jobject, SkyInputItem, native_1getResource)(JNIEnv *e, jclass c, jlong a) { return resource(e, N(a)->path); }
J(void, SkyInputItem, native_1setAsResource)(JNIEnv *e, jclass c, jlong a, jobject res, jobject trim) {
    free(N(a)->path); N(a)->path = resPath(e, res); setRange(e, N(a), trim);
}
J(jobject, SkyInputItem, native_1getTrimRange)(JNIEnv *e, jobject self, jlong a) { return range(e, N(a)->begin, N(a)->end); }
J(jobject, SkyInputItem, native_1getCropRect)(JNIEnv *e, jclass c, jlong a) {
    jobject r = make0(e, P "SkyRect"); double *v = N(a)->crop;
    (*e)->SetDoubleField(e, r, F(e, r, "x", "D"), v[0]); (*e)->SetDoubleField(e, r, F(e, r, "y", "D"), v[1]);
    (*e)->SetDoubleField(e, r, F(e, r, "width", "D"), v[2]); (*e)->SetDoubleField(e, r, F(e, r, "height", "D"), v[3]);
    return r;
}
J(void, SkyInputItem, native_1setCropRect)(JNIEnv *e, jclass c, jlong a, jobject r) {
    double *v = N(a)->crop; v[0] = getD(e, r, "x"); v[1] = getD(e, r, "y"); v[2] = getD(e, r, "width"); v[3] = getD(e, r, "height");
}
J(void, SkyInputItem, native_1resize)(JNIEnv *e, jclass c, jlong a, jint w, jint h, jint rotate) { int *s = N(a)->size; s[0] = w; s[1] = h; s[2] = rotate; }
J(void, SkyInputItem, native_1setAsUser)(JNIEnv *e, jclass c, jlong a) { N(a)->video = 1; }
J(void, SkyInputItem, native_1setAsBackground)(JNIEnv *e, jclass c, jlong a) { N(a)->video = 0; }

/* ---- SkyMediaPlayer: a renderer that draws nothing and moves the timeline's clock while playing ---- */
J(jlong, SkyMediaPlayer, native_1createRenderer)(JNIEnv *e, jobject self, jlong timeline) {
    Node *r = make(TIMELINE, N(timeline), 0); return (jlong)(intptr_t)r;
}
J(void, SkyMediaPlayer, native_1renderSetState)(JNIEnv *e, jobject self, jlong r, jint state) { N(r)->video = state; }
J(void, SkyMediaPlayer, native_1renderFrame)(JNIEnv *e, jobject self, jlong r, jint w, jint h, jdouble delta) {
    Node *t = N(r)->owner; double d = timelineLen(t, -1);
    if (N(r)->video == 1) { t->current += delta; if (d > 0 && t->current >= d) t->current -= d; }
}
J(void, SkyMediaPlayer, native_1destoryRenderer)(JNIEnv *e, jobject self, jlong r) { free(N(r)); }

/* ---- export: the first video clip's file (else the first clip's) copied to the output ---- */
static Node *firstClip(Node *t, int video) {
    for (int i = 0; i < t->nkids; i++)
        for (int k = 0; k < t->kids[i]->nkids; k++) if (t->kids[i]->kids[k]->path && (!video || t->kids[i]->video)) return t->kids[i]->kids[k];
    return NULL;
}
J(jint, task_SkyExportTask, native_1export)(JNIEnv *e, jobject self, jlong a, jstring out, jobject cb) {
    Node *c = firstClip(N(a), 1); if (!c) c = firstClip(N(a), 0);
    jclass k = (*e)->GetObjectClass(e, cb);
    jmethodID progress = (*e)->GetMethodID(e, k, "onProgress", "(DD)V"), cancelled = (*e)->GetMethodID(e, k, "shouldBeCancelled", "()Z");
    char *path = str(e, out); FILE *in = c ? fopen(c->path, "rb") : NULL, *o = in ? fopen(path, "wb") : NULL;
    free(path);
    if (!o) { if (in) fclose(in); return 103; /* SkyErrorCode.ExportAvioOpen */ }
    fseek(in, 0, SEEK_END); long size = ftell(in), done = 0; fseek(in, 0, SEEK_SET);
    double total = timelineLen(N(a), -1) * 1000; char buf[65536]; size_t got; int rc = 0;
    while ((got = fread(buf, 1, sizeof buf, in)) > 0) {
        if ((*e)->CallBooleanMethod(e, cb, cancelled)) { rc = 1; /* SkyErrorCode.ExportCancel */ break; }
        fwrite(buf, 1, got, o); done += got;
        (*e)->CallVoidMethod(e, cb, progress, size ? total * done / size : total, total);
    }
    fclose(in); fclose(o);
    return rc;
}

/* ---- saveToJson / loadFromJson: every node with its values; paths under tokens[i] are kept as "@i@" + the rest ---- */
typedef struct { char *s; size_t n, cap; } Buf;
static void out(Buf *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) { b->cap = (b->n + n + 1) * 2; b->s = realloc(b->s, b->cap); }
    memcpy(b->s + b->n, s, n); b->n += n; b->s[b->n] = 0;
}
static void outf(Buf *b, const char *fmt, double v) { char t[64]; out(b, t, snprintf(t, sizeof t, fmt, v)); }
static void outs(Buf *b, const char *s, char **tokens, int nt) {
    if (!s) { out(b, "null", 4); return; }
    out(b, "\"", 1);
    for (int i = 0; i < nt; i++) {
        size_t l = strlen(tokens[i]);
        if (l && !strncmp(s, tokens[i], l)) { char t[16]; out(b, t, snprintf(t, sizeof t, "@%d@", i)); s += l; break; }
    }
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') { out(b, "\\", 1); out(b, s, 1); }
        else if ((unsigned char)*s < 0x20) { char t[8]; out(b, t, snprintf(t, sizeof t, "\\u%04x", *s)); }
        else out(b, s, 1);
    }
    out(b, "\"", 1);
}
static void save(Buf *b, Node *n, char **tk, int nt) {
    if (!n) { out(b, "null", 4); return; }
    outf(b, "{\"type\":%g", n->type); outf(b, ",\"video\":%g", n->video);
    out(b, ",\"name\":", 8); outs(b, n->name, tk, nt); out(b, ",\"path\":", 8); outs(b, n->path, tk, nt);
    out(b, ",\"params\":", 10); outs(b, n->params, NULL, 0);
    double d[] = {n->begin, n->end, n->start, n->volume, n->speed, n->fps, n->current, n->crop[0], n->crop[1], n->crop[2], n->crop[3]};
    int v[] = {n->hidden, n->locked, n->mute, n->size[0], n->size[1], n->size[2], n->vp[0], n->vp[1], n->vp[2], n->ap[0], n->ap[1], n->ap[2], n->mode[0], n->mode[1]};
    out(b, ",\"values\":[", 11);
    for (int i = 0; i < 11; i++) outf(b, i ? ",%.17g" : "%.17g", d[i]);
    for (int i = 0; i < 14; i++) outf(b, ",%g", v[i]);
    for (int i = 0; i < 14; i++) outf(b, ",%.17g", i < 4 ? n->lay[i] : n->tf[i - 4]);
    out(b, "],\"kids\":[", 10);
    for (int i = 0; i < n->nkids; i++) { if (i) out(b, ",", 1); save(b, n->kids[i], tk, nt); }
    out(b, "],\"effects\":[", 13);
    for (int i = 0; i < n->nfx; i++) { if (i) out(b, ",", 1); save(b, n->fx[i], tk, nt); }
    out(b, "],\"inputs\":", 11); save(b, n->inputs, tk, nt); out(b, "}", 1);
}
static char **tokens(JNIEnv *e, jobjectArray a, int *n) {
    *n = a ? (*e)->GetArrayLength(e, a) : 0; char **t = calloc(*n + 1, sizeof(char *));
    for (int i = 0; i < *n; i++) t[i] = str(e, (jstring)(*e)->GetObjectArrayElement(e, a, i));
    return t;
}
static void freeTokens(char **t, int n) { for (int i = 0; i < n; i++) free(t[i]); free(t); }
J(jstring, SkyTimeline, native_1saveToJson)(JNIEnv *e, jobject self, jlong a, jobjectArray jt) {
    int nt; char **tk = tokens(e, jt, &nt); Buf b = {0};
    save(&b, N(a), tk, nt); freeTokens(tk, nt);
    jstring r = jstr(e, b.s); free(b.s); return r;
}
/* reads back what save wrote */
typedef struct { const char *p; char **tk; int nt; } In;
static void ws(In *in) { while (*in->p == ' ' || *in->p == '\n' || *in->p == '\t' || *in->p == '\r') in->p++; }
static int eat(In *in, char c) { ws(in); if (*in->p != c) return 0; in->p++; return 1; }
static char *rstr(In *in) {
    ws(in); if (!strncmp(in->p, "null", 4)) { in->p += 4; return NULL; }
    if (!eat(in, '"')) return NULL;
    Buf b = {0}; out(&b, "", 0);
    if (*in->p == '@') { int i = atoi(in->p + 1); const char *end = strchr(in->p + 1, '@');
        if (end && i >= 0 && i < in->nt) { out(&b, in->tk[i], strlen(in->tk[i])); in->p = end + 1; } }
    for (; *in->p && *in->p != '"'; in->p++) {
        if (*in->p == '\\') { in->p++; if (*in->p == 'u') { char c = (char)strtol((char[]){in->p[1], in->p[2], in->p[3], in->p[4], 0}, NULL, 16); out(&b, &c, 1); in->p += 4; continue; } }
        out(&b, in->p, 1);
    }
    if (*in->p) in->p++;
    return b.s;
}
static int key(In *in, const char *k) {
    eat(in, ','); char *s = rstr(in); int ok = s && !strcmp(s, k); free(s); return ok && eat(in, ':');
}
static Node *load(JNIEnv *e, In *in, Node *owner) {
    ws(in); if (!strncmp(in->p, "null", 4)) { in->p += 4; return NULL; }
    if (!eat(in, '{') || !key(in, "type")) return NULL;
    Node *n = make((int)strtod(in->p, (char **)&in->p), owner, 0);
    if (key(in, "video")) n->video = (int)strtod(in->p, (char **)&in->p);
    if (key(in, "name")) n->name = rstr(in);
    if (key(in, "path")) n->path = rstr(in);
    In raw = *in; raw.nt = 0;
    if (key(in, "params")) { n->params = rstr(&raw); in->p = raw.p; }
    double *d[] = {&n->begin, &n->end, &n->start, &n->volume, &n->speed, &n->fps, &n->current, n->crop, n->crop + 1, n->crop + 2, n->crop + 3};
    int *v[] = {&n->hidden, &n->locked, &n->mute, n->size, n->size + 1, n->size + 2, n->vp, n->vp + 1, n->vp + 2, n->ap, n->ap + 1, n->ap + 2, n->mode, n->mode + 1};
    if (key(in, "values") && eat(in, '[')) {
        for (int i = 0; i < 39; i++) {
            eat(in, ','); double x = strtod(in->p, (char **)&in->p);
            if (i < 11) *d[i] = x; else if (i < 25) *v[i - 11] = (int)x; else if (i < 29) n->lay[i - 25] = x; else n->tf[i - 29] = x;
        }
        eat(in, ']');
    }
    if (key(in, "kids") && eat(in, '[')) while (!eat(in, ']')) { eat(in, ','); Node *k = load(e, in, n); if (!k) break; put(&n->kids, &n->nkids, k, -1); }
    if (key(in, "effects") && eat(in, '[')) while (!eat(in, ']')) { eat(in, ','); Node *k = load(e, in, n); if (!k) break; put(&n->fx, &n->nfx, k, -1); }
    if (key(in, "inputs")) n->inputs = load(e, in, n);
    eat(in, '}');
    return n;
}
J(jboolean, SkyTimeline, native_1loadFromJson)(JNIEnv *e, jobject self, jlong a, jstring json, jobjectArray jt) {
    Node *t = N(a); char *s = str(e, json); In in = {s}; in.tk = tokens(e, jt, &in.nt);
    Node *n = s ? load(e, &in, NULL) : NULL;
    freeTokens(in.tk, in.nt); free(s);
    if (!n || n->type != TIMELINE) { freeNode(e, n); return JNI_FALSE; }
    /* the loaded content replaces the timeline's own; its Java object stays */
    for (int i = 0; i < t->nkids; i++) freeNode(e, t->kids[i]);
    for (int i = 0; i < t->nfx; i++) freeNode(e, t->fx[i]);
    free(t->kids); free(t->fx);
    t->kids = n->kids; t->nkids = n->nkids; t->fx = n->fx; t->nfx = n->nfx;
    memcpy(t->vp, n->vp, sizeof t->vp); memcpy(t->ap, n->ap, sizeof t->ap); t->fps = n->fps;
    for (int i = 0; i < t->nkids; i++) t->kids[i]->owner = t;
    for (int i = 0; i < t->nfx; i++) t->fx[i]->owner = t;
    n->kids = n->fx = NULL; n->nkids = n->nfx = 0; freeNode(e, n);
    return JNI_TRUE;
}
