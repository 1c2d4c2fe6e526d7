// Stand-in for the minified player library's cue group: e lists the current cues.
package unnamed;

import java.util.List;

public class j9 {

    public final List<i9> e;

    j9(List<i9> cues) {
        this.e = cues;
    }
}
