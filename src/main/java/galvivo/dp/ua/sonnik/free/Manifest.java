/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package galvivo.dp.ua.sonnik.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="galvivo.dp.ua.sonnik.free.permission.C2D_MESSAGE";
    }
}
