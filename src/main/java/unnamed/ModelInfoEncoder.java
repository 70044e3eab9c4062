/*
 * Singleton Binder2 that writes the three fields of a ModelInfo into an EncoderContext. The static
 * block builds one FieldDescriptor per field, whose properties come from ListBinder 1, 2 or 3 for
 * modelType, isSuccessful and modelName. encode adds the values in that same order.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ModelInfoEncoder implements Binder2 {

    public static final ModelInfoEncoder INSTANCE;

    public static final FieldDescriptor IS_SUCCESSFUL;

    public static final FieldDescriptor MODEL_NAME;

    public static final FieldDescriptor MODEL_TYPE;

    static {
        INSTANCE             = new ModelInfoEncoder();
        HashMap map          = Registry.listBinderMap(ListEntryKey.class, new ListBinder(1));
        MODEL_TYPE           = new FieldDescriptor("modelType", Registry.toProperties(map));
        HashMap map1         = Registry.listBinderMap(ListEntryKey.class, new ListBinder(2));
        IS_SUCCESSFUL        = new FieldDescriptor("isSuccessful", Registry.toProperties(map1));
        HashMap map2         = Registry.listBinderMap(ListEntryKey.class, new ListBinder(3));
        MODEL_NAME           = new FieldDescriptor("modelName", Registry.toProperties(map2));
    }


    @Override
    public final void encode(Object obj, Object encoderConfig) throws IOException {
        // Both casts are unchecked, so any other object or config type ends in ClassCastException
        // before anything is added.
        ModelInfo modelInfo = (ModelInfo) obj;
        EncoderContext context = (EncoderContext) encoderConfig;
        context.add(MODEL_TYPE, modelInfo.modelType);
        context.add(IS_SUCCESSFUL, modelInfo.isSuccessful);
        context.add(MODEL_NAME, modelInfo.modelName);
    }


}
