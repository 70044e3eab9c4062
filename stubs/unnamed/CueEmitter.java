// Stand-in for media3's SubtitleParser.toCuesWithTiming (renamed CueEmitter): hands the parsed cues
// on to the output.
package unnamed;

public final class CueEmitter {
    private CueEmitter() {
    }

    public static void emit(ValueHolder subtitle, CueOutput output, OutputOptions options) {
        output.accept(subtitle.first);
    }
}
