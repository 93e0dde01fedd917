/* Stand-in for libavutils (the app's ffmpeg build, not available), loaded by
 * com.ralrilor.app.common.avutils.NativeUtils through ReLinker (System.loadLibrary).
 * execute(command) splits the command line as a shell would (double or single quotes keep a word
 * together and are dropped), takes the first word as the program name ("nvg") and runs Debian's
 * ffmpeg with the remaining words; it answers ffmpeg's exit code (-1 if it could not run). */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_ralrilor_app_common_avutils_NativeUtils_execute(JNIEnv *env, jclass clazz, jstring command) {
    if (command == NULL) {
        return -1;
    }
    const char *cmd = (*env)->GetStringUTFChars(env, command, NULL);
    size_t len = strlen(cmd);
    char *buf = malloc(len + 1);
    char **argv = malloc((len / 2 + 2) * sizeof(char *));
    int argc = 0;
    char *out = buf;
    const char *s = cmd;
    while (*s) {
        while (*s == ' ' || *s == '\t' || *s == '\n') s++;
        if (!*s) break;
        argv[argc++] = out;
        char quote = 0;
        for (; *s && (quote || (*s != ' ' && *s != '\t' && *s != '\n')); s++) {
            if (quote ? *s == quote : (*s == '"' || *s == '\'')) {
                quote = quote ? 0 : *s;
            } else {
                *out++ = *s;
            }
        }
        *out++ = 0;
    }
    (*env)->ReleaseStringUTFChars(env, command, cmd);
    int code = -1;
    if (argc > 0) {
        argv[0] = "ffmpeg";
        argv[argc] = NULL;
        /* ffmpeg must not read the JVM's stdin nor write into its stdout */
        posix_spawn_file_actions_t actions;
        posix_spawn_file_actions_init(&actions);
        posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
        posix_spawn_file_actions_adddup2(&actions, 2, 1);
        pid_t pid;
        int status;
        if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0
                && waitpid(pid, &status, 0) == pid) {
            code = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
        }
        posix_spawn_file_actions_destroy(&actions);
    }
    free(argv);
    free(buf);
    return code;
}
