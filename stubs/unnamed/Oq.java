// Stand-in for the minified player library's playback info.
package unnamed;

public class Oq {

    /** Playback parameters. */
    public final Pq n;
    /** Playback suppression reason, 0 for none. */
    public int m;
    /** Period ids of the loading and the playing period. */
    public Object k = 0;
    public Object b = 0;
    /** Buffered position in microseconds. */
    public long p;

    public Oq(Pq parameters) {
        this.n = parameters;
    }

    /** A copy with other playback parameters. */
    public Oq f(Pq parameters) {
        Oq copy = new Oq(parameters);
        copy.m = m;
        copy.k = k;
        copy.b = b;
        copy.p = p;
        return copy;
    }
}
