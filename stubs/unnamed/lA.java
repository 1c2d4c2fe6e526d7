// Stand-in for the minified player library's track group: g its type, h its formats.
package unnamed;

public class lA {

    public final int g;
    public final sf[] h;

    lA(int type, sf... formats) {
        this.g = type;
        this.h = formats;
    }
}
