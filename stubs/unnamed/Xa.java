// Stand-in for the minified player library's codec adapter factory setting.
package unnamed;

public class Xa {

    public int e;
}
