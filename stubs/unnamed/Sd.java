// Stand-in for the minified player library's player type that PlayerView takes.
package unnamed;

public interface Sd {
}
