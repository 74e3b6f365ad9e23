package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event that is published to the subscribers of that event's type. */
public class EventDispatcher<S extends EventSubscriber, E extends PlayerEvent> {

  /**
   * Copy-on-write, so a subscriber may subscribe others during publish without
   * ConcurrentModificationException; new ones miss the current event.
   */
  private final List<S> subscribers = new CopyOnWriteArrayList<S>();

  public void subscribe(S subscriber) {
    subscribers.add(subscriber);
  }

  @SuppressWarnings("unchecked")
  public void publish(E event) {
    for (S subscriber : subscribers) {
      if (subscriber.eventType.isInstance(event)) {
        subscriber.onEvent(event);
      }
    }
  }
}
