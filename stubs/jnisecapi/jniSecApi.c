/*
 * Stand-in for jniSecApi, the vendor's native client of a hardware security module and key centre,
 * which cannot be had here. It exports every native of cn.symetor.secapi.SecAPI and
 * com.dalrevex.api.UnionEsscAPI so that their Java code runs: results are computed from the inputs
 * with keyed transforms and keyed checksums (not real cryptography), keys are derived from the node
 * ids, key names and versions passed in, and every check recomputes and compares.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

typedef unsigned char u8;
typedef jstring S_;
typedef jbyteArray B_;
typedef jint I_;
typedef struct { u8 *p; int n; } D;

#define VER "01"
#define ERR_VERIFY 1
#define ERR_DATA 15
#define ERR_FILE 3

static __thread JNIEnv *E;
static __thread void *pool[512];
static __thread int npool;
static __thread int cut; /* set when an output did not fit its Java array */

/* Every native starts with GO and leaves through RET, which frees what the call allocated. */
#define N(n) JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_##n(JNIEnv *env_, jclass c_,
#define U(n) JNIEXPORT jint JNICALL Java_com_dalrevex_api_UnionEsscAPI_##n(JNIEnv *env_, jclass c_,
#define GO E = env_; (void)c_; npool = 0; cut = 0
#define RET(x) return done(x)

static void *al(int n) {
	void *p = calloc(1, (size_t)n + 1);
	if (npool < 512) pool[npool++] = p;
	return p;
}

/* An output cut to fit its array turns a success into ERR_DATA, never a cut value with 0. */
static jint done(jint r) {
	while (npool) free(pool[--npool]);
	return !r && cut ? ERR_DATA : r;
}

static char *s(S_ j) {
	if (!j) return al(0);
	const char *c = (*E)->GetStringUTFChars(E, j, 0);
	int n = (int)strlen(c);
	char *r = al(n);
	memcpy(r, c, n);
	(*E)->ReleaseStringUTFChars(E, j, c);
	return r;
}

static D b(B_ a) {
	D d = {0, 0};
	if (a) d.n = (*E)->GetArrayLength(E, a);
	d.p = al(d.n);
	if (a) (*E)->GetByteArrayRegion(E, a, 0, d.n, (jbyte *)d.p);
	return d;
}

static D sd(const char *t) { D d = {(u8 *)t, (int)strlen(t)}; return d; }

static D cat(D x, D y) {
	D d = {al(x.n + y.n), x.n + y.n};
	memcpy(d.p, x.p, x.n);
	memcpy(d.p + x.n, y.p, y.n);
	return d;
}

/* Text up to the first NUL, as the Java side hands back fixed buffers padded with zeros. */
static D trim(D d) { int n = 0; while (n < d.n && d.p[n]) n++; d.n = n; return d; }

static char *vfmt(const char *f, va_list v) {
	va_list w;
	va_copy(w, v);
	int n = vsnprintf(0, 0, f, w);
	va_end(w);
	char *r = al(n);
	vsnprintf(r, n + 1, f, v);
	return r;
}

static char *fmt(const char *f, ...) {
	va_list v;
	va_start(v, f);
	char *r = vfmt(f, v);
	va_end(v);
	return r;
}

static char *txt(D d) { return fmt("%.*s", trim(d).n, d.p); }

/* ---- keyed transforms ---- */
static uint64_t mix(uint64_t x) {
	x += 0x9e3779b97f4a7c15ULL;
	x = (x ^ (x >> 30)) * 0xbf58476d1ce4e5b9ULL;
	x = (x ^ (x >> 27)) * 0x94d049bb133111ebULL;
	return x ^ (x >> 31);
}

static uint64_t fnv(uint64_t h, const u8 *p, int n) {
	for (int i = 0; i < n; i++) { h ^= p[i]; h *= 0x100000001b3ULL; }
	return h;
}

static uint64_t KD(uint64_t k, D d) { return mix(fnv(k ^ 0xcbf29ce484222325ULL, d.p, d.n) ^ (uint64_t)d.n); }

static uint64_t K(const char *f, ...) {
	va_list v;
	va_start(v, f);
	char *r = vfmt(f, v);
	va_end(v);
	return KD(0x5ec0a91, sd(r));
}

/* The same text for (a, b) and (b, a): node-pair keys do not depend on the order. */
static char *pr(const char *a, const char *c) { return strcmp(a, c) <= 0 ? fmt("%s|%s", a, c) : fmt("%s|%s", c, a); }

static D xr(uint64_t k, D d) {
	D r = {al(d.n), d.n};
	uint64_t st = k;
	for (int i = 0; i < d.n; i++) {
		if (i % 8 == 0) st = mix(st);
		r.p[i] = d.p[i] ^ (u8)(st >> (8 * (i % 8)));
	}
	return r;
}

static D sum(uint64_t k, D d, int n) {
	D r = {al(n), n};
	for (int j = 0; j < n; j += 8) {
		uint64_t h = KD(k ^ mix((uint64_t)j), d);
		for (int i = 0; i < 8 && j + i < n; i++) r.p[j + i] = (u8)(h >> (8 * i));
	}
	return r;
}

static char *hx(D d) {
	char *r = al(d.n * 2);
	for (int i = 0; i < d.n; i++) sprintf(r + 2 * i, "%02X", d.p[i]);
	return r;
}

static int uh(D in, D *out) {
	if (in.n % 2) return -1;
	out->n = in.n / 2;
	out->p = al(out->n);
	for (int i = 0; i < out->n; i++) {
		unsigned v;
		char t[3] = {(char)in.p[2 * i], (char)in.p[2 * i + 1], 0};
		if (!strchr("0123456789abcdefABCDEF", t[0]) || !strchr("0123456789abcdefABCDEF", t[1]) || !t[0] || !t[1]) return -1;
		sscanf(t, "%x", &v);
		out->p[i] = (u8)v;
	}
	return 0;
}

static char *enc(uint64_t k, D d) { return hx(xr(k, d)); }

static int dec(uint64_t k, D c, D *p) {
	D h;
	if (uh(trim(c), &h)) return ERR_DATA;
	*p = xr(k, h);
	return 0;
}

static char *mac(uint64_t k, D d, int hexlen) {
	char *r = hx(sum(k, d, (hexlen + 1) / 2));
	r[hexlen] = 0;
	return r;
}

static char *digits(uint64_t k, D d, int n) {
	D h = sum(k, d, n);
	char *r = al(n);
	for (int i = 0; i < n; i++) r[i] = (char)('0' + h.p[i] % 10);
	return r;
}

static int same(const char *want, D got) {
	got = trim(got);
	return ((int)strlen(want) == got.n && !memcmp(want, got.p, got.n)) ? 0 : ERR_VERIFY;
}

/* ---- outputs, never past the Java array ---- */
static void put(B_ a, int off, const void *p, int n) {
	if (!a) return;
	int len = (*E)->GetArrayLength(E, a);
	if (off + n > len) { n = len - off; cut = 1; }
	if (n > 0) (*E)->SetByteArrayRegion(E, a, off, n, (const jbyte *)p);
}

static void oP(B_ a, const void *p, int n) {
	int len = a ? (*E)->GetArrayLength(E, a) : 0;
	if (n > len - 4) { n = len - 4; cut = 1; }
	if (n < 0) return;
	u8 h[4] = {(u8)n, (u8)(n >> 8), (u8)(n >> 16), (u8)(n >> 24)};
	put(a, 0, h, 4);
	put(a, 4, p, n);
}

static void oPs(B_ a, const char *t) { oP(a, t, (int)strlen(t)); }
/* Text and its NUL; text that fills the array exactly goes without the NUL. */
static void oT(B_ a, const char *t) { int n = (int)strlen(t); put(a, 0, t, a && n < (*E)->GetArrayLength(E, a) ? n + 1 : n); }
static void oR(B_ a, const void *p, int n) { put(a, 0, p, n); }
static void oI(B_ a, int v) { u8 h[4] = {(u8)v, (u8)(v >> 8), (u8)(v >> 16), (u8)(v >> 24)}; put(a, 0, h, 4); }

static int decOut(B_ o, uint64_t k, D c) { D p; int r = dec(k, c, &p); if (!r) oP(o, p.p, p.n); return r; }
static int transOut(B_ o, uint64_t from, uint64_t to, D c) { D p; int r = dec(from, c, &p); if (!r) oPs(o, enc(to, p)); return r; }

/* ---- files ---- */
/* Reads a regular file whole; a folder, a pipe or a short read is a file error. */
static int rf(const char *path, D *d) {
	struct stat st;
	FILE *f = fopen(path, "rb");
	if (!f) return ERR_FILE;
	if (fstat(fileno(f), &st) || !S_ISREG(st.st_mode) || st.st_size > 0x7ffffff0) { fclose(f); return ERR_FILE; }
	d->p = al((int)st.st_size);
	d->n = (int)fread(d->p, 1, (size_t)st.st_size, f);
	fclose(f);
	return d->n == (int)st.st_size ? 0 : ERR_FILE;
}

static int wf(const char *path, D d) {
	FILE *f = fopen(path, "wb");
	if (!f) return ERR_FILE;
	size_t w = fwrite(d.p, 1, (size_t)d.n, f);
	fclose(f);
	return w == (size_t)d.n ? 0 : ERR_FILE;
}

/* Reads in, applies k, writes out: the same call encrypts and decrypts a file. */
static int xfile(uint64_t k, const char *in, const char *out) {
	D d;
	if (rf(in, &d)) return ERR_FILE;
	return wf(out, xr(k, d));
}

/* ---- Base64 ---- */
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *b64e(D d) {
	char *r = al((d.n + 2) / 3 * 4), *q = r;
	for (int i = 0; i < d.n; i += 3) {
		uint32_t v = (uint32_t)d.p[i] << 16 | (i + 1 < d.n ? d.p[i + 1] << 8 : 0) | (i + 2 < d.n ? d.p[i + 2] : 0);
		*q++ = B64[v >> 18 & 63];
		*q++ = B64[v >> 12 & 63];
		*q++ = i + 1 < d.n ? B64[v >> 6 & 63] : '=';
		*q++ = i + 2 < d.n ? B64[v & 63] : '=';
	}
	return r;
}

static int b64d(D in, D *out) {
	in = trim(in);
	if (in.n % 4) return -1;
	out->p = al(in.n / 4 * 3);
	out->n = 0;
	for (int i = 0; i < in.n; i += 4) {
		uint32_t v = 0;
		int pad = 0;
		for (int j = 0; j < 4; j++) {
			const char *c = in.p[i + j] ? strchr(B64, in.p[i + j]) : 0;
			if (in.p[i + j] == '=' && i + 4 == in.n && j >= 2) { pad++; v <<= 6; continue; }
			if (!c || pad) return -1;
			v = v << 6 | (uint32_t)(c - B64);
		}
		out->p[out->n++] = (u8)(v >> 16);
		if (pad < 2) out->p[out->n++] = (u8)(v >> 8);
		if (pad < 1) out->p[out->n++] = (u8)v;
	}
	return 0;
}

