// Stand-in for the minified player library's unmodifiable list iterator.
package unnamed;

import java.util.ListIterator;

public class jj<E> implements ListIterator<E> {

    private final ListIterator<E> iterator;

    jj(ListIterator<E> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() { return iterator.hasNext(); }

    public E next() { return iterator.next(); }

    public boolean hasPrevious() { return iterator.hasPrevious(); }

    public E previous() { return iterator.previous(); }

    public int nextIndex() { return iterator.nextIndex(); }

    public int previousIndex() { return iterator.previousIndex(); }

    public void remove() { throw new UnsupportedOperationException(); }

    public void set(E element) { throw new UnsupportedOperationException(); }

    public void add(E element) { throw new UnsupportedOperationException(); }
}
