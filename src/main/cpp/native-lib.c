/* libnative-lib: the app's own native code, loaded by module.utils.NativeHelper.
 * dimCheckCV(pixels, w, h) scores the sharpness of an ARGB frame as the variance of the Laplacian
 * (3x3: 4 neighbours minus 4 x centre) over its grey values; a blurred or flat frame scores low. */
#include <jni.h>

static double grey(jint argb) {
    return 0.299 * ((argb >> 16) & 0xff) + 0.587 * ((argb >> 8) & 0xff) + 0.114 * (argb & 0xff);
}

JNIEXPORT jdouble JNICALL
Java_com_belbenia_old_white_happy_module_utils_NativeHelper_dimCheckCV(JNIEnv *env, jclass clazz,
                                                                      jintArray pixels, jint w, jint h) {
    if (pixels == NULL || w < 3 || h < 3 || (*env)->GetArrayLength(env, pixels) < (jsize) w * h) {
        return 0.0;
    }
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    double sum = 0.0, sum2 = 0.0;
    long n = 0;
    for (int y = 1; y < h - 1; y++) {
        for (int x = 1; x < w - 1; x++) {
            long i = (long) y * w + x;
            double lap = grey(p[i - 1]) + grey(p[i + 1]) + grey(p[i - w]) + grey(p[i + w]) - 4.0 * grey(p[i]);
            sum += lap;
            sum2 += lap * lap;
            n++;
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    double mean = sum / n;
    return sum2 / n - mean * mean;
}
