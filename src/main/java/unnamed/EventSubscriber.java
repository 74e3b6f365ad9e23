package unnamed;

/** Takes a video player's events of one type. */
public abstract class EventSubscriber<T extends PlayerEvent> {

  /**
   * The dispatcher matches with isInstance, so events of subclasses of this type arrive too.
   */
  final Class<T> eventType;

  protected EventSubscriber(Class<T> eventType) {
    this.eventType = eventType;
  }

  public abstract void onEvent(T event);
}
