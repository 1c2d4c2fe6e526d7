// Stand-in for the minified player library's cue: e is its text.
package unnamed;

public class i9 {

    public final CharSequence e;

    i9(CharSequence text) {
        this.e = text;
    }
}
