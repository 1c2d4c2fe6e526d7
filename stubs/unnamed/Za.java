// Stand-in for the minified player library's supplier of the track selection parts.
package unnamed;

public class Za {

    final ab media;

    public Za(ab media, int unused) {
        this.media = media;
    }
}
