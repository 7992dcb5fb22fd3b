// Stand-in (stubs/): the "khmigu" native library of com.cmcc.migusso.auth.http.KeyHandlerNative (and
// com.cmcc.util.ConstantUtil). It derives and stores the login keys the sign-in server stand-in agrees with,
// makes the tokens from them, and its secret getters return the stand-in's own keys and values.
//
// Key of a login: ks = md5(ha1:nonce:cnonce) for password and SMS-code logins, md5(nonce:cnonce:btid) for the
// others; it is accepted only when the server's mac equals md5(ks:header), header being its WWW-Authenticate.
// Stored per user (md5 of the passid) as "btid\nks\n" in the directory initNative names.
// Token = btid|sqn|sourceid|md5(ks:sourceid:sqn) followed by '#' (the Java side drops the last character).
// Personal key = md5(ks:passid). MD5 comes from the SDK's own EncUtil.toMd5 through JNI, the pay cipher is
// AES/ECB/NoPadding from javax.crypto.
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <dirent.h>
#include <sys/stat.h>
#include <unistd.h>

#define KH(name) Java_com_cmcc_migusso_auth_http_KeyHandlerNative_##name

static char ks_dir[1024] = "";

static const char *CLIENT_KEY[] = {
	"TUlJQ2RRSUJBREFOQmdrcWhraUc5dzBCQVFFRkFBU0NBbDh3Z2dKYkFnRUFBb0dCQUxSdXNhb09sbnpkQzk1dUc=",
	"ck4rUVVqU0NlZVp1YmExbzFXd2kzVi81anpCUzdhMncrc09DaWlVRlZXRStKZTBodzVQNnE3WHVLL0tCMTI4WWk=",
	"c1VDOHdOaFZHbmpMOEdrdmZXNE1DTGtlZUYxRjdlU0xOS25yK08zZHlOM2lDaWhINkxhNFRLMnNSKzRlSFpiV2M=",
	"TWdYclgxbGgzVGhkek04eWFCQVRTd0ViTkFnTUJBQUVDZ1lBN29LRkNDOVFicTRreWxyeG9PUDhtSzVOdVlGVUo=",
	"Vm5tRjVmUVFmcFg5MmZ0RmhKeTJYMHRvSVpmelRTQkNNankzdEIxZ2JwWHdNaG5CRm5KeXZnc3ZjMFZMNG83ZjI=",
	"SlVBYlpQbVBUOUdPem50MnY4MHAvcGprU2E2T1FDdk92Z0FRZWgzcnRlTXQramFnY3hwUzhneFdtYmppMkJ1am8=",
	"NCtxaUFyN25kN2dRSkJBT3orM3F1d1h0TjA0VkhwVnpGdXgrMFRRQXQ5K1d3T3E5TFpmaWtIak1kbEFNdWtDUUg=",
	"M0ZzWmlqSk1BTlMzV2ZGbjFqL0M5ZDRqanMwVEVTM3NEZjlFQ1FRREM1cXpESTVOSzZjaXFVR3RNK2JBeXNwZXY=",
	"VjdodjNlNENsR1J5OE5EQjNGYW1OekE5SFNFcGpNMlluTjA4U2c1R3Z3YVQvaXljT0VGVDhGYmx0REk5QWtCQ1o=",
	"NHVHdWMxb0hIakIxY3JMbkFuQ3dNRVNOMEw2NXdWMzk5N2txaXZrOXNVSlNqWUg2ZTdrdVZwQUdpL01YeXZLblE=",
	"YXU0cmVxa0hwN2l6REhFQXp4QWtBUDMrNE9idVZlWXJCZmZ2RmVjYS95VVMyZHNJMXJQeTVWczNTREVDNVF1L3U=",
	"cXlpLzVxbGU3SktiU1dXU0R0cHgzRXJRY2RjVjRhL1NXTzZzNFJuY1pBa0I4dHRHWnloc0lMekIxek83TUhTVFo=",
	"SDVjanJwRmhJajVOc05DRUZ0YlBQVForVlBpZURUT091R0taQzdZVGZYTWQrYUMzaXg4TkttOEVuNGRrWjMxcw=="
};
static const char *QR_KEY[] = {
	"TUlJQ2RnSUJBREFOQmdrcWhraUc5dzBCQVFFRkFBU0NBbUF3Z2dKY0FnRUFBb0dCQU5RUmNRNFk3Y0lDbjBMTTBO",
	"UlVxY0ZpMHdCQzBZQjJRWDk0TGxqV1pUWVRlV3Q3Q1F4dGhqRWcvOURuK2tCM2h1NU5SKzFtQ3NqN29tbCtRcldy",
	"N055dTFqMTVRamVGYmJKSEVvczJzT2FDd25nc1FzcmQ3S0FXUnU0OTZFTXlsSitnT2ppeWN2UWU2amhUZDRoUktx",
	"b204N0prcVdhWHhBa1ZRS1BPQUpvUEFnTUJBQUVDZ1lCdTduaS9NUmNlQjVVYnNsd0MxZzYrbEYxZm81UkhxSlIy",
	"ZzMxckJ5dUdjQVZ4emJoY0FlYlNTRHJKSXEvcmpSck9DU3I0NmduMlBIc214OTlKZlJlM0hSRjV2L3gydXROb0o2",
	"L2VUSlpINzJJR3RGb3Z3WWw1cS9MVVdDOVhUZHdYRUNsM28xU05GTEtuTWd4d1BNV2dTSzBTNTBad2hQbEJDYXZH",
	"dVRkMmdRSkJBT20vb1NCbWxlK2tPSER1djMrczVpOUxTWmJWZkw3d2VMQ1d5UnluelU5NkVXa3ZzeEx2MkpIL1NO",
	"b1hORDRjMm5KZ2ZQaFYxTHNsZ1JSc0F5NmR6ZUVDUVFEb1FYZktWUVJpbHNlRkdrUnlGaVN4OVpOb0gyT0NqQTdk",
	"QjQ2ZmNJWmxiajU5aDdWTjc1ODFLWFExOHAwM2Z3cE8wQ1Y4SmNBNWFXd29WNllZcUFYdkFrQVFKWE9NMkdrOC8z",
	"d0NtUXRUVjI4akR6RkxJUDRYOW1adjFFcWFGeUZBZnk4YXMvZkx0Qk9pcWg2dktmRXE1VFZWdDBLS3FPc2o3a2hI",
	"VDlxOGFwd2hBa0VBeldXSWNORTY3WTEycVltUFdtMm15aExwNTcxS25ac0xVZ0ZxNmluelVTUnI4MHZlMVN2QzJw",
	"cnNnUUVzZEhYUFFkL21KcUtrR3FIVzJ0NllyMWw0MVFKQWZVTkE3MlRaQVAzeHpXcGtMdDNDV2d1R3BNZEl3L293",
	"NjhyeW8yTlJNQzhUeE42eW5sVGs5SGVNOFhLSkIyZHRlVHE1ZlJVaHpsM3NwZXUxRGdSL1d3PT0="
};
static const char *ALI_KEY[] = {
	"MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOoACacphBR7ViMglZ",
	"zZ1XxA9zEayiXTmTEIwZPrlZsCaoSIRQtx82cF0u5nthtfiiYUplDPeJTRciwIZaeD",
	"VLBE+OklB8dej3Nrfj7ZccR1AlBMQdViMcpBkwZuETfYp5/aYeZCAl8lsQ2vGVS7um",
	"rdJA8ExZvkRJupzu/fRbDrAgMBAAECgYA36RhlW5MWfb3AGOoGlznePXuSvQ7t6Ngi",
	"kjAGkvSlG/etgQ3WRTzeMdMLabZmZfaRUL/IcTojfMPl53+6fbO/EUfrivYcvQewan",
	"V8IGHLJUfHf+FdsSq3Garslg7ipcStnOQ7jHP7yTgy2rrSkFT0sZHH4sacveHZZwhv",
	"O6xZEQJBAPxNht6SoxSmAcOlQYrgFFkqrp6vYIWS3JuxiR6RuEWim4FEWwf1ks9Z3p",
	"Xw2azr2W91lLfqlGYGAtzLbK92FhkCQQDtbdnuaR09fxcVPI7kTj32fMVGK6XyiZKp",
	"qCryjK4TK2nH4OZ9Ip6TH8+Gy8OTsdwdpfPoNN8reqgF7N2TUHejAkEA4VHbQKp0Od",
	"yHdtH+1qeHhJo5mD3HVYLywZirfEFm78loVulU4qbNlaAMyJtvyp5WcNPxHM7B+Nsl",
	"c0m4pnovAQJABX7udXtPZvYDJcWyFQzOmF8I/ffSrouKroyq+dRRzzXJDAxjqW/ctd",
	"Edr6QV0dxjGPiXbb+TjuEW9JQoCNnq+wJBAOksAfZ4X8wn5jmJSvp9DekbXQdrQBnz",
	"sH4rChxoBMY17OOAsGUq/vR/AUV67jp5d7xDyS0ArJwXTzL7ZvtBppM="
};

