/*
 * Stand-in for libnative-lib.so: the Wi-Fi thermal camera (RT- series) and its maker's
 * thermal-image (BMT) library, neither of which can be had here. It serves the JNI natives of
 * managers.ThermalCameraManager and entity.IrWelsafenImage from plain files on this machine.
 *
 * Camera: a folder named by the Java system property "thermal.camera.dir", else the environment
 * variable THERMAL_CAMERA_DIR, else "stubs/thermal-camera" (relative to the working directory).
 * It holds the camera's images (*.BMT, *.JPG) and camera-info.txt with two lines,
 * "serial <SERIAL>" and "model <MODEL>". A missing folder is a disconnected camera.
 *
 * BMT content (this stand-in's own plain text format):
 *     WBMT 1
 *     size <width> <height>
 *     time <capture time, epoch seconds>      (optional, else the file's time)
 *     palette <palette name>                  (optional: the camera's, or the one the app saved)
 *     air <air temperature °C> <air RH %>     (optional, used by the Humidity palette)
 *     temperatures
 *     <height lines of width temperatures in °C, separated by spaces>
 *     visual                                  (optional: the visual picture)
 *     <height lines of width 3-digit hex RGB colours (12 bit), no separators>
 * What the app saves (palette, spots, areas, built-in spot states) is written into the BMT itself,
 * one item per line before "temperatures": "palette NAME", "spot KEY X Y", "area KEY X Y W H",
 * "off KEY" (a built-in spot switched off).
 *
 * Images are written as uncompressed 24-bit BMP files (decoded by BitmapFactory).
 * With the "Humidity" palette, values are the surface relative humidity (%) computed from the
 * surface temperature and the air temperature/humidity of the file (Magnus formula).
 */
#include <jni.h>

#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERR_DISCONNECTED (-1)
#define ERR_FILE_NOT_FOUND (-2)
#define MAX_DIM 2048
#define MAX_ITEMS 256
#define KEY_LEN 128
#define PATH_LEN 4096
#define INFO_FILE "camera-info.txt"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---------- small helpers ---------- */

