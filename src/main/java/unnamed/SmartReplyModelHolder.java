/*
 * Manages the lifecycle of a smart reply predictor. load creates a SmartReplyPredictor lazily,
 * memory-maps a model from the app's assets and passes it to the predictor's init. release
 * destroys the loaded model and drops the predictor. Both lock on the predictor, so a load and a
 * release on it cannot interleave their model-id updates.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class SmartReplyModelHolder extends ManagedResource{
    public final Context context;
    public final ThickSmartReplyModel factory;

    public SmartReplyPredictor engine;

    public SmartReplyModelHolder(Context context, ThickSmartReplyModel sra, String mt){
        this.context = context;
        factory = sra;
    }

    /**
     * Returns early when isLoaded reports true, so repeated calls do not reload the model.
     */
    @Override
    public final void load() throws ModelLoadException{
        if (engine == null){
            engine = new SmartReplyPredictor(context);
        }
        SmartReplyPredictor pred = engine;
        long loadedModelId;
        synchronized (pred){
            pred.configCache.logVerbose("init");
            if (pred.isLoaded()){
                return;
            }

            // Zero marks no model, so an init that returns 0 leaves the id at zero, and the check
            // after the lock turns that into ModelLoadException.
            pred.modelId = 0L;

            try{
                AssetFileDescriptor descriptor = pred.context.getAssets().openFd("hobbes.tflite.jpg");
                FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor());
                MappedByteBuffer byteModel;
                try{
                    // Only the asset's declared slice is mapped read-only. Closing the stream
                    // afterwards does not invalidate an established mapping.
                    byteModel = fileInputStream.getChannel()
                            .map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
                } finally {
                    fileInputStream.close();
                }
                pred.modelId = pred.predictor.init(byteModel);
                pred.applyAvoidlists();
            } catch (IOException ioe){
                ResponseHolder holder = pred.configCache;
                Object[] formatArgs = new Object[0];
                Log.e((String)holder.tag, holder.format("Fail to load model", formatArgs), ioe);
                throw new ModelLoadException("Fail to load model", ioe);
            }

            loadedModelId = pred.modelId;
        }
        if (loadedModelId == 0L){
            throw new ModelLoadException("Error loading SmartReply model");
        }
    }

    /**
     * Does nothing if no predictor exists. Otherwise it destroys the model only when isLoaded,
     * resets the id under the lock, and clears engine so the next load builds a fresh predictor.
     */
    @Override
    public final void release(){
        SmartReplyPredictor pred = engine;
        if (pred == null){
            return;
        }
        synchronized (pred){
            pred.configCache.logVerbose("release");
            if (pred.isLoaded()){
                pred.predictor.destroy(pred.modelId);
            }
            pred.modelId = 0L;
        }
        engine = null;
    }
}
