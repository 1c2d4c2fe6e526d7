// Stand-in for the minified player library's playback exception; e is the error code.
package unnamed;

public class Nq extends Exception {

    public final int e;

    public Nq(String message, int errorCode) {
        super(message);
        this.e = errorCode;
    }
}