/* Copies a Java string into a malloc'd C string; NULL for a null jstring. */
static char *jstr(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jstring newstr(JNIEnv *env, const char *s) {
    return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

/* Locale-independent number parsing: [-]digits[.digits]. */
static const char *parse_num(const char *p, double *out) {
    while (*p == ' ' || *p == '\t') p++;
    int neg = 0;
    if (*p == '-' || *p == '+') { neg = (*p == '-'); p++; }
    if (!isdigit((unsigned char) *p) && *p != '.') return NULL;
    double v = 0;
    while (isdigit((unsigned char) *p)) v = v * 10 + (*p++ - '0');
    if (*p == '.') {
        double f = 0.1;
        p++;
        while (isdigit((unsigned char) *p)) { v += (*p++ - '0') * f; f /= 10; }
    }
    *out = neg ? -v : v;
    return p;
}

/* Without libm (the build links no -lm): rounding and exp. */
static long round_l(double v) { return v < 0 ? -(long) (-v + 0.5) : (long) (v + 0.5); }

static double exp_n(double x) {
    int n = 0;
    while (x > 0.5 || x < -0.5) { x /= 2; n++; }
    double term = 1, sum = 1;
    for (int i = 1; i < 20; i++) { term *= x / i; sum += term; }
    while (n-- > 0) sum *= sum;
    return sum;
}

/* Locale-independent "%.2f". */
static void fmt_num(char *buf, size_t n, double v) {
    long c = round_l(v * 100.0);
    const char *sign = c < 0 ? "-" : "";
    if (c < 0) c = -c;
    snprintf(buf, n, "%s%ld.%02ld", sign, c / 100, c % 100);
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(len + 1);
    if (buf == NULL || fread(buf, 1, len, f) != (size_t) len) {
        free(buf);
        fclose(f);
        return NULL;
    }
    buf[len] = 0;
    fclose(f);
    return buf;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (in == NULL) return -1;
    FILE *out = fopen(to, "wb");
    if (out == NULL) { fclose(in); return -1; }
    char buf[8192];
    size_t n;
    int rc = 0;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        if (fwrite(buf, 1, n, out) != n) { rc = -1; break; }
    fclose(in);
    if (fclose(out) != 0) rc = -1;
    return rc;
}

static int is_dir(const char *path) {
    struct stat st;
    return path != NULL && stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

static int ends_with_ci(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && strcasecmp(s + a - b, suffix) == 0;
}

/* Name without folder and without a trailing ".BMT" (any case). */
static void base_name(const char *path, char *out, size_t n) {
    const char *slash = strrchr(path, '/');
    snprintf(out, n, "%s", slash ? slash + 1 : path);
    if (ends_with_ci(out, ".BMT")) out[strlen(out) - 4] = 0;
    for (char *c = out; *c; c++)
        if (*c == ' ' || *c == '/') *c = '_';
}

/* ---------- the camera ---------- */

static void camera_dir(JNIEnv *env, char *out, size_t n) {
    const char *dir = NULL;
    char *prop = NULL;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                   "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, "thermal.camera.dir");
        jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        prop = jstr(env, val);
    }
    if (prop != NULL && *prop) dir = prop;
    else if (getenv("THERMAL_CAMERA_DIR") != NULL && *getenv("THERMAL_CAMERA_DIR"))
        dir = getenv("THERMAL_CAMERA_DIR");
    else dir = "stubs/thermal-camera";
    snprintf(out, n, "%s", dir);
    free(prop);
}

/* Connection handles: the camera folder seen when the handle was made. */
#define MAX_HANDLES 32
static struct { jlong id; char dir[PATH_LEN]; } handles[MAX_HANDLES];
static jlong next_handle = 1;

/* Folder of a live handle whose camera is still there, or NULL (disconnected). */
static const char *handle_dir(jlong id) {
    if (id == 0) return NULL;
    for (int i = 0; i < MAX_HANDLES; i++)
        if (handles[i].id == id) return is_dir(handles[i].dir) ? handles[i].dir : NULL;
    return NULL;
}

JNIEXPORT jlong JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1init_1camera_1object(
        JNIEnv *env, jobject self) {
    char dir[PATH_LEN];
    camera_dir(env, dir, sizeof dir);
    if (!is_dir(dir)) return 0;
    jlong id = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (handles[i].id == 0) {
            id = next_handle++;
            handles[i].id = id;
            snprintf(handles[i].dir, PATH_LEN, "%s", dir);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return id;
}

JNIEXPORT void JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1release_1pointerToImage(
        JNIEnv *env, jobject self, jlong object) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_HANDLES; i++)
        if (handles[i].id == object) handles[i].id = 0;
    pthread_mutex_unlock(&lock);
}

/* A BMT's "time <epoch seconds>" header line (its capture time), else the file's time. */
static long long capture_time(const char *path, long long fallback) {
    FILE *f = fopen(path, "r");
    if (f == NULL) return fallback;
    char line[256];
    long long t = fallback;
    for (int i = 0; i < 8 && fgets(line, sizeof line, f); i++) {
        if (strncmp(line, "time ", 5) == 0) { sscanf(line + 5, "%lld", &t); break; }
        if (strncmp(line, "temperatures", 12) == 0) break;
    }
    fclose(f);
    return t;
}

/* "NAME  --  seconds" per image (BMT and JPG files), "-1" if disconnected, "-2" if none. */
JNIEXPORT jstring JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1getThermalImagesList(
        JNIEnv *env, jobject self, jlong object) {
    char dir[PATH_LEN], path[PATH_LEN];
    pthread_mutex_lock(&lock);
    const char *d = handle_dir(object);
    if (d != NULL) snprintf(dir, sizeof dir, "%s", d);
    pthread_mutex_unlock(&lock);
    if (d == NULL) return newstr(env, "-1");
    DIR *dp = opendir(dir);
    if (dp == NULL) return newstr(env, "-1");
    size_t cap = 1024, len = 0;
    char *out = malloc(cap);
    out[0] = 0;
    struct dirent *e;
    while ((e = readdir(dp)) != NULL) {
        if (!ends_with_ci(e->d_name, ".BMT") && !ends_with_ci(e->d_name, ".JPG")) continue;
        struct stat st;
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (stat(path, &st) != 0 || !S_ISREG(st.st_mode)) continue;
        char line[600];
        int n = snprintf(line, sizeof line, "%s%s  --  %lld", len ? "\n" : "", e->d_name,
                         capture_time(path, (long long) st.st_mtime));
        if (len + n + 1 > cap) { cap = (len + n + 1) * 2; out = realloc(out, cap); }
        memcpy(out + len, line, n + 1);
        len += n;
    }
    closedir(dp);
    jstring r = newstr(env, len ? out : "-2");
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1getSerialNumberAndModelNumber(
        JNIEnv *env, jobject self, jlong object) {
    char path[PATH_LEN];
    pthread_mutex_lock(&lock);
    const char *d = handle_dir(object);
    if (d != NULL) snprintf(path, sizeof path, "%s/%s", d, INFO_FILE);
    pthread_mutex_unlock(&lock);
    if (d == NULL) return NULL;
    char *txt = read_file(path);
    if (txt == NULL) return NULL;
    char serial[128] = "", model[128] = "", *save = NULL;
    for (char *line = strtok_r(txt, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
        if (strncmp(line, "serial ", 7) == 0) snprintf(serial, sizeof serial, "%s", line + 7);
        else if (strncmp(line, "model ", 6) == 0) snprintf(model, sizeof model, "%s", line + 6);
    }
    free(txt);
    if (!*serial || !*model) return NULL;
    char out[300];
    snprintf(out, sizeof out, "%s\n%s", serial, model);
    return newstr(env, out);
}

/* ---------- BMT image and its saved state ---------- */

typedef struct { char key[KEY_LEN]; int x, y, w, h; } item_t;

typedef struct {
    int w, h;
    float *t;               /* w*h temperatures, row by row */
    unsigned char *vis;     /* w*h*3 RGB, or NULL */
    double air_t, air_rh;
    char palette[64];       /* current palette (meta, else file, else first) */
    item_t spots[MAX_ITEMS]; int nspots;
    item_t areas[MAX_ITEMS]; int nareas;
    char off[8][KEY_LEN]; int noff;
} bmt_t;

static const char *PALETTES[] = {"Iron", "Rainbow", "Grey", "Humidity"};
#define NPALETTES 4

static int palette_index(const char *name) {
    for (int i = 0; name && i < NPALETTES; i++)
        if (strcmp(PALETTES[i], name) == 0) return i;
    return -1;
}

static void bmt_free(bmt_t *b) {
    if (b == NULL) return;
    free(b->t);
    free(b->vis);
    free(b);
}

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    c = (char) tolower((unsigned char) c);
    return (c >= 'a' && c <= 'f') ? c - 'a' + 10 : -1;
}

/* Rewrites the BMT's saved lines (before "temperatures"); its other lines stay as they were. */
static int write_meta(const bmt_t *b, const char *bmtPath) {
    char *txt = read_file(bmtPath);
    char *grid = txt ? strstr(txt, "\ntemperatures") : NULL;
    FILE *f = grid ? fopen(bmtPath, "w") : NULL;
    if (f == NULL) { free(txt); return -1; }
    for (char *p = txt, *eol; p <= grid; p = eol + 1) {
        eol = strchr(p, '\n');
        if (strncmp(p, "palette ", 8) && strncmp(p, "off ", 4) && strncmp(p, "spot ", 5) && strncmp(p, "area ", 5))
            fwrite(p, 1, eol + 1 - p, f);
    }
    fprintf(f, "palette %s\n", b->palette);
    for (int i = 0; i < b->noff; i++) fprintf(f, "off %s\n", b->off[i]);
    for (int i = 0; i < b->nspots; i++)
        fprintf(f, "spot %s %d %d\n", b->spots[i].key, b->spots[i].x, b->spots[i].y);
    for (int i = 0; i < b->nareas; i++)
        fprintf(f, "area %s %d %d %d %d\n", b->areas[i].key, b->areas[i].x, b->areas[i].y,
                b->areas[i].w, b->areas[i].h);
    fputs(grid + 1, f);
    free(txt);
    return fclose(f);
}

/* Loads a BMT file with its saved lines; NULL if missing or malformed. */
static bmt_t *bmt_load(const char *path) {
    if (path == NULL) return NULL;
    char *txt = read_file(path);
    if (txt == NULL) return NULL;
    bmt_t *b = calloc(1, sizeof *b);
    b->air_t = 20.0;
    b->air_rh = 50.0;
    char *p = txt;
    int ok = strncmp(p, "WBMT", 4) == 0;
    while (ok && *p) {
        char *eol = strchr(p, '\n');
        char *next = eol ? eol + 1 : p + strlen(p);
        if (eol) *eol = 0;
        if (eol && eol > p && eol[-1] == '\r') eol[-1] = 0;
        item_t it = {0};
        char key[KEY_LEN];
        if (strncmp(p, "size ", 5) == 0) {
            if (sscanf(p + 5, "%d %d", &b->w, &b->h) != 2 || b->w < 1 || b->h < 1 ||
                b->w > MAX_DIM || b->h > MAX_DIM) ok = 0;
        } else if (strncmp(p, "palette ", 8) == 0) {
            if (palette_index(p + 8) >= 0) snprintf(b->palette, sizeof b->palette, "%s", p + 8);
        } else if (sscanf(p, "spot %127s %d %d", key, &it.x, &it.y) == 3 && b->nspots < MAX_ITEMS) {
            snprintf(it.key, KEY_LEN, "%s", key);
            b->spots[b->nspots++] = it;
        } else if (sscanf(p, "area %127s %d %d %d %d", key, &it.x, &it.y, &it.w, &it.h) == 5
                   && b->nareas < MAX_ITEMS) {
            snprintf(it.key, KEY_LEN, "%s", key);
            b->areas[b->nareas++] = it;
        } else if (sscanf(p, "off %127s", key) == 1 && b->noff < 8) {
            snprintf(b->off[b->noff++], KEY_LEN, "%s", key);
        } else if (strncmp(p, "air ", 4) == 0) {
            const char *q = parse_num(p + 4, &b->air_t);
            if (q == NULL || parse_num(q, &b->air_rh) == NULL) ok = 0;
        } else if (strcmp(p, "temperatures") == 0 && b->w > 0) {
            b->t = malloc(sizeof(float) * b->w * b->h);
            for (int y = 0; ok && y < b->h; y++) {
                char *row = next;
                eol = strchr(row, '\n');
                next = eol ? eol + 1 : row + strlen(row);
                if (eol) *eol = 0;
                const char *q = row;
                for (int x = 0; ok && x < b->w; x++) {
                    double v;
                    q = parse_num(q, &v);
                    if (q == NULL) ok = 0; else b->t[y * b->w + x] = (float) v;
                }
            }
        } else if (strcmp(p, "visual") == 0 && b->w > 0) {
            b->vis = malloc((size_t) b->w * b->h * 3);
            for (int y = 0; ok && y < b->h; y++) {
                char *row = next;
                eol = strchr(row, '\n');
                next = eol ? eol + 1 : row + strlen(row);
                if (eol) *eol = 0;
                if ((int) strlen(row) < b->w * 3) { ok = 0; break; }
                for (int x = 0; x < b->w * 3; x++) {
                    int h = hexval(row[x]);
                    if (h < 0) { ok = 0; break; }
                    b->vis[y * b->w * 3 + x] = (unsigned char) (h * 17);
                }
            }
        }
        p = next;
    }
    free(txt);
    if (!ok || b->t == NULL) { bmt_free(b); return NULL; }
    if (!*b->palette) snprintf(b->palette, sizeof b->palette, "%s", PALETTES[0]);
    return b;
}

/* Saturation vapour pressure (hPa), Magnus formula. */
static double svp(double t) { return 6.112 * exp_n(17.62 * t / (243.12 + t)); }

/* The value shown for a cell under the given palette: °C, or surface RH % for Humidity. */
static double value_of(const bmt_t *b, const char *palette, double t) {
    if (palette && strcmp(palette, "Humidity") == 0) {
        double rh = b->air_rh * svp(b->air_t) / svp(t);
        return rh > 100.0 ? 100.0 : rh;
    }
    return t;
}

static double cell(const bmt_t *b, int x, int y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x >= b->w) x = b->w - 1;
    if (y >= b->h) y = b->h - 1;
    return value_of(b, b->palette, b->t[y * b->w + x]);
}

/* Max and min over a rectangle (clamped to the grid, at least one cell), with their positions. */
static void rect_stats(const bmt_t *b, int x, int y, int w, int h, double *max, int *max_x, int *max_y,
                       double *min, int *min_x, int *min_y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x >= b->w) x = b->w - 1;
    if (y >= b->h) y = b->h - 1;
    if (w < 1) w = 1;
    if (h < 1) h = 1;
    if (x + w > b->w) w = b->w - x;
    if (y + h > b->h) h = b->h - y;
    *max = -1e30;
    *min = 1e30;
    for (int j = y; j < y + h; j++)
        for (int i = x; i < x + w; i++) {
            double v = cell(b, i, j);
            if (v > *max) { *max = v; if (max_x) { *max_x = i; *max_y = j; } }
            if (v < *min) { *min = v; if (min_x) { *min_x = i; *min_y = j; } }
        }
}

