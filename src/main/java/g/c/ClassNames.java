/*
 * Gives a class's binary name from Class.getName, such as Outer$Inner for a nested class; resolve
 * only forwards to it.
 */
package g.c;

/** The class name that the VPN service link is given for the screen its notification opens. */
public class ClassNames {

    public static String fromJavaClass(Class<?> cls) {
        return cls.getName();
    }

    public static String resolve(Class<?> cls) {
        return fromJavaClass(cls);
    }
}
