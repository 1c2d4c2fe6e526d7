// Stand-in for the minified player library's track selection parameters.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class wb {

    final boolean textDisabled;
    final Map<lA, rA> overrides;

    public wb(vb builder) {
        this(builder.textDisabled, builder.y);
    }

    wb(boolean textDisabled, Map<lA, rA> overrides) {
        this.textDisabled = textDisabled;
        this.overrides = new HashMap<>(overrides);
    }
}