static int is_off(const bmt_t *b, const char *key) {
    for (int i = 0; i < b->noff; i++)
        if (strcmp(b->off[i], key) == 0) return 1;
    return 0;
}

/* Position and value of a spot: built-in (computed from the grid) or saved. 0 if unknown. */
static int spot_of(const bmt_t *b, const char *key, int *x, int *y, double *v) {
    double max, min;
    int max_x = 0, max_y = 0, min_x = 0, min_y = 0;
    if (strcmp(key, "HotSpot") == 0 || strcmp(key, "ColdSpot") == 0) {
        rect_stats(b, 0, 0, b->w, b->h, &max, &max_x, &max_y, &min, &min_x, &min_y);
        int hot = key[0] == 'H';
        *x = hot ? max_x : min_x;
        *y = hot ? max_y : min_y;
        *v = hot ? max : min;
        return 1;
    }
    if (strcmp(key, "CenterSpot") == 0) {
        *x = b->w / 2;
        *y = b->h / 2;
        *v = cell(b, *x, *y);
        return 1;
    }
    for (int i = 0; i < b->nspots; i++)
        if (strcmp(b->spots[i].key, key) == 0) {
            *x = b->spots[i].x;
            *y = b->spots[i].y;
            *v = cell(b, *x, *y);
            return 1;
        }
    return 0;
}