/* ---- error texts ---- */
static const char *errText(int c) {
	switch (c) {
	case 0: return "success";
	case 1: return "verification failed";
	case ERR_FILE: return "file cannot be read or written";
	case 4: return "unknown algorithm or mode";
	case 5: return "security context does not match";
	case 6: return "unknown key, node or version";
	case ERR_DATA: return "input data invalid, or its result too long for the output buffer";
	case 2004: return "parameter error";
	default: return "unknown error";
	}
}

JNIEXPORT jstring JNICALL Java_cn_symetor_secapi_SecAPI_getError(JNIEnv *env, jclass c, jint code) {
	char t[128];
	snprintf(t, sizeof t, "jniSecApi stand-in: %s (code %d)", errText(code), code);
	return (*env)->NewStringUTF(env, t);
}

JNIEXPORT jstring JNICALL Java_cn_symetor_secapi_SecAPI_getStrError(JNIEnv *env, jclass c, jint code) {
	return Java_cn_symetor_secapi_SecAPI_getError(env, c, code);
}

/* ---- node and crypto module life cycle ---- */
N(setJniVer0) I_ major, I_ minor) { GO; RET(major > 0 && minor >= 0 ? 0 : 4); }
N(nodeInit0) S_ a) { GO; RET(*s(a) ? 0 : 6); }
N(nodeFinal0) S_ a) { GO; RET(*s(a) ? 0 : 6); }
N(cryptoInit0) S_ a) { GO; RET(*s(a) ? 0 : 6); }
N(cryptoFinal0) S_ a) { GO; RET(*s(a) ? 0 : 6); }

/* ---- security contexts. Text: kind|from|to|trace|user|serial|check ---- */
/* A field the context text can't carry as it is (a '|', bytes outside printable ASCII) makes no context. */
static char *ctxMake(const char *kind, const char *from, const char *to, const char *trace, const char *user, long serial) {
	char *body = fmt("%s|%s|%s|%s|%s|%ld", kind, from, to, trace, user, serial);
	int bars = 0;
	for (u8 *p = (u8 *)body; *p; p++) if (*p < 0x20 || *p > 0x7e || (*p == '|' && ++bars > 5)) return 0;
	return fmt("%s|%s", body, mac(K("ctx|%s", pr(from, to)), sd(body), 16));
}

/* Writes a context, or refuses the fields ctxMake could not carry. */
static int ctxOut(B_ o, const char *ctx) { if (!ctx) return ERR_DATA; oT(o, ctx); return 0; }

/* Splits a copy of text at '|' into at most max fields, empty ones kept; returns how many. */
static int split(const char *text, char **f, int max) {
	char *t = fmt("%s", text);
	int n = 0;
	while (n < max) {
		f[n++] = t;
		if (!(t = strchr(t, '|'))) break;
		*t++ = 0;
	}
	return n;
}

/* Splits a context into its 7 fields; returns 0 when its check value matches. */
static int ctxParse(const char *ctx, char *f[7]) {
	if (split(ctx, f, 7) != 7) return 5;
	char *body = fmt("%s|%s|%s|%s|%s|%s", f[0], f[1], f[2], f[3], f[4], f[5]);
	return strcmp(f[6], mac(K("ctx|%s", pr(f[1], f[2])), sd(body), 16)) ? 5 : 0;
}

N(initSecContext0) S_ src, S_ dst, S_ trace, S_ user, B_ o) {
	GO;
	RET(ctxOut(o, ctxMake("N", s(src), s(dst), s(trace), s(user), 1)));
}

N(genSecContext0) S_ src, S_ dst, S_ trace, S_ old, B_ o) {
	GO;
	char *f[7];
	if (ctxParse(s(old), f)) RET(5);
	RET(ctxOut(o, ctxMake("N", s(src), s(dst), s(trace), f[4], atol(f[5]) + 1)));
}

static int ctxCheck(const char *kind, const char *from, const char *to, const char *trace, const char *ctx) {
	char *f[7];
	return ctxParse(ctx, f) || strcmp(f[0], kind) || strcmp(f[1], from) || strcmp(f[2], to) || strcmp(f[3], trace) ? 5 : 0;
}

/* Called by the receiver, so the context was made from dst to src. */
N(checkSecContext0) S_ src, S_ dst, S_ trace, S_ ctx) { GO; RET(ctxCheck("N", s(dst), s(src), s(trace), s(ctx))); }

N(genSecContext_1User0) S_ node, S_ user, S_ trace, S_ old, B_ o) {
	GO;
	char *f[7];
	long serial = ctxParse(s(old), f) ? 1 : atol(f[5]) + 1;
	RET(ctxOut(o, ctxMake("U", s(node), s(user), s(trace), s(user), serial)));
}

N(checkSecContext_1User0) S_ node, S_ user, S_ trace, S_ ctx) { GO; RET(ctxCheck("U", s(node), s(user), s(trace), s(ctx))); }

/* ---- node id <-> user id ---- */
N(getSUserID0) S_ node, B_ o) { GO; char *n = s(node); if (!*n) RET(6); char *u = fmt("U_%s", n); oR(o, u, (int)strlen(u)); RET(0); }
N(getSNodeID0) S_ user, B_ o) { GO; char *u = s(user); if (strncmp(u, "U_", 2) || !u[2]) RET(6); oR(o, u + 2, (int)strlen(u + 2)); RET(0); }

/* ---- node-to-node PIN and package data ---- */
N(pinEncrypt0) S_ a, S_ c, B_ d, B_ o) { GO; oPs(o, enc(K("pin|%s", pr(s(a), s(c))), b(d))); RET(0); }
N(pinDecrypt0) S_ a, S_ c, B_ d, B_ o) { GO; RET(decOut(o, K("pin|%s", pr(s(a), s(c))), b(d))); }
N(pkgEncrypt0) S_ a, S_ c, B_ d, B_ o) { GO; oPs(o, enc(K("pkg|%s", pr(s(a), s(c))), b(d))); RET(0); }
N(pkgDecrypt0) S_ a, S_ c, B_ d, B_ o) { GO; RET(decOut(o, K("pkg|%s", pr(s(a), s(c))), b(d))); }
N(pinEncryptSalt0) S_ a, S_ c, B_ d, B_ salt, B_ o) { GO; oPs(o, enc(KD(K("pin|%s", pr(s(a), s(c))), b(salt)), b(d))); RET(0); }
N(pinDecryptSalt0) S_ a, S_ c, B_ d, B_ salt, B_ o) { GO; RET(decOut(o, KD(K("pin|%s", pr(s(a), s(c))), b(salt)), b(d))); }
N(pkgEncryptSalt0) S_ a, S_ c, B_ d, B_ salt, B_ o) { GO; oPs(o, enc(KD(K("pkg|%s", pr(s(a), s(c))), b(salt)), b(d))); RET(0); }
N(pkgDecryptSalt0) S_ a, S_ c, B_ d, B_ salt, B_ o) { GO; RET(decOut(o, KD(K("pkg|%s", pr(s(a), s(c))), b(salt)), b(d))); }

/* ---- message signatures ---- */
N(genSign0) S_ a, B_ d, B_ o) { GO; oPs(o, mac(K("sign|%s", s(a)), b(d), 64)); RET(0); }
N(signVerify0) S_ a, B_ d, B_ sig) { GO; RET(same(mac(K("sign|%s", s(a)), b(d), 64), b(sig))); }

/* PKCS7 blob: P7|signer|signature */
N(genSignPKCS70) S_ a, B_ d, B_ o) { GO; oPs(o, fmt("P7|%s|%s", s(a), mac(K("p7|%s", s(a)), b(d), 64))); RET(0); }

static int p7check(const char *signer, D data, D blob) {
	char *t = txt(blob), *bar;
	if (strncmp(t, "P7|", 3) || !(bar = strchr(t + 3, '|'))) return ERR_VERIFY;
	*bar = 0;
	if (strcmp(t + 3, signer)) return ERR_VERIFY;
	return strcmp(bar + 1, mac(K("p7|%s", signer), data, 64)) ? ERR_VERIFY : 0;
}

N(signVerifyPKCS70) S_ a, B_ x, B_ y) { GO; RET(p7check(s(a), b(x), b(y)) && p7check(s(a), b(y), b(x)) ? ERR_VERIFY : 0); }

/* ---- MACs between a node pair ---- */
N(mac0) S_ a, S_ c, B_ d, B_ o) { GO; oPs(o, mac(K("mac|%s", pr(s(a), s(c))), b(d), 16)); RET(0); }
N(macVerify0) S_ a, S_ c, B_ d, B_ m) { GO; RET(same(mac(K("mac|%s", pr(s(a), s(c))), b(d), 16), b(m))); }
N(mac_1ESB0) S_ a, S_ c, B_ d, B_ o) { GO; oPs(o, mac(K("esb|%s", pr(s(a), s(c))), b(d), 16)); RET(0); }
N(macVerify_1ESB0) S_ a, S_ c, B_ d, B_ m) { GO; RET(same(mac(K("esb|%s", pr(s(a), s(c))), b(d), 16), b(m))); }

/* ---- digests, 16 to 64 bytes by algorithm ---- */
static int dlen(int alg) { return alg <= 0 ? 0 : alg == 1 ? 16 : alg == 2 ? 20 : 32; }
static D dig(int alg, D d) { return sum(K("digest|%d", alg), d, dlen(alg)); }
N(digest0) I_ alg, B_ d, B_ o) { GO; if (!dlen(alg)) RET(4); D h = dig(alg, b(d)); oP(o, h.p, h.n); RET(0); }
N(fileDigest0) I_ alg, S_ path, B_ o) {
	GO;
	D d;
	if (!dlen(alg)) RET(4);
	if (rf(s(path), &d)) RET(ERR_FILE);
	D h = dig(alg, d);
	oP(o, h.p, h.n);
	RET(0);
}

/* ---- Base64 ---- */
N(base64encode0) B_ d, B_ o) { GO; oPs(o, b64e(b(d))); RET(0); }
N(base64decode0) B_ d, B_ o) { GO; D r; if (b64d(b(d), &r)) RET(ERR_DATA); oP(o, r.p, r.n); RET(0); }

/* ---- random ---- */
static void rnd(u8 *p, int n) {
	FILE *f = fopen("/dev/urandom", "rb");
	if (!f || fread(p, 1, (size_t)n, f) != (size_t)n) for (int i = 0; i < n; i++) p[i] = (u8)rand();
	if (f) fclose(f);
}

N(genRandom0) I_ n, B_ o) { GO; if (n <= 0) RET(2004); u8 *p = al(n); rnd(p, n); oR(o, p, n); RET(0); }

/* Each byte lies in [min, max]. */
N(genRandom_1Range0) I_ lo, I_ hi, I_ n, B_ o) {
	GO;
	if (n <= 0 || lo > hi || lo < 0 || hi > 255) RET(2004);
	u8 *p = al(n);
	rnd(p, n);
	for (int i = 0; i < n; i++) p[i] = (u8)(lo + p[i] % (hi - lo + 1));
	oR(o, p, n);
	RET(0);
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genPin0(JNIEnv *env_, jclass c_, jint n, jbyteArray o) {
	GO;
	if (n <= 0 || n > 63) RET(2004);
	u8 *p = al(n);
	rnd(p, n);
	for (int i = 0; i < n; i++) p[i] = (u8)('0' + p[i] % 10);
	oT(o, (char *)p);
	RET(0);
}

/* ---- file encryption ---- */
N(encFileRT0) S_ key, S_ plain, S_ cipher, S_ alg) { GO; RET(xfile(K("rt|%s|%s", s(key), s(alg)), s(plain), s(cipher))); }
N(decFileRT0) S_ key, S_ plain, S_ cipher, S_ alg) { GO; RET(xfile(K("rt|%s|%s", s(key), s(alg)), s(cipher), s(plain))); }

