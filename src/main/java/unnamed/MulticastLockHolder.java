/*
 * One class implements several callback interfaces, and the final type code fixed at construction
 * selects the behaviour of apply and create. The shared constants FIRST to FIFTH carry codes 1 to
 * 5, and ensureInstance creates a code-0 object. Two static helpers turn a failed load into retry
 * decisions: getRetryPolicy maps selected HTTP response codes to a RetryPolicy, and
 * getRetryDelayMs walks the exception's cause chain to choose between a no-retry value and a
 * capped linear delay. createPipe builds a pair of Pipes linked through their peer fields, and
 * registerEncoders fills an EncoderRegistry. The static instance and multicastLock fields are
 * shared by every object.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Multi-purpose callback object; several methods behave according to its type code. */
public final class MulticastLockHolder implements
  SubscriberSource, SubscriberFactory,
  PipeProvider,
  EventChannelHandler,
  Transformer,
  ComponentFactory {

  /**
   * Set lazily by ensureInstance and stays null until that method has run once.
   */
  public static MulticastLockHolder instance;

  public static WifiManager.MulticastLock multicastLock;

  /**
   * Only two codes change behaviour: 3 makes apply decode a Cursor and 4 makes create build a
   * LanguageIdentifier. Codes 1, 2 and 5 take the default branch in both methods.
   */
  public static final MulticastLockHolder FIRST = new MulticastLockHolder(1);
  public static final MulticastLockHolder SECOND = new MulticastLockHolder(2);
  public static final MulticastLockHolder THIRD = new MulticastLockHolder(3);
  public static final MulticastLockHolder FOURTH = new MulticastLockHolder(4);
  public static final MulticastLockHolder FIFTH = new MulticastLockHolder(5);

  /**
   * Synchronized on the class, so concurrent first callers still create only one code-0 object,
   * and later calls change nothing.
   */
  public static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new MulticastLockHolder(0);
    }
  }

  /**
   * Decides whether and how to retry a failed load from its HTTP status. For response codes 403,
   * 404, 410, 416, 500 and 503 it offers kind 1 with 300000 if the context allows it, else kind 2
   * with 60000, else nothing. Every other code, and any exception that is not an HttpException,
   * gives null. Example: a 503 where canRetry(1) is false and canRetry(2) is true returns
   * RetryPolicy(2, 60000).
   */
  public static RetryPolicy getRetryPolicy(
      RetryContext retryContext, LoadInfo loadInfo) {
    // The cast throws ClassCastException if the stored exception is not an IOException; a null
    // exception passes the cast and then fails the instanceof test below, so the method returns
    // null.
    IOException exception = (IOException) loadInfo.exception;

    if (exception instanceof HttpException) {
      int responseCode = ((HttpException) exception).responseCode;
      switch (responseCode) {
        case 404:
        case 410:
        case 403:
        case 416:
        case 500:
        case 503:
          // Kind 1 is tried first, so it wins whenever both kinds are allowed.
          if (retryContext.canRetry(1)) {
            return new RetryPolicy(1, 300000L);
          }
          if (retryContext.canRetry(2)) {
            return new RetryPolicy(2, 60000L);
          }
          // Neither kind is allowed, so control leaves the switch and reaches the null result.
          break;
      }
    }

    // Null means this method offers no policy for the error.
    return null;
  }

  /**
   * Returns the wait before the next attempt, or the no-retry value. The no-retry value wins if
   * any exception in the cause chain, the outer one included, is one of the listed types or an
   * ErrorException with code 2008. Otherwise the delay grows by 1000 for each error after the
   * first and is capped at 5000.
   */
  public static long getRetryDelayMs(LoadInfo loadInfo) {
    IOException error = (IOException) loadInfo.exception;
    Throwable cause = error;

    // Checks the outer exception first, then each cause in turn until getCause returns null.
    while (cause != null) {
      if (cause instanceof MalformedDataException
          || cause instanceof FileNotFoundException
          || cause instanceof ConnectionException
          || cause instanceof ContentLengthException
          || ((cause instanceof ErrorException) && (((ErrorException) cause).errorCode == 2008))) {
        // -9223372036854775807L means no retry.
        return -9223372036854775807L;
      }
      // Moves one level down the chain, so a matching type wrapped inside another exception is
      // still found.
      cause = cause.getCause();
    }

    // Linear back-off: errorCount 1 gives 0, 3 gives 2000, and 7 would give 6000 but is capped at
    // 5000. A count of 0 yields -1000, so a non-negative delay needs a count of at least 1.
    return Math.min((loadInfo.errorCount - 1) * 1000, 5000);
  }

  /**
   * Fixed type code read by apply and create to pick a branch; any int is accepted, and a code
   * with no branch takes the default.
   */
  public final int type;

  public MulticastLockHolder(int type) {
    this.type = type;
  }

  /**
   * Builds two Pipes and writes message 0 into the first. The first pipe's resulting size picks
   * the number for the second pipe's message. Whichever pipe is returned holds the other in its
   * peer field, and on an IOException both are closed before the same exception is rethrown.
   */
  @Override
  public PipeEnd createPipe(int i) throws CodedException {
    Pipe outPipe = new Pipe();
    Pipe inPipe = new Pipe();
    try {
      Message message = Messages.create(0);

      outPipe.input.send(message);
      // Read after the send, so the size reflects message 0 having been written.
      int length = outPipe.size();

      // Even n maps to n + 1 and odd n to n - 1, which is n with its lowest bit flipped: size 4
      // gives 5, and size 3 gives 2.
      boolean even = (length % 2 == 0) ? true : false;

      message = Messages.create(even ? length + 1 : length - 1);

      inPipe.input.send(message);

      // An even size returns outPipe with inPipe as its peer; an odd size reverses the roles.
      if (even) {
        outPipe.peer = inPipe;

        return outPipe;
      }

      inPipe.peer = outPipe;

      return inPipe;

    } catch (IOException e) {
      // Closes both pipes, including one that may not have received a message yet, before
      // rethrowing the original exception.
      Resources.close(outPipe);
      Resources.close(inPipe);
      throw e;
    }
  }

  /**
   * Type 3 turns each remaining Cursor row into a BackendRecord: column 1 is the name, column 2 an
   * encoded priority and column 3 optional Base64 extras, while column 0 is not read. An empty
   * cursor gives an empty list. Every other type casts the input to byte[] and returns that same
   * array, so a non-array input throws ClassCastException.
   */
  @Override
  public Object apply(Object o) {
    switch (type) {
      case 3:
        {
          Cursor cursor = (Cursor) o;
          StoreConfig config = EventStore.CONFIG;
          ArrayList<BackendRecord> backendRecords = new ArrayList<>();
          // moveToNext advances from the cursor's current position, so rows already passed are
          // skipped, and the cursor is left open for the caller.
          while (cursor.moveToNext()) {
            String backendName = cursor.getString(1);
            // A null name reports an error and returns null for the whole call, dropping the
            // records already built from earlier rows.
            if (backendName == null) {
              Errors.report("Null backendName");
              return null;
            }

            int encodedPriority = cursor.getInt(2);
            Priority priority = PriorityMapping.toPriority(encodedPriority);

            String encodedExtras = cursor.getString(3);
            byte[] extras = null;
            // A null column leaves extras null; Base64.decode with DEFAULT throws
            // IllegalArgumentException on malformed text.
            if (encodedExtras != null) {
              extras = Base64.decode(encodedExtras, Base64.DEFAULT);
            }

            backendRecords.add(new BackendRecord(backendName, extras, priority));
          }
          return backendRecords;
        }
      default:
        {
          byte[] input = (byte[]) o;
          return input;
        }
    }
  }

  /**
   * Builds a new FilteringFactory on every call; nothing is cached.
   */
  @Override
  public SubscriberFactory createSubscriber() {
    return new FilteringFactory();
  }

  /**
   * Registers 200 encoder singletons in a fixed order. Each EncoderN is paired with the class of
   * the same number, except that Encoder117 is keyed by Lists and Encoder172 by Checks.
   */
  public void registerEncoders(EncoderRegistry registry) {
    registry.register(Type1.class, Encoder1.INSTANCE);
    registry.register(Type2.class, Encoder2.INSTANCE);
    registry.register(Type3.class, Encoder3.INSTANCE);
    registry.register(Type4.class, Encoder4.INSTANCE);
    registry.register(Type5.class, Encoder5.INSTANCE);
    registry.register(Type6.class, Encoder6.INSTANCE);
    registry.register(Type7.class, Encoder7.INSTANCE);
    registry.register(Type8.class, Encoder8.INSTANCE);
    registry.register(Type9.class, Encoder9.INSTANCE);
    registry.register(Type10.class, Encoder10.INSTANCE);
    registry.register(Type11.class, Encoder11.INSTANCE);
    registry.register(Type12.class, Encoder12.INSTANCE);
    registry.register(Type13.class, Encoder13.INSTANCE);
    registry.register(Type14.class, Encoder14.INSTANCE);
    registry.register(Type15.class, Encoder15.INSTANCE);
    registry.register(Type16.class, Encoder16.INSTANCE);
    registry.register(Type17.class, Encoder17.INSTANCE);
    registry.register(Type18.class, Encoder18.INSTANCE);
    registry.register(Type19.class, Encoder19.INSTANCE);
    registry.register(Type20.class, Encoder20.INSTANCE);
    registry.register(Type21.class, Encoder21.INSTANCE);
    registry.register(Type22.class, Encoder22.INSTANCE);
    registry.register(Type23.class, Encoder23.INSTANCE);
    registry.register(Type24.class, Encoder24.INSTANCE);
    registry.register(Type25.class, Encoder25.INSTANCE);
    registry.register(Type26.class, Encoder26.INSTANCE);
    registry.register(Type27.class, Encoder27.INSTANCE);
    registry.register(Type28.class, Encoder28.INSTANCE);
    registry.register(Type29.class, Encoder29.INSTANCE);
    registry.register(Type30.class, Encoder30.INSTANCE);
    registry.register(Type31.class, Encoder31.INSTANCE);
    registry.register(Type32.class, Encoder32.INSTANCE);
    registry.register(Type33.class, Encoder33.INSTANCE);
    registry.register(Type34.class, Encoder34.INSTANCE);
    registry.register(Type35.class, Encoder35.INSTANCE);
    registry.register(Type36.class, Encoder36.INSTANCE);
    registry.register(Type37.class, Encoder37.INSTANCE);
    registry.register(Type38.class, Encoder38.INSTANCE);
    registry.register(Type39.class, Encoder39.INSTANCE);
    registry.register(Type40.class, Encoder40.INSTANCE);
    registry.register(Type41.class, Encoder41.INSTANCE);
    registry.register(Type42.class, Encoder42.INSTANCE);
    registry.register(Type43.class, Encoder43.INSTANCE);
    registry.register(Type44.class, Encoder44.INSTANCE);
    registry.register(Type45.class, Encoder45.INSTANCE);
    registry.register(Type46.class, Encoder46.INSTANCE);
    registry.register(Type47.class, Encoder47.INSTANCE);
    registry.register(Type48.class, Encoder48.INSTANCE);
    registry.register(Type49.class, Encoder49.INSTANCE);
    registry.register(Type50.class, Encoder50.INSTANCE);
    registry.register(Type51.class, Encoder51.INSTANCE);
    registry.register(Type52.class, Encoder52.INSTANCE);
    registry.register(Type53.class, Encoder53.INSTANCE);
    registry.register(Type54.class, Encoder54.INSTANCE);
    registry.register(Type55.class, Encoder55.INSTANCE);
    registry.register(Type56.class, Encoder56.INSTANCE);
    registry.register(Type57.class, Encoder57.INSTANCE);
    registry.register(Type58.class, Encoder58.INSTANCE);
    registry.register(Type59.class, Encoder59.INSTANCE);
    registry.register(Type60.class, Encoder60.INSTANCE);
    registry.register(Type61.class, Encoder61.INSTANCE);
    registry.register(Type62.class, Encoder62.INSTANCE);
    registry.register(Type63.class, Encoder63.INSTANCE);
    registry.register(Type64.class, Encoder64.INSTANCE);
    registry.register(Type65.class, Encoder65.INSTANCE);
    registry.register(Type66.class, Encoder66.INSTANCE);
    registry.register(Type67.class, Encoder67.INSTANCE);
    registry.register(Type68.class, Encoder68.INSTANCE);
    registry.register(Type69.class, Encoder69.INSTANCE);
    registry.register(Type70.class, Encoder70.INSTANCE);
    registry.register(Type71.class, Encoder71.INSTANCE);
    registry.register(Type72.class, Encoder72.INSTANCE);
    registry.register(Type73.class, Encoder73.INSTANCE);
    registry.register(Type74.class, Encoder74.INSTANCE);
    registry.register(Type75.class, Encoder75.INSTANCE);
    registry.register(Type76.class, Encoder76.INSTANCE);
    registry.register(Type77.class, Encoder77.INSTANCE);
    registry.register(Type78.class, Encoder78.INSTANCE);
    registry.register(Type79.class, Encoder79.INSTANCE);
    registry.register(Type80.class, Encoder80.INSTANCE);
    registry.register(Type81.class, Encoder81.INSTANCE);
    registry.register(Type82.class, Encoder82.INSTANCE);
    registry.register(Type83.class, Encoder83.INSTANCE);
    registry.register(Type84.class, Encoder84.INSTANCE);
    registry.register(Type85.class, Encoder85.INSTANCE);
    registry.register(Type86.class, Encoder86.INSTANCE);
    registry.register(Type87.class, Encoder87.INSTANCE);
    registry.register(Type88.class, Encoder88.INSTANCE);
    registry.register(Type89.class, Encoder89.INSTANCE);
    registry.register(Type90.class, Encoder90.INSTANCE);
    registry.register(Type91.class, Encoder91.INSTANCE);
    registry.register(Type92.class, Encoder92.INSTANCE);
    registry.register(Type93.class, Encoder93.INSTANCE);
    registry.register(Type94.class, Encoder94.INSTANCE);
    registry.register(Type95.class, Encoder95.INSTANCE);
    registry.register(Type96.class, Encoder96.INSTANCE);
    registry.register(Type97.class, Encoder97.INSTANCE);
    registry.register(Type98.class, Encoder98.INSTANCE);
    registry.register(Type99.class, Encoder99.INSTANCE);
    registry.register(Type100.class, Encoder100.INSTANCE);
    registry.register(Type101.class, Encoder101.INSTANCE);
    registry.register(Type102.class, Encoder102.INSTANCE);
    registry.register(Type103.class, Encoder103.INSTANCE);
    registry.register(Type104.class, Encoder104.INSTANCE);
    registry.register(Type105.class, Encoder105.INSTANCE);
    registry.register(Type106.class, Encoder106.INSTANCE);
    registry.register(Type107.class, Encoder107.INSTANCE);
    registry.register(Type108.class, Encoder108.INSTANCE);
    registry.register(Type109.class, Encoder109.INSTANCE);
    registry.register(Type110.class, Encoder110.INSTANCE);
    registry.register(Type111.class, Encoder111.INSTANCE);
    registry.register(Type112.class, Encoder112.INSTANCE);
    registry.register(Type113.class, Encoder113.INSTANCE);
    registry.register(Type114.class, Encoder114.INSTANCE);
    registry.register(Type115.class, Encoder115.INSTANCE);
    registry.register(Type116.class, Encoder116.INSTANCE);
    registry.register(Lists.class, Encoder117.INSTANCE);
    registry.register(Type118.class, Encoder118.INSTANCE);
    registry.register(Type119.class, Encoder119.INSTANCE);
    registry.register(Type120.class, Encoder120.INSTANCE);
    registry.register(Type121.class, Encoder121.INSTANCE);
    registry.register(Type122.class, Encoder122.INSTANCE);
    registry.register(Type123.class, Encoder123.INSTANCE);
    registry.register(Type124.class, Encoder124.INSTANCE);
    registry.register(Type125.class, Encoder125.INSTANCE);
    registry.register(Type126.class, Encoder126.INSTANCE);
    registry.register(Type127.class, Encoder127.INSTANCE);
    registry.register(Type128.class, Encoder128.INSTANCE);
    registry.register(Type129.class, Encoder129.INSTANCE);
    registry.register(Type130.class, Encoder130.INSTANCE);
    registry.register(Type131.class, Encoder131.INSTANCE);
    registry.register(Type132.class, Encoder132.INSTANCE);
    registry.register(Type133.class, Encoder133.INSTANCE);
    registry.register(Type134.class, Encoder134.INSTANCE);
    registry.register(Type135.class, Encoder135.INSTANCE);
    registry.register(Type136.class, Encoder136.INSTANCE);
    registry.register(Type137.class, Encoder137.INSTANCE);
    registry.register(Type138.class, Encoder138.INSTANCE);
    registry.register(Type139.class, Encoder139.INSTANCE);
    registry.register(Type140.class, Encoder140.INSTANCE);
    registry.register(Type141.class, Encoder141.INSTANCE);
    registry.register(Type142.class, Encoder142.INSTANCE);
    registry.register(Type143.class, Encoder143.INSTANCE);
    registry.register(Type144.class, Encoder144.INSTANCE);
    registry.register(Type145.class, Encoder145.INSTANCE);
    registry.register(Type146.class, Encoder146.INSTANCE);
    registry.register(Type147.class, Encoder147.INSTANCE);
    registry.register(Type148.class, Encoder148.INSTANCE);
    registry.register(Type149.class, Encoder149.INSTANCE);
    registry.register(Type150.class, Encoder150.INSTANCE);
    registry.register(Type151.class, Encoder151.INSTANCE);
    registry.register(Type152.class, Encoder152.INSTANCE);
    registry.register(Type153.class, Encoder153.INSTANCE);
    registry.register(Type154.class, Encoder154.INSTANCE);
    registry.register(Type155.class, Encoder155.INSTANCE);
    registry.register(Type156.class, Encoder156.INSTANCE);
    registry.register(Type157.class, Encoder157.INSTANCE);
    registry.register(Type158.class, Encoder158.INSTANCE);
    registry.register(Type159.class, Encoder159.INSTANCE);
    registry.register(Type160.class, Encoder160.INSTANCE);
    registry.register(Type161.class, Encoder161.INSTANCE);
    registry.register(Type162.class, Encoder162.INSTANCE);
    registry.register(Type163.class, Encoder163.INSTANCE);
    registry.register(Type164.class, Encoder164.INSTANCE);
    registry.register(Type165.class, Encoder165.INSTANCE);
    registry.register(Type166.class, Encoder166.INSTANCE);
    registry.register(Type167.class, Encoder167.INSTANCE);
    registry.register(Type168.class, Encoder168.INSTANCE);
    registry.register(Type169.class, Encoder169.INSTANCE);
    registry.register(Type170.class, Encoder170.INSTANCE);
    registry.register(Type171.class, Encoder171.INSTANCE);
    registry.register(Checks.class, Encoder172.INSTANCE);
    registry.register(Type173.class, Encoder173.INSTANCE);
    registry.register(Type174.class, Encoder174.INSTANCE);
    registry.register(Type175.class, Encoder175.INSTANCE);
    registry.register(Type176.class, Encoder176.INSTANCE);
    registry.register(Type177.class, Encoder177.INSTANCE);
    registry.register(Type178.class, Encoder178.INSTANCE);
    registry.register(Type179.class, Encoder179.INSTANCE);
    registry.register(Type180.class, Encoder180.INSTANCE);
    registry.register(Type181.class, Encoder181.INSTANCE);
    registry.register(Type182.class, Encoder182.INSTANCE);
    registry.register(Type183.class, Encoder183.INSTANCE);
    registry.register(Type184.class, Encoder184.INSTANCE);
    registry.register(Type185.class, Encoder185.INSTANCE);
    registry.register(Type186.class, Encoder186.INSTANCE);
    registry.register(Type187.class, Encoder187.INSTANCE);
    registry.register(Type188.class, Encoder188.INSTANCE);
    registry.register(Type189.class, Encoder189.INSTANCE);
    registry.register(Type190.class, Encoder190.INSTANCE);
    registry.register(Type191.class, Encoder191.INSTANCE);
    registry.register(Type192.class, Encoder192.INSTANCE);
    registry.register(Type193.class, Encoder193.INSTANCE);
    registry.register(Type194.class, Encoder194.INSTANCE);
    registry.register(Type195.class, Encoder195.INSTANCE);
    registry.register(Type196.class, Encoder196.INSTANCE);
    registry.register(Type197.class, Encoder197.INSTANCE);
    registry.register(Type198.class, Encoder198.INSTANCE);
    registry.register(Type199.class, Encoder199.INSTANCE);
    registry.register(Type200.class, Encoder200.INSTANCE);
  }

  /**
   * Builds a component from the lookup by type code: 4 gives a LanguageIdentifier, 15 a
   * TaskRunner, 17 a SetHolder of every Registrant and 18 a Dispatcher. Any other code gives a
   * ContextHolder wrapping the Context.
   */
  @Override
  public Object create(ServiceLookup lookup) {
    switch (type) {
      case 4:
        {
          // Copied into a new ArrayList so it can be sorted without changing the collection the
          // lookup returned.
          ArrayList delegateFactories =
              new ArrayList<>(lookup.getAll(DelegateCreator.class));
          // Guards the get(0) below, which needs at least one registered creator.
          Checks.check("No delegate creator registered.", !delegateFactories.isEmpty());
          // Sorting makes the choice deterministic: the creator that FIRST_ORDER places first is
          // used, and the rest are ignored.
          Collections.sort(delegateFactories, ComparatorOrders.FIRST_ORDER);
          return new LanguageIdentifier((Context) lookup.get(Context.class), (DelegateCreator) delegateFactories.get(0));
        }
      case 15:
        return new TaskRunner((ExecutorHolder) lookup.get(ExecutorHolder.class), (SettingsProvider) lookup.get(SettingsProvider.class));
      case 17:
        return new SetHolder(lookup.getAll(Registrant.class));

      case 18:
        return new Dispatcher((ReferenceCleaner) lookup.get(ReferenceCleaner.class));

      default:
        return new ContextHolder((Context) lookup.get(Context.class));
    }
  }

  // Its stream-handler methods (the LoRa board's status) are in LoraStatusStream, in the build.

  @Override
  public void onEvent(int code, Object value) {}

  /**
   * Both event callbacks do nothing for every type code.
   */
  @Override
  public void onStart() {}

  /**
   * Code 7 maps to 6; every other code, negatives included, maps to 3.
   */
  public int mapCode(int code) {
    switch(code) {
      case 7:
        return 6;
    }
    return 3;
  }
}