static void spot_line(const bmt_t *b, const char *key, char *out, size_t n) {
    int x, y;
    double v;
    char num[32];
    out[0] = 0;
    if (spot_of(b, key, &x, &y, &v)) {
        fmt_num(num, sizeof num, v);
        snprintf(out, n, "%s;%d;%d;%s", key, x, y, num);
    }
}

static void area_line(const bmt_t *b, const char *key, int x, int y, int w, int h, char *out, size_t n) {
    double max, min;
    char max_txt[32], min_txt[32];
    rect_stats(b, x, y, w, h, &max, NULL, NULL, &min, NULL, NULL);
    fmt_num(max_txt, sizeof max_txt, max);
    fmt_num(min_txt, sizeof min_txt, min);
    snprintf(out, n, "%s;%d;%d;%d;%d;%s;%s", key, x, y, w, h, max_txt, min_txt);
}

/* ---------- palettes and BMP output ---------- */

static const unsigned char STOPS_IRON[][3] = {{0, 0, 0}, {40, 0, 140}, {180, 0, 150}, {255, 110, 0},
                                              {255, 220, 0}, {255, 255, 255}};
static const unsigned char STOPS_RAINBOW[][3] = {{0, 0, 255}, {0, 255, 255}, {0, 255, 0},
                                                 {255, 255, 0}, {255, 0, 0}};
static const unsigned char STOPS_GREY[][3] = {{0, 0, 0}, {255, 255, 255}};
static const unsigned char STOPS_HUMIDITY[][3] = {{0, 160, 0}, {255, 255, 0}, {255, 0, 0}};

