// Stand-in for Icepick: only the members this app calls.
package icepick;

import android.os.Bundle;

/** Finds the generated "<class>$$Icepick" of the target (or its nearest superclass) by reflection. */
public final class Icepick {

    private Icepick() {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target);
        if (injector != null && state != null) {
            injector.restore(target, state);
        }
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = injectorFor(target);
        if (injector != null && state != null) {
            injector.save(target, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Injector.Object<T> injectorFor(T target) {
        if (target == null) {
            return null;
        }
        // Unlike Icepick, which caches each injector per class, this stub looks up the generated
        // class and builds a new instance on every call.
        for (Class<?> c = target.getClass(); c != null && c != java.lang.Object.class; c = c.getSuperclass()) {
            try {
                Class<?> generated = Class.forName(c.getName() + "$$Icepick", true, c.getClassLoader());
                return (Injector.Object<T>) generated.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create " + c.getName() + "$$Icepick", e);
            }
        }
        return null;
    }
}
