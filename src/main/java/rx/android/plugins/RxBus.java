package rx.android.plugins;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Application-wide event bus: post() hands an event to every current subscriber of
 * toObservable() for that event's class. Events posted before a subscription are not replayed.
 */
public class RxBus {
    private static volatile RxBus instance;

    /**
     * Serialized so that post() can be called from any thread. A bare PublishSubject must not
     * receive calls from several threads at once.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                // Checked again under the lock, so two threads racing here still create only one
                // bus.
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType passes instances of subclasses too, not only the exact class.
        return bus.ofType(eventType);
    }
}