/* Colour of t in [0,1] on the palette (unknown names use the first one). */
static void color_at(const char *palette, double t, unsigned char *rgb) {
    const unsigned char (*s)[3] = STOPS_IRON;
    int n = 6;
    switch (palette_index(palette)) {
        case 1: s = STOPS_RAINBOW; n = 5; break;
        case 2: s = STOPS_GREY; n = 2; break;
        case 3: s = STOPS_HUMIDITY; n = 3; break;
        default: break;
    }
    if (t < 0) t = 0;
    if (t > 1) t = 1;
    double f = t * (n - 1);
    int i = (int) f;
    if (i >= n - 1) i = n - 2;
    f -= i;
    for (int c = 0; c < 3; c++) rgb[c] = (unsigned char) round_l(s[i][c] + (s[i + 1][c] - s[i][c]) * f);
}

static void put32(unsigned char *p, unsigned v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

/* Writes w*h RGB pixels (top row first) as a 24-bit bottom-up BMP. */
static int write_bmp(const char *path, int w, int h, const unsigned char *rgb) {
    int stride = (w * 3 + 3) & ~3;
    unsigned char hdr[54] = {'B', 'M'};
    put32(hdr + 2, 54 + stride * h);
    put32(hdr + 10, 54);
    put32(hdr + 14, 40);
    put32(hdr + 18, w);
    put32(hdr + 22, h);
    hdr[26] = 1;
    hdr[28] = 24;
    put32(hdr + 34, stride * h);
    put32(hdr + 38, 2835);
    put32(hdr + 42, 2835);
    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    fwrite(hdr, 1, 54, f);
    unsigned char *row = calloc(stride, 1);
    for (int y = h - 1; y >= 0; y--) {
        for (int x = 0; x < w; x++) {
            const unsigned char *p = rgb + (y * w + x) * 3;
            row[x * 3] = p[2];
            row[x * 3 + 1] = p[1];
            row[x * 3 + 2] = p[0];
        }
        fwrite(row, 1, stride, f);
    }
    free(row);
    return fclose(f) == 0 ? 0 : -1;
}

static void scale_range(const bmt_t *b, const char *palette, double *min, double *max) {
    *min = 1e30;
    *max = -1e30;
    for (int i = 0; i < b->w * b->h; i++) {
        double v = value_of(b, palette, b->t[i]);
        if (v < *min) *min = v;
        if (v > *max) *max = v;
    }
}

/* The grid through a palette, each cell drawn as a k*k block. Caller frees. */
static unsigned char *render_ir(const bmt_t *b, const char *palette, int k) {
    double min, max;
    scale_range(b, palette, &min, &max);
    int W = b->w * k, H = b->h * k;
    unsigned char *rgb = malloc((size_t) W * H * 3);
    for (int y = 0; y < H; y++)
        for (int x = 0; x < W; x++) {
            double v = value_of(b, palette, b->t[(y / k) * b->w + x / k]);
            color_at(palette, max > min ? (v - min) / (max - min) : 0.5, rgb + (y * W + x) * 3);
        }
    return rgb;
}

/* Output folder: the processing folder, else the BMT's own folder. */
static void out_path(const char *processing, const char *bmtPath, const char *name, char *out, size_t n) {
    if (processing != NULL && *processing) {
        snprintf(out, n, "%s/%s", processing, name);
    } else {
        const char *slash = strrchr(bmtPath, '/');
        if (slash) snprintf(out, n, "%.*s/%s", (int) (slash - bmtPath), bmtPath, name);
        else snprintf(out, n, "%s", name);
    }
}

/* Writes the IR image (palette, k times enlarged) and returns its path in out, or 0 on failure. */
static int write_ir(const bmt_t *b, const char *palette, int k, const char *path) {
    unsigned char *rgb = render_ir(b, palette, k);
    int rc = write_bmp(path, b->w * k, b->h * k, rgb);
    free(rgb);
    return rc == 0;
}

static int thumb_scale(const bmt_t *b) {
    int k = 160 / b->w;
    return k < 1 ? 1 : k;
}

/* ---------- camera downloads ---------- */

JNIEXPORT jstring JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1getThermalImageThumbnail(
        JNIEnv *env, jobject self, jstring jbmt, jstring jfolder, jstring jthumb, jlong object) {
    char *bmtName = jstr(env, jbmt), *folder = jstr(env, jfolder), *thumb = jstr(env, jthumb);
    char src[PATH_LEN], dst[PATH_LEN];
    const char *res = "-2";
    pthread_mutex_lock(&lock);
    const char *d = handle_dir(object);
    if (d == NULL) {
        res = "-1";
    } else if (bmtName && folder && thumb) {
        snprintf(src, sizeof src, "%s/%s", d, bmtName);
        snprintf(dst, sizeof dst, "%s/%s", folder, thumb);
        bmt_t *b = bmt_load(src);
        if (b != NULL && write_ir(b, b->palette, thumb_scale(b), dst)) res = dst;
        bmt_free(b);
    }
    jstring r = newstr(env, res);
    pthread_mutex_unlock(&lock);
    free(bmtName); free(folder); free(thumb);
    return r;
}

/* Copies camera image `name` (and its saved state) to folder/localName; returns that path. */
JNIEXPORT jstring JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1getThermalBMT(
        JNIEnv *env, jobject self, jstring jname, jstring jlocal, jstring jfolder, jlong object) {
    char *name = jstr(env, jname), *local = jstr(env, jlocal), *folder = jstr(env, jfolder);
    char src[PATH_LEN], dst[PATH_LEN];
    const char *res = "-2";
    pthread_mutex_lock(&lock);
    const char *d = handle_dir(object);
    if (d == NULL) {
        res = "-1";
    } else if (name && local && folder) {
        snprintf(src, sizeof src, "%s/%s", d, name);
        snprintf(dst, sizeof dst, "%s/%s", folder, local);
        if (copy_file(src, dst) == 0) res = dst;
    }
    jstring r = newstr(env, res);
    pthread_mutex_unlock(&lock);
    free(name); free(local); free(folder);
    return r;
}

JNIEXPORT jint JNICALL
Java_com_welsafen_softwaresolutions_thermal_managers_ThermalCameraManager_native_1deleteThermalImage(
        JNIEnv *env, jobject self, jstring jname, jlong object) {
    char *name = jstr(env, jname);
    char path[PATH_LEN];
    int rc = ERR_FILE_NOT_FOUND;
    pthread_mutex_lock(&lock);
    const char *d = handle_dir(object);
    if (d == NULL) {
        rc = ERR_DISCONNECTED;
    } else if (name && *name && !strchr(name, '/')) {
        snprintf(path, sizeof path, "%s/%s", d, name);
        if (unlink(path) == 0) rc = 0;
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return rc;
}

/* ---------- IrWelsafenImage ---------- */

#define IR(name) Java_com_welsafen_softwaresolutions_thermal_entity_IrWelsafenImage_native_1##name

/* Runs the statements with `b` loaded from the jstring bmt path, under the lock. */
#define WITH_BMT(jpath, ...) do { \
        char *bmtPath = jstr(env, jpath); \
        pthread_mutex_lock(&lock); \
        bmt_t *b = bmt_load(bmtPath); \
        if (b != NULL) { __VA_ARGS__; } \
        bmt_free(b); \
        pthread_mutex_unlock(&lock); \
        free(bmtPath); \
    } while (0)

JNIEXPORT jobjectArray JNICALL IR(getAvailablePalettes)(JNIEnv *env, jobject self, jstring jpath) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jobjectArray arr = (*env)->NewObjectArray(env, NPALETTES, cls, NULL);
    for (int i = 0; i < NPALETTES; i++)
        (*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, PALETTES[i]));
    return arr;
}

