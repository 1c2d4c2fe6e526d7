// Stand-in for the minified player library's allocator; the stand-in player needs no buffers.
package unnamed;

public class Da {
}
