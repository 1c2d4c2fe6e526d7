// Stand-in for the minified player library's track group info: the group, its length, what is selected.
package unnamed;

public class wA {

    public final lA f;
    public final int e;
    public final boolean[] i;

    wA(lA group, boolean selected) {
        this.f = group;
        this.e = group.h.length;
        this.i = new boolean[]{selected};
    }
}
