// Stand-in for the minified player library's unmodifiable list.
package unnamed;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class mj<E> extends AbstractList<E> {

    private final List<E> elements;

    mj(List<E> elements) {
        this.elements = elements;
    }

    public static <E> mj<E> m(E element) {
        return new mj<>(Collections.singletonList(element));
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public jj<E> listIterator(int index) {
        return new jj<>(super.listIterator(index));
    }
}
