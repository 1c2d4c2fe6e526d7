// Stand-in for the minified player library's default track selector.
package unnamed;

import android.content.Context;

public class u2 extends Eb {

    public u2(Context context, lh trackSelectionFactory) {
    }
}