/* The cipher file starts with the 4-byte version it was made under. */
N(encFile0) S_ key, S_ alg, S_ in, S_ out, B_ ver) {
	GO;
	D d;
	if (rf(s(in), &d)) RET(ERR_FILE);
	D v = sd("V001");
	if (wf(s(out), cat(v, xr(K("file|%s|%s|V001", s(key), s(alg)), d)))) RET(ERR_FILE);
	oR(ver, v.p, 4);
	RET(0);
}

N(decFile0) S_ key, S_ alg, S_ in, S_ out, B_ ver) {
	GO;
	D d, v = b(ver);
	if (rf(s(in), &d)) RET(ERR_FILE);
	if (d.n < 4 || memcmp(d.p, "V", 1)) RET(ERR_DATA);
	if (ver && (v.n < 4 || memcmp(v.p, d.p, 4))) RET(6);
	D body = {d.p + 4, d.n - 4};
	RET(wf(s(out), xr(K("file|%s|%s|%.4s", s(key), s(alg), d.p), body)));
}

/* ---- file envelope: ENV|<recipient>|<session key hex>\n<data> ---- */
N(fileEnvelop0) S_ alg, S_ key, S_ in, S_ out) {
	GO;
	D d, sk = {al(16), 16};
	if (rf(s(in), &d)) RET(ERR_FILE);
	rnd(sk.p, 16);
	char *head = fmt("ENV|%s|%s|%s\n", s(alg), s(key), enc(K("env|%s", s(key)), sk));
	RET(wf(s(out), cat(sd(head), xr(KD(0, sk), d))));
}

N(fileUnEnvelop0) S_ alg, S_ key, S_ in, S_ out) {
	GO;
	D d, sk;
	if (rf(s(in), &d)) RET(ERR_FILE);
	u8 *nl = memchr(d.p, '\n', d.n);
	if (!nl || d.n < 4 || memcmp(d.p, "ENV|", 4)) RET(ERR_DATA);
	char *f[4];
	if (split(fmt("%.*s", (int)(nl - d.p), d.p), f, 4) != 4 || strcmp(f[1], s(alg))) RET(ERR_DATA);
	if (key && strcmp(f[2], s(key))) RET(6);
	if (dec(K("env|%s", f[2]), sd(f[3]), &sk)) RET(ERR_DATA);
	D body = {nl + 1, (int)(d.n - (nl + 1 - d.p))};
	RET(wf(s(out), xr(KD(0, sk), body)));
}

/* ---- file signatures, 64 hex characters in the 128-byte buffer ---- */
static int fsign(const char *label, const char *key, const char *path, B_ o) {
	D d;
	if (rf(path, &d)) return ERR_FILE;
	char *m = mac(K("%s|%s", label, key), d, 64);
	oR(o, m, 64);
	return 0;
}

static int fverify(const char *label, const char *key, const char *path, D sig) {
	D d;
	if (rf(path, &d)) return ERR_FILE;
	return same(mac(K("%s|%s", label, key), d, 64), sig);
}

N(fileSign0) S_ key, S_ path, B_ o) { GO; RET(fsign("fsign", s(key), s(path), o)); }
N(fileVerify0) S_ cert, S_ path, B_ sig) { GO; RET(fverify("fsign", s(cert), s(path), b(sig))); }
N(fileSignPKCS70) S_ key, S_ path, B_ o) { GO; RET(fsign("fp7", s(key), s(path), o)); }
N(fileVerifyPKCS70) S_ cert, S_ path, B_ sig) { GO; RET(fverify("fp7", s(cert), s(path), b(sig))); }

/* ---- file MAC ---- */
N(fileMAC0) S_ key, S_ alg, S_ path, B_ o) {
	GO;
	D d;
	if (rf(s(path), &d)) RET(ERR_FILE);
	oPs(o, mac(K("fmac|%s|%s", s(key), s(alg)), d, 16));
	RET(0);
}

N(fileMACVerify0) S_ key, S_ alg, S_ path, B_ m) {
	GO;
	D d;
	if (rf(s(path), &d)) RET(ERR_FILE);
	RET(same(mac(K("fmac|%s|%s", s(key), s(alg)), d, 16), b(m)));
}

/* ---- versioned messages and DAC under a storage key ---- */
static int verOk(D v) { return same(VER, v) ? 6 : 0; }

N(encMsg0) S_ key, S_ alg, B_ d, B_ o, B_ ver) { GO; oPs(o, enc(K("msg|%s|%s|%s", s(key), s(alg), VER), b(d))); oT(ver, VER); RET(0); }
N(decMsg0) S_ key, S_ alg, B_ c, B_ ver, B_ o) { GO; if (verOk(b(ver))) RET(6); RET(decOut(o, K("msg|%s|%s|%s", s(key), s(alg), VER), b(c))); }
N(genDac0) S_ key, S_ alg, B_ d, B_ o, B_ ver) { GO; oPs(o, mac(K("dac|%s|%s|%s", s(key), s(alg), VER), b(d), 16)); oT(ver, VER); RET(0); }
N(dacVerify0) S_ key, S_ alg, B_ d, B_ dac, B_ ver) { GO; if (verOk(b(ver))) RET(6); RET(same(mac(K("dac|%s|%s|%s", s(key), s(alg), VER), b(d), 16), b(dac))); }

/* ---- work-key seeds; a check passes once the pair has a seed ---- */
static char *seeds[256];
static int nseeds;

static int seedFind(const char *p) { for (int i = 0; i < nseeds; i++) if (!strcmp(seeds[i], p)) return i; return -1; }
static void seedAdd(const char *p) { if (seedFind(p) < 0 && nseeds < 256) seeds[nseeds++] = strdup(p); }

N(wkSeedDownload0) S_ a, S_ c, B_ seed) { GO; if (!b(seed).n) RET(ERR_DATA); seedAdd(pr(s(a), s(c))); RET(0); }
N(wkSeedAgreement0) S_ a, S_ c) { GO; seedAdd(pr(s(a), s(c))); RET(0); }
N(wkSeedCheck0) S_ a, S_ c) { GO; RET(seedFind(pr(s(a), s(c))) < 0 ? 6 : 0); }

/* ---- translations: decrypt under one key, encrypt under the other ---- */
N(pinDecEncClient0) S_ user, S_ from, S_ to, B_ d, B_ o) { GO; RET(transOut(o, K("pin|%s", pr(s(user), s(from))), K("pin|%s", pr(s(user), s(to))), b(d))); }
N(pkgDecEncClient0) S_ user, S_ from, S_ to, B_ d, B_ o) { GO; RET(transOut(o, K("pkg|%s", pr(s(user), s(from))), K("pkg|%s", pr(s(user), s(to))), b(d))); }
N(pinDecEncNode0) S_ from, S_ local, S_ to, B_ d, B_ o) { GO; RET(transOut(o, K("pin|%s", pr(s(from), s(local))), K("pin|%s", pr(s(local), s(to))), b(d))); }
N(pkgDecEncNode0) S_ from, S_ local, S_ to, B_ d, B_ o) { GO; RET(transOut(o, K("pkg|%s", pr(s(from), s(local))), K("pkg|%s", pr(s(local), s(to))), b(d))); }

static int fileTrans(uint64_t from, uint64_t to, const char *in, const char *out) {
	D d;
	if (rf(in, &d)) return ERR_FILE;
	return wf(out, xr(to, xr(from, d)));
}

N(decEncFileClient0) S_ user, S_ from, S_ to, S_ in, S_ out) { GO; RET(fileTrans(K("rt|%s|%s", s(user), s(from)), K("rt|%s|%s", s(user), s(to)), s(in), s(out))); }
N(decEncFileNode0) S_ from, S_ local, S_ to, S_ in, S_ out) { GO; RET(fileTrans(K("rt|%s|%s", s(from), s(local)), K("rt|%s|%s", s(local), s(to)), s(in), s(out))); }

/* ---- security policies ---- */
N(getSecPolicy0) S_ a, S_ c, B_ o) { GO; oPs(o, fmt("POLICY|%s|%s|%s", s(a), s(c), mac(K("policy"), sd(pr(s(a), s(c))), 4))); RET(0); }
N(getMessageSecPolicy0) S_ a, S_ c, B_ o) { GO; oPs(o, fmt("MSGPOLICY|%s|%s|%s", s(a), s(c), mac(K("msgpolicy"), sd(pr(s(a), s(c))), 4))); RET(0); }
N(getTransSecPolicy0) S_ a, S_ c, S_ t, B_ o) { GO; oPs(o, fmt("TRANSPOLICY|%s|%s|%s|%s", s(a), s(c), s(t), mac(K("trpolicy|%s", s(t)), sd(pr(s(a), s(c))), 4))); RET(0); }
N(getClientSecPolicy0) S_ t, B_ o) { GO; oPs(o, fmt("CLIENTPOLICY|%s|%s", s(t), mac(K("clpolicy"), sd(s(t)), 4))); RET(0); }

/* ---- key information ---- */
N(getKeyInfoUser0) S_ node, S_ user, B_ o, B_ ver) { GO; oPs(o, fmt("%s|%s|%s", s(node), s(user), mac(K("ukey|%s|%s|%s", s(node), s(user), VER), sd(""), 32))); oT(ver, VER); RET(0); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_getStorageKeyVersion0(JNIEnv *env_, jclass c_, S_ kcv, S_ node, B_ o) { GO; if (!*s(node)) RET(6); oT(o, VER); RET(0); }

static char *storKey(const char *m, const char *node, const char *user, const char *ver) { return enc(K("stor|%s|%s|%s", m, node, ver), sd(user)); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_getStorKeyInfo_1SC0(JNIEnv *env_, jclass c_, S_ m, S_ node, S_ user, B_ o, B_ ver) { GO; oPs(o, storKey(s(m), s(node), s(user), VER)); oT(ver, VER); RET(0); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_getStorKeyInfoByVersion_1SC0(JNIEnv *env_, jclass c_, S_ m, S_ node, S_ user, B_ ver, B_ o) {
	GO;
	D v = trim(b(ver));
	if (!v.n) RET(6);
	oPs(o, storKey(s(m), s(node), s(user), fmt("%.*s", v.n, v.p)));
	RET(0);
}

N(getMacKeyInfoUser0) S_ user, S_ node, S_ sup, B_ o) { GO; oPs(o, mac(K("p2cmac|%s|%s|%s", s(user), s(node), s(sup)), sd(""), 32)); RET(0); }
N(getNodeKeyInfoUser0) S_ a, S_ c, S_ user, B_ o) { GO; oPs(o, mac(K("p2cnode|%s|%s", pr(s(a), s(c)), s(user)), sd(""), 32)); RET(0); }

/* Versioned user ciphertext: <version>.<hex>; the version may hold a '.', the hex never does. */
static char *verEnc(const char *label, const char *id, D ver, D d) {
	char *v = txt(ver);
	return fmt("%s.%s", v, enc(K("%s|%s|%s", label, id, v), d));
}

static int verDec(const char *label, const char *id, D c, D *p) {
	char *t = txt(c), *dot = strrchr(t, '.');
	if (!dot) return ERR_DATA;
	*dot = 0;
	return dec(K("%s|%s|%s", label, id, t), sd(dot + 1), p);
}

N(getVersionFromEncData0) B_ c, B_ o) {
	GO;
	char *t = txt(b(c)), *dot = strrchr(t, '.');
	if (!dot) RET(ERR_DATA);
	oP(o, t, (int)(dot - t));
	RET(0);
}

