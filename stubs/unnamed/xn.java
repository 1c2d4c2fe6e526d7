// Stand-in for the minified player library's media item.
package unnamed;

import android.net.Uri;

public class xn {

    final Uri uri;

    private xn(Uri uri) {
        this.uri = uri;
    }

    public static xn a(Uri uri) {
        return new xn(uri);
    }
}
