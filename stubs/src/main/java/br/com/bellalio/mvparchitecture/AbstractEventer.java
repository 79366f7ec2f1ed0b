// Stand-in for the bellalio mvparchitecture library: only the members this app calls.
package br.com.bellalio.mvparchitecture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous event source: listeners run in registration order on the firing thread. The app binds its
 * presenters again on every resume, so a listener of the same class registered again for a key takes
 * the place of the earlier one.
 */
public abstract class AbstractEventer {

    private final Map<Enum<?>, List<Object>> listeners = new HashMap<>();

    public void addListener(IListener listener, Enum<?> type) {
        add(listener, type);
    }

    public <T> void addListener(IChangeListener<T> listener, Enum<?> type) {
        add(listener, type);
    }

    public void fireListener(Enum<?> type) {
        for (Object l : snapshot(type)) {
            if (l instanceof IListener) {
                ((IListener) l).handle();
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fireListenerWithValue(Enum<?> type, Object value) {
        for (Object l : snapshot(type)) {
            if (l instanceof IChangeListener) {
                ((IChangeListener) l).handle(new ChangeEvent<>(type, value));
            }
        }
    }

    private synchronized void add(Object listener, Enum<?> type) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.removeIf(l -> l.getClass() == listener.getClass());
        list.add(listener);
    }

    private synchronized List<Object> snapshot(Enum<?> type) {
        List<Object> list = listeners.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
