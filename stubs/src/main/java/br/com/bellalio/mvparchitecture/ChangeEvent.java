// Stand-in for the bellalio mvparchitecture library: only the members this app calls.
package br.com.bellalio.mvparchitecture;

public class ChangeEvent<T> {

    private final Enum<?> type;
    private final Object value;

    public ChangeEvent(Enum<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** The value fired for {@code type}; null for any other key. */
    @SuppressWarnings("unchecked")
    public T get(Enum<?> type) {
        return this.type == type ? (T) value : null;
    }
}
