// Stand-in for the minified player library's tracks: e lists the groups.
package unnamed;

import java.util.List;

public class xA {

    public final mj<wA> e;

    xA(List<wA> groups) {
        this.e = new mj<>(groups);
    }
}
