/*
 * Holds one of several unrelated roles in a single class, chosen by the integer type that each
 * constructor fixes and by what it stores in the two untyped slots payload and state. Every method
 * casts those slots to the types its role expects, so a method must only be called on an instance
 * built by the matching constructor. The largest role parses a WebVTT byte buffer: it classifies
 * each block, collects ::cue style rules from STYLE blocks, parses cue blocks against those rules
 * and hands all cues to CueEmitter at end of input. Other roles check for and start a translation
 * model download, manage a non-reference-counted partial wake lock, fail pending completion
 * sources with a status, render a linked name-value list as text, and refresh an installation auth
 * token over HTTP.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The integer type selects which role an instance plays; toString and runTask switch on it, while
 * the other methods assume their role without checking it.
 */
public final class WebvttDecoder implements CueParser, TaskContinuation, TaskCompletionListener, TokenRefreshTask {

    /**
     * Role code set once by each constructor; toString treats 10 as the linked-list role, and
     * runTask treats 11 as the primary token client and any other value as the secondary one.
     */
    public final int type;
    /**
     * First untyped slot, whose real type depends on the constructor used: for example a Context
     * for wake locks, an AmfInput for WebVTT parsing or a synchronized weak map for status
     * dispatch.
     */
    public Object payload;
    /**
     * Second untyped slot, paired with payload; it may be replaced after construction, as
     * updateWakeLock does when it stores a newly created wake lock here.
     */
    public Object state;

    /**
     * Builds the type-8 role: state gets a ScanRequest obtained from the shared CacheMap, and
     * payload gets summary options derived from the config codes, with the language fixed to
     * English.
     */
    public WebvttDecoder(Config config) {
        this.type = 8;
        ScanRequest request;
        synchronized(CollectionArrays.class) {
            LookupKey key = new LookupKey();
            synchronized(CollectionArrays.class) {
                // The shared cache is created lazily inside the class lock, so concurrent first
                // calls still install a single CacheMap that later calls reuse.
                CacheMap cache = CollectionArrays.listener;
                if(cache == null) {
                    cache = new CacheMap(0);
                    CollectionArrays.listener = cache;
                }

                request = (ScanRequest) cache.obtain(key);
            }
        }

        // Input code 1 maps to article and 2 to conversation; any other value, including 0 or a
        // negative one, maps to the unknown input type.
        SummaryInputType inputType = config.inputType != 1 ? (config.inputType != 2 ? SummaryInputType.INPUT_TYPE_UNKNOWN : SummaryInputType.INPUT_TYPE_CONVERSATION) : SummaryInputType.INPUT_TYPE_ARTICLE;
        // Output codes 1, 2 and 3 map to one, two and three bullets, and any other value maps to
        // the unknown output type. Example: outputType 3 yields OUTPUT_TYPE_THREE_BULLETS.
        SummaryOutputType outputType = config.outputType != 1 ? (config.outputType != 2 ? (config.outputType != 3 ? SummaryOutputType.OUTPUT_TYPE_UNKNOWN : SummaryOutputType.OUTPUT_TYPE_THREE_BULLETS) : SummaryOutputType.OUTPUT_TYPE_TWO_BULLETS) : SummaryOutputType.OUTPUT_TYPE_ONE_BULLET;
        // The holder's first, second and third fields carry the input type, output type and
        // language into the SummaryOptions constructor.
        ValueHolder builder = new ValueHolder(24);
        SummaryLanguage language = SummaryLanguage.SAPI_LANGUAGE_ENGLISH;
        builder.first = inputType;
        builder.second = outputType;
        builder.third = language;
        this.payload = new SummaryOptions(builder);
        this.state = request;
    }

    /**
     * Sets only the role code; the flag is ignored, and both slots stay null until a caller
     * assigns them.
     */
    public WebvttDecoder(int type, boolean flag) {
        this.type = type;
    }

    /**
     * Wake-lock role: payload keeps the Context that updateWakeLock uses for the permission check
     * and the PowerManager lookup, and state stays null until the lock is first created.
     */
    public WebvttDecoder(Context context) {
        this.type = 1;
        this.payload = context;
    }

    /**
     * Service role 7 pairs a fresh TaskQueue in state with the given binding in payload, then runs
     * its setup's ensureReady only after both slots are filled.
     */
    public WebvttDecoder(ServiceBinding binding) {
        this.type = 7;
        this.state = new TaskQueue();
        this.payload = binding;
        BindingSetup.ensureReady();
    }