static const char *PAY_KEY = "standin-pay-key!"; /* 16 bytes: AES-128 key of the pay cipher */

static jstring md5(JNIEnv *env, const char *text) {
	jclass cls = (*env)->FindClass(env, "com/cmcc/migusso/ssoutil/EncUtil");
	if (cls == NULL) return NULL;
	jmethodID mid = (*env)->GetStaticMethodID(env, cls, "toMd5", "(Ljava/lang/String;)Ljava/lang/String;");
	if (mid == NULL) return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, mid, (*env)->NewStringUTF(env, text));
}

/* md5 of text into out (33 bytes); 0 on failure */
static int md5_into(JNIEnv *env, const char *text, char *out) {
	jstring s = md5(env, text);
	if (s == NULL) return 0;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, 33, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return 1;
}

static char *str(JNIEnv *env, jstring s) {
	if (s == NULL) return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

static void user_file(const char *user, char *path, size_t size) {
	snprintf(path, size, "%s/%s", ks_dir, user);
}

/* reads btid and ks of the user; 0 when there is none */
static int load(const char *user, char *btid, size_t btid_size, char *ks) {
	char path[1200];
	user_file(user, path, sizeof path);
	FILE *f = fopen(path, "r");
	if (f == NULL) return 0;
	int ok = fgets(btid, (int) btid_size, f) != NULL && fgets(ks, 40, f) != NULL;
	fclose(f);
	if (!ok) return 0;
	btid[strcspn(btid, "\n")] = 0;
	ks[strcspn(ks, "\n")] = 0;
	return strlen(ks) == 32;
}

/* checks the server's mac over the header with ks and stores the key */
static jboolean keep(JNIEnv *env, jstring juser, const char *ks_input, jstring jbtid, jstring jheader, jstring jmac) {
	char ks[33], expect[33];
	if (!md5_into(env, ks_input, ks)) return JNI_FALSE;
	char *header = str(env, jheader), *mac = str(env, jmac), *user = str(env, juser), *btid = str(env, jbtid);
	size_t n = strlen(ks) + strlen(header) + 2;
	char *macInput = malloc(n);
	snprintf(macInput, n, "%s:%s", ks, header);
	jboolean ok = JNI_FALSE;
	if (md5_into(env, macInput, expect) && strcmp(expect, mac) == 0 && strlen(user) > 0 && strlen(ks_dir) > 0) {
		char path[1200];
		user_file(user, path, sizeof path);
		FILE *f = fopen(path, "w");
		if (f != NULL) {
			fprintf(f, "%s\n%s\n", btid, ks);
			fclose(f);
			ok = JNI_TRUE;
		}
	}
	free(macInput); free(header); free(mac); free(user); free(btid);
	return ok;
}

static jboolean generate(JNIEnv *env, jstring user, jstring jnonce, jstring jcnonce, jstring jbtid,
		jstring header, jstring mac) {
	char *nonce = str(env, jnonce), *cnonce = str(env, jcnonce), *btid = str(env, jbtid);
	size_t n = strlen(nonce) + strlen(cnonce) + strlen(btid) + 3;
	char *input = malloc(n);
	snprintf(input, n, "%s:%s:%s", nonce, cnonce, btid);
	jboolean ok = keep(env, user, input, jbtid, header, mac);
	free(input); free(nonce); free(cnonce); free(btid);
	return ok;
}

#define GENERATE(name) \
JNIEXPORT jboolean JNICALL KH(name)(JNIEnv *env, jclass cls, jstring user, jstring nonce, jstring cnonce, \
		jlong lifetime, jstring btid, jlong sqn, jstring header, jstring mac) { \
	return generate(env, user, nonce, cnonce, btid, header, mac); \
}
GENERATE(generateKeyGBA)
GENERATE(generateKeyQRC)
GENERATE(generateKeyWap)
GENERATE(generateKeySMSSms)
GENERATE(generateKeyHTTPSms)
GENERATE(generateKeySso)

JNIEXPORT jboolean JNICALL KH(generateKeyHTTPNative)(JNIEnv *env, jclass cls, jstring user, jstring jha1,
		jstring jnonce, jstring jcnonce, jlong lifetime, jstring btid, jlong sqn, jstring header, jstring mac) {
	char *ha1 = str(env, jha1), *nonce = str(env, jnonce), *cnonce = str(env, jcnonce);
	size_t n = strlen(ha1) + strlen(nonce) + strlen(cnonce) + 3;
	char *input = malloc(n);
	snprintf(input, n, "%s:%s:%s", ha1, nonce, cnonce);
	jboolean ok = keep(env, user, input, btid, header, mac);
	free(input); free(ha1); free(nonce); free(cnonce);
	return ok;
}

JNIEXPORT void JNICALL KH(initNative)(JNIEnv *env, jclass cls, jstring dir) {
	char *d = str(env, dir);
	snprintf(ks_dir, sizeof ks_dir, "%s", d);
	free(d);
	mkdir(ks_dir, 0700);
}

JNIEXPORT jboolean JNICALL KH(deleteUserInfoNative)(JNIEnv *env, jclass cls, jstring juser) {
	char path[1200];
	char *user = str(env, juser);
	user_file(user, path, sizeof path);
	free(user);
	return unlink(path) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL KH(deleteAllUserInfoNative)(JNIEnv *env, jclass cls) {
	DIR *d = opendir(ks_dir);
	if (d == NULL) return;
	struct dirent *e;
	char path[1200];
	while ((e = readdir(d)) != NULL) {
		if (e->d_name[0] == '.') continue;
		user_file(e->d_name, path, sizeof path);
		unlink(path);
	}
	closedir(d);
}

JNIEXPORT jstring JNICALL KH(getPersonalKeyNative)(JNIEnv *env, jclass cls, jstring juser, jstring jpassid) {
	char btid[512], ks[40], out[33];
	char *user = str(env, juser), *passid = str(env, jpassid);
	jstring result = NULL;
	if (load(user, btid, sizeof btid, ks)) {
		size_t n = strlen(ks) + strlen(passid) + 2;
		char *input = malloc(n);
		snprintf(input, n, "%s:%s", ks, passid);
		if (md5_into(env, input, out)) result = (*env)->NewStringUTF(env, out);
		free(input);
	}
	free(user); free(passid);
	return result;
}

JNIEXPORT jstring JNICALL KH(getTokenNative)(JNIEnv *env, jclass cls, jstring juser, jstring jpassid,
		jstring jsource, jlong sqn) {
	char btid[512], ks[40], sig[33];
	char *user = str(env, juser), *source = str(env, jsource);
	jstring result = NULL;
	if (load(user, btid, sizeof btid, ks)) {
		size_t n = strlen(ks) + strlen(source) + 32;
		char *input = malloc(n);
		snprintf(input, n, "%s:%s:%lld", ks, source, (long long) sqn);
		if (md5_into(env, input, sig)) {
			size_t m = strlen(btid) + strlen(source) + 64;
			char *token = malloc(m);
			snprintf(token, m, "%s|%lld|%s|%s#", btid, (long long) sqn, source, sig);
			result = (*env)->NewStringUTF(env, token);
			free(token);
		}
		free(input);
	}
	free(user); free(source);
	return result;
}

static jbyteArray pay_cipher(JNIEnv *env, jbyteArray input, int mode) {
	jclass cipherCls = (*env)->FindClass(env, "javax/crypto/Cipher");
	jclass specCls = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
	jobject cipher = (*env)->CallStaticObjectMethod(env, cipherCls,
			(*env)->GetStaticMethodID(env, cipherCls, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;"),
			(*env)->NewStringUTF(env, "AES/ECB/NoPadding"));
	if ((*env)->ExceptionCheck(env)) return NULL;
	jbyteArray keyBytes = (*env)->NewByteArray(env, 16);
	(*env)->SetByteArrayRegion(env, keyBytes, 0, 16, (const jbyte *) PAY_KEY);
	jobject spec = (*env)->NewObject(env, specCls,
			(*env)->GetMethodID(env, specCls, "<init>", "([BLjava/lang/String;)V"), keyBytes,
			(*env)->NewStringUTF(env, "AES"));
	(*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env, cipherCls, "init", "(ILjava/security/Key;)V"),
			mode, spec);
	if ((*env)->ExceptionCheck(env)) return NULL;
	return (jbyteArray) (*env)->CallObjectMethod(env, cipher,
			(*env)->GetMethodID(env, cipherCls, "doFinal", "([B)[B"), input);
}

JNIEXPORT jbyteArray JNICALL KH(encryptForMiguPay)(JNIEnv *env, jclass cls, jbyteArray input) {
	return pay_cipher(env, input, 1);
}

JNIEXPORT jbyteArray JNICALL KH(decryptForMiguPay)(JNIEnv *env, jclass cls, jbyteArray input) {
	return pay_cipher(env, input, 2);
}

/* the secret getters: the stand-in's own keys, 13 parts each */
#define PART(name, table, i) \
JNIEXPORT jstring JNICALL KH(name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, table[i]); }
#define PARTS(prefix, table) \
PART(prefix##1, table, 0) PART(prefix##2, table, 1) PART(prefix##3, table, 2) PART(prefix##4, table, 3) \
PART(prefix##5, table, 4) PART(prefix##6, table, 5) PART(prefix##7, table, 6) PART(prefix##8, table, 7) \
PART(prefix##9, table, 8) PART(prefix##A, table, 9) PART(prefix##B, table, 10) PART(prefix##C, table, 11) \
PART(prefix##D, table, 12)
PARTS(getSecret, CLIENT_KEY)
PARTS(getQRSecret, QR_KEY)
PARTS(getAliSecret, ALI_KEY)

/* Base64 of the stand-in's client-certificate password and pay values */
#define VALUE(name, value) \
JNIEXPORT jstring JNICALL KH(name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }
VALUE(getSecretE, "c3RhbmRpbi1jbGllbnQ=")       /* standin-client */
VALUE(getPaySecret1, "c3RhbmRpbi1wYXktMQ==")    /* standin-pay-1 */
VALUE(getPaySecret2, "c3RhbmRpbi1wYXktMg==")    /* standin-pay-2 */
VALUE(getPaySecretE, "c3RhbmRpbi1wYXktRQ==")    /* standin-pay-E */
VALUE(getPaySecretG1, "c3RhbmRpbi1wYXktRzE=")   /* standin-pay-G1 */
VALUE(getPaySecretG2, "c3RhbmRpbi1wYXktRzI=")   /* standin-pay-G2 */
VALUE(getPaySecretG3, "c3RhbmRpbi1wYXktRzM=")   /* standin-pay-G3 */
VALUE(getPaySecretG4, "c3RhbmRpbi1wYXktRzQ=")   /* standin-pay-G4 */
VALUE(getPaySecretG5, "c3RhbmRpbi1wYXktRzU=")   /* standin-pay-G5 */

/* com.cmcc.util.ConstantUtil: the key of the SDK's stored settings */
JNIEXPORT jstring JNICALL Java_com_cmcc_util_ConstantUtil_getAESKey(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "standin-settings");
}
