// Stand-in for the minified player library's player builder.
package unnamed;

import android.content.Context;

public class Rd {

    final Context context;
    /** Supplies the track selector. */
    public Za d;
    /** Set once the player is built. */
    public boolean r;

    public Rd(Context context, xg renderersFactory) {
        this.context = context;
    }
}
