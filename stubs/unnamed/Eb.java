// Stand-in for the minified player library's track selector: it holds the current parameters.
package unnamed;

import java.util.Collections;

public class Eb {

    wb parameters = new wb(false, Collections.emptyMap());

    public wb c() {
        return parameters;
    }
}
