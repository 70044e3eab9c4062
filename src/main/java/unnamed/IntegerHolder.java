/*
 * Reads the task's result once at construction, requiring an Integer or null.
 */
package unnamed;

public final class IntegerHolder {
   public final Integer value;
   
   public IntegerHolder(OnDeviceTranslatorTask task) {
      this.value = (Integer)task.result;
   }
}
