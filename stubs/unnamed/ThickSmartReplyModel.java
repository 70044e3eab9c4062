// Stand-in for ML Kit's bundled smart-reply model component; a model holder only keeps it.
package unnamed;

public final class ThickSmartReplyModel {
}
