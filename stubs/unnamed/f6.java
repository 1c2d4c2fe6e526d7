// Stand-in for the minified player library's caption style.
package unnamed;

import android.graphics.Typeface;

public class f6 {

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public f6(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
              Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
