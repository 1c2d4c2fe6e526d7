// Stand-in for the minified player library's track selection parameters builder.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class vb {

    /** Overrides by group. */
    public final Map<lA, rA> y;
    boolean textDisabled;

    public vb(wb parameters) {
        y = new HashMap<>(parameters.overrides);
        textDisabled = parameters.textDisabled;
    }

    /** true turns text tracks off. */
    public vb d(boolean disabled) {
        textDisabled = disabled;
        return this;
    }
}