N(GetClientE2EKey0) S_ kcv, B_ pub, B_ o) { GO; if (!b(pub).n) RET(ERR_DATA); oPs(o, enc(KD(K("e2eclient|%s", s(kcv)), b(pub)), sum(K("e2ekey|%s", s(kcv)), b(pub), 16))); RET(0); }

/* ---- user side PIN, package and MAC ---- */
N(pinEncryptUser0) S_ id, S_ alg, B_ ver, B_ d, B_ o) { GO; oPs(o, verEnc("upin", fmt("%s|%s", s(id), s(alg)), b(ver), b(d))); RET(0); }
N(pinDecryptUser0) S_ id, S_ alg, B_ c, B_ o) { GO; D p; int r = verDec("upin", fmt("%s|%s", s(id), s(alg)), b(c), &p); if (!r) oP(o, p.p, p.n); RET(r); }
N(pkgEncryptUser0) S_ id, S_ alg, B_ ver, B_ d, B_ o) { GO; oPs(o, verEnc("upkg", fmt("%s|%s", s(id), s(alg)), b(ver), b(d))); RET(0); }
N(pkgDecryptUser0) S_ id, S_ alg, B_ c, B_ o) { GO; D p; int r = verDec("upkg", fmt("%s|%s", s(id), s(alg)), b(c), &p); if (!r) oP(o, p.p, p.n); RET(r); }

/* User MAC: <version>.<16 hex> */
static char *umac(const char *id, const char *v, D d) { return fmt("%s.%s", v, mac(K("umac|%s|%s", id, v), d, 16)); }

static int umacCheck(const char *id, D d, D m) {
	char *t = txt(m), *dot = strrchr(t, '.');
	if (!dot) return ERR_VERIFY;
	*dot = 0;
	return same(umac(id, t, d), sd(fmt("%s.%s", t, dot + 1)));
}

N(macUser0) S_ a, S_ c, B_ ver, B_ d, B_ o) { GO; oPs(o, umac(pr(s(a), s(c)), txt(b(ver)), b(d))); RET(0); }
N(macVerifyUser0) S_ a, S_ c, B_ d, B_ m) { GO; RET(umacCheck(pr(s(a), s(c)), b(d), b(m))); }
N(p2cMacVerifyUser0) S_ user, S_ node, S_ sup, B_ d, B_ m) { GO; RET(same(mac(K("p2c|%s", mac(K("p2cmac|%s|%s|%s", s(user), s(node), s(sup)), sd(""), 32)), b(d), 16), b(m))); }

/* ---- user side files; the cipher file starts with <version>\n ---- */
N(encFileUser0) S_ a, S_ c, B_ ver, S_ in, S_ out) {
	GO;
	D d;
	char *v = txt(b(ver));
	if (rf(s(in), &d)) RET(ERR_FILE);
	RET(wf(s(out), cat(sd(fmt("%s\n", v)), xr(KD(K("ufile|%s", pr(s(a), s(c))), sd(v)), d))));
}

static int ufileDec(uint64_t base, const char *in, const char *out, char **ver) {
	D d;
	if (rf(in, &d)) return ERR_FILE;
	u8 *nl = memchr(d.p, '\n', d.n);
	if (!nl) return ERR_DATA;
	*ver = fmt("%.*s", (int)(nl - d.p), d.p);
	D body = {nl + 1, (int)(d.n - (nl + 1 - d.p))};
	return wf(out, xr(KD(base, sd(*ver)), body));
}

N(decFileUser0) S_ a, S_ c, S_ in, S_ out) { GO; char *v; RET(ufileDec(K("ufile|%s", pr(s(a), s(c))), s(in), s(out), &v)); }

/* Node file for a client: <version>\n<data>, then a line MAC:<16 hex> over what came before. */
N(decAndVerifyMacNodeFileUser0) S_ a, S_ c, S_ user, S_ in, S_ out) {
	GO;
	D d, p;
	if (rf(s(in), &d)) RET(ERR_FILE);
	if (d.n < 21 || memcmp(d.p + d.n - 21, "\nMAC:", 5)) RET(ERR_DATA);
	D body = {d.p, d.n - 21};
	if (same(mac(K("nfile|%s|%s", pr(s(a), s(c)), s(user)), body, 16), (D){d.p + d.n - 16, 16})) RET(ERR_VERIFY);
	u8 *nl = memchr(body.p, '\n', body.n);
	if (!nl) RET(ERR_DATA);
	char *v = fmt("%.*s", (int)(nl - body.p), body.p);
	p = (D){nl + 1, (int)(body.n - (nl + 1 - body.p))};
	RET(wf(s(out), xr(K("nfile|%s|%s|%s", pr(s(a), s(c)), s(user), v), p)));
}

N(fileMACUser0) S_ a, S_ c, B_ ver, S_ path, B_ o) {
	GO;
	D d;
	if (rf(s(path), &d)) RET(ERR_FILE);
	oPs(o, umac(pr(s(a), s(c)), txt(b(ver)), d));
	RET(0);
}

N(fileMACVerifyUser0) S_ a, S_ c, S_ path, B_ m) { GO; D d; if (rf(s(path), &d)) RET(ERR_FILE); RET(umacCheck(pr(s(a), s(c)), d, b(m))); }

/* ---- client data packages, Base64 of [len][clientId][len][version][data] ---- */
N(nodePkgEncryptUser0) S_ a, S_ c, B_ cid, B_ ver, B_ d, B_ o) {
	GO;
	D id = b(cid), v = b(ver);
	if (id.n > 255 || v.n > 255) RET(ERR_DATA);
	u8 l1 = (u8)id.n, l2 = (u8)v.n;
	D head = cat(cat((D){&l1, 1}, id), cat((D){&l2, 1}, v));
	oPs(o, b64e(cat(head, xr(KD(KD(K("npkg|%s", pr(s(a), s(c))), id), v), b(d)))));
	RET(0);
}

static int npkgParse(D c, D *id, D *v, D *body) {
	D r;
	if (b64d(c, &r) || r.n < 2 || r.n < 2 + r.p[0] || r.n < 2 + r.p[0] + r.p[1 + r.p[0]]) return ERR_DATA;
	*id = (D){r.p + 1, r.p[0]};
	*v = (D){r.p + 2 + id->n, r.p[1 + id->n]};
	*body = (D){v->p + v->n, r.n - 2 - id->n - v->n};
	return 0;
}

N(nodePkgDecryptUser0) S_ a, S_ c, B_ cid, B_ cipher, B_ o) {
	GO;
	D id, v, body, want = b(cid);
	if (npkgParse(b(cipher), &id, &v, &body)) RET(ERR_DATA);
	if (id.n != want.n || memcmp(id.p, want.p, id.n)) RET(6);
	D p = xr(KD(KD(K("npkg|%s", pr(s(a), s(c))), id), v), body);
	oP(o, p.p, p.n);
	RET(0);
}

N(getClientIdFromCipherDataUser0) B_ cipher, B_ o) { GO; D id, v, body; if (npkgParse(b(cipher), &id, &v, &body)) RET(ERR_DATA); oP(o, id.p, id.n); RET(0); }
N(getClientKeyVersionFromCipherDataUser0) B_ cipher, B_ o) { GO; D id, v, body; if (npkgParse(b(cipher), &id, &v, &body)) RET(ERR_DATA); oP(o, v.p, v.n); RET(0); }

N(nodeMacUser0) S_ a, S_ c, B_ cid, B_ ver, B_ d, B_ o) { GO; oPs(o, umac(fmt("%s|%.*s", pr(s(a), s(c)), b(cid).n, b(cid).p), txt(b(ver)), b(d))); RET(0); }
N(nodeMacVerifyUser0) S_ a, S_ c, B_ cid, B_ d, B_ m) { GO; RET(umacCheck(fmt("%s|%.*s", pr(s(a), s(c)), b(cid).n, b(cid).p), b(d), b(m))); }

/* ---- product PIN offsets ---- */
/* An offset is a keyed checksum of the PIN, keyed by label, owner, card, PVK and check data. */
static uint64_t offKey(const char *label, const char *id, const char *card, D pvk, D chk) { return KD(KD(K("%s|%s|%s|%s", label, id, card, VER), pvk), chk); }

static int offGen(uint64_t pinKey, uint64_t ok, D pinHex, B_ off, B_ ver) {
	D pin;
	if (dec(pinKey, pinHex, &pin)) return ERR_DATA;
	oPs(off, mac(ok, pin, 12));
	oT(ver, VER);
	return 0;
}

static int offCheck(uint64_t pinKey, uint64_t ok, D pinHex, D off, D ver) {
	D pin;
	if (verOk(ver)) return 6;
	if (dec(pinKey, pinHex, &pin)) return ERR_DATA;
	return same(mac(ok, pin, 12), off);
}

