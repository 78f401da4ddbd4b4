package ZI;

/**
 * A list of objects of one class. Copies clone the elements that can be copied.
 */
public class ObjectArray extends CopyableBase {
    private final Class elementClass;
    private Object[] elements;
    private int size;

    public ObjectArray(Class elementClass) {
        this.elementClass = elementClass;
        setElements((Object[]) java.lang.reflect.Array.newInstance(elementClass, 0));
    }

    /**
     * Installs the backing array.
     */
    protected void setElements(Object[] elements) {
        this.elements = elements;
    }

    public Copyable newInstance(CopyContext si_2) {
        return new ObjectArray(elementClass);
    }

    public void copy(CopyableBase x_2, CopyContext si_2) {
        ObjectArray src = (ObjectArray) x_2;
        setSize(src.size, false);
        for (int i = 0; i < size; i++) {
            Object o = src.elements[i];
            setObject(i, o instanceof Copyable ? ((Copyable) o).clone(si_2) : o);
        }
    }

    public int getSize() {
        return size;
    }

    public Object getObject(int i) {
        return elements[i];
    }

    public void setObject(int i, Object o) {
        elements[i] = o;
    }

    public void add(Object o) {
        setSize(size + 1, false);
        elements[size - 1] = o;
    }

    public void remove(int i) {
        System.arraycopy(elements, i + 1, elements, i, size - i - 1);
        elements[--size] = null;
    }

    /**
     * Grows or shrinks to n; slots past the old size start as null.
     */
    public void setSize(int n, boolean clear) {
        if (elements.length < n) {
            Object[] a = (Object[]) java.lang.reflect.Array.newInstance(elementClass, Math.max(n, 2 * elements.length));
            System.arraycopy(elements, 0, a, 0, size);
            setElements(a);
        }
        for (int i = n; i < size; i++)
            elements[i] = null;
        size = n;
    }

    /**
     * Stable ascending sort by the elements' natural order.
     */
    public void sort() {
        java.util.Arrays.sort(elements, 0, size);
    }

    /**
     * Index of this very object, or -1.
     */
    public int find(Object o) {
        for (int i = 0; i < size; i++)
            if (elements[i] == o)
                return i;
        return -1;
    }
}
