// Stand-in for the minified player library's util class: the clamps and time conversion Exo uses.
package unnamed;

public final class AB {

    public static float h(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int i(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Microseconds to milliseconds; the unset time stays unset. */
    public static long W(long timeUs) {
        return timeUs == -9223372036854775807L ? timeUs : timeUs / 1000;
    }
}