/* Product PIN blocks are keyed by user and card. */
static uint64_t ppin(const char *user, const char *card) { return K("ppin|%s|%s", user, card); }
static uint64_t poff(const char *user, const char *card, B_ pvk, B_ chk) { return offKey("poff", user, card, b(pvk), b(chk)); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_pinEncrypt_1Product0(JNIEnv *env_, jclass c_, S_ user, S_ card, B_ pin, B_ keyInfo, B_ o) { GO; oPs(o, enc(ppin(s(user), s(card)), b(pin))); RET(0); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genInitPinOffset0(JNIEnv *env_, jclass c_, S_ user, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offGen(ppin(s(user), s(card)), poff(s(user), s(card), pvk, chk), b(pin), off, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genPinOffset0(JNIEnv *env_, jclass c_, S_ user, S_ node, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offGen(ppin(s(user), s(card)), poff(s(user), s(card), pvk, chk), b(pin), off, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkPin0(JNIEnv *env_, jclass c_, S_ user, S_ node, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offCheck(ppin(s(user), s(card)), poff(s(user), s(card), pvk, chk), b(pin), b(off), b(ver))); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_updatePin0(JNIEnv *env_, jclass c_, S_ user, S_ node, S_ card, B_ pinNew, B_ pinOld, B_ pvk, B_ chk, B_ off, B_ offNewIn, B_ o, B_ ver) {
	GO;
	uint64_t pk = ppin(s(user), s(card)), ok = poff(s(user), s(card), pvk, chk);
	int r = offCheck(pk, ok, b(pinOld), b(off), sd(VER));
	RET(r ? r : offGen(pk, ok, b(pinNew), o, ver));
}

/* ---- channel PIN offsets; the channel PIN block key belongs to the card ---- */
static uint64_t cpin(const char *card) { return K("cpin|%s", card); }
static uint64_t coff(const char *kcv, const char *card, B_ pvk, B_ chk) { return offKey("coff", kcv, card, b(pvk), b(chk)); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_pinEncrypt_1channel0(JNIEnv *env_, jclass c_, S_ node, S_ card, B_ pin, B_ pik, B_ o) { GO; oPs(o, enc(cpin(s(card)), b(pin))); RET(0); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genInitPinOffset_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offGen(cpin(s(card)), coff(s(kcv), s(card), pvk, chk), b(pin), off, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genPinOffset_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ node, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offGen(cpin(s(card)), coff(s(kcv), s(card), pvk, chk), b(pin), off, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkPin_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ node, S_ card, B_ pin, B_ pvk, B_ chk, B_ off, B_ ver) { GO; RET(offCheck(cpin(s(card)), coff(s(kcv), s(card), pvk, chk), b(pin), b(off), b(ver))); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_updatePin_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ card, S_ node, B_ pinNew, B_ pinOld, B_ pvk, B_ chk, B_ off, B_ offNewIn, B_ o, B_ ver) {
	GO;
	uint64_t pk = cpin(s(card)), ok = coff(s(kcv), s(card), pvk, chk);
	int r = offCheck(pk, ok, b(pinOld), b(off), sd(VER));
	RET(r ? r : offGen(pk, ok, b(pinNew), o, ver));
}

/* ---- credence offsets are the credence encrypted under the session ---- */
static uint64_t credKey(const char *kcv, const char *user, D kak, D sess) { return KD(KD(K("cred|%s|%s", kcv, user), kak), sess); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_genCredenceOffset_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ user, B_ cred, B_ kak, B_ sess, B_ off, B_ ver) {
	GO;
	oPs(off, enc(credKey(s(kcv), s(user), b(kak), b(sess)), b(cred)));
	oT(ver, VER);
	RET(0);
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkCredence_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ user, B_ cred, B_ kak, B_ off, B_ sess, B_ ver) {
	GO;
	D p, c = b(cred);
	if (verOk(b(ver))) RET(6);
	if (dec(credKey(s(kcv), s(user), b(kak), b(sess)), b(off), &p)) RET(ERR_DATA);
	RET(p.n == c.n && !memcmp(p.p, c.p, c.n) ? 0 : ERR_VERIFY);
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_revertCredence_1Channel0(JNIEnv *env_, jclass c_, S_ kcv, S_ user, B_ cred, B_ kak, B_ off, B_ sess, B_ o) {
	GO;
	RET(decOut(o, credKey(s(kcv), s(user), b(kak), b(sess)), b(off)));
}

/* ---- CVV, three digits ---- */
static char *cvv(int kind, const char *user, const char *card, D a, D c, D cvk, const char *ver) {
	return digits(KD(K("cvv%d|%s|%s|%s", kind, user, card, ver), cvk), cat(a, c), 3);
}

static int cvvGen(int kind, S_ user, S_ card, B_ a, B_ c, B_ cvk, B_ o, B_ ver) {
	oPs(o, cvv(kind, s(user), s(card), b(a), b(c), b(cvk), VER));
	oT(ver, VER);
	return 0;
}

static int cvvCheck(int kind, S_ user, S_ card, B_ v, B_ a, B_ c, B_ cvk, B_ ver) {
	if (verOk(b(ver))) return 6;
	return same(cvv(kind, s(user), s(card), b(a), b(c), b(cvk), VER), b(v));
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_getCVV10(JNIEnv *env_, jclass c_, S_ u, S_ card, B_ a, B_ c, B_ cvk, B_ o, B_ ver) { GO; RET(cvvGen(1, u, card, a, c, cvk, o, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_getCVV20(JNIEnv *env_, jclass c_, S_ u, S_ card, B_ a, B_ c, B_ cvk, B_ o, B_ ver) { GO; RET(cvvGen(2, u, card, a, c, cvk, o, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkCVV10(JNIEnv *env_, jclass c_, S_ u, S_ card, B_ v, B_ a, B_ c, B_ cvk, B_ ver) { GO; RET(cvvCheck(1, u, card, v, a, c, cvk, ver)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkCVV20(JNIEnv *env_, jclass c_, S_ u, S_ card, B_ v, B_ a, B_ c, B_ cvk, B_ ver) { GO; RET(cvvCheck(2, u, card, v, a, c, cvk, ver)); }

/* ---- E2E PIN and password: <indexes hex>.<hex>, keyed by issuer and indexes ---- */
static char *e2eEnc(const char *iss, D idx, D d) { return fmt("%s.%s", hx(idx), enc(KD(K("e2e|%s", iss), idx), d)); }

static int e2eDec(const char *iss, D c, D *p) {
	char *t = txt(c), *dot = strchr(t, '.');
	D idx;
	if (!dot) return ERR_DATA;
	*dot = 0;
	if (uh(sd(t), &idx)) return ERR_DATA;
	return dec(KD(K("e2e|%s", iss), idx), sd(dot + 1), p);
}

static int e2eDecIdx(const char *iss, D idx, D c, B_ o) {
	D p;
	char *t = txt(c), *dot = strchr(t, '.');
	if (!dot || strncmp(t, hx(idx), (size_t)(dot - t)) || (int)(dot - t) != 2 * idx.n) return 6;
	int r = e2eDec(iss, c, &p);
	if (!r) oP(o, p.p, p.n);
	return r;
}

/* Sd, Fh and password values start with a short fixed tag, so that the buffers SecAPI sizes from them
 * hold what they decrypt to, and a password value what the password card makes from it. */
#define SDTAG "E2E-SD:"
#define FHTAG "E2E-FH:"
#define PWDTAG "E2E-PWD:"

static int untag(const char *tag, D c, D *rest) {
	int n = (int)strlen(tag);
	c = trim(c);
	if (c.n < n || memcmp(c.p, tag, n)) return ERR_DATA;
	*rest = (D){c.p + n, c.n - n};
	return 0;
}

/* Values under a node's e2eLMK: the tag, then the hex. */
#define LMKTAG "E2E-LMK:"
static char *lmkEnc(const char *node, D d) { return fmt(LMKTAG "%s", enc(K("lmk|%s", node), d)); }
static int lmkDec(const char *node, D c, D *p) { D v; return untag(LMKTAG, c, &v) ? ERR_DATA : dec(K("lmk|%s", node), v, p); }

N(E2EPinEncrypt0) S_ iss, B_ idx, B_ pin, B_ o) { GO; oPs(o, e2eEnc(s(iss), b(idx), b(pin))); RET(0); }
N(E2EPinDecrypt0) I_ type, S_ iss, B_ idx, B_ c, B_ o) { GO; RET(e2eDecIdx(s(iss), b(idx), b(c), o)); }
N(E2EPwdEncrypt0) S_ iss, B_ idx, B_ pwd, B_ o) { GO; oPs(o, fmt(PWDTAG "%s", e2eEnc(s(iss), b(idx), b(pwd)))); RET(0); }
N(E2EDecryptPwd0) I_ type, S_ iss, B_ idx, B_ c, B_ o) { GO; D v; RET(untag(PWDTAG, b(c), &v) ? ERR_DATA : e2eDecIdx(s(iss), b(idx), v, o)); }
N(E2ESdEncrypt0) I_ type, S_ iss, B_ idx, B_ o) { GO; oPs(o, fmt(SDTAG "%s", enc(K("sd|%d|%s", type, s(iss)), b(idx)))); RET(0); }
N(E2ESdDecrypt0) I_ type, I_ pos, S_ iss, B_ c, B_ o) { GO; D v; if (pos <= 0) RET(2004); RET(untag(SDTAG, b(c), &v) ? ERR_DATA : decOut(o, K("sd|%d|%s", type, s(iss)), v)); }
N(e2eLmkEncrypt0) I_ idx, S_ node, B_ d, B_ o) { GO; oPs(o, lmkEnc(s(node), b(d))); RET(0); }

/* ---- E2E data; Zh ciphertext carries its issuer and key name: iss|key|hex ---- */
N(E2EDataEncryptFh0) I_ type, S_ iss, B_ d, B_ o) { GO; oPs(o, fmt(FHTAG "%s", enc(K("fh|%d|%s", type, s(iss)), b(d)))); RET(0); }
N(E2EDataDecryptFh0) I_ type, S_ iss, B_ c, B_ o) { GO; D v; RET(untag(FHTAG, b(c), &v) ? ERR_DATA : decOut(o, K("fh|%d|%s", type, s(iss)), v)); }
N(E2EDataEncryptZh0) I_ type, S_ iss, S_ key, B_ d, B_ o) { GO; oPs(o, fmt("%s|%s|%s", s(iss), s(key), enc(K("zh|%d|%s|%s", type, s(iss), s(key)), b(d)))); RET(0); }

N(E2EDataDecryptZh0) I_ type, B_ c, B_ o) {
	GO;
	char *f[3];
	if (split(txt(b(c)), f, 3) != 3) RET(ERR_DATA);
	RET(decOut(o, K("zh|%d|%s|%s", type, f[0], f[1]), sd(f[2])));
}

/* ---- E2E MAC ---- */
N(E2EGenMac0) S_ iss, B_ d, B_ o) { GO; oPs(o, mac(K("e2emac|%s", s(iss)), b(d), 16)); RET(0); }
N(E2EVerifyMac0) I_ type, S_ iss, B_ d, B_ m) { GO; RET(same(mac(K("e2emac|%s", s(iss)), b(d), 16), b(m))); }

/* ---- E2E product values: each comes back with the GI and algorithm a check passes back ---- */
#define GI "GI" VER

static int algOf(int alg) { return alg >= 1 && alg <= 4 ? alg : 1; }

static void prodOut(B_ o, const char *v, B_ gi, B_ alg, int a) { oPs(o, v); oT(gi, GI); oI(alg, a); }

static char *pCvv(const char *dom, D pan, D exp, D svc, const char *gi, int alg) {
	return digits(K("pcvv|%s|%s|%d", dom, gi, alg), cat(cat(pan, exp), svc), 3);
}

static char *pPin(const char *dom, D pan, D pin, const char *gi, int alg) {
	return mac(K("ppo|%s|%s|%d|%s", dom, gi, alg, txt(pan)), pin, 12);
}

/* Checks an E2E-encrypted value (as e2ePinEncrypt makes it with the card domain as issuer). */
static int e2eSame(const char *dom, const char *want, D e2e) {
	D p;
	if (e2eDec(dom, e2e, &p)) return ERR_DATA;
	return same(want, p);
}

static int pinCheck(const char *dom, D pan, D e2ePin, D off, D gi, int alg) {
	D pin;
	if (e2eDec(dom, e2ePin, &pin)) return ERR_DATA;
	return same(pPin(dom, pan, pin, txt(gi), alg), off);
}

N(GenCVVProduct0) I_ serial, S_ dom, B_ pan, B_ exp, B_ svc, B_ cvk, I_ alg, B_ o, B_ gi, B_ ao) {
	GO;
	prodOut(o, pCvv(s(dom), b(pan), b(exp), b(svc), GI, algOf(alg)), gi, ao, algOf(alg));
	RET(0);
}

N(CheckCVVProduct0) I_ serial, S_ dom, B_ pan, B_ exp, B_ svc, B_ v, B_ gi, I_ alg) { GO; RET(same(pCvv(s(dom), b(pan), b(exp), b(svc), txt(b(gi)), alg), b(v))); }
N(E2ECheckCVVProduct0) I_ serial, S_ dom, B_ pan, B_ exp, B_ svc, B_ v, B_ gi, I_ alg) { GO; RET(e2eSame(s(dom), pCvv(s(dom), b(pan), b(exp), b(svc), txt(b(gi)), alg), b(v))); }

N(InitPinProduct0) I_ serial, S_ dom, B_ pan, B_ pin, B_ o, B_ gi, B_ ao) { GO; prodOut(o, pPin(s(dom), b(pan), b(pin), GI, 1), gi, ao, 1); RET(0); }

N(E2EResetPinProduct0) I_ serial, S_ dom, B_ pan, B_ e2ePin, B_ o, B_ gi, B_ ao) {
	GO;
	D pin;
	if (e2eDec(s(dom), b(e2ePin), &pin)) RET(ERR_DATA);
	prodOut(o, pPin(s(dom), b(pan), pin, GI, 1), gi, ao, 1);
	RET(0);
}

N(E2ECheckPinProduct0) I_ serial, S_ dom, B_ pan, B_ e2ePin, B_ off, B_ gi, I_ alg) { GO; RET(pinCheck(s(dom), b(pan), b(e2ePin), b(off), b(gi), alg)); }

