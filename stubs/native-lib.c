/* Stand-in for libnative-lib, the game's C++ engine (rendering, physics, menus), which this
 * repository does not hold. It exports JNILib's natives, takes what it is given and draws nothing;
 * it keeps only whether a purchase or restore has come. */
#include <jni.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_pritanor_quickbreakpool_JNILib_##name

static int pro;

JNI(void, OnInit)(JNIEnv *env, jclass cls, jobject mgr) {}

JNI(void, OnFrame)(JNIEnv *env, jclass cls) {}

JNI(void, OnResize)(JNIEnv *env, jclass cls, jint w, jint h) {}

JNI(void, DoTouch)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint action) {}

/* No menu to go back in: the back key goes through to the activity. */
JNI(jboolean, BackDown)(JNIEnv *env, jclass cls) { return JNI_TRUE; }

JNI(void, SetInternalDir)(JNIEnv *env, jclass cls, jstring dir) {}

JNI(void, PauseGame)(JNIEnv *env, jclass cls) {}

JNI(void, UnPauseGame)(JNIEnv *env, jclass cls) {}

JNI(jboolean, CheckPro)(JNIEnv *env, jclass cls) { return pro ? JNI_TRUE : JNI_FALSE; }

JNI(void, RestoreComplete)(JNIEnv *env, jclass cls) { pro = 1; }

JNI(void, PurchaseComplete)(JNIEnv *env, jclass cls) { pro = 1; }

JNI(void, InterstitialFailed)(JNIEnv *env, jclass cls) {}
