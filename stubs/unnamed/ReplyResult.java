// Stand-in for Flutter's MethodChannel.Result under the name HubPollingService answers through.
package unnamed;

public interface ReplyResult extends CallResult {
}
