// Stand-in for Icepick: only the members this app calls.
package icepick;

import android.os.Bundle;

import java.io.Serializable;

public class Injector {

    /** Base of the generated $$Icepick classes; subclasses call super to chain. */
    public static class Object<T> extends Injector {

        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Reads and writes bundle entries under keys prefixed with the generated class name. */
    public static class Helper {

        private final String prefix;

        public Helper(String prefix) {
            this.prefix = prefix;
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(prefix + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(prefix + key, value);
        }
    }
}