JNIEXPORT jstring JNICALL IR(getCurrentPalette)(JNIEnv *env, jobject self, jstring jpath) {
    char pal[64] = "";
    WITH_BMT(jpath, snprintf(pal, sizeof pal, "%s", b->palette));
    return *pal ? newstr(env, pal) : newstr(env, PALETTES[0]);
}

JNIEXPORT void JNICALL IR(setCurrentPalette)(JNIEnv *env, jobject self, jstring jpath, jstring jname) {
    char *name = jstr(env, jname);
    if (palette_index(name) >= 0)
        WITH_BMT(jpath, snprintf(b->palette, sizeof b->palette, "%s", name); write_meta(b, bmtPath));
    free(name);
}

JNIEXPORT jfloat JNICALL IR(getScaleMin)(JNIEnv *env, jobject self, jstring jpath) {
    double min = 0, max = 0;
    WITH_BMT(jpath, scale_range(b, b->palette, &min, &max));
    return (jfloat) min;
}

JNIEXPORT jfloat JNICALL IR(getScaleMax)(JNIEnv *env, jobject self, jstring jpath) {
    double min = 0, max = 0;
    WITH_BMT(jpath, scale_range(b, b->palette, &min, &max));
    return (jfloat) max;
}

/* The palette's scale: 16 wide, 256 high, the minimum's colour on the top row. */
JNIEXPORT jstring JNICALL IR(getColorPaletteBitmap)(JNIEnv *env, jobject self, jstring jname,
                                                    jstring jpath, jstring jproc) {
    char *name = jstr(env, jname), *proc = jstr(env, jproc), *bmtPath = jstr(env, jpath);
    char path[PATH_LEN], file[128];
    const char *pal = palette_index(name) >= 0 ? name : PALETTES[0];
    snprintf(file, sizeof file, "palette_%s.bmp", pal);
    out_path(proc, bmtPath ? bmtPath : "", file, path, sizeof path);
    unsigned char *rgb = malloc(16 * 256 * 3);
    for (int y = 0; y < 256; y++)
        for (int x = 0; x < 16; x++) color_at(pal, y / 255.0, rgb + (y * 16 + x) * 3);
    pthread_mutex_lock(&lock);
    int ok = write_bmp(path, 16, 256, rgb) == 0;
    pthread_mutex_unlock(&lock);
    free(rgb); free(name); free(proc); free(bmtPath);
    return ok ? newstr(env, path) : NULL;
}

JNIEXPORT jstring JNICALL IR(getIrImage)(JNIEnv *env, jobject self, jstring jpath, jstring jproc) {
    char *proc = jstr(env, jproc);
    char path[PATH_LEN], file[300], base[256];
    int ok = 0;
    WITH_BMT(jpath,
             base_name(bmtPath, base, sizeof base);
             snprintf(file, sizeof file, "%s_ir.bmp", base);
             out_path(proc, bmtPath, file, path, sizeof path);
             ok = write_ir(b, b->palette, 1, path));
    free(proc);
    return ok ? newstr(env, path) : NULL;
}

