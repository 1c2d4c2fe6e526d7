// Stand-in for the minified player library's assertions.
package unnamed;

public final class Ln {

    public static void q(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
