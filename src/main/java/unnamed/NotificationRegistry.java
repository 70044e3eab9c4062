package unnamed;

/** MessageNotifier's companion (MessageNotifier.registry); its methods are MessageNotifier's. */
public final class NotificationRegistry {
}