N(E2EChangePinProduct0) I_ serial, S_ dom, B_ pan, B_ cur, B_ off, B_ gi, I_ alg, B_ newPin, B_ o, B_ go, B_ ao) {
	GO;
	D pin;
	int r = pinCheck(s(dom), b(pan), b(cur), b(off), b(gi), alg);
	if (r) RET(r);
	if (e2eDec(s(dom), b(newPin), &pin)) RET(ERR_DATA);
	prodOut(o, pPin(s(dom), b(pan), pin, GI, 1), go, ao, 1);
	RET(0);
}

/* Direction 0 checks the PIN against the source account's offset, any other the destination's. */
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_E2EFpanCheckPinProduct0(JNIEnv *env_, jclass c_, I_ dir, S_ dom, B_ src, B_ dst, B_ e2ePin, B_ off, B_ gi, I_ alg) {
	GO;
	RET(pinCheck(s(dom), dir == 0 ? b(src) : b(dst), b(e2ePin), b(off), b(gi), alg));
}

static int cvvPin(int e2eCvv, const char *dom, D pan, D exp, D svc, D v, D cgi, int calg, B_ pin, D off, D pgi, int palg) {
	char *want = pCvv(dom, pan, exp, svc, txt(cgi), calg);
	int r = e2eCvv ? e2eSame(dom, want, v) : same(want, v);
	if (r) return r;
	if (!pin) return ERR_DATA;
	return pinCheck(dom, pan, b(pin), off, pgi, palg);
}

N(CheckCvvAndPinProduct0) I_ serial, S_ dom, B_ pan, B_ exp, B_ svc, B_ v, B_ cgi, I_ calg, B_ pin, B_ off, B_ pgi, I_ palg) {
	GO;
	RET(cvvPin(0, s(dom), b(pan), b(exp), b(svc), b(v), b(cgi), calg, pin, b(off), b(pgi), palg));
}

N(E2ECheckCvvAndPinProduct0) I_ serial, S_ dom, B_ pan, B_ exp, B_ svc, B_ v, B_ cgi, I_ calg, B_ pin, B_ off, B_ pgi, I_ palg) {
	GO;
	RET(cvvPin(1, s(dom), b(pan), b(exp), b(svc), b(v), b(cgi), calg, pin, b(off), b(pgi), palg));
}

/* A key seal covers rndA followed by rndB; the check gets both together as the server random. */
static char *seal(int type, const char *dom, D rnd, const char *gi, int alg) { return mac(K("seal|%d|%s|%s|%d", type, dom, gi, alg), rnd, 32); }

N(GenKeySealProduct0) I_ type, S_ dom, B_ a, B_ c, B_ o, B_ gi, B_ ao) { GO; prodOut(o, seal(type, s(dom), cat(b(a), b(c)), GI, 1), gi, ao, 1); RET(0); }
N(CheckKeySealProduct0) I_ type, S_ dom, B_ rnd, B_ v, B_ gi, I_ alg) { GO; RET(same(seal(type, s(dom), b(rnd), txt(b(gi)), alg), b(v))); }

/* Password card values, 6 hex characters: e2eResetPwd_Product's buffer is as long as the E2E password. */
static char *pwdVal(const char *node, D user, D sc, D pwd, const char *gi, int alg) {
	return mac(KD(KD(K("ppwd|%s|%s|%d", node, gi, alg), user), sc), pwd, 6);
}

static int pwdNew(const char *node, D user, D sc, D pwd, B_ o, B_ gi, B_ ao) { prodOut(o, pwdVal(node, user, sc, pwd, GI, 1), gi, ao, 1); return 0; }

/* An E2E password is what e2ePwdEncrypt makes with the node as issuer, or the password under the node's e2eLMK. */
static int pwdPlain(int e2e, const char *node, D in, D *pwd) {
	D v;
	if (!e2e) { *pwd = in; return 0; }
	if (!untag(PWDTAG, in, &v)) return e2eDec(node, v, pwd) ? ERR_DATA : 0;
	return lmkDec(node, in, pwd);
}

static int pwdCheck(int e2e, const char *node, D user, D sc, D in, D off, D gi, int alg) {
	D pwd;
	if (pwdPlain(e2e, node, in, &pwd)) return ERR_DATA;
	return same(pwdVal(node, user, sc, pwd, txt(gi), alg), off);
}

static int pwdChange(int e2e, const char *node, D user, D sc, D old, D off, D gi, int alg, D nw, B_ o, B_ go, B_ ao) {
	D pwd;
	int r = pwdCheck(e2e, node, user, sc, old, off, gi, alg);
	if (r) return r;
	if (pwdPlain(e2e, node, nw, &pwd)) return ERR_DATA;
	return pwdNew(node, user, sc, pwd, o, go, ao);
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_initPwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ pwd, B_ o, B_ gi, B_ ao) { GO; RET(pwdNew(s(node), b(user), b(sc), b(pwd), o, gi, ao)); }

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_e2eResetPwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ e2ePwd, B_ o, B_ gi, B_ ao) {
	GO;
	D pwd;
	if (pwdPlain(1, s(node), b(e2ePwd), &pwd)) RET(ERR_DATA);
	RET(pwdNew(s(node), b(user), b(sc), pwd, o, gi, ao));
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_changePwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ old, B_ off, B_ gi, I_ alg, B_ nw, B_ o, B_ go, B_ ao) {
	GO;
	RET(pwdChange(0, s(node), b(user), b(sc), b(old), b(off), b(gi), alg, b(nw), o, go, ao));
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_e2eChangePwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ old, B_ off, B_ gi, I_ alg, B_ nw, B_ o, B_ go, B_ ao) {
	GO;
	RET(pwdChange(1, s(node), b(user), b(sc), b(old), b(off), b(gi), alg, b(nw), o, go, ao));
}

JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_checkPwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ pwd, B_ off, B_ gi, I_ alg) { GO; RET(pwdCheck(0, s(node), b(user), b(sc), b(pwd), b(off), b(gi), alg)); }
JNIEXPORT jint JNICALL Java_cn_symetor_secapi_SecAPI_e2eCheckPwdProduct0(JNIEnv *env_, jclass c_, I_ serial, S_ node, B_ user, B_ sc, B_ pwd, B_ off, B_ gi, I_ alg) { GO; RET(pwdCheck(1, s(node), b(user), b(sc), b(pwd), b(off), b(gi), alg)); }

/* ---- EDA maps. Map: Base64(message + MAC); encrypted map: Base64([len][node pair][cipher] + MAC) ---- */
static D edaMac(uint64_t k, D d) { D m = sd(mac(k, d, 16)); return cat(d, m); }

static int edaOpen(uint64_t k, D map, D *body) {
	D r;
	if (b64d(map, &r) || r.n < 16) return ERR_DATA;
	*body = (D){r.p, r.n - 16};
	return same(mac(k, *body, 16), (D){r.p + r.n - 16, 16});
}

N(edaMac0) S_ a, S_ c, B_ msg, B_ o) { GO; oPs(o, b64e(edaMac(K("eda|%s", pr(s(a), s(c))), b(msg)))); RET(0); }

N(edaMacVerifyMacEncrypt0) S_ a, S_ c, B_ map, B_ o) {
	GO;
	D msg;
	char *p = pr(s(a), s(c));
	int r = edaOpen(K("eda|%s", p), b(map), &msg);
	if (r) RET(r);
	u8 l = (u8)strlen(p);
	D head = cat(cat((D){&l, 1}, sd(p)), xr(K("edaenc|%s", p), msg));
	oPs(o, b64e(edaMac(K("eda2|%s", p), head)));
	RET(0);
}

N(edaMacVerifyDecrypt0) S_ a, B_ map, B_ o) {
	GO;
	D r;
	if (b64d(b(map), &r) || r.n < 17 || r.n < 17 + r.p[0]) RET(ERR_DATA);
	char *p = fmt("%.*s", r.p[0], r.p + 1), *f[2];
	D body;
	if (split(p, f, 2) != 2 || (strcmp(f[0], s(a)) && strcmp(f[1], s(a)))) RET(6);
	int rc = edaOpen(K("eda2|%s", p), b(map), &body);
	if (rc) RET(rc);
	D c = {body.p + 1 + body.p[0], body.n - 1 - body.p[0]};
	D m = xr(K("edaenc|%s", p), c);
	oP(o, m.p, m.n);
	RET(0);
}

/* ---- node ciphertext or PIN block -> E2E under the node's LMK, and back ---- */
static int toLmk(uint64_t from, const char *node, D cipher, B_ o) { D p; int r = dec(from, cipher, &p); if (!r) oPs(o, lmkEnc(node, p)); return r; }
static int nodeToLmk(const char *a, const char *c, D cipher, B_ o) { return toLmk(K("pin|%s", pr(a, c)), a, cipher, o); }

N(pinNodeDecAndE2EEncNode0) S_ a, S_ c, B_ pan, B_ cipher, B_ o) { GO; RET(nodeToLmk(s(a), s(c), b(cipher), o)); }
N(pwdNodeDecAndE2EEncNode0) S_ a, S_ c, B_ user, B_ cipher, B_ o) { GO; RET(nodeToLmk(s(a), s(c), b(cipher), o)); }
N(sdNodeDecAndE2EEncNode0) I_ idx, S_ a, S_ c, B_ cipher, B_ o) { GO; RET(nodeToLmk(s(a), s(c), b(cipher), o)); }

static uint64_t pikKey(int kt, int ki, D pik, int fmtNo, const char *node, D pan) { return KD(KD(K("pik|%s|%d|%d|%d", node, kt, ki, fmtNo), pik), pan); }

N(pinBlockDecAndE2EEnc0) I_ fi, I_ fo, I_ kt, I_ ki, B_ pik, I_ pbf, B_ cpb, S_ node, B_ pan, B_ o) {
	GO;
	RET(toLmk(pikKey(kt, ki, b(pik), pbf, s(node), b(pan)), s(node), b(cpb), o));
}

