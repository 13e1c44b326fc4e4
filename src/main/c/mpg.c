// MP3Decoder's native methods, over libmpg123
#include <jni.h>
#include <string.h>
#include <mpg123.h>

#define NATIVE(type, name, ...) type Java_selreto_libmpg_MP3Decoder_##name (JNIEnv *env, jobject obj, ##__VA_ARGS__)
#define MH ((mpg123_handle *) handle)

NATIVE (jint, initialize) {
	return mpg123_init ();
}

NATIVE (jlong, openFile, jstring path) {
	const char *p = (*env)->GetStringUTFChars (env, path, NULL);
	mpg123_handle *mh = mpg123_new (NULL, NULL);
	// keep pictures; scan for the exact length
	if (mpg123_param (mh, MPG123_ADD_FLAGS, MPG123_PICTURE, 0)
			|| mpg123_open_fixed (mh, p, MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16) || mpg123_scan (mh)) {
		mpg123_delete (mh);
		mh = NULL;
	}
	(*env)->ReleaseStringUTFChars (env, path, p);
	return (jlong) mh;
}

NATIVE (void, delete, jlong handle) {
	mpg123_delete (MH);
}

NATIVE (jint, readSamples, jlong handle, jshortArray samples, jint num_samples) {
	jsize length = (*env)->GetArrayLength (env, samples);
	jshort *buffer = (*env)->GetShortArrayElements (env, samples, NULL);
	size_t done;
	mpg123_read (MH, buffer, 2 * (num_samples < length ? num_samples : length), &done);
	(*env)->ReleaseShortArrayElements (env, samples, buffer, 0);
	return done / 2;
}

NATIVE (jint, getNumChannels, jlong handle) {
	int channels;
	mpg123_getformat (MH, NULL, &channels, NULL);
	return channels;
}

NATIVE (jint, getRate, jlong handle) {
	long rate;
	mpg123_getformat (MH, &rate, NULL, NULL);
	return rate;
}

NATIVE (jlong, getLength, jlong handle) {
	return mpg123_length (MH);
}

NATIVE (jstring, getTagValue, jlong handle, jint which) {
	mpg123_id3v2 *v2;
	mpg123_id3 (MH, NULL, &v2);
	// title, artist, album, year, genre, comment
	mpg123_string *s = v2 && (unsigned) which < 6 ? (&v2->title)[which] : NULL;
	return s && s->fill > 1 ? (*env)->NewStringUTF (env, s->p) : NULL;
}

NATIVE (jboolean, getTagValueV1, jlong handle, jbyteArray buffer, jint which) {
	mpg123_id3v1 *v1;
	mpg123_id3 (MH, &v1, NULL);
	// no genre text (4); title, artist, album, year lie 30 bytes apart
	if (!v1 || which == 4 || (unsigned) which > 5)
		return 0;
	char *field = which == 5 ? v1->comment : v1->title + 30 * which;
	(*env)->SetByteArrayRegion (env, buffer, 0, strnlen (field, which == 3 ? 4 : 30), (jbyte *) field);
	return 1;
}

NATIVE (jbyteArray, getCover, jlong handle) {
	mpg123_id3v2 *v2;
	mpg123_id3 (MH, NULL, &v2);
	if (!v2 || !v2->pictures)
		return NULL;
	mpg123_picture *p = v2->picture;
	jbyteArray cover = (*env)->NewByteArray (env, p->size);
	(*env)->SetByteArrayRegion (env, cover, 0, p->size, (jbyte *) p->data);
	return cover;
}
