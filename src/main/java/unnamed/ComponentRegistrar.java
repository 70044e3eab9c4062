/*
 * Collects unrelated helpers behind one class that implements six callback and factory interfaces.
 * Six shared instances differ only in kind, and create switches on that kind to build a component
 * from a dependency container. Static helpers pick the font in a family closest to a requested
 * style, choose fallbacks and retry delays for failed loads, merge map fields, and match a
 * package's single signing certificate against known certificates. Instance methods register
 * record encoders, turn cursor rows into backend entries, record a start time once under two
 * locks, and hand a buffered value to an event sink kept in a static field.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Only create reads kind; every other instance method behaves the same on any instance, so one
 * shared instance can be passed wherever any of these interfaces is wanted.
 */
public final class ComponentRegistrar
  implements Startable, Factory, EventStreamHandler, ResultCallback, EncoderConfigurator, ErrorProvider
{
  /**
   * Shared instances with kinds 1 through 6; of these only KIND_FIVE matches a case in create, so
   * the other five build the default context-bound service there.
   */
  public static final ComponentRegistrar KIND_ONE;
  public static final ComponentRegistrar KIND_TWO;
  public static final ComponentRegistrar KIND_THREE;
  public static final ComponentRegistrar KIND_FOUR;
  public static final ComponentRegistrar KIND_FIVE;
  public static final ComponentRegistrar KIND_SIX;
  public static ComponentRegistrar sInstance;
  public static WifiManager.MulticastLock multicastLock;
  /**
   * Fixed at construction and read only by create to choose which component to build.
   */
  public final int kind;
  
  static
  {
    KIND_ONE = new ComponentRegistrar(1);
    KIND_TWO = new ComponentRegistrar(2);
    KIND_THREE = new ComponentRegistrar(3);
    KIND_FOUR = new ComponentRegistrar(4);
    KIND_FIVE = new ComponentRegistrar(5);
    KIND_SIX = new ComponentRegistrar(6);
  }
  
  /**
   * Any int is accepted; kinds 16, 19 and 20 reach their create branches only through instances
   * built here with those values, since no shared instance carries them.
   */
  public ComponentRegistrar(int paramInt)
  {
    this.kind = paramInt;
  }
  
  /**
   * Scores every font in the family with styleDistance against the style implied by the flag bits
   * and returns the lowest-scoring one. The family must hold at least one font, because font 0 is
   * read before the loop. Example: style 3 asks for weight 700 italic; a 400 upright font scores 2
   * + 2 = 4 and a 700 upright font scores 0 + 2 = 2, so the latter wins unless a closer font
   * follows.
   */
  public static Font pickBestFont(FontFamily f, int style)
  {
    // Bit 1 selects weight 700 over 400 and bit 2 selects slant 1 (italic) over 0 (upright); any
    // other bits are ignored.
    FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
    Font bestFont = f.getFont(0);
    int bestScore = styleDistance(fontStyle, bestFont.getStyle());
    for (int i = 1; i < f.getSize(); i++)
    {
      Font candidate = f.getFont(i);
      int score = styleDistance(fontStyle, candidate.getStyle());
      // Strict comparison keeps the earliest font when scores tie, so family order breaks ties.
      if (score < bestScore)
      {
        bestScore = score;
        bestFont = candidate;
      }
    }
    return bestFont;
  }
  
  /**
   * Chooses a fallback for a failed load: only a BadStatusException with status 403, 404, 410,
   * 416, 500 or 503 qualifies. Returns null for any other error, or when the policy offers neither
   * fallback type.
   */
  public static FallbackSelection decideRetry(FallbackOptions policy, LoadErrorInfo loadErrorInfo)
  {
    // The cast throws ClassCastException if the stored exception is not an IOException, so callers
    // must pass only I/O failures.
    IOException exception = (IOException)loadErrorInfo.exception;

    if ((exception instanceof BadStatusException))
    {
      int statusCode = ((BadStatusException)exception).statusCode;
      boolean fatal = (statusCode == 403 || statusCode == 404 || statusCode == 410 || statusCode == 416 || statusCode == 500 || statusCode == 503);
      
      if (fatal)
      {
        // Type 1 wins whenever the policy offers it, paired with 300000; type 2, paired with
        // 60000, is considered only when type 1 is unavailable.
        if (policy.isAvailable(1)) {
          return new FallbackSelection(1, 300000);
        }
        if (policy.isAvailable(2)) {
          return new FallbackSelection(2, 60000);
        }
      }
    }

    return null;
  }
  
  /**
   * Integer division counts whole hundreds of weight difference, and a slant mismatch adds 2, so a
   * slant change costs as much as 200 units of weight. Example: target 700 italic against 350
   * upright gives 350 / 100 = 3, plus 2, for 5.
   */
  public static int styleDistance(FontStyle target, FontStyle fontStyle)
  {
    return Math.abs(target.getWeight() - fontStyle.getWeight()) / 100 + (target.getSlant() != fontStyle.getSlant() ? 2 : 0);
  }
  
  /**
   * Returns the wait before retrying a failed load, or the sentinel Long.MIN_VALUE + 1 when the
   * cause chain holds a ContentParseException, FileNotFoundException, BlockedSourceException,
   * LoaderFailureException, or a SourceException whose reason is 2008.
   */
  public static long retryDelayMillis(LoadErrorInfo errorInfo)
  {
    // Walks from the top exception through getCause until null, so a matching type wrapped at any
    // depth yields the sentinel, and the first match ends the walk.
    for (Throwable x = (IOException)errorInfo.exception; x != null; x = x.getCause())
    {
      if ((x instanceof ContentParseException)) {
        return -9223372036854775807L;
      }
      if ((x instanceof FileNotFoundException)) {
        return -9223372036854775807L;
      }
      if ((x instanceof BlockedSourceException)) {
        return -9223372036854775807L;
      }
      if ((x instanceof LoaderFailureException)) {
        return -9223372036854775807L;
      }
      if (((x instanceof SourceException)) && (((SourceException)x).reason == 2008))
      {
        return -9223372036854775807L;
      }
    }
    // Otherwise the delay grows by 1000 per earlier error and is capped at 5000: errorCount 1
    // gives 0, 3 gives 2000, and 7 or more gives 5000. The product is computed in int before
    // widening to long.
    return (long)Math.min((errorInfo.errorCount - 1) * 1000, 5000);
  }
  
  /**
   * Merges the second map field into the first and returns the result, which is the first object
   * itself when it is already mutable or when the second is empty; otherwise a new MapField is
   * returned.
   */
  public static final MapField mergeMaps(Object obj, Object obj2)
  {
    MapField merged = (MapField)obj;
    AbstractMap other = (MapField)obj2;

    if (!other.isEmpty())
    {
      // An immutable target is never written to here: an empty one is replaced by a fresh map and
      // a non-empty one by a copy flagged mutable, and only that replacement receives the entries.
      if (!merged.mutable)
      {
        if (merged.isEmpty()) {
          merged = new MapField();
        } else {
          merged = new MapField(merged);
          merged.mutable = true;
        }
      }

      // Called on every path before putAll, including when merged was already mutable.
      merged.ensureMutable();

      if (!other.isEmpty()) {
        merged.putAll(other);
      }
    }

    return merged;
  }
  
  /**
   * Returns the first candidate equal to the package's signing certificate, or null when the
   * package has no signature array, does not have exactly one signature, or matches no candidate.
   * Each candidate is compared with equals against a ByteCertificateData built from the raw
   * signature bytes.
   */
  public static final CertificateData matchSignature(PackageInfo packageInfo, CertificateData... candidates)
  {
    Signature[] signs = packageInfo.signatures;
    
    if (signs == null) {
      return null;
    }
    
    // A package signed by several certificates is rejected outright rather than matched on any one
    // of them.
    if (signs.length != 1)
    {
      Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
      return null;
    }
    
    ByteCertificateData sig = new ByteCertificateData(packageInfo.signatures[0].toByteArray());
    
    for (int i = 0; i < candidates.length; i++) {
      if (candidates[i].equals(sig)) {
        return candidates[i];
      }
    }
    
    return null;
  }
  
  /**
   * Returns true only for a non-null package with a signature array whose single certificate
   * matches a trusted one. For the two listed package names, a package that is neither a system
   * app nor an updated system app, or that has no ApplicationInfo, is checked against only the
   * first trusted certificate; every other package, and those two when flagged as system apps, is
   * checked against the whole list.
   */
  public static final boolean isGoogleSigned(PackageInfo packageInfo)
  {
    PackageInfo valid = packageInfo;
    boolean moreThan1 = true;
    if (packageInfo != null)
    {
      if (("com.android.vending".equals(packageInfo.packageName)) || ("com.google.android.gms".equals(packageInfo.packageName)))
      {
        ApplicationInfo ai = packageInfo.applicationInfo;
        
        int flags = ai != null ? ai.flags : 0;
        // 0x81 combines ApplicationInfo.FLAG_SYSTEM (0x1) and FLAG_UPDATED_SYSTEM_APP (0x80); a
        // missing ApplicationInfo counts as neither.
        moreThan1 = (flags & 0x81) != 0;
      }
    }
    
    // The varargs call with certificates[0] wraps that one entry, so the trusted array must be
    // non-empty on that branch.
    return (valid != null && packageInfo.signatures != null && 
      (moreThan1 ? matchSignature(valid, TrustedCertificates.certificates) : matchSignature(valid, TrustedCertificates.certificates[0])) != null);
  }


  /**
   * Records the start time at most once: the first caller reads the time and publishes it with the
   * initialized flag, and later callers return at the first check. LOCK serializes whole calls, so
   * two threads cannot both pass the check and both read the time, while STATE_LOCK guards the
   * fields themselves.
   */
  @Override
  public void ensureStarted()
  {
    synchronized (StartupClock.LOCK)
    {
      Object stateLock = StartupClock.STATE_LOCK;
      synchronized (stateLock)
      {
        if (StartupClock.initialized) {
          return;
        }
      }
      // Read outside the state lock, then publish the value under it
      long time = StartupClock.readTime();
      synchronized (stateLock)
      {
        SystemClock.elapsedRealtime();
        // startTime is written before initialized inside the same lock, so a reader holding
        // STATE_LOCK that sees initialized true also sees the stored time.
        StartupClock.startTime = time;
        StartupClock.initialized = true;
      }
    }
  }
  
  /**
   * Maps every remaining cursor row to a BackendContext, reading column 1 as the name, column 2 as
   * an int priority value and column 3 as an optional Base64 payload, and returns them in cursor
   * order. Iteration starts from the cursor's current position.
   */
  @Override
  public Object apply(Object obj)
  {
    Cursor cursor = (Cursor)obj;
    PayloadEncoding encoding = EventStore.defaultEncoding;
    ArrayList<BackendContext> arrayList = new ArrayList<>();
    while (cursor.moveToNext())
    {
      String string = cursor.getString(1);
      // A null name aborts the whole read: it is reported and null is returned instead of a
      // partial list, so callers must handle a null result.
      if (string == null)
      {
        NullChecks.reportNull("Null backendName");
        return null;
      }
      EventPriority priority = PriorityMapping.fromValue(cursor.getInt(2));
      String string2 = cursor.getString(3);
      // Flag 0 is Base64.DEFAULT; a null column yields a null byte array rather than an empty one.
      byte[] decode = string2 == null ? null : Base64.decode(string2, 0);
      arrayList.add(new BackendContext(string, decode, priority));
    }
    return arrayList;
  }

    @Override
    public void release() {
    }
  
  /**
   * Registers an encoder for each record class on the given registry; every class appears once,
   * and most map to their own singleton encoder while BeechRecord and TernRecord use the shared
   * SingleEncoder and NestedEncoderTwo.
   */
  public void registerEncoders(EncoderRegistry xs)
  {
    xs.register(AcornRecord.class, AcornRecordEncoder.INSTANCE);
    xs.register(AlderRecord.class, AlderRecordEncoder.INSTANCE);
    xs.register(AmberRecord.class, AmberRecordEncoder.INSTANCE);
    xs.register(AnchorRecord.class, AnchorRecordEncoder.INSTANCE);
    xs.register(ApricotRecord.class, ApricotRecordEncoder.INSTANCE);
    xs.register(ArborRecord.class, ArborRecordEncoder.INSTANCE);
    xs.register(ArrowRecord.class, ArrowRecordEncoder.INSTANCE);
    xs.register(AspenRecord.class, AspenRecordEncoder.INSTANCE);
    xs.register(AtlasRecord.class, AtlasRecordEncoder.INSTANCE);
    xs.register(AuroraRecord.class, AuroraRecordEncoder.INSTANCE);
    xs.register(BadgerRecord.class, BadgerRecordEncoder.INSTANCE);
    xs.register(BasaltRecord.class, BasaltRecordEncoder.INSTANCE);
    xs.register(BeaconRecord.class, BeaconRecordEncoder.INSTANCE);
    xs.register(BirchRecord.class, BirchRecordEncoder.INSTANCE);
    xs.register(BisonRecord.class, BisonRecordEncoder.INSTANCE);
    xs.register(BlossomRecord.class, BlossomRecordEncoder.INSTANCE);
    xs.register(BoulderRecord.class, BoulderRecordEncoder.INSTANCE);
    xs.register(BrambleRecord.class, BrambleRecordEncoder.INSTANCE);
    xs.register(BreezeRecord.class, BreezeRecordEncoder.INSTANCE);
    xs.register(BrookRecord.class, BrookRecordEncoder.INSTANCE);
    xs.register(CactusRecord.class, CactusRecordEncoder.INSTANCE);
    xs.register(CanyonRecord.class, CanyonRecordEncoder.INSTANCE);
    xs.register(CedarRecord.class, CedarRecordEncoder.INSTANCE);
    xs.register(CinderRecord.class, CinderRecordEncoder.INSTANCE);
    xs.register(CloverRecord.class, CloverRecordEncoder.INSTANCE);
    xs.register(CobaltRecord.class, CobaltRecordEncoder.INSTANCE);
    xs.register(CometRecord.class, CometRecordEncoder.INSTANCE);
    xs.register(CoralRecord.class, CoralRecordEncoder.INSTANCE);
    xs.register(CraneRecord.class, CraneRecordEncoder.INSTANCE);
    xs.register(CrestRecord.class, CrestRecordEncoder.INSTANCE);
    xs.register(CypressRecord.class, CypressRecordEncoder.INSTANCE);
    xs.register(DahliaRecord.class, DahliaRecordEncoder.INSTANCE);
    xs.register(DeltaRecord.class, DeltaRecordEncoder.INSTANCE);
    xs.register(DuneRecord.class, DuneRecordEncoder.INSTANCE);
    xs.register(EagleRecord.class, EagleRecordEncoder.INSTANCE);
    xs.register(EmberRecord.class, EmberRecordEncoder.INSTANCE);
    xs.register(FalconRecord.class, FalconRecordEncoder.INSTANCE);
    xs.register(FernRecord.class, FernRecordEncoder.INSTANCE);
    xs.register(FjordRecord.class, FjordRecordEncoder.INSTANCE);
    xs.register(FlintRecord.class, FlintRecordEncoder.INSTANCE);
    xs.register(ForestRecord.class, ForestRecordEncoder.INSTANCE);
    xs.register(FoxRecord.class, FoxRecordEncoder.INSTANCE);
    xs.register(GarnetRecord.class, GarnetRecordEncoder.INSTANCE);
    xs.register(GeyserRecord.class, GeyserRecordEncoder.INSTANCE);
    xs.register(GlacierRecord.class, GlacierRecordEncoder.INSTANCE);
    xs.register(GraniteRecord.class, GraniteRecordEncoder.INSTANCE);
    xs.register(GroveRecord.class, GroveRecordEncoder.INSTANCE);
    xs.register(HarborRecord.class, HarborRecordEncoder.INSTANCE);
    xs.register(HazelRecord.class, HazelRecordEncoder.INSTANCE);
    xs.register(HeronRecord.class, HeronRecordEncoder.INSTANCE);
    xs.register(HickoryRecord.class, HickoryRecordEncoder.INSTANCE);
    xs.register(HollyRecord.class, HollyRecordEncoder.INSTANCE);
    xs.register(HorizonRecord.class, HorizonRecordEncoder.INSTANCE);
    xs.register(IrisRecord.class, IrisRecordEncoder.INSTANCE);
    xs.register(IvoryRecord.class, IvoryRecordEncoder.INSTANCE);
    xs.register(JadeRecord.class, JadeRecordEncoder.INSTANCE);
    xs.register(JasperRecord.class, JasperRecordEncoder.INSTANCE);
    xs.register(JuniperRecord.class, JuniperRecordEncoder.INSTANCE);
    xs.register(KestrelRecord.class, KestrelRecordEncoder.INSTANCE);
    xs.register(LagoonRecord.class, LagoonRecordEncoder.INSTANCE);
    xs.register(LarchRecord.class, LarchRecordEncoder.INSTANCE);
    xs.register(LaurelRecord.class, LaurelRecordEncoder.INSTANCE);
    xs.register(LichenRecord.class, LichenRecordEncoder.INSTANCE);
    xs.register(LilyRecord.class, LilyRecordEncoder.INSTANCE);
    xs.register(LindenRecord.class, LindenRecordEncoder.INSTANCE);
    xs.register(LotusRecord.class, LotusRecordEncoder.INSTANCE);
    xs.register(LynxRecord.class, LynxRecordEncoder.INSTANCE);
    xs.register(MagpieRecord.class, MagpieRecordEncoder.INSTANCE);
    xs.register(MapleRecord.class, MapleRecordEncoder.INSTANCE);
    xs.register(MarbleRecord.class, MarbleRecordEncoder.INSTANCE);
    xs.register(MeadowRecord.class, MeadowRecordEncoder.INSTANCE);
    xs.register(MesaRecord.class, MesaRecordEncoder.INSTANCE);
    xs.register(MicaRecord.class, MicaRecordEncoder.INSTANCE);
    xs.register(MistRecord.class, MistRecordEncoder.INSTANCE);
    xs.register(MossRecord.class, MossRecordEncoder.INSTANCE);
    xs.register(NectarRecord.class, NectarRecordEncoder.INSTANCE);
    xs.register(NovaRecord.class, NovaRecordEncoder.INSTANCE);
    xs.register(OakRecord.class, OakRecordEncoder.INSTANCE);
    xs.register(OasisRecord.class, OasisRecordEncoder.INSTANCE);
    xs.register(OnyxRecord.class, OnyxRecordEncoder.INSTANCE);
    xs.register(OpalRecord.class, OpalRecordEncoder.INSTANCE);
    xs.register(OrchidRecord.class, OrchidRecordEncoder.INSTANCE);
    xs.register(OspreyRecord.class, OspreyRecordEncoder.INSTANCE);
    xs.register(OtterRecord.class, OtterRecordEncoder.INSTANCE);
    xs.register(PebbleRecord.class, PebbleRecordEncoder.INSTANCE);
    xs.register(PineRecord.class, PineRecordEncoder.INSTANCE);
    xs.register(PlumeRecord.class, PlumeRecordEncoder.INSTANCE);
    xs.register(PoplarRecord.class, PoplarRecordEncoder.INSTANCE);
    xs.register(PrairieRecord.class, PrairieRecordEncoder.INSTANCE);
    xs.register(QuartzRecord.class, QuartzRecordEncoder.INSTANCE);
    xs.register(QuillRecord.class, QuillRecordEncoder.INSTANCE);
    xs.register(RavenRecord.class, RavenRecordEncoder.INSTANCE);
    xs.register(ReefRecord.class, ReefRecordEncoder.INSTANCE);
    xs.register(RidgeRecord.class, RidgeRecordEncoder.INSTANCE);
    xs.register(RiverRecord.class, RiverRecordEncoder.INSTANCE);
    xs.register(RobinRecord.class, RobinRecordEncoder.INSTANCE);
    xs.register(SageRecord.class, SageRecordEncoder.INSTANCE);
    xs.register(SapphireRecord.class, SapphireRecordEncoder.INSTANCE);
    xs.register(SequoiaRecord.class, SequoiaRecordEncoder.INSTANCE);
    xs.register(ShaleRecord.class, ShaleRecordEncoder.INSTANCE);
    xs.register(SierraRecord.class, SierraRecordEncoder.INSTANCE);
    xs.register(SlateRecord.class, SlateRecordEncoder.INSTANCE);
    xs.register(SparrowRecord.class, SparrowRecordEncoder.INSTANCE);
    xs.register(SpruceRecord.class, SpruceRecordEncoder.INSTANCE);
    xs.register(SummitRecord.class, SummitRecordEncoder.INSTANCE);
    xs.register(SwallowRecord.class, SwallowRecordEncoder.INSTANCE);
    xs.register(ThistleRecord.class, ThistleRecordEncoder.INSTANCE);
    xs.register(ThornRecord.class, ThornRecordEncoder.INSTANCE);
    xs.register(ThunderRecord.class, ThunderRecordEncoder.INSTANCE);
    xs.register(TideRecord.class, TideRecordEncoder.INSTANCE);
    xs.register(TimberRecord.class, TimberRecordEncoder.INSTANCE);
    xs.register(TopazRecord.class, TopazRecordEncoder.INSTANCE);
    xs.register(TulipRecord.class, TulipRecordEncoder.INSTANCE);
    xs.register(TundraRecord.class, TundraRecordEncoder.INSTANCE);
    xs.register(ValleyRecord.class, ValleyRecordEncoder.INSTANCE);
    xs.register(VioletRecord.class, VioletRecordEncoder.INSTANCE);
    xs.register(WillowRecord.class, WillowRecordEncoder.INSTANCE);
    xs.register(WrenRecord.class, WrenRecordEncoder.INSTANCE);
    xs.register(YarrowRecord.class, YarrowRecordEncoder.INSTANCE);
    xs.register(ZephyrRecord.class, ZephyrRecordEncoder.INSTANCE);
    xs.register(AgateRecord.class, AgateRecordEncoder.INSTANCE);
    xs.register(AlmondRecord.class, AlmondRecordEncoder.INSTANCE);
    xs.register(AntlerRecord.class, AntlerRecordEncoder.INSTANCE);
    xs.register(AzaleaRecord.class, AzaleaRecordEncoder.INSTANCE);
    xs.register(BambooRecord.class, BambooRecordEncoder.INSTANCE);
    xs.register(BayouRecord.class, BayouRecordEncoder.INSTANCE);
    // BeechRecord is served by the shared SingleEncoder instead of a record-specific encoder.
    xs.register(BeechRecord.class, SingleEncoder.INSTANCE);
    xs.register(BluebellRecord.class, BluebellRecordEncoder.INSTANCE);
    xs.register(BobcatRecord.class, BobcatRecordEncoder.INSTANCE);
    xs.register(BriarRecord.class, BriarRecordEncoder.INSTANCE);
    xs.register(ButtercupRecord.class, ButtercupRecordEncoder.INSTANCE);
    xs.register(CaribouRecord.class, CaribouRecordEncoder.INSTANCE);
    xs.register(CascadeRecord.class, CascadeRecordEncoder.INSTANCE);
    xs.register(ChestnutRecord.class, ChestnutRecordEncoder.INSTANCE);
    xs.register(CliffRecord.class, CliffRecordEncoder.INSTANCE);
    xs.register(CondorRecord.class, CondorRecordEncoder.INSTANCE);
    xs.register(CormorantRecord.class, CormorantRecordEncoder.INSTANCE);
    xs.register(CoveRecord.class, CoveRecordEncoder.INSTANCE);
    xs.register(CreekRecord.class, CreekRecordEncoder.INSTANCE);
    xs.register(CrocusRecord.class, CrocusRecordEncoder.INSTANCE);
    xs.register(DaisyRecord.class, DaisyRecordEncoder.INSTANCE);
    xs.register(DolphinRecord.class, DolphinRecordEncoder.INSTANCE);
    xs.register(DoveRecord.class, DoveRecordEncoder.INSTANCE);
    xs.register(ElmRecord.class, ElmRecordEncoder.INSTANCE);
    xs.register(EstuaryRecord.class, EstuaryRecordEncoder.INSTANCE);
    xs.register(FinchRecord.class, FinchRecordEncoder.INSTANCE);
    xs.register(FireflyRecord.class, FireflyRecordEncoder.INSTANCE);
    xs.register(FoxgloveRecord.class, FoxgloveRecordEncoder.INSTANCE);
    xs.register(GazelleRecord.class, GazelleRecordEncoder.INSTANCE);
    xs.register(GingerRecord.class, GingerRecordEncoder.INSTANCE);
    xs.register(GladeRecord.class, GladeRecordEncoder.INSTANCE);
    xs.register(GullRecord.class, GullRecordEncoder.INSTANCE);
    xs.register(HawkRecord.class, HawkRecordEncoder.INSTANCE);
    xs.register(HeatherRecord.class, HeatherRecordEncoder.INSTANCE);
    xs.register(HemlockRecord.class, HemlockRecordEncoder.INSTANCE);
    xs.register(IbisRecord.class, IbisRecordEncoder.INSTANCE);
    xs.register(IndigoRecord.class, IndigoRecordEncoder.INSTANCE);
    xs.register(IslandRecord.class, IslandRecordEncoder.INSTANCE);
    xs.register(JackalRecord.class, JackalRecordEncoder.INSTANCE);
    xs.register(JasmineRecord.class, JasmineRecordEncoder.INSTANCE);
    xs.register(KelpRecord.class, KelpRecordEncoder.INSTANCE);
    xs.register(KoalaRecord.class, KoalaRecordEncoder.INSTANCE);
    xs.register(LarkRecord.class, LarkRecordEncoder.INSTANCE);
    xs.register(LavaRecord.class, LavaRecordEncoder.INSTANCE);
    xs.register(LemurRecord.class, LemurRecordEncoder.INSTANCE);
    xs.register(LilacRecord.class, LilacRecordEncoder.INSTANCE);
    xs.register(MallowRecord.class, MallowRecordEncoder.INSTANCE);
    xs.register(MangoRecord.class, MangoRecordEncoder.INSTANCE);
    xs.register(MarshRecord.class, MarshRecordEncoder.INSTANCE);
    xs.register(MartenRecord.class, MartenRecordEncoder.INSTANCE);
    xs.register(MeteorRecord.class, MeteorRecordEncoder.INSTANCE);
    xs.register(MintRecord.class, MintRecordEncoder.INSTANCE);
    xs.register(MooseRecord.class, MooseRecordEncoder.INSTANCE);
    xs.register(MyrtleRecord.class, MyrtleRecordEncoder.INSTANCE);
    xs.register(NettleRecord.class, NettleRecordEncoder.INSTANCE);
    xs.register(OrioleRecord.class, OrioleRecordEncoder.INSTANCE);
    xs.register(OrcaRecord.class, OrcaRecordEncoder.INSTANCE);
    xs.register(PantherRecord.class, PantherRecordEncoder.INSTANCE);
    xs.register(PapyrusRecord.class, PapyrusRecordEncoder.INSTANCE);
    xs.register(PeonyRecord.class, PeonyRecordEncoder.INSTANCE);
    xs.register(PetrelRecord.class, PetrelRecordEncoder.INSTANCE);
    xs.register(PloverRecord.class, PloverRecordEncoder.INSTANCE);
    xs.register(PuffinRecord.class, PuffinRecordEncoder.INSTANCE);
    xs.register(QuailRecord.class, QuailRecordEncoder.INSTANCE);
    xs.register(RapidsRecord.class, RapidsRecordEncoder.INSTANCE);
    xs.register(ReedRecord.class, ReedRecordEncoder.INSTANCE);
    xs.register(RowanRecord.class, RowanRecordEncoder.INSTANCE);
    xs.register(SaffronRecord.class, SaffronRecordEncoder.INSTANCE);
    xs.register(SalmonRecord.class, SalmonRecordEncoder.INSTANCE);
    xs.register(SandstoneRecord.class, SandstoneRecordEncoder.INSTANCE);
    xs.register(SealRecord.class, SealRecordEncoder.INSTANCE);
    xs.register(SorrelRecord.class, SorrelRecordEncoder.INSTANCE);
    xs.register(StarlingRecord.class, StarlingRecordEncoder.INSTANCE);
    xs.register(StorkRecord.class, StorkRecordEncoder.INSTANCE);
    xs.register(SycamoreRecord.class, SycamoreRecordEncoder.INSTANCE);
    xs.register(TamarackRecord.class, TamarackRecordEncoder.INSTANCE);
    xs.register(TealRecord.class, TealRecordEncoder.INSTANCE);
    xs.register(TernRecord.class, NestedEncoderTwo.INSTANCE);
    xs.register(WalnutRecord.class, WalnutRecordEncoder.INSTANCE);
    xs.register(ZinniaRecord.class, ZinniaRecordEncoder.INSTANCE);
  }
  
  /**
   * Returns 6 for input 7 and 3 for every other value, including negatives; kind is not consulted.
   */
  public int versionFor(int i)
  {
    if (i == 7) {
      return 6;
    }
    return 3;
  }

  @Override
  public Object create(Container container) {
    // Each shared instance builds a different component depending on its kind
    switch (this.kind)
    {
      // Builds a client from the container's Context and the first DelegateCreator in
      // DELEGATE_ORDER among all those registered in the container.
      case 5:
      Set<DelegateCreator> s = container.setOf(DelegateCreator.class);
      // The set is copied into a list because a set has no order to sort and no index to read.
      List<DelegateCreator> sorted = new ArrayList<>(s);
      boolean z = !sorted.isEmpty();
      // The non-empty check runs before the sort and get(0), so an empty set meets this message
      // before get(0) is reached.
      MintRecord.checkCondition("No delegate creator registered.", z);
      Collections.sort(sorted, ComparatorFactory.DELEGATE_ORDER);
      return new DelegateClient((Context)container.get(Context.class), (DelegateCreator)sorted.get(0));

      // A new DelegateCreator per call, built without any container lookup.
      case 16:
      return new DelegateCreator();

      case 19:
      // Builds a ReferenceTracker, adds to its reference set a TrackedReference made from the
      // tracker, its queue, that set and a CleanupAction, then starts a thread draining the same
      // queue; the tracker is returned only after the thread is running.
      ReferenceTracker storage = new ReferenceTracker();
      CleanupAction cleanup = new CleanupAction(4);
      ReferenceQueue queue = storage.queue;
      Set references = storage.references;
      references.add(new TrackedReference(storage, queue, references, cleanup));
      Thread th = new Thread(
          new QueueDrainer(9, queue, references),
          "MlKitCleaner"
      );
      // Set before start, as Thread requires, so this drainer does not keep the VM from exiting.
      th.setDaemon(true);
      th.start();
      return storage;

      // Every dependency is fetched from the container by class at creation time, so each must be
      // registered there before this kind is resolved.
      case 20:
      return new FeatureClient(
          (AppInstance)container.get(AppInstance.class),
          (Context)container.get(Context.class),
          (ExecutorSource)container.get(ExecutorSource.class),
          (ModelRegistry)container.get(ModelRegistry.class),
          (ConfigStore)container.get(ConfigStore.class),
          (UsageLogger)container.get(UsageLogger.class)
      );
    }
    // Reached by every kind not listed above, including every shared instance except KIND_FIVE.
    return new ContextBoundService((Context)container.get(Context.class));
  }




    @Override
    public void onComplete(){
    }
    @Override
    public void onResult(int requestCode, Object object) {

    }

    /**
     * Drops the sink; the field is static, so this clears it for every instance, not just this
     * one.
     */
    @Override
    public void onCancel(Object arguments) {
        EventBridge.sink = null;
    }

    /**
     * Stores the sink in a static field shared by all instances, then sends at most one buffered
     * value to it. The cast requires a BufferedEventSink; any other EventSink throws
     * ClassCastException.
     */
    @Override
    public void onListen(Object arguments, EventSink events) {
        EventBridge.sink = (BufferedEventSink) events;
        if (EventBridge.pendingValue != null) {
            ((BufferedEventSink) events).success(EventBridge.pendingValue);
        }
        // Cleared after delivery so the same value is not sent again on a later listen.
        EventBridge.pendingValue = null;
    }

    /**
     * Builds a new exception on each call with codes 3 and 6, the fixed message and a null fourth
     * argument.
     */
    @Override
    public ServiceException disconnectedException() {
        return new ServiceException(
            3,
            6,
            "AICore service disconnected",
            null
        );
    }

}
