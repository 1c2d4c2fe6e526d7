// Stand-in for the minified player library's track selection override: e is the group.
package unnamed;

public class rA {

    public final lA e;

    public rA(lA group, mj<Integer> trackIndices) {
        this.e = group;
    }
}