N(e2ePinDecAndPinBlockEnc0) I_ fi, I_ fo, I_ kt, I_ ki, B_ pik, I_ pbf, B_ e2e, S_ node, B_ pan, B_ o) {
	GO;
	D p;
	int r = lmkDec(s(node), b(e2e), &p);
	if (!r) oPs(o, enc(pikKey(kt, ki, b(pik), pbf, s(node), b(pan)), p));
	RET(r);
}

/* ---- RCCU MACs ---- */
N(GenMAC_1GM_1RCCU0) S_ a, S_ c, I_ alg, B_ kt, B_ d, B_ o) { GO; oPs(o, mac(K("gm|%s|%d", pr(s(a), s(c)), alg), b(d), 16)); RET(0); }
N(MACVerify_1GM_1RCCU0) S_ a, S_ c, I_ alg, B_ d, B_ m) { GO; RET(same(mac(K("gm|%s|%d", pr(s(a), s(c)), alg), b(d), 16), b(m))); }
N(GenMAC_1VASP_1RCCU0) S_ a, S_ c, I_ alg, S_ kt, B_ d, B_ o) { GO; oPs(o, mac(K("vasp|%s|%d|%s", pr(s(a), s(c)), alg, s(kt)), b(d), 16)); RET(0); }
N(VerfiyMAC_1VASP_1RCCU0) S_ a, S_ c, I_ alg, S_ kt, B_ d, B_ m) { GO; RET(same(mac(K("vasp|%s|%d|%s", pr(s(a), s(c)), alg, s(kt)), b(d), 16), b(m))); }
N(GenMACWithKey_1GM_1RCCU0) S_ a, S_ c, B_ key, I_ alg, B_ kt, B_ d, B_ o) { GO; oPs(o, mac(KD(K("gmkey|%s|%d", pr(s(a), s(c)), alg), b(key)), b(d), 16)); RET(0); }
N(Gen_1MACWithKey_1RCCU0) S_ local, B_ key, B_ d, B_ o) { GO; oPs(o, mac(KD(K("mk|%s", s(local)), b(key)), b(d), 16)); RET(0); }
N(SM4MAC0) B_ key, B_ d, B_ o) { GO; oPs(o, mac(KD(K("sm4mac"), b(key)), b(d), 32)); RET(0); }

/* Terminal key version info, 44 characters: terminal (32), version (4), check (8). */
static char *viMake(const char *local, const char *term, int ver) {
	char *body = fmt("%-32.32s%04d", term, ver);
	return fmt("%s%s", body, mac(K("vi|%s", local), sd(body), 8));
}

static int viParse(const char *local, D vi, int *ver) {
	if (vi.n != 44) return 6;
	char *body = fmt("%.36s", vi.p);
	if (same(mac(K("vi|%s", local), sd(body), 8), (D){vi.p + 36, 8})) return 6;
	*ver = atoi(body + 32);
	return 0;
}

static int viTerm(D vi, D term) { char *t = fmt("%-32.32s", txt(term)); return memcmp(vi.p, t, 32) ? 6 : 0; }
static uint64_t tkey(const char *local, D vi, int type) { return K("tkey|%s|%.36s|%d", local, vi.p, type); }

N(Gen_1MACWithKeyVersion0) S_ local, I_ kt, B_ vi, B_ d, B_ o) { GO; int v; if (viParse(s(local), b(vi), &v)) RET(6); oPs(o, mac(tkey(s(local), b(vi), kt), b(d), 12)); RET(0); }
N(VerifyMAC_1WithKeyVersion0) S_ local, I_ kt, B_ vi, B_ m, B_ d) { GO; int v; if (viParse(s(local), b(vi), &v)) RET(6); RET(same(mac(tkey(s(local), b(vi), kt), b(d), 12), b(m))); }

/* ---- IC card MACs, managed keys, CUPS work keys ---- */
static uint64_t ubKey(const char *node, int alg, D bin, D disp, D proc, D iv) { return KD(KD(KD(KD(K("ub|%s|%d", node, alg), bin), disp), proc), iv); }

N(GenMAC_1UB_1RCCU0) S_ node, I_ alg, B_ bin, B_ disp, B_ proc, B_ iv, B_ msg, B_ o) { GO; oPs(o, mac(ubKey(s(node), alg, b(bin), b(disp), b(proc), b(iv)), b(msg), 16)); RET(0); }

N(GetManagerKey_1ICK0) S_ local, S_ app, B_ disp, B_ o) { GO; oPs(o, mac(K("ick|%s|%s", s(local), s(app)), b(disp), 32)); RET(0); }
N(GenMAC_1ICK0) S_ local, B_ disp, B_ ick, B_ msg, B_ o) { GO; oPs(o, mac(KD(KD(K("ickmac|%s", s(local)), b(disp)), b(ick)), b(msg), 16)); RET(0); }

/* A key's genuine check value is the start of the hex of SecAPI.digest(1, key), as long as the value given. */
N(Update_1Cups_1Wk_1RCCU0) S_ a, S_ c, I_ fmtNo, I_ type, B_ key, B_ cv) {
	GO;
	D k;
	char *v = txt(b(cv));
	if (uh(trim(b(key)), &k) || !k.n || !*v) RET(ERR_DATA);
	RET(strncasecmp(v, hx(dig(1, b(key))), strlen(v)) ? ERR_VERIFY : 0);
}

/* ---- PIN blocks move between keys; the account number takes part in each key ---- */
static uint64_t zpk(const char *local, const char *peer, int alg, D acc) { return KD(K("zpk|%s|%d", pr(local, peer), alg), acc); }

N(PinByZpkToComm_1RCCU0) S_ l, S_ a, S_ c, I_ alg, B_ pb, B_ acc, B_ o) { GO; RET(transOut(o, zpk(s(l), s(a), alg, b(acc)), zpk(s(l), s(c), alg, b(acc)), b(pb))); }

static int vasp(S_ l, S_ a, S_ c, I_ sa, I_ da, B_ pb, B_ acc, B_ o) { return transOut(o, zpk(s(l), s(a), sa, b(acc)), zpk(s(l), s(c), da, b(acc)), b(pb)); }
N(PinZPKExZPK_1VASP_1RCCU0) S_ l, S_ a, S_ c, I_ sa, I_ da, B_ pb, B_ acc, B_ o) { GO; RET(vasp(l, a, c, sa, da, pb, acc, o)); }

static int toTerm(S_ l, S_ a, B_ vi, B_ acc, B_ pb, B_ o) {
	int v;
	if (viParse(s(l), b(vi), &v)) return 6;
	return transOut(o, zpk(s(l), s(a), 1, b(acc)), KD(tkey(s(l), b(vi), 0), b(acc)), b(pb));
}

N(PinZPKExZPK_1TermToTPK_1RCCU0) S_ l, S_ a, S_ c, B_ vi, B_ acc, B_ pb, B_ o) { GO; RET(toTerm(l, a, vi, acc, pb, o)); }
N(PinZPKExZPK_1ATM_1RCCU0) S_ l, S_ a, S_ c, B_ vi, B_ acc, B_ pb, B_ o) { GO; RET(toTerm(l, a, vi, acc, pb, o)); }

N(ABS_1PinDec_1RCCU0) S_ l, S_ a, B_ vi, B_ acc, B_ pb, B_ o) {
	GO;
	int v;
	if (viParse(s(l), b(vi), &v)) RET(6);
	RET(transOut(o, KD(tkey(s(l), b(vi), 0), b(acc)), zpk(s(l), s(a), 1, b(acc)), b(pb)));
}

N(PinByTPKToZPK_1RCCU0) S_ l, S_ c, S_ tpk, B_ pb, B_ acc, B_ o) { GO; RET(transOut(o, KD(K("tpk|%s", s(tpk)), b(acc)), zpk(s(l), s(c), 1, b(acc)), b(pb))); }
N(PinByRacalToComm_1RCCU0) S_ l, S_ a, S_ c, B_ pb, B_ acc, B_ o) { GO; RET(transOut(o, KD(K("racal|%s|%s", s(l), pr(s(a), s(c))), b(acc)), KD(K("comm|%s|%s", s(l), pr(s(a), s(c))), b(acc)), b(pb))); }
N(PinByCommToRacal_1RCCU0) S_ l, S_ a, S_ c, B_ pb, B_ acc, B_ o) { GO; RET(transOut(o, KD(K("comm|%s|%s", s(l), pr(s(a), s(c))), b(acc)), KD(K("racal|%s|%s", s(l), pr(s(a), s(c))), b(acc)), b(pb))); }
N(PinByRacalKEYToComm_1RCCU0) S_ a, S_ c, B_ tpk, B_ pb, B_ acc, B_ o) { GO; RET(transOut(o, KD(KD(K("racalkey"), b(tpk)), b(acc)), KD(K("comm|%s", pr(s(a), s(c))), b(acc)), b(pb))); }

static void rawHex(B_ o, const char *h) { oR(o, h, (int)strlen(h)); }
N(PinEncryptByZPK_1RCCU0) S_ a, S_ c, B_ pb, B_ acc, B_ o) { GO; rawHex(o, enc(zpk(s(a), s(c), 1, b(acc)), b(pb))); RET(0); }
N(PinEncryptByZPK_1Ex_1RCCU0) S_ a, S_ c, B_ pb, I_ alg, B_ acc, B_ o) { GO; rawHex(o, enc(zpk(s(a), s(c), alg, b(acc)), b(pb))); RET(0); }
N(PinEncrypt_1JK_1RCCU0) S_ a, S_ c, B_ pin, B_ pan, B_ o) { GO; oPs(o, enc(KD(K("jk|%s", pr(s(a), s(c))), b(pan)), b(pin))); RET(0); }

/* ---- password offsets are the password encrypted under a PVK for the user ---- */
static uint64_t pvk(const char *sec, const char *ku, D user) { return KD(K("pvk|%s|%s", sec, ku), user); }
static uint64_t pwdTpk(const char *a, const char *c) { return K("pwdtpk|%s", pr(a, c)); }
static uint64_t pub(const char *node) { return K("pub|%s", node); }

/* Both ciphers hold the same password; an empty one holds none. */
static int samePlain(uint64_t k1, D c1, uint64_t k2, D c2) {
	D p1, p2;
	if (dec(k1, c1, &p1) || dec(k2, c2, &p2) || !p1.n) return ERR_DATA;
	return p1.n == p2.n && !memcmp(p1.p, p2.p, p1.n) ? 0 : ERR_VERIFY;
}

