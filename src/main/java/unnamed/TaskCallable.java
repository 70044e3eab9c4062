package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.google.mlkit.nl.smartreply.jni.ReplyContextElementNative;
import com.google.mlkit.nl.smartreply.jni.SmartReplyNative;
import com.google.mlkit.nl.smartreply.jni.SmartReplyResultNative;
import com.google.mlkit.nl.translate.internal.TranslateJni;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Callable с несколькими видами задач: инициализация загрузчика Flutter,
 * перевод текста и подбор умных ответов.
 */
public final class TaskCallable implements Callable {

    /**
     * 0 runs the Flutter loader init, 1 runs translation, and any other value runs smart-reply
     * suggestion.
     */
    public final int kind;
    public final Object argument;
    public final Object receiver;

    public TaskCallable(LibraryLoader argument, Context receiver) {
        this.kind = 0;
        this.argument = argument;
        this.receiver = receiver;
    }

    @Override
    public final Object call() throws ModelLoadException {
        switch (kind) {
            case 0: {
                LibraryLoader loader = (LibraryLoader) argument;
                Context applicationContext = (Context) receiver;

                // The trace section opened here is closed on both paths. On failure, an error from
                // endSection is attached as suppressed so the original throwable propagates.
                TraceHelper.begin("FlutterLoader initTask");
                InitPaths result;
                try {
                    FlutterJNI flutterJNI;

                    try {
                        flutterJNI = (FlutterJNI) loader.flutterJNI;
                        flutterJNI.loadLibrary(applicationContext);

                    } catch (UnsatisfiedLinkError e) {
                        // Only a missing libflutter.so becomes UnsupportedOperationException with
                        // a diagnostic message. Any other link error is rethrown unchanged.
                        if (e.toString().contains("couldn't find \"libflutter.so\"")
                                || e.toString().contains("dlopen failed: library \"libflutter.so\" not found")) {

                            final String abi = System.getProperty("os.arch");
                            final String libraryPath =
                                    (String) ((LoaderAppInfo) loader.appInfo).nativeLibraryDir;
                            final File libraryFile = new File(libraryPath);
                            final String[] libraryFileList = libraryFile.list();
                            final List<String> apkPaths = new ArrayList<>();
                            // Builds candidate in-archive paths for every supported ABI, one for
                            // each split APK and one for the main APK. Example: base.apk with ABI
                            // arm64-v8a gives base.apk!/lib/arm64-v8a. The paths are only listed
                            // in the message.
                            for (String supportedAbi : Build.SUPPORTED_ABIS) {
                                final String pathInArchive =
                                        "!" + File.separator + "lib" + File.separator + supportedAbi;
                                final String[] apkSplitsPaths =
                                        applicationContext.getApplicationInfo().splitSourceDirs;

                                final List<String> splitApkPaths = new ArrayList<String>();
                                if (apkSplitsPaths != null) {
                                    for (String splitApkPath : apkSplitsPaths) {
                                        splitApkPaths.add(splitApkPath + pathInArchive);
                                    }
                                    apkPaths.addAll(splitApkPaths);
                                }
                                final String mainApkPath =
                                        applicationContext.getApplicationInfo().sourceDir;
                                if (mainApkPath != null && !mainApkPath.isEmpty()) {
                                    apkPaths.add(mainApkPath + pathInArchive);
                                }
                            }
                            final String errorMessage =
                                    "Could not load libflutter.so "
                                            + "this is possibly because the application is "
                                            + "running on an architecture that Flutter Android does not "
                                            + "support (e.g. x86) see "
                                            + "https://docs.flutter.dev/deployment/android#what-are-the-supported-target-architectures "
                                            + "for more detail.\n"
                                            + "App is using cpu architecture: "
                                            + abi
                                            + ", and the native libraries directory "
                                            + "(with path "
                                            + libraryFile.getAbsolutePath()
                                            + ") "
                                            + (libraryFile.exists()
                                            ? "contains the following files: " + Arrays.toString(libraryFileList)
                                            : "does not exist")
                                            + (apkPaths.isEmpty()
                                            ? ""
                                            : ", and the split and source libraries directory "
                                            + "(with path(s) "
                                            + apkPaths
                                            + ")")
                                            + ".";
                            throw new UnsupportedOperationException(errorMessage, e);
                        }
                        throw e;
                    }


                    flutterJNI.updateRefreshRate();

                    ((ExecutorService) loader.executorService).execute(new SwitchRunnable(16, this));

                    // Fallbacks when the Context returns null: files dir → data dir/files; code
                    // cache → cache → data dir/cache; the "flutter" dir → data dir/app_flutter.
                    File internalDataDir = applicationContext.getFilesDir();
                    if (internalDataDir == null) {
                        internalDataDir = new File(applicationContext.getDataDir().getPath(), "files");
                    }
                    File defaultCachePath = applicationContext.getCodeCacheDir();
                    if (defaultCachePath == null) {
                        defaultCachePath = applicationContext.getCacheDir();
                    }
                    if (defaultCachePath == null) {
                        defaultCachePath =
                                new File(applicationContext.getDataDir().getPath(), "cache");
                    }

                    File f = applicationContext.getDir("flutter", 0);
                    if (f == null) {
                        f = new File(applicationContext.getDataDir().getPath(), "app_flutter");
                    }
                    f.getPath();
                    result = new InitPaths(internalDataDir.getPath(), defaultCachePath.getPath());
                } catch (Throwable e) {
                    try {
                        Trace.endSection();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
                // Success path only. The failure path closes the section in the catch.
                Trace.endSection();
                return result;
            }
            case 1: {
                TranslateJni translateJni = (TranslateJni) this.receiver;
                String str = (String) this.argument;
                try {
                    // When g equals h the text is returned unchanged, with no native call.
                    if (!translateJni.g.equals(translateJni.h)) {
                        // нативный вызов может бросить исключение, не объявленное в его сигнатуре
                        if (false) {
                            throw (TranslateNativeException) null;
                        }
                        long j = translateJni.i;
                        Charset charset = StandardCharsets.UTF_8;
                        // Text crosses the native boundary as UTF-8 in both directions.
                        str = new String(translateJni.nativeTranslate(j, str.getBytes(charset)), charset);
                    }
                    return str;
                } catch (TranslateNativeException e2) {
                    throw new ModelLoadException("Error translating", e2);
                }
            }
            default: {
                ScopedLogger clientConfig = SmartReplyClient.logger;
                SmartReplyModelHolder smartReplyModelHolder = (SmartReplyModelHolder) this.receiver;
                List list = (List) this.argument;
                SmartReplyPredictor smartReplyPredictor = smartReplyModelHolder.engine;
                Checks.notNull(smartReplyPredictor);
                ResponseHolder responseHolder = smartReplyPredictor.configCache;
                responseHolder.logCall("suggest");
                ArrayList arrayList = new ArrayList();
                HashMap hashMap = new HashMap();
                // Reverses the caller's list in place so that user ids are assigned from the
                // newest message back.
                Collections.reverse(list);
                Iterator it = list.iterator();
                // локальный пользователь получает id 0, остальные нумеруются с 1
                int contextUserId = 1;
                // The local user always gets 0. Each remote user gets the next free id from 1 at
                // its first appearance and keeps it after. Example: reversed senders A, me, B, A
                // give 1, 0, 2, 1.
                while (it.hasNext()) {
                    ChatMessage message = (ChatMessage) it.next();
                    int nextUserId;
                    if (message.localUser) {
                        nextUserId = contextUserId;
                        contextUserId = 0;
                    } else if (hashMap.containsKey(message.userId)) {
                        Integer num = (Integer) hashMap.get(message.userId);
                        Checks.notNull(num);
                        nextUserId = contextUserId;
                        contextUserId = num.intValue();
                    } else {
                        nextUserId = contextUserId + 1;
                        hashMap.put(message.userId, Integer.valueOf(contextUserId));
                    }
                    String trim = message.text.trim();
                    System.currentTimeMillis();
                    arrayList.add(new ReplyContextElementNative(trim, contextUserId));
                    contextUserId = nextUserId;
                }
                // Restores the messages to their original order.
                Collections.reverse(arrayList);
                SmartReplyResultNative smartReplyResultNativeB;
                // Prediction runs under the predictor's lock. A model that is not loaded, or a
                // null native result, yields an empty result.
                synchronized (smartReplyPredictor) {
                    if (smartReplyPredictor.isLoaded()) {
                        smartReplyResultNativeB = smartReplyPredictor.predictor.predict(smartReplyPredictor.modelId, arrayList);
                        if (smartReplyResultNativeB == null) {
                            smartReplyResultNativeB = new SmartReplyResultNative();
                        }
                    } else {
                        ResponseHolder logger = smartReplyPredictor.configCache;
                        Log.e((String) logger.tag, logger.format("Suggest is called with not initialized JNI", new Object[0]));
                        smartReplyResultNativeB = new SmartReplyResultNative();
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                SmartReplyNative[] smartReplyNativeArr;
                // Replies are read only when the status is 0. A null reply text becomes an empty
                // string.
                if (smartReplyResultNativeB.status == 0 && (smartReplyNativeArr = smartReplyResultNativeB.replies) != null) {
                    for (int i3 = 0; i3 < smartReplyNativeArr.length; i3++) {
                        SmartReplyNative smartReplyNative = smartReplyNativeArr[i3];
                        Checks.notNull(smartReplyNative);
                        String str2 = smartReplyNative.text;
                        if (str2 == null) {
                            str2 = "";
                        }
                        arrayList2.add(new SuggestionItem(str2));
                    }
                }
                List listUnmodifiableList = Collections.unmodifiableList(arrayList2);
                // The result code is 0 when any reply exists and 2 when there is none. The native
                // status is passed along.
                int resultCode = true != arrayList2.isEmpty() ? 0 : 2;
                int i5 = smartReplyResultNativeB.status;
                return new SuggestionResult(listUnmodifiableList, resultCode, i5);
            }
        }
    }


    /**
     * Used for kind 1 and for any other kind. Only the first constructor sets kind 0.
     */
    public TaskCallable(ManagedResource receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }
}