    /**
     * Same shape as the binding constructor but with role code 12 and the secondary setup; the
     * byte only distinguishes the overload and is never read.
     */
    public WebvttDecoder(ServiceBinding binding, byte variant) {
        this.type = 12;
        this.state = new TaskQueue();
        this.payload = binding;
        SecondaryBindingSetup.ensureReady();
    }

    /**
     * Role 13 follows the same pattern with a connector in payload and the connector setup.
     */
    public WebvttDecoder(ServiceConnector connector) {
        this.type = 13;
        this.state = new TaskQueue();
        this.payload = connector;
        ConnectorSetup.ensureReady();
    }

    /**
     * Role 16 follows the same pattern with an endpoint in payload and the endpoint setup.
     */
    public WebvttDecoder(ServiceEndpoint endpoint) {
        this.type = 16;
        this.state = new TaskQueue();
        this.payload = endpoint;
        EndpointSetup.ensureReady();
    }

    /**
     * Role 3 keeps the given task wrapper in payload and starts state as a fresh SlotState.
     */
    public WebvttDecoder(TaskWrapper wrapper) {
        this.type = 3;
        this.state = new SlotState(7);
        this.payload = wrapper;
    }

    /**
     * Generic constructor that stores its second argument in payload and its third in state.
     */
    public WebvttDecoder(int type, Object key, Object value) {
        this.type = type;
        this.payload = key;
        this.state = value;
    }

    /**
     * The order is reversed compared with the three-argument constructor: the first argument
     * becomes state and the second becomes payload, while the flag only distinguishes the
     * overload.
     */
    public WebvttDecoder(Object value, Object key, int type, boolean flag) {
        this.type = type;
        this.state = value;
        this.payload = key;
    }

    /**
     * Builds the roles that need fresh containers rather than caller-supplied ones; the switch
     * decides which containers are created.
     */
    public WebvttDecoder(int type) {
        this.type = type;
        switch (type) {
            // Status-dispatch role: both slots become synchronized maps with weak keys, so an
            // entry disappears once its key is no longer strongly reachable; dispatchStatus reads
            // payload as call flags and state as completion-source flags.
            case 5:
                this.payload = Collections.synchronizedMap(new WeakHashMap<>());
                this.state = Collections.synchronizedMap(new WeakHashMap<>());
                return;
            case 10:
                // Linked-list role for toString: both slots point at the same holder, whose third
                // field is the first node.
                this.state = this.payload = new ValueHolder(19);
                return;
            default:
                // Any other code builds the WebVTT role: payload is the byte reader for the cue
                // file and state is the CSS parser reused for every STYLE block.
                this.payload = new AmfInput();
                this.state = new CssParser();
                return;
        }
    }

    /**
     * Builds a role-0 instance whose payload is a new callback registry and whose state is a task
     * wrapper for the given context and name. A LocaleCallback that wraps the registry is
     * registered as a listener on the task's value before the instance is returned.
     */
    public static WebvttDecoder create(ServiceContext context, String name) {
        CallbackRegistry registry = new CallbackRegistry(15);
        TaskWrapper wrapper = new TaskWrapper(23, registry);
        // These getClass calls throw NullPointerException for a null context or name before the
        // task wrapper is built.
        context.getClass();
        name.getClass();
        TaskWrapper task = new TaskWrapper(context, name);
        LocaleCallback callback = new LocaleCallback(9, wrapper);
        ((ListenerTarget) task.value).addListener(callback);
        return new WebvttDecoder(0, registry, task);
    }

    /**
     * state must itself be a WebvttDecoder whose state is a Map; the entry keyed by this
     * instance's payload sink is removed, and the request argument is not used.
     */
    @Override
    public void removeListener(FetchRequest request) {
        ((Map) ((WebvttDecoder) this.state).state).remove((ResultSink) this.payload);
    }

