// Stand-in for Flutter's MethodCall under the name HubPollingService receives it.
package unnamed;

public class MethodInvocation {
}
