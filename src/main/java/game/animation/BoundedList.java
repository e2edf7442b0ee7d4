/*
 * Growable array backing Animation: callers write elements and size directly, while get returns
 * null and prints a message for any index outside 0 to size-1.
 */
package game.animation;

public class BoundedList {

    public Object[] elements;
    public int size;

    public BoundedList(int capacity) {
        this.elements = new Object[capacity];
        this.size = 0;
    }

    public Object get(int index) {
        if (index >= 0 && index < this.size) {
            return this.elements[index];
        }
        System.out.println("ArrayList.get( int index ): index 「" + index + "」 is out of bound");
        return null;
    }
}