    /**
     * Decides whether a model download is needed and, if so, starts it; outcomes are returned as
     * completed or failed tasks rather than thrown.
     */
    @Override
    public Object fetch(FetchRequest request) {
        DownloadTaskHolder holder = (DownloadTaskHolder)this.payload;
        ProgressCallback callback = (ProgressCallback)this.state;
        EmptyResult empty = EmptyResult.INSTANCE;
        // A canceled request short-circuits with an already completed task holding the empty
        // result, before any update check runs.
        if(request.canceled) {
            return TaskResults.completed(empty);
        }

        TranslateDownloadManager manager = holder.manager;
        ModelInfo model = manager.model;
        ArrayList list;
        try {
            // Only the version of the first returned file is compared below.
            list = manager.updateChecker.checkForUpdates(manager.settings, model);
            ModelFile file = (ModelFile)list.get(0);
            boolean downloaded = manager.isDownloaded();
            // A model that is not on the device yet is marked pending, whether or not the update
            // check reports a newer version.
            if(!downloaded) {
                manager.tracker.markPending(model);
            }

            boolean newer = manager.isNewVersion(model, file.version);
            // An installed model with no newer version clears the list, which both records no
            // pending files and selects the no-update path below. Example: downloaded true and
            // newer false gives a null list.
            if(downloaded && !newer) {
                list = null;
            }

            manager.pendingFiles = list;
        }
        catch(ModelException e) {
            // A ModelException becomes a failed task; pendingFiles keeps its earlier value,
            // because the assignment above comes after every call that can throw.
            return TaskResults.failed(e);
        }

        // The completion source and callback are assigned before startDownload is called, and the
        // task it returns becomes this method's result.
        if(list != null && !list.isEmpty()) {
            manager.resultSink = new TaskCompletionSource();
            manager.callback = callback;
            return manager.startDownload();
        }

        // A null or empty list reaches this point; the model identifier is logged, and the result
        // is the same completed empty task as for a canceled request.
        String s = ModelNames.describe(model.identifier);
        TranslateDownloadManager.LOGGER.log("TranslateDLManager", "No model updates for model: ".concat(s));
        return TaskResults.completed(empty);
    }

