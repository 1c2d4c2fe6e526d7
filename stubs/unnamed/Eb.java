// Stand-in for the minified player library's track selector: it holds the current parameters.
package unnamed;

public class Eb {

    wb parameters = new wb(false, java.util.Collections.emptyMap());

    public wb c() {
        return parameters;
    }
}
