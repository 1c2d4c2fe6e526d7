// Stand-in for the minified player library's renderers factory; video is not drawn here.
package unnamed;

import android.content.Context;

public class xg {

    public int f;
    public Xa h = new Xa();

    public xg(Context context) {
    }
}
