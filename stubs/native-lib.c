/* Stand-in for libnative-lib, the game's C++ engine (rendering, physics, menus), which this
 * repository does not hold. It exports JNILib's natives, keeps what it is given and draws nothing. */
#include <jni.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_pritanor_quickbreakpool_JNILib_##name

static jobject assets;
static char internalDir[1024];
static int width, height, frames, paused, pro;
static float touchX, touchY;
static int touchAction;

JNI(void, OnInit)(JNIEnv *env, jclass cls, jobject mgr)
{
    if (assets) (*env)->DeleteGlobalRef(env, assets);
    assets = (*env)->NewGlobalRef(env, mgr);
}

JNI(void, OnFrame)(JNIEnv *env, jclass cls) { if (!paused) frames++; }

JNI(void, OnResize)(JNIEnv *env, jclass cls, jint w, jint h) { width = w; height = h; }

JNI(void, DoTouch)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint action)
{
    touchX = x; touchY = y; touchAction = action;
}

/* No menu to go back in: the back key goes through to the activity. */
JNI(jboolean, BackDown)(JNIEnv *env, jclass cls) { return JNI_TRUE; }

JNI(void, SetInternalDir)(JNIEnv *env, jclass cls, jstring dir)
{
    const char *s = (*env)->GetStringUTFChars(env, dir, NULL);
    int i = 0;
    for (; s[i] && i < (int) sizeof internalDir - 1; i++) internalDir[i] = s[i];
    internalDir[i] = 0;
    (*env)->ReleaseStringUTFChars(env, dir, s);
}

JNI(void, PauseGame)(JNIEnv *env, jclass cls) { paused = 1; }

JNI(void, UnPauseGame)(JNIEnv *env, jclass cls) { paused = 0; }

JNI(jboolean, CheckPro)(JNIEnv *env, jclass cls) { return pro ? JNI_TRUE : JNI_FALSE; }

JNI(void, RestoreComplete)(JNIEnv *env, jclass cls) { pro = 1; }

JNI(void, PurchaseComplete)(JNIEnv *env, jclass cls) { pro = 1; }

JNI(void, InterstitialFailed)(JNIEnv *env, jclass cls) {}
