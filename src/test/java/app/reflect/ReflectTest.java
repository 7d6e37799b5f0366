/*
 * Checks that getJavaClass maps each primitive class, void included, to its boxed class and leaves
 * other classes as they are. It also checks that CollectionToArray sizes and fills its arrays from
 * what iteration yields. Collections built by lying report a size that differs from their
 * contents, so a result that trusted size() would come out too long or too short.
 */
package app.reflect;

import app.reflect.util.ClassHolder;
import app.reflect.util.CollectionToArray;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 12: app.reflect's ClassMapping and CollectionToArray. */
public class ReflectTest {

    @Test
    public void javaClassBoxesEveryPrimitiveAndKeepsOtherClasses() {
        Class<?>[][] cases = {{boolean.class, Boolean.class}, {char.class, Character.class}, {byte.class, Byte.class},
                {short.class, Short.class}, {int.class, Integer.class}, {float.class, Float.class},
                {double.class, Double.class}, {long.class, Long.class}, {void.class, Void.class}, {String.class, String.class}};
        for (Class<?>[] c : cases) {
            assertEquals(c[1], ClassMappingKt.getJavaClass(new ClassHolder(c[0])));
        }
    }

    @Test
    public void toArrayKeepsWhatIterationYieldsWhateverSizeSays() {
        // size() says 3 but iteration yields one element, so the result has length 1; the second
        // case says 2 and yields 4.
        assertArrayEquals(new Object[]{"a"}, CollectionToArray.toArray(lying(3, "a")));
        assertArrayEquals(new Object[]{"a", "b", "c", "d"}, CollectionToArray.toArray(lying(2, "a", "b", "c", "d")));
        assertEquals(0, CollectionToArray.toArray(lying(0)).length);
    }

    @Test
    public void toArrayIntoCallersArrayReusesItOrAllocatesItsType() {
        Object[] mine = {"x", "x", "x", "x"};
        // An array with room for the two elements is reused: slot 2, right after the last element,
        // is nulled, and slot 3 keeps its old value.
        assertSame(mine, CollectionToArray.toArray(lying(3, "a", "b"), mine));
        assertArrayEquals(new Object[]{"a", "b", null, "x"}, mine);

        // A one-slot String[] cannot hold three elements, so a new array with the same component
        // type is allocated at length 3.
        Object[] grown = CollectionToArray.toArray(lying(2, "a", "b", "c"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new Object[]{"a", "b", "c"}, grown);
        assertArrayEquals(new Object[]{"a"}, CollectionToArray.toArray(lying(3, "a"), new String[0]));

        Object[] empty = {"x", "y"};
        assertSame(empty, CollectionToArray.toArray(lying(0), empty));
        assertArrayEquals(new Object[]{null, "y"}, empty);
    }

    private static Collection<Object> lying(int size, Object... items) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
