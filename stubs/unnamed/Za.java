// Stand-in for the minified player library's supplier of the track selection parts.
package unnamed;

public class Za {

    final ab selectorParts;

    public Za(ab selectorParts, int unused) {
        this.selectorParts = selectorParts;
    }
}
