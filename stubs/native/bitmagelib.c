/*
 * Stand-in for the game's native engine library libbitmagelib.so, which is not part of these
 * files. It logs each call as one line through android.util.Log.d, tag "bitmagelib": the method
 * name, then its arguments separated by single spaces (byte arrays as lower-case hex, strings as
 * text, booleans as true/false, other objects as "object", null as "null"), and answers plainly:
 * 0 for every int; nativeCheckAllCharacterSwitch 1 when the UTF-16LE text is null or has no unit
 * below U+0020; nativeStoreURL "market://details?id=" + the package name nativeString last got
 * under type 0x6E. Nothing is written to stdout or stderr.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STRING_TYPE_PAKCAGE_NAME 0x6E

static char *pkg; /* package name last given to nativeString, NUL-terminated */

typedef struct { char *p; size_t n, cap; } Buf;

static void put(Buf *b, const char *s, size_t k)
{
	if (b->n + k + 1 > b->cap) {
		char *q = realloc(b->p, (b->n + k + 1) * 2);
		if (!q) return;
		b->p = q;
		b->cap = (b->n + k + 1) * 2;
	}
	memcpy(b->p + b->n, s, k);
	b->p[b->n += k] = 0;
}

/* Logs name and its arguments; sig has one letter per argument:
 * i int, f float, z boolean, s String, b byte[], o any other object. */
static void logj(JNIEnv *env, const char *name, const char *sig, ...)
{
	Buf b = { NULL, 0, 0 };
	char t[64];
	va_list ap;
	put(&b, name, strlen(name));
	va_start(ap, sig);
	for (; *sig; sig++) {
		jobject o = NULL;
		switch (*sig) {
		case 'i': snprintf(t, sizeof t, " %d", va_arg(ap, int)); break;
		case 'z': strcpy(t, va_arg(ap, int) ? " true" : " false"); break;
		case 'f': /* like Java's Float.toString for ordinary values: 10.0, 0.5 */
			snprintf(t, sizeof t, " %g", va_arg(ap, double));
			if (!strpbrk(t, ".eni")) strcat(t, ".0");
			break;
		default: o = va_arg(ap, jobject); strcpy(t, o ? " object" : " null"); break;
		}
		if (o && *sig == 'b') {
			jsize i, len = (*env)->GetArrayLength(env, o);
			jbyte *d = (*env)->GetByteArrayElements(env, o, NULL);
			put(&b, " ", 1);
			for (i = 0; d && i < len; i++) {
				snprintf(t, sizeof t, "%02x", d[i] & 0xff);
				put(&b, t, 2);
			}
			if (d) (*env)->ReleaseByteArrayElements(env, o, d, JNI_ABORT);
		} else if (o && *sig == 's') {
			const char *s = (*env)->GetStringUTFChars(env, o, NULL);
			put(&b, " ", 1);
			if (s) put(&b, s, strlen(s));
			if (s) (*env)->ReleaseStringUTFChars(env, o, s);
		} else {
			put(&b, t, strlen(t));
		}
	}
	va_end(ap);
	if (!b.p || (*env)->ExceptionCheck(env)) { free(b.p); return; }

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = log ? (*env)->GetStaticMethodID(env, log, "d",
			"(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
	jstring tag = d ? (*env)->NewStringUTF(env, "bitmagelib") : NULL;
	jstring msg = tag ? (*env)->NewStringUTF(env, b.p) : NULL;
	if (msg) (*env)->CallStaticIntMethod(env, log, d, tag, msg);
	if (msg) (*env)->DeleteLocalRef(env, msg);
	if (tag) (*env)->DeleteLocalRef(env, tag);
	if (log) (*env)->DeleteLocalRef(env, log);
	free(b.p);
}

/* jp.co.braralio.app.soulgauge.soulgauge */

JNIEXPORT jint JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeStart(JNIEnv *env, jclass c, jint type, jobject assets)
{ logj(env, "nativeStart", "io", type, assets); return 0; }

JNIEXPORT jint JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeBackButton(JNIEnv *env, jclass c, jint type)
{ logj(env, "nativeBackButton", "i", type); return 0; }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeString(JNIEnv *env, jclass c, jint type, jbyteArray data)
{
	logj(env, "nativeString", "ib", type, data);
	if (type != STRING_TYPE_PAKCAGE_NAME || (*env)->ExceptionCheck(env)) return;
	jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
	char *p = calloc(len + 1, 1);
	if (!p) return;
	if (len) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)p);
	free(pkg);
	pkg = p;
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeAppFocustControl(JNIEnv *env, jclass c, jint type)
{ logj(env, "nativeAppFocustControl", "i", type); }