/* The IR image with the enabled built-in spots and the saved spots and areas marked in white. */
JNIEXPORT jstring JNICALL IR(getImage)(JNIEnv *env, jobject self, jstring jpath, jstring jproc) {
    char *proc = jstr(env, jproc);
    char path[PATH_LEN], file[300], base[256];
    int ok = 0;
    WITH_BMT(jpath,
             base_name(bmtPath, base, sizeof base);
             snprintf(file, sizeof file, "%s_image.bmp", base);
             out_path(proc, bmtPath, file, path, sizeof path);
             unsigned char *rgb = render_ir(b, b->palette, 1);
             const char *builtin[] = {"HotSpot", "ColdSpot", "CenterSpot"};
             int x, y; double v;
             for (int i = 0; i < 3 + b->nspots; i++) {
                 const char *key = i < 3 ? builtin[i] : b->spots[i - 3].key;
                 if ((i < 3 && is_off(b, key)) || !spot_of(b, key, &x, &y, &v)) continue;
                 for (int d = -2; d <= 2; d++) {
                     if (x + d >= 0 && x + d < b->w && y >= 0 && y < b->h)
                         memset(rgb + (y * b->w + x + d) * 3, 255, 3);
                     if (y + d >= 0 && y + d < b->h && x >= 0 && x < b->w)
                         memset(rgb + ((y + d) * b->w + x) * 3, 255, 3);
                 }
             }
             for (int i = 0; i < b->nareas; i++) {
                 item_t *a = &b->areas[i];
                 for (int j = a->y; j < a->y + a->h && j < b->h; j++)
                     for (int k = a->x; k < a->x + a->w && k < b->w; k++)
                         if (j >= 0 && k >= 0 && (j == a->y || j == a->y + a->h - 1 ||
                                                  k == a->x || k == a->x + a->w - 1))
                             memset(rgb + (j * b->w + k) * 3, 255, 3);
             }
             ok = write_bmp(path, b->w, b->h, rgb) == 0;
             free(rgb));
    free(proc);
    return ok ? newstr(env, path) : NULL;
}

/* The visual picture, or the temperatures in grey when the file has none. */
JNIEXPORT jstring JNICALL IR(getVisualImage)(JNIEnv *env, jobject self, jstring jpath, jstring jproc) {
    char *proc = jstr(env, jproc);
    char path[PATH_LEN], file[300], base[256];
    int ok = 0;
    WITH_BMT(jpath,
             base_name(bmtPath, base, sizeof base);
             snprintf(file, sizeof file, "%s_visual.bmp", base);
             out_path(proc, bmtPath, file, path, sizeof path);
             if (b->vis != NULL) ok = write_bmp(path, b->w, b->h, b->vis) == 0;
             else ok = write_ir(b, "Grey", 1, path));
    free(proc);
    return ok ? newstr(env, path) : NULL;
}

JNIEXPORT jstring JNICALL IR(getThumbnailImageForPalette)(JNIEnv *env, jobject self, jstring jpal,
                                                          jstring jname, jstring jpath, jstring jproc) {
    char *pal = jstr(env, jpal), *name = jstr(env, jname), *proc = jstr(env, jproc);
    char path[PATH_LEN], file[400], base[256];
    int ok = 0;
    WITH_BMT(jpath,
             const char *p = palette_index(pal) >= 0 ? pal : b->palette;
             base_name(name && *name ? name : bmtPath, base, sizeof base);
             snprintf(file, sizeof file, "thumbnail_%s_%s.bmp", base, p);
             out_path(proc, bmtPath, file, path, sizeof path);
             ok = write_ir(b, p, thumb_scale(b), path));
    free(pal); free(name); free(proc);
    return ok ? newstr(env, path) : NULL;
}

/* "key;x;y;value" lines: the enabled built-in spots, then the saved ones; null if none. */
JNIEXPORT jstring JNICALL IR(getMeasurementPoints)(JNIEnv *env, jobject self, jstring jpath) {
    char *out = NULL;
    WITH_BMT(jpath,
             const char *builtin[] = {"HotSpot", "ColdSpot", "CenterSpot"};
             out = malloc((3 + b->nspots) * (KEY_LEN + 64) + 1);
             out[0] = 0;
             char line[KEY_LEN + 64];
             for (int i = 0; i < 3 + b->nspots; i++) {
                 const char *key = i < 3 ? builtin[i] : b->spots[i - 3].key;
                 if (i < 3 && is_off(b, key)) continue;
                 spot_line(b, key, line, sizeof line);
                 if (*out) strcat(out, "\n");
                 strcat(out, line);
             });
    jstring r = out && *out ? newstr(env, out) : NULL;
    free(out);
    return r;
}

