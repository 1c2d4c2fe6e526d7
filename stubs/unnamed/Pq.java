// Stand-in for the minified player library's playback parameters: the speed.
package unnamed;

public class Pq {

    final float speed;

    public Pq(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pq && ((Pq) other).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