JNIEXPORT jint JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeCheckAllCharacterSwitch(JNIEnv *env, jclass c, jint type, jbyteArray data)
{
	logj(env, "nativeCheckAllCharacterSwitch", "ib", type, data);
	if (!data || (*env)->ExceptionCheck(env)) return !data;
	jsize i, len = (*env)->GetArrayLength(env, data);
	jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
	jint ok = d != NULL;
	for (i = 0; ok && i + 1 < len; i += 2)
		if (((d[i] & 0xff) | (d[i + 1] & 0xff) << 8) < 0x20) ok = 0;
	if (d) (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	return ok;
}

JNIEXPORT jint JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeBgmPause(JNIEnv *env, jclass c, jint type)
{ logj(env, "nativeBgmPause", "i", type); return 0; }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeBackEdit(JNIEnv *env, jclass c, jint type)
{ logj(env, "nativeBackEdit", "i", type); }

JNIEXPORT jstring JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeStoreURL(JNIEnv *env, jclass c)
{
	static const char pre[] = "market://details?id=";
	logj(env, "nativeStoreURL", "");
	if ((*env)->ExceptionCheck(env)) return NULL;
	char *url = malloc(sizeof pre + (pkg ? strlen(pkg) : 0));
	if (!url) return NULL;
	strcpy(url, pre);
	if (pkg) strcat(url, pkg);
	jstring s = (*env)->NewStringUTF(env, url);
	free(url);
	return s;
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeNoticeMessage(JNIEnv *env, jclass c, jint num, jint url_num, jbyteArray data)
{ logj(env, "nativeNoticeMessage", "iib", num, url_num, data); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativegetCheatAppData(JNIEnv *env, jclass c, jbyteArray data, jint num)
{ logj(env, "nativegetCheatAppData", "bi", data, num); }

/* jp.co.braralio.app.soulgauge.GameRenderer */

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeGLInit(JNIEnv *env, jclass c)
{ logj(env, "nativeGLInit", ""); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeInitWithMainTenanace(JNIEnv *env, jclass c, jbyteArray appver, jbyteArray auth, jbyteArray devver)
{ logj(env, "nativeInitWithMainTenanace", "bbb", appver, auth, devver); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeRender(JNIEnv *env, jclass c)
{ logj(env, "nativeRender", ""); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeResume(JNIEnv *env, jclass c)
{ logj(env, "nativeResume", ""); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativePause(JNIEnv *env, jclass c, jint finish, jint state)
{ logj(env, "nativePause", "ii", finish, state); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeItemResult(JNIEnv *env, jclass c, jint result, jint status)
{ logj(env, "nativeItemResult", "ii", result, status); }

/* jp.co.braralio.app.soulgauge.DemoGLSurfaceView */

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DemoGLSurfaceView_nativeTouch(JNIEnv *env, jclass c, jint p1, jfloat x1, jfloat y1, jint p2, jfloat x2, jfloat y2)
{ logj(env, "nativeTouch", "iffiff", p1, x1, y1, p2, x2, y2); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DemoGLSurfaceView_nativeBackEdit(JNIEnv *env, jclass c, jint type)
{ logj(env, "nativeBackEdit", "i", type); }

/* jp.co.braralio.app.zentelio */

JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DFNoticeWebViewDialog_nativeCloseNotice(JNIEnv *env, jclass c, jint index, jboolean again)
{ logj(env, "nativeCloseNotice", "iz", index, again); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DF_1WebViewActivity_nativeAppCloseHttps(JNIEnv *env, jclass c)
{ logj(env, "nativeAppCloseHttps", ""); }

/* com.zentelio.omg.DFOMGHelper */

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnLoginHandler(JNIEnv *env, jclass c, jstring aid, jstring nickname)
{ logj(env, "nativeOnLoginHandler", "ss", aid, nickname); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnNicknameChangedHandler(JNIEnv *env, jclass c, jstring nickname)
{ logj(env, "nativeOnNicknameChangedHandler", "s", nickname); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnPurchaseHandler(JNIEnv *env, jclass c)
{ logj(env, "nativeOnPurchaseHandler", ""); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnCustomPurchaseHandler(JNIEnv *env, jclass c, jboolean ok, jstring tradeno, jstring productid, jstring payload)
{ logj(env, "nativeOnCustomPurchaseHandler", "zsss", ok, tradeno, productid, payload); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnConsumeHandler(JNIEnv *env, jclass c, jboolean ok, jstring receiptid)
{ logj(env, "nativeOnConsumeHandler", "zs", ok, receiptid); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnQueryGamePtsHandler(JNIEnv *env, jclass c, jboolean ok, jint pts)
{ logj(env, "nativeOnQueryGamePtsHandler", "zi", ok, pts); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnMenuShowupHandler(JNIEnv *env, jclass c)
{ logj(env, "nativeOnMenuShowupHandler", ""); }

JNIEXPORT void JNICALL Java_com_zentelio_omg_DFOMGHelper_nativeOnMenuClosedHandler(JNIEnv *env, jclass c)
{ logj(env, "nativeOnMenuClosedHandler", ""); }
