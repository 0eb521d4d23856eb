package app.events;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus: subscribers and events go to the default EventBus. */
public final class EventDispatcher {
    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
