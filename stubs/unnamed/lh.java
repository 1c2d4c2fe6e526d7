// Stand-in for the minified player library's adaptive track selection factory.
package unnamed;

public class lh {

    public boolean g;

    public lh(int minDurationForQualityIncreaseMs) {
    }
}
