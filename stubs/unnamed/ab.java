// Stand-in for the minified player library's holder of the track selector and allocator.
package unnamed;

public class ab {

    final u2 trackSelector;

    public ab(u2 trackSelector, Da allocator) {
        this.trackSelector = trackSelector;
    }
}
