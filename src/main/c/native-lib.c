/*
 * native-lib: the backend addresses for com.gallenor.vapps.matchmaker.Constant.Common.
 * Each native returns the base address plus a path that ends ready for the first value the app
 * appends. The base comes from the environment variable MATCHMAKER_BACKEND (one trailing '/'
 * dropped), or "http://127.0.0.1:8080" when it is unset or empty.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring url(JNIEnv *env, const char *path) {
    const char *base = getenv("MATCHMAKER_BACKEND");
    if (base == NULL || *base == '\0') base = "http://127.0.0.1:8080";
    size_t n = strlen(base);
    if (base[n - 1] == '/') n--;
    char *buf = malloc(n + strlen(path) + 1);
    if (buf == NULL) return NULL;
    memcpy(buf, base, n);
    strcpy(buf + n, path);
    jstring s = (*env)->NewStringUTF(env, buf);
    free(buf);
    return s;
}

#define URL_FN(name, path) \
    JNIEXPORT jstring JNICALL Java_com_gallenor_vapps_matchmaker_Constant_Common_##name( \
            JNIEnv *env, jclass cls) { (void) cls; return url(env, path); }

URL_FN(getAd11, "/ads.xml")
URL_FN(loginUrl, "/login?ufname=")
URL_FN(signupp01URL, "/signup/p01?uemail=")
URL_FN(signupp02URL, "/signup/p02?uemail=")
URL_FN(signupp03URL, "/signup/p03?uemail=")
URL_FN(signupp04URL, "/signup/p04?uemail=")
URL_FN(uPLOADPic, "/upload?fbuid=")
URL_FN(imageGetURL, "/images/")
URL_FN(browseURL, "/browse?fbuid=")
URL_FN(viewProfileURL, "/profile?fbuid=")
URL_FN(fragmentone, "/search?field=")
URL_FN(getMsgURL, "/messages?fbuid=")
URL_FN(sendMsgURL, "/sendmsg?sfbuid=")
URL_FN(fragment1LoginURL, "/myprofile?fbuid=")
URL_FN(getPostDataURL, "/readmsg?msgid=")