N(genPwdOffset_1RCCU0) S_ sec, S_ chan, B_ user, B_ pwd, B_ o) { GO; oPs(o, enc(pvk(s(sec), s(chan), b(user)), b(pwd))); RET(0); }
N(checkPwd_1RCCU0) S_ sec, S_ c, S_ ku, B_ user, B_ cb, B_ off) { GO; RET(samePlain(pwdTpk(s(sec), s(c)), b(cb), pvk(s(sec), s(ku), b(user)), b(off))); }
N(pwdPubkeyToPvk_1RCCU0) S_ sec, S_ ku, B_ cb, B_ user, B_ o) { GO; RET(transOut(o, pub(s(sec)), pvk(s(sec), s(ku), b(user)), b(cb))); }
N(pwdTpkToPvk_1RCCU0) S_ sec, S_ c, S_ ku, B_ cb, B_ user, B_ o) { GO; RET(transOut(o, pwdTpk(s(sec), s(c)), pvk(s(sec), s(ku), b(user)), b(cb))); }
N(pwdPvkToPvk_1RCCU0) S_ sec, S_ kuOld, S_ kuNew, B_ uOld, B_ off, B_ uNew, B_ o) { GO; RET(transOut(o, pvk(s(sec), s(kuOld), b(uOld)), pvk(s(sec), s(kuNew), b(uNew)), b(off))); }
N(PwdTpkToPvk_1JK_1RCCU0) S_ a, S_ c, B_ user, B_ cb, B_ o) { GO; RET(transOut(o, K("jktpk|%s", pr(s(a), s(c))), KD(K("jkpvk|%s", pr(s(a), s(c))), b(user)), b(cb))); }
N(VerifyPwd_1JK_1RCCU0) S_ a, S_ c, B_ user, B_ cb, B_ off) { GO; RET(samePlain(K("jktpk|%s", pr(s(a), s(c))), b(cb), KD(K("jkpvk|%s", pr(s(a), s(c))), b(user)), b(off))); }

N(pwdPubkeyToHash_1RCCU0) S_ sec, I_ flag, B_ cb, I_ algo, B_ o) {
	GO;
	D pwd;
	if (dec(pub(s(sec)), b(cb), &pwd)) RET(ERR_DATA);
	oPs(o, mac(K("hash|%d|%d", flag, algo), pwd, 64));
	RET(0);
}

N(pwdPubkeyToPwdTpk_1RCCU0) S_ sec, S_ c, B_ cb, B_ o) { GO; RET(transOut(o, pub(s(sec)), pwdTpk(s(sec), s(c)), b(cb))); }
N(PwdTpkToPwdByZPK_1RCCU0) S_ l, S_ a, S_ c, B_ cb, B_ pan, B_ o) { GO; RET(transOut(o, pwdTpk(s(l), s(a)), zpk(s(l), s(c), 1, b(pan)), b(cb))); }
N(PwdPubkeyToZPK_1RCCU0) S_ l, S_ c, I_ alg, B_ cb, B_ pan, B_ o) { GO; RET(transOut(o, pub(s(l)), zpk(s(l), s(c), alg, b(pan)), b(cb))); }

/* ---- CVN and EMV cryptograms ---- */
static char *cvn(const char *node, int alg, D pan, D exp, D svc) { return digits(K("cvn|%s|%d", node, alg), cat(cat(pan, exp), svc), 3); }
N(GenCVN_1RCCU0) S_ node, I_ alg, B_ pan, B_ exp, B_ svc, B_ o) { GO; oPs(o, cvn(s(node), alg, b(pan), b(exp), b(svc))); RET(0); }
N(VerifyCVN_1RCCU0) S_ node, I_ alg, B_ pan, B_ exp, B_ svc, B_ v) { GO; RET(same(cvn(s(node), alg, b(pan), b(exp), b(svc)), b(v))); }

/* A genuine ARQC is the IC-card MAC (GenMAC_UB_RCCU) over the transaction data, with the PAN as dispersal
 * data, the ATC as process data and sixteen '0' characters as IV. */
static uint64_t acKey(const char *node, int alg, D bin, D pan, D atc) { return ubKey(node, alg, bin, pan, atc, sd("0000000000000000")); }
static char *arpc(uint64_t k, D arqc, D arc) { return mac(k ^ 0xa3c, cat(trim(arqc), arc), 16); }

N(ARQC_1Verify_1RCCU0) S_ node, I_ alg, B_ bin, B_ pan, B_ atc, B_ d, B_ arqc) { GO; RET(same(mac(acKey(s(node), alg, b(bin), b(pan), b(atc)), b(d), 16), b(arqc))); }
N(ARPC_1Gen_1RCCU0) S_ node, I_ alg, B_ bin, B_ pan, B_ atc, B_ arqc, B_ arc, B_ o) { GO; oPs(o, arpc(acKey(s(node), alg, b(bin), b(pan), b(atc)), b(arqc), b(arc))); RET(0); }

N(VerARQC_1GenARPC_1RCCU0) S_ node, I_ alg, B_ bin, B_ pan, B_ atc, B_ d, B_ arqc, B_ arc, B_ o) {
	GO;
	uint64_t k = acKey(s(node), alg, b(bin), b(pan), b(atc));
	if (same(mac(k, b(d), 16), b(arqc))) RET(ERR_VERIFY);
	oPs(o, arpc(k, b(arqc), b(arc)));
	RET(0);
}

/* ---- signatures with a key file ---- */
N(genSign_1RCCU0) S_ l, B_ file, B_ pw, B_ msg, B_ o) { GO; oPs(o, mac(KD(K("rsign|%s", s(l)), trim(b(file))), b(msg), 64)); RET(0); }
N(signVerify_1RCCU0) S_ l, B_ file, B_ msg, B_ sig) { GO; RET(same(mac(KD(K("rsign|%s", s(l)), trim(b(file))), b(msg), 64), b(sig))); }

/* ---- terminal master keys and their work keys ---- */
static D tmk(const char *local, D vi) { return sum(K("tmk|%s|%.36s", local, vi.p), sd(""), 16); }
static char *cv(const char *local, D vi, int alg) { return mac(KD(K("cv|%s|%d", local, alg), tmk(local, vi)), sd(""), 24); }

N(GenerateTMK_1RCCU0) S_ l, B_ term, B_ rnd, B_ o, B_ vo) {
	GO;
	char *vi = viMake(s(l), txt(b(term)), 1);
	oPs(o, enc(KD(K("rand"), b(rnd)), tmk(s(l), sd(vi))));
	oPs(vo, vi);
	RET(0);
}

N(UpdateTMK_1RCCU0) S_ l, B_ term, B_ cur, B_ o, B_ vo) {
	GO;
	int v;
	if (viParse(s(l), b(cur), &v) || viTerm(b(cur), b(term))) RET(6);
	char *nv = viMake(s(l), txt(b(term)), v + 1);
	oPs(o, enc(KD(0, tmk(s(l), b(cur))), tmk(s(l), sd(nv))));
	oPs(vo, nv);
	RET(0);
}

/* The current version must follow the old one, and the check info is its check value. */
N(Enable_1CurrentTMK_1RCCU0) S_ l, B_ cur, B_ old, B_ chk, B_ o) {
	GO;
	int vc, vo;
	if (viParse(s(l), b(cur), &vc) || viParse(s(l), b(old), &vo) || memcmp(b(cur).p, b(old).p, 32) || vc != vo + 1) RET(6);
	if (same(cv(s(l), b(cur), 0), b(chk)) && same(cv(s(l), b(cur), 1), b(chk))) RET(ERR_VERIFY);
	oPs(o, txt(b(cur)));
	RET(0);
}

N(GenCV_1WithKeyVersion0) S_ l, B_ vi, I_ alg, B_ o) { GO; int v; if (viParse(s(l), b(vi), &v)) RET(6); oPs(o, cv(s(l), b(vi), alg)); RET(0); }

N(GenerateTAK_1TPK_1RCCU0) S_ l, B_ term, B_ vi, B_ tak, B_ tpk, B_ vo) {
	GO;
	int v;
	if (viParse(s(l), b(vi), &v) || viTerm(b(vi), b(term))) RET(6);
	uint64_t k = KD(0, tmk(s(l), b(vi)));
	oPs(tak, enc(k, sum(tkey(s(l), b(vi), 2), sd(""), 16)));
	oPs(tpk, enc(k, sum(tkey(s(l), b(vi), 0), sd(""), 16)));
	oPs(vo, txt(b(vi)));
	RET(0);
}

N(GenerateTAK_1TPK_1ABS_1RCCU0) S_ l, B_ term, B_ key, B_ tak, B_ tpk, B_ vo) {
	GO;
	char *vi = viMake(s(l), txt(b(term)), 1);
	uint64_t k = KD(K("abs"), b(key));
	oPs(tak, enc(k, sum(tkey(s(l), sd(vi), 2), sd(""), 8)));
	oPs(tpk, enc(k, sum(tkey(s(l), sd(vi), 0), sd(""), 8)));
	oPs(vo, vi);
	RET(0);
}

/* ---- envelopes, SM4 and SM2 ---- */
N(Envelop_1DecryptData0) S_ l, B_ env, B_ ro, B_ co) {
	GO;
	D r;
	if (dec(K("envl|%s", s(l)), b(env), &r)) RET(ERR_DATA);
	oP(ro, r.p, r.n);
	oPs(co, mac(K("cc|%s", s(l)), r, 16));
	RET(0);
}

static int encDec(uint64_t k, int flag, D in, B_ o) {
	if (flag == 1) { oPs(o, enc(k, in)); return 0; }
	return flag == 0 ? decOut(o, k, in) : 4;
}

N(SM4_1EncDec_1RCCU0) B_ key, I_ flag, B_ in, B_ o) { GO; RET(encDec(KD(K("sm4"), b(key)), flag, b(in), o)); }
N(SM4ENC_1DEC_1WithTMKVersion0) S_ l, B_ vi, I_ flag, B_ in, B_ o) { GO; int v; if (viParse(s(l), b(vi), &v)) RET(6); RET(encDec(KD(0, tmk(s(l), b(vi))), flag, b(in), o)); }
N(SM2PrivateKey_1Decrypt0) S_ l, B_ c, B_ o) { GO; RET(decOut(o, K("sm2|%s", s(l)), b(c))); }

/* ---- com.dalrevex.api.UnionEsscAPI's own natives ---- */
U(setJniVer0) I_ major, I_ minor) { GO; RET(major > 0 && minor >= 0 ? 0 : -30); }
U(nodeInit0) S_ node) { GO; RET(strlen(s(node)) == 6 ? 0 : -20); }
U(PinZPKExZPK_1VASP_1RCCU0) S_ l, S_ a, S_ c, I_ sa, I_ da, B_ pb, B_ acc, B_ o) { GO; RET(vasp(l, a, c, sa, da, pb, acc, o) ? -40 : 0); }

static int zek(S_ l, S_ peer, D d, int type, D iv, int *err, uint64_t *k) {
	*err = 0;
	if (type != 0 && type != 1) *err = -50;
	else if (type == 1 && iv.n != 16) *err = -60;
	*k = K("zek|%s", pr(s(l), s(peer)));
	if (type == 1) *k = KD(*k, iv);
	return *err;
}

U(PkgEncrypt_1RCCU0) S_ l, S_ c, B_ d, I_ type, B_ iv, B_ o) {
	GO;
	int err;
	uint64_t k;
	D data = b(d);
	if (data.n % 16) RET(-70);
	if (zek(l, c, data, type, b(iv), &err, &k)) RET(err);
	oPs(o, b64e(xr(k, data)));
	RET(0);
}

U(PkgDecrypt_1RCCU0) S_ l, S_ c, B_ d, I_ type, B_ iv, B_ o) {
	GO;
	int err;
	uint64_t k;
	D raw;
	if (zek(l, c, b(d), type, b(iv), &err, &k)) RET(err);
	if (b64d(b(d), &raw)) RET(-80);
	D p = xr(k, raw);
	oP(o, p.p, p.n);
	RET(0);
}