    /**
     * Parses a whole WebVTT document from data[offset, offset+length) and delivers all the cues in
     * a single emit call at the end.
     */
    @Override
    public void parseWebvtt(byte[] data, int offset, int length, CueOutput output, OutputOptions outputOptions) {
        AmfInput input = (AmfInput)this.payload;
        // The limit is set to offset+length before the position is moved to offset, so reads stop
        // at the end of the given range rather than the end of the array.
        input.reset(offset + length, data);
        input.setPosition(offset);
        ArrayList styles = new ArrayList<>();
        try {
            WebvttHeaderCheck.validateHeader(input);
        } catch(SubtitleFormatException e) {
            throw new IllegalArgumentException(e);
        }

        // Skips the rest of the header up to the first blank line; readLine returning null at end
        // of input also ends the loop, because isEmpty treats null as empty.
        while (!TextUtils.isEmpty(input.readLine(StandardCharsets.UTF_8))) {
        }

        ArrayList cues = new ArrayList<>();
        while (true) {
            // 0: end of input, 1: comment, 2: style block, 3: cue
            int blockType = -1;
            // Peeks one line to classify the next block, then rewinds to blockStart so each
            // handler below reads the block from its first line. STYLE must match exactly while
            // NOTE is only a prefix test, and any other line, including an empty one, is treated
            // as a cue block.
            while (blockType == -1) {
                int blockStart = input.position;
                String line = input.readLine(StandardCharsets.UTF_8);
                if (line == null) {
                    blockType = 0;
                } else if ("STYLE".equals(line)) {
                    blockType = 2;
                } else if (line.startsWith("NOTE")) {
                    blockType = 1;
                } else {
                    blockType = 3;
                }

                input.setPosition(blockStart);
            }

            // End of input: the collected cues are wrapped and emitted once, and parsing finishes.
            if(blockType == 0) {
                CueEmitter.emit(new ValueHolder(cues), output, outputOptions);
                return;
            }

            if(blockType == 1) {
                // Comment blocks are discarded line by line up to the blank line that ends them.
                while (!TextUtils.isEmpty(input.readLine(StandardCharsets.UTF_8))) {
                }
                continue;
            }

            if(blockType == 2) {
                // Styles must come before all cues; a STYLE block after the first cue is reported,
                // and the method returns without reaching the emit call.
                if (!cues.isEmpty()) {
                    ErrorReporter.malformed("A style block was found after the first cue.");
                    return;
                }

                // Consumes the STYLE line itself, so the CSS parse starts at the first rule line.
                input.readLine(StandardCharsets.UTF_8);
                CssParser cssParser = (CssParser)this.state;
                AmfInput cssInput = cssParser.buffer;
                StringBuilder sb = cssParser.builder;
                sb.setLength(0);
                int blockStart = input.position;
                // Finds the end of the block; the CSS reader is then pointed at the same bytes,
                // with its limit at that end and its position at the block start, so rule parsing
                // cannot run past this block.
                while (!TextUtils.isEmpty(input.readLine(StandardCharsets.UTF_8))) {
                }
                byte[] blockData = input.data;
                cssInput.reset(input.position, blockData);
                cssInput.setPosition(blockStart);
                ArrayList rules = new ArrayList<>();
                // Parses one rule per pass; the first rule that lacks a ::cue selector or its
                // opening brace ends the whole block, so any later rules in it are ignored.
                while (true) {
                    CssParser.skipWhitespace(cssInput);
                    String selector = null;
                    // Only selectors that start with ::cue are accepted; with fewer than five
                    // bytes left there is no selector.
                    if(cssInput.bytesLeft() >= 5 && "::cue".equals(cssInput.readString(5, StandardCharsets.UTF_8))) {
                        int selectorStart = cssInput.position;
                        String selectorToken = CssParser.nextToken(cssInput, sb);
                        if (selectorToken != null) {
                            // A bare ::cue followed by a brace gives the empty selector, which
                            // matches every cue; the reader is rewound so the brace is read again
                            // by the check below.
                            if ("{".equals(selectorToken)) {
                                cssInput.setPosition(selectorStart);
                                selector = "";
                            } else {
                                if ("(".equals(selectorToken)) {
                                    // Scans forward to the first ')' and reads the text between
                                    // the parentheses. Example: after "(" the position is at the c
                                    // of "c.red)"; the ')' is five bytes later, end stops one past
                                    // it, and selectorLength 5 yields "c.red".
                                    int end = cssInput.position;
                                    int limit = cssInput.limit;
                                    boolean found = false;
                                    while (end < limit && !found) {
                                        byte[] bytes = cssInput.data;
                                        int next = end + 1;
                                        found = ((char) bytes[end]) == ')';
                                        end = next;
                                    }
                                    int selectorLength = (end - 1) - cssInput.position;
                                    selector = cssInput.readString(selectorLength, StandardCharsets.UTF_8).trim();
                                }
                                // The selector must be closed by ')', otherwise the rule is
                                // rejected.
                                if (!")".equals(CssParser.nextToken(cssInput, sb))) {
                                    selector = null;
                                }
                            }
                        }
                    }

                    if(selector == null || !"{".equals(CssParser.nextToken(cssInput, sb))) {
                        break;
                    }

                    // A value of -1 in the numeric style fields means the property was not set,
                    // and the false flags mean that no color or upright combining was given.
                    CssStyle style = new CssStyle();
                    style.id = "";
                    style.tagName = "";
                    style.classNames = Collections.EMPTY_SET;
                    style.attribute = "";
                    style.fontFamily = null;
                    style.hasFontColor = false;
                    style.hasBackgroundColor = false;
                    style.lineThrough = -1;
                    style.underline = -1;
                    style.bold = -1;
                    style.italic = -1;
                    style.fontSizeUnit = -1;
                    style.rubyPosition = -1;
                    style.combineUpright = false;

                    if(!selector.isEmpty()) {
                        // An attribute part in brackets is matched on its own and then cut off, so
                        // it does not take part in the tag, id and class split below.
                        int bracket = selector.indexOf('[');
                        if(bracket != -1) {
                            Matcher matcher = CssParser.ATTRIBUTE_PATTERN.matcher(selector.substring(bracket));
                            if (matcher.matches()) {
                                String group = matcher.group(1);
                                group.getClass();
                                style.attribute = group;
                            }
                            selector = selector.substring(0, bracket);
                        }

                        String defaultText = TextConstants.DEFAULT_TEXT;
                        // Splitting on dots with limit -1 keeps empty segments. Example:
                        // "v#speaker.loud" splits into "v#speaker" and "loud", giving tag "v", id
                        // "speaker" and the classes {"loud"}.
                        String[] parts = selector.split("\\.", -1);
                        String head = parts[0];
                        int hash = head.indexOf('#');
                        if(hash != -1) {
                            style.tagName = head.substring(0, hash);
                            style.id = head.substring(hash + 1);
                        } else {
                            style.tagName = head;
                        }

                        if (parts.length > 1) {
                            int partCount = parts.length;
                            boolean valid = partCount <= parts.length;
                            Checks.checkArgument(valid);
                            String[] classes = Arrays.copyOfRange(parts, 1, partCount);
                            style.classNames = new HashSet<>(Arrays.asList(classes));
                        }
                    }

                    String token = null;
                    boolean done = false;
                    // Reads declarations until a closing brace or the end of the block; each token
                    // is peeked and rewound so the property name is read from its start.
                    while(!done) {
                        int tokenStart = cssInput.position;
                        token = CssParser.nextToken(cssInput, sb);
                        done = token == null || "}".equals(token);

                        if(!done) {
                            cssInput.setPosition(tokenStart);
                            CssParser.skipWhitespace(cssInput);
                            String property = CssParser.readIdentifier(cssInput, sb);
                            // A declaration needs a non-empty property name followed by ':';
                            // otherwise nothing is applied and the loop continues from the next
                            // token.
                            if(!property.isEmpty() && ":".equals(CssParser.nextToken(cssInput, sb))) {
                                CssParser.skipWhitespace(cssInput);
                                StringBuilder valueBuilder = new StringBuilder();
                                boolean valueEnded = false;
                                // Concatenates value tokens until ';' or '}', rewinding so the
                                // terminator is read again below; reaching end of input yields a
                                // null value, which drops the declaration.
                                while (true) {
                                    String value;
                                    if (!valueEnded) {
                                        int valueStart = cssInput.position;
                                        String part = CssParser.nextToken(cssInput, sb);
                                        if (part != null) {
                                            if (!"}".equals(part) && !";".equals(part)) {
                                                valueBuilder.append(part);
                                                continue;
                                            }
                                            cssInput.setPosition(valueStart);
                                            valueEnded = true;
                                            continue;
                                        }
                                        value = null;
                                    } else {
                                        value = valueBuilder.toString();
                                    }

                                    // A null or empty value leaves the value loop without applying
                                    // anything.
                                    if(value == null || value.isEmpty()) {
                                        break;
                                    }

                                    int valueEnd = cssInput.position;
                                    // The value must be followed by ';' or '}'; any other token
                                    // drops the declaration.
                                    String terminator = CssParser.nextToken(cssInput, sb);
                                    if(!";".equals(terminator)) {
                                        if(!"}".equals(terminator)) {
                                            break;
                                        }
                                        // keep the closing brace for the declaration loop
                                        cssInput.setPosition(valueEnd);
                                    }

                                    // Each recognised property updates the style; a value not
                                    // listed for its property leaves the field unset, so for
                                    // example a text-decoration other than underline keeps -1.
                                    if ("color".equals(property)) {
                                        style.fontColor = ColorParser.parseCssColor(value, true);
                                        style.hasFontColor = true;
                                    }

                                    if ("background-color".equals(property)) {
                                        style.backgroundColor = ColorParser.parseCssColor(value, true);
                                        style.hasBackgroundColor = true;
                                    }

                                    if ("ruby-position".equals(property)) {
                                        if ("over".equals(value)) {
                                            style.rubyPosition = 1;
                                        } else if ("under".equals(value)) {
                                            style.rubyPosition = 2;
                                        }
                                    }

                                    if ("text-combine-upright".equals(property)) {
                                        // Example: "digits 2" turns upright combining on just as
                                        // "all" does; any other value turns it off.
                                        style.combineUpright = "all".equals(value) || value.startsWith("digits");
                                    }

                                    if ("text-decoration".equals(property)) {
                                        if ("underline".equals(value)) {
                                            style.underline = 1;
                                        }
                                    }

                                    if ("font-family".equals(property)) {
                                        // The font family is stored lower-cased.
                                        style.fontFamily = TextCase.toLowerInvariant(value);
                                    }

                                    if ("font-weight".equals(property)) {
                                        if ("bold".equals(value)) {
                                            style.bold = 1;
                                        }
                                    }

                                    if ("font-style".equals(property)) {
                                        if ("italic".equals(value)) {
                                            style.italic = 1;
                                        }
                                    }

                                    if ("font-size".equals(property)) {
                                        // The value is lower-cased before matching, so "12PX" is
                                        // read the same as "12px".
                                        String lowerValue = TextCase.toLowerInvariant(value);
                                        Matcher sizeMatcher = CssParser.FONT_SIZE_PATTERN.matcher(lowerValue);
                                        if (!sizeMatcher.matches()) {
                                            MediaLog.warn("WebvttCssParser", "Invalid font-size: '" + value + "'.");
                                        } else {
                                            String unit = sizeMatcher.group(2);
                                            unit.getClass();

                                            // Units map to codes: px 1, em 2 and % 3. Example:
                                            // "1.5em" yields unit code 2 and font size 1.5. For
                                            // any other unit Failures.unexpected runs and the
                                            // method returns without emitting.
                                            switch (unit) {
                                                case "%":
                                                    style.fontSizeUnit = 3;
                                                    break;
                                                case "em":
                                                    style.fontSizeUnit = 2;
                                                    break;
                                                case "px":
                                                    style.fontSizeUnit = 1;
                                                    break;
                                                default:
                                                    Failures.unexpected();
                                                    return;
                                            }

                                            String size = sizeMatcher.group(1);
                                            size.getClass();

                                            style.fontSize = Float.parseFloat(size);
                                        }
                                    }
                                    // Exactly one declaration is handled per pass through the
                                    // value loop; this break goes back to the declaration loop.
                                    break;
                                }
                            }
                        }
                    }

                    // A rule is kept only if its declarations ended at a closing brace, so a rule
                    // cut off by the end of the block is dropped.
                    if("}".equals(token)) {
                        rules.add(style);
                    }
                }

                // Rules from this block join those from earlier STYLE blocks and are passed to
                // every cue parsed afterwards.
                styles.addAll(rules);
                continue;
            }

            if(blockType == 3) {
                Pattern timingPattern = CueBlockParser.TIMING_PATTERN;
                Charset charset = StandardCharsets.UTF_8;
                // Cue block: a first line that matches the timing pattern is parsed as a cue with
                // no identifier.
                String line = input.readLine(charset);
                CueInfo cue;
                if (line == null) {
                    cue = null;
                } else {
                    Pattern pattern = CueBlockParser.TIMING_PATTERN;
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        cue = CueBlockParser.parseCue(null, matcher, input, styles);
                    } else {
                        // the first line may be a cue identifier followed by the timing line
                        cue = null;
                        // Otherwise the next line is tried as the timing line, with the trimmed
                        // first line as the identifier; if that also fails, both lines stay
                        // consumed and no cue is added.
                        String nextLine = input.readLine(charset);
                        if (nextLine != null) {
                            Matcher nextMatcher = pattern.matcher(nextLine);
                            if (nextMatcher.matches()) {
                                cue = CueBlockParser.parseCue(line.trim(), nextMatcher, input, styles);
                            }
                        }
                    }
                }

                // A null cue is skipped, so the list holds only cues that parsed.
                if (cue != null) {
                    cues.add(cue);
                }
            }
        }
    }


    @Override
    public int getTrackType() {
        // Fixed track type code 1 for the WebVTT role.
        return 1;
    }

    /**
     * Creates the wake lock lazily on the first call that asks to stay awake, then holds it only
     * while both stayAwake and enabled are true and releases it otherwise. Being synchronized, the
     * lazy creation and the acquire or release happen as one step.
     */
    public synchronized void updateWakeLock(boolean stayAwake, boolean enabled) {
        int hold;
        // The lock is created only while state is still null; later calls reuse the lock already
        // stored there.
        if (stayAwake && (PowerManager.WakeLock)this.state == null) {
            // A non-zero result means the permission is not granted, since the platform's
            // PERMISSION_GRANTED is 0; no lock is created, and a later call will try again.
            if(((Context)this.payload).checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                MediaLog.warn("WakeLockManager", "WAKE_LOCK permission not granted, can\'t acquire wake lock for playback");
                return;
            }

            PowerManager powerManager = (PowerManager) ((Context)this.payload).getSystemService("power");

            if(powerManager == null) {
                MediaLog.warn("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                return;
            }

            // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running without
            // keeping the screen on.
            PowerManager.WakeLock lock = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
            this.state = lock;
            // Without reference counting a single release undoes any number of acquires, so
            // several calls with true followed by one with false leave the lock released.
            lock.setReferenceCounted(false);
        }

        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock)this.state;
        // There is no lock when every call so far had stayAwake false or creation failed, and then
        // there is nothing to acquire or release.
        if(wakeLock == null) {
            return;
        }

        // Example: stayAwake true with enabled false sets hold to 0, and the lock is released.
        if(!stayAwake || !enabled) {
            hold = 0;
        } else {
            hold = 1;
        }

        if(hold != 0) {
            wakeLock.acquire();
            return;
        }

        wakeLock.release();
    }

    /**
     * Fails pending work with the given status; includeAll selects every entry, otherwise only
     * entries whose Boolean value is true are selected.
     */
    public void dispatchStatus(boolean includeAll, Status status) {

        HashMap callsCopy;
        // Each map is copied under its own lock, so the loops below work on snapshots that
        // concurrent adds or removes cannot change.
        synchronized(((Map)this.payload)) {
            callsCopy = new HashMap<>((Map)this.payload);
        }

        HashMap sinksCopy;
        synchronized (((Map)this.state)) {
            sinksCopy = new HashMap<>((Map) this.state);
        }

        Iterator it = callsCopy.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            // A selected entry in the payload map makes the method report an unsupported operation
            // and return before any completion source is failed.
            if(includeAll || ((Boolean)entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                ErrorReporter.unsupported();
                return;
            }
        }

        Iterator it2 = sinksCopy.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            if (includeAll || ((Boolean) entry.getValue()).booleanValue()) {
                TaskCompletionSource sink = (TaskCompletionSource) entry.getKey();
                // Each selected completion source is failed with a StatusFailure that wraps the
                // same status.
                sink.trySetFailure(new StatusFailure(status));
            }
        }
    }

    @Override
    public String toString() {
        // Only role 10 has its own format, "RemoteModel{name=value, ...}"; every other role falls
        // back to Object.toString.
        switch(this.type) {
            case 10:
                StringBuilder sb = new StringBuilder(32);
                sb.append("RemoteModel");
                sb.append('{');
                ValueHolder holder = (ValueHolder) this.payload;
                ValueHolder node = (ValueHolder) holder.third;

                String separator = "";
                // Walks the list from holder.third; each node keeps its name in first, its value
                // in second and the next node in third, and the separator is empty before the
                // first entry.
                while(node != null) {
                    Object value = node.second;
                    sb.append(separator);

                    String name = (String) node.first;

                    // A node with a null name prints only its value.
                    if(name != null) {
                        sb.append(name);
                        sb.append('=');
                    }

                    // Arrays are printed by element: wrapping the array in a one-element array and
                    // calling deepToString gives for example "[[1, 2]]", and dropping the first
                    // and last characters leaves "[1, 2]"; this also covers primitive and nested
                    // arrays.
                    if(value != null && value.getClass().isArray()) {
                        Object[] argsList = new Object[1];
                        argsList[0] = value;

                        value = Arrays.deepToString(argsList);

                        String text = (String) value;
                        sb.append(text, 1, text.length() - 1);
                    } else {
                        sb.append(value);
                    }

                    node = (ValueHolder) node.third;
                    separator = ", ";
                }

                sb.append('}');
                return sb.toString();
        }

        return super.toString();
    }

    @Override
    public boolean runTask() {
        // Refreshes the installation auth token with a POST and stores the new token and its
        // expiry in the client, returning true only when a token was read. Role 11 uses the
        // primary client types and every other role the secondary ones, with the same steps.
        switch (this.type) {
            case 11: {
                AuthTokenClient client = (AuthTokenClient)this.payload;
                RequestTrace parentTrace = (RequestTrace)this.state;
                ErrorCollector errors = (ErrorCollector)parentTrace.errorSink;
                EventLogger eventLogger = client.eventLogger;
                ApiOptions options = client.options;
                options.getClass();
                // The request path is built from the installation id; the refresh token goes into
                // the authorization header with the FIS_v2 prefix, and the options supply the API
                // key.
                String url = StringConcat.join("https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations/",
                        ((InstallationRecord) client.tokenState.installation).id, "/authTokens:generate");

                HeaderBuilder headers = new HeaderBuilder(1);
                headers.set("authorization", "FIS_v2 ".concat(String.valueOf((String) client.tokenState.refreshToken)));
                headers.set("x-goog-api-key", options.apiKey);

                RequestHeaders requestHeaders = new RequestHeaders(headers);
                // The time is taken before the request is sent, so the computed expiry counts from
                // the start of the request and falls early rather than late.
                long currentTimeMillis = System.currentTimeMillis();
                RequestTrace trace = new RequestTrace(0);

                // The trace times only the post call, and the finally block below logs it on every
                // path after the request, including a null response.
                trace.start();
                String response = client.post(requestHeaders, url, "{installation:{sdkVersion:'o:a:mlkit:1.0.0'}}", parentTrace, trace);
                trace.stop();

                try {
                    // A null response returns false without touching the stored token, and the
                    // event is still logged.
                    if(response == null) {
                        return false;
                    }

                    JsonObjectNode json;
                    try {
                        // Unparsable text is recorded as a malformed result both on this trace and
                        // in the parent trace's error collector.
                        json = JsonText.parse(response).asObject();
                    } catch (JsonParseFailure e) {
                        Log.e("MLKitFbInstsRestClient",
                                "Error parsing JSON object returned from <" + url + ">:\n" + response, e);
                        ErrorCode code = ErrorCode.RPC_RETURNED_MALFORMED_RESULT;
                        trace.setError(code);
                        errors.record(code);
                        return false;
                    }

                    try {
                        String token = json.get("token").asString();
                        String expiresIn = json.get("expiresIn").asString();
                        // expiresIn is a count of seconds with a trailing "s". Example: "3600s"
                        // becomes 3600, and times 1000 gives 3600000 ms added to the start time.
                        long expiry = Long.parseLong(expiresIn.replaceFirst("s$", "")) * 1000L + currentTimeMillis;
                        Log.d("MLKitFbInstsRestClient", "refreshed auth token");
                        Log.d("MLKitFbInstsRestClient", "auth token expires in: ".concat(expiresIn));
                        Log.d("MLKitFbInstsRestClient", "auth token expiry: " + expiry);
                        InstallationState current = client.tokenState;
                        // The new state keeps the installation and refresh token and replaces only
                        // the auth token and its expiry.
                        client.tokenState = new InstallationState((InstallationRecord) current.installation, (String) current.refreshToken, token, expiry);
                        return true;
                    } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                        ErrorCode code = ErrorCode.RPC_RETURNED_INVALID_RESULT;
                        trace.setError(code);
                        errors.record(code);
                        Log.e("MLKitFbInstsRestClient",
                                "Error traversing JSON object returned from <" + url
                                + ">:\nraw json:\n" + response + "\nparsed json:\n" + json.toString(), e);
                        return false;
                    }
                } finally {
                    eventLogger.logEvent(EventType.INSTALLATION_ID_FIS_GENERATE_AUTH_TOKEN, trace);
                }
            }

            default: {
                // Same flow as role 11, but with the secondary client, InstallationEntry,
                // ErrorReason codes and logEventKind.
                SecondaryAuthTokenClient client = (SecondaryAuthTokenClient)this.payload;
                RequestTrace parentTrace = (RequestTrace)this.state;
                ErrorCollector errors = (ErrorCollector)parentTrace.errorSink;
                EventLogger eventLogger = client.eventLogger;
                ApiOptions options = client.options;
                options.getClass();
                String url = StringConcat.join("https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations/",
                        ((InstallationEntry) client.tokenState.installation).id, "/authTokens:generate");

                HeaderBuilder headers = new HeaderBuilder(1);
                headers.set("authorization", "FIS_v2 ".concat(String.valueOf((String) client.tokenState.refreshToken)));
                headers.set("x-goog-api-key", options.apiKey);

                RequestHeaders requestHeaders = new RequestHeaders(headers);
                long currentTimeMillis = System.currentTimeMillis();
                // This trace is built with 1, where role 11 passes 0.
                RequestTrace trace = new RequestTrace(1);

                trace.start();
                String response = client.post(requestHeaders, url, "{installation:{sdkVersion:'o:a:mlkit:1.0.0'}}", parentTrace, trace);
                trace.stop();

                try {
                    if(response == null) {
                        return false;
                    }

                    JsonMap json;
                    try {
                        json = JsonSource.parse(response).asObject();
                    } catch (JsonReadFailure e) {
                        Log.e("MLKitFbInstsRestClient",
                                "Error parsing JSON object returned from <" + url + ">:\n" + response, e);
                        ErrorReason reason = ErrorReason.RPC_RETURNED_MALFORMED_RESULT;
                        trace.setReason(reason);
                        errors.recordReason(reason);
                        return false;
                    }

                    try {
                        String token = json.get("token").asString();
                        String expiresIn = json.get("expiresIn").asString();
                        // Same seconds-to-milliseconds conversion as in role 11, measured from the
                        // start of the request.
                        long expiry = Long.parseLong(expiresIn.replaceFirst("s$", "")) * 1000L + currentTimeMillis;
                        Log.d("MLKitFbInstsRestClient", "refreshed auth token");
                        Log.d("MLKitFbInstsRestClient", "auth token expires in: ".concat(expiresIn));
                        Log.d("MLKitFbInstsRestClient", "auth token expiry: " + expiry);
                        InstallationState current = client.tokenState;
                        // As in role 11, only the auth token and its expiry change; the
                        // installation entry and refresh token are carried over.
                        client.tokenState = new InstallationState((InstallationEntry) current.installation, (String) current.refreshToken, token, expiry);
                        return true;
                    } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                        // Field-reading failures are recorded as an invalid result on both the
                        // trace and the collector before false is returned.
                        ErrorReason reason = ErrorReason.RPC_RETURNED_INVALID_RESULT;
                        trace.setReason(reason);
                        errors.recordReason(reason);
                        Log.e("MLKitFbInstsRestClient",
                                "Error traversing JSON object returned from <" + url
                                + ">:\nraw json:\n" + response + "\nparsed json:\n" + json.toString(), e);
                        return false;
                    }
                } finally {
                    // Runs on every return path after the request, so each refresh attempt is
                    // logged together with its trace.
                    eventLogger.logEventKind(EventKind.INSTALLATION_ID_FIS_GENERATE_AUTH_TOKEN, trace);
                }
            }
        }
    }

}
