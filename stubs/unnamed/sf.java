// Stand-in for the minified player library's format: id, label, MIME type, width and height.
package unnamed;

public class sf {

    public final String e;
    public final String f;
    public final String p;
    public final int u;
    public final int v;

    sf(String id, String label, String mimeType, int width, int height) {
        this.e = id;
        this.f = label;
        this.p = mimeType;
        this.u = width;
        this.v = height;
    }
}
