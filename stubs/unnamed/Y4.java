// Stand-in for the minified player library's base player: the item and where it starts.
package unnamed;

public abstract class Y4 {

    xn item;
    long startMs;

    public void i(xn mediaItem, long startPositionMs) {
        item = mediaItem;
        startMs = startPositionMs;
    }

    public abstract void e(int itemIndex, long positionMs, boolean isRepeatingCurrentItem);
}
