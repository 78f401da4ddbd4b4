package ZI;

/**
 * Makes the locale-specific variant of a class, named after the class with "_" and the locale
 * id appended, or a plain instance when there is none.
 */
public class LocalizedInstances {
    public static Object createLocalizedInstance(Class c, int locale) throws ReflectiveOperationException {
        Class v;
        try {
            v = Class.forName(c.getName() + "_" + locale);
        } catch (ClassNotFoundException e) {
            v = c;
        }
        return v.getDeclaredConstructor().newInstance();
    }
}
