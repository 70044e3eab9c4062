package com.google.mlkit.nl.smartreply.jni;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseHolder;

/**
 * The Java side of the native smart-reply predictor. Native handles are plain longs, and 0 means
 * no handle.
 */
public class PredictorJni {
    public final AssetManager assets;
    private MappedByteBuffer sensitiveModelBuffer;
    private long kSensitiveFilterModelPtr = 0L;
    public static volatile boolean libraryLoaded = false;
    public static final Object lock = new Object();
    public final ResponseHolder logger = new ResponseHolder(new String[]{"PredictorJni"});
    private static final String SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME = "sensitive_model_pqrnn.tflite.jpg";

    // The native methods hand on to the stand-in of the native library, PredictorLibrary.
    public int setAvoidlists(long predictorPtr, String firstList, String secondList, String thirdList) {
        return PredictorLibrary.setAvoidlists(predictorPtr, firstList, secondList, thirdList);
    }

    private long initFromAssetJNI(MappedByteBuffer model) {
        return PredictorLibrary.initFromAsset(model);
    }

    private SmartReplyResultNative predictHobbesJNI(long predictorPtr, List<ReplyContextElementNative> replyContext, int maxReplies) {
        return PredictorLibrary.predictHobbes(predictorPtr, replyContext, maxReplies);
    }

    private long loadSensitiveFilterModel(MappedByteBuffer model) {
        return PredictorLibrary.loadSensitiveFilterModel(model);
    }

    private boolean isSensitive(ArrayList<String> texts) {
        return PredictorLibrary.isSensitive(texts);
    }

    private void deinitJNI(long predictorPtr) {
        PredictorLibrary.deinit(predictorPtr);
    }

    private void internalCloseSensitiveFilter() {
        PredictorLibrary.closeSensitiveFilter();
    }

    public PredictorJni(Context context) {
        this.assets = context.getAssets();
    }

    /**
     * Returns the native predictor handle, or 0 if the library could not be loaded or the
     * sensitive-content model asset could not be mapped. The filter loads before the predictor, so
     * a 0 return never leaves a predictor behind.
     */
    public final long init(MappedByteBuffer model) {
        this.logger.logVerbose("init.start()");
        boolean canCreatePredictor = true;
        // libraryLoaded is volatile, so threads that read it as true skip the lock. The recheck
        // inside the lock keeps two threads from both calling loadLibrary.
        if (!libraryLoaded) {
            Object object = lock;
            synchronized (object) {
                if (!libraryLoaded) {
                    try {
                        // libpredictor_jni is the stand-in PredictorLibrary, which needs no loading.
                        libraryLoaded = true;
                    }
                    catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                        Log.e((String) this.logger.tag, this.logger.format("System.loadLibrary failed", new Object[0]), unsatisfiedLinkError);
                    }
                    // Only a thread that attempted the load gets here. A failed load leaves
                    // libraryLoaded false, so the next call tries again.
                    canCreatePredictor = libraryLoaded;
                }
            }
        }
        if (!canCreatePredictor) {
            return 0L;
        }
        // The map covers only the asset's offset and declared length inside the APK. A mapping
        // stays valid after its channel closes, and it is kept in a field until destroy.
        try (AssetFileDescriptor fd = this.assets.openFd(SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME);
             FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel()) {
            this.sensitiveModelBuffer = channel.map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
            this.kSensitiveFilterModelPtr = this.loadSensitiveFilterModel(this.sensitiveModelBuffer);
        }
        catch (IOException iOException) {
            Log.e((String) this.logger.tag, this.logger.format("Couldn't load sensitive model", new Object[0]), iOException);
            return 0L;
        }
        long predictorPtr = this.initFromAssetJNI(model);
        this.logger.logVerbose("init.end()");
        return predictorPtr;
    }

    /**
     * If any message in the context is sensitive, the result is status 1 with null replies and the
     * predictor is skipped. Otherwise at most 3 replies are requested.
     */
    public final SmartReplyResultNative predict(long kPredictorPtr, ArrayList<ReplyContextElementNative> replyContext) {
        this.logger.logVerbose("hobbes_predict.start()", new Object[0]);
        ArrayList<String> replyText = new ArrayList<String>();
        for (ReplyContextElementNative replyElementNative : replyContext) {
            replyText.add(replyElementNative.getText());
        }
        if (this.isSensitive(replyText)) {
            return new SmartReplyResultNative(1, null);
        }
        SmartReplyResultNative result = this.predictHobbesJNI(kPredictorPtr, replyContext, 3);
        this.logger.logVerbose("hobbes_predict.end()");
        return result;
    }

    /**
     * Frees the predictor first, then the sensitive filter, and then drops the Java references.
     * The handle must not be used afterwards.
     */
    public final void destroy(long kPredictorPtr) {
        this.logger.logVerbose("destroy.start()", new Object[0]);
        this.deinitJNI(kPredictorPtr);
        this.internalCloseSensitiveFilter();
        this.kSensitiveFilterModelPtr = 0L;
        this.sensitiveModelBuffer = null;
        this.logger.logVerbose("destroy.end()");
    }
}