/* "key;x;y;width;height;hot;cold" lines for the saved areas; null if none. */
JNIEXPORT jstring JNICALL IR(getMeasurementAreas)(JNIEnv *env, jobject self, jstring jpath) {
    char *out = NULL;
    WITH_BMT(jpath,
             out = malloc(b->nareas * (KEY_LEN + 128) + 1);
             out[0] = 0;
             char line[KEY_LEN + 128];
             for (int i = 0; i < b->nareas; i++) {
                 item_t *a = &b->areas[i];
                 area_line(b, a->key, a->x, a->y, a->w, a->h, line, sizeof line);
                 if (*out) strcat(out, "\n");
                 strcat(out, line);
             });
    jstring r = out && *out ? newstr(env, out) : NULL;
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL IR(getMeasurementAreaValues)(JNIEnv *env, jobject self, jstring jid, jstring jpath,
                                                       jint x, jint y, jint w, jint h) {
    char *id = jstr(env, jid);
    char line[KEY_LEN + 128] = "";
    WITH_BMT(jpath, area_line(b, id ? id : "", x, y, w, h, line, sizeof line));
    free(id);
    return *line ? newstr(env, line) : NULL;
}

JNIEXPORT jfloat JNICALL IR(getMeasurementValue)(JNIEnv *env, jobject self, jstring jpath, jstring jid,
                                                 jint x, jint y) {
    double v = 0;
    WITH_BMT(jpath, v = cell(b, x, y));
    return (jfloat) v;
}

/* A spot's value; an unknown key gives the image's coldest (hasColor) or hottest value. */
JNIEXPORT jfloat JNICALL IR(getValueFor)(JNIEnv *env, jobject self, jstring jid, jstring jpath,
                                         jboolean cold) {
    char *id = jstr(env, jid);
    double v = 0;
    WITH_BMT(jpath,
             int x, y;
             if (id == NULL || !spot_of(b, id, &x, &y, &v))
                 spot_of(b, cold ? "ColdSpot" : "HotSpot", &x, &y, &v));
    free(id);
    return (jfloat) v;
}

/* Switches a spot on (returns its line) or off (a built-in is hidden, a saved one deleted). */
JNIEXPORT jstring JNICALL IR(changeSpotState)(JNIEnv *env, jobject self, jstring jpath, jstring jkey,
                                              jboolean state) {
    char *key = jstr(env, jkey);
    char line[KEY_LEN + 64] = "";
    if (key != NULL)
        WITH_BMT(jpath,
                 int builtin = strcmp(key, "HotSpot") == 0 || strcmp(key, "ColdSpot") == 0 ||
                               strcmp(key, "CenterSpot") == 0;
                 int changed = 0;
                 if (builtin) {
                     int off = is_off(b, key);
                     if (state && off) {
                         for (int i = 0; i < b->noff; i++)
                             if (strcmp(b->off[i], key) == 0) {
                                 memmove(b->off[i], b->off[i + 1], (size_t) (b->noff - i - 1) * KEY_LEN);
                                 b->noff--;
                                 break;
                             }
                         changed = 1;
                     } else if (!state && !off && b->noff < 8) {
                         snprintf(b->off[b->noff++], KEY_LEN, "%s", key);
                         changed = 1;
                     }
                 } else if (!state) {
                     for (int i = 0; i < b->nspots; i++)
                         if (strcmp(b->spots[i].key, key) == 0) {
                             memmove(&b->spots[i], &b->spots[i + 1], (size_t) (b->nspots - i - 1) * sizeof(item_t));
                             b->nspots--;
                             changed = 1;
                             break;
                         }
                 }
                 if (changed) write_meta(b, bmtPath);
                 if (state) spot_line(b, key, line, sizeof line));
    free(key);
    return newstr(env, line);
}

JNIEXPORT void JNICALL IR(saveMeasurementPoint)(JNIEnv *env, jobject self, jstring jpath, jstring jkey,
                                                jint x, jint y) {
    char *key = jstr(env, jkey);
    if (key != NULL && *key && !strpbrk(key, " \n;"))
        WITH_BMT(jpath,
                 int i = 0;
                 while (i < b->nspots && strcmp(b->spots[i].key, key) != 0) i++;
                 if (i < MAX_ITEMS) {
                     if (i == b->nspots) b->nspots++;
                     snprintf(b->spots[i].key, KEY_LEN, "%s", key);
                     b->spots[i].x = x < 0 ? 0 : (x >= b->w ? b->w - 1 : x);
                     b->spots[i].y = y < 0 ? 0 : (y >= b->h ? b->h - 1 : y);
                     write_meta(b, bmtPath);
                 });
    free(key);
}

JNIEXPORT void JNICALL IR(saveMeasurementArea)(JNIEnv *env, jobject self, jstring jpath, jstring jkey,
                                               jint x, jint y, jint w, jint h) {
    char *key = jstr(env, jkey);
    if (key != NULL && *key && !strpbrk(key, " \n;"))
        WITH_BMT(jpath,
                 int i = 0;
                 while (i < b->nareas && strcmp(b->areas[i].key, key) != 0) i++;
                 if (i < MAX_ITEMS) {
                     if (i == b->nareas) b->nareas++;
                     item_t it = {{0}, x, y, w, h};
                     snprintf(it.key, KEY_LEN, "%s", key);
                     b->areas[i] = it;
                     write_meta(b, bmtPath);
                 });
    free(key);
}

JNIEXPORT void JNICALL IR(deleteMeasurementPoints)(JNIEnv *env, jobject self, jstring jpath) {
    WITH_BMT(jpath, b->nspots = 0; write_meta(b, bmtPath));
}

JNIEXPORT void JNICALL IR(deleteMeasurementsAreas)(JNIEnv *env, jobject self, jstring jpath) {
    WITH_BMT(jpath, b->nareas = 0; write_meta(b, bmtPath));
}
