/*
 * EventDispatcher hands this subscriber only DurationEvent instances, checked with isInstance.
 */
package unnamed;

public abstract class DurationEventSubscriber extends EventSubscriber<DurationEvent> {

  public DurationEventSubscriber() {
    super(DurationEvent.class);
  }
}
