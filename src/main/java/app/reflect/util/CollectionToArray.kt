package app.reflect.util

import java.util.Arrays

object CollectionToArray {

    /**
     * The implementation of the Collection.toArray() methods with no arguments.
     *
     * @param c the collection.
     * @return the array.
     */
    @JvmStatic
    fun toArray(c: Collection<*>): Array<Any?> {
        // The loop does not trust size, since iteration may yield fewer or more elements than it
        // reports.
        val size = c.size
        if (size == 0)
            return EMPTY_ARRAY
        val e = c.iterator()

        if (!e.hasNext())
            return EMPTY_ARRAY   // c is empty
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = e.next()
            if (i >= result.size) {
                if (!e.hasNext())
                    return result
                // grow by about half, capped at MAX_ARRAY_SIZE
                var newSize = (i * 3 + 1) ushr 1
                // When growth wraps or no longer increases the length, jump to MAX_ARRAY_SIZE;
                // already there, fail instead.
                if (newSize <= i) {
                    if (i >= MAX_ARRAY_SIZE)
                        throw OutOfMemoryError()
                    newSize = MAX_ARRAY_SIZE
                }
                result = Arrays.copyOf(result, newSize)
            } else if (!e.hasNext()) {
                // Fewer elements than size: trim to the count actually read.
                return Arrays.copyOf(result, i)
            }
        }
    }

    /**
     * The implementation of the one-arg Collection.toArray(T[]).
     *
     * @param c the collection.
     * @param a an array in which to store the result if it is big enough;
     * otherwise, a new array of the same runtime type is
     * allocated for this purpose.
     * @return the array containing all of the elements in this collection.
     */
    @JvmStatic
    fun toArray(c: Collection<*>, a: Array<Any?>?): Array<Any?> {
        if (a == null)
            throw NullPointerException()
        val size = c.size
        // An empty collection returns the caller's array itself, with slot 0 nulled.
        if (size == 0) {
            if (a.size > 0)
                a[0] = null
            return a
        }
        val t = c.iterator()
        if (!t.hasNext()) {
            if (a.size > 0)
                a[0] = null
            return a
        }
        // Reuse the caller's array when it fits; otherwise allocate one of the same component
        // type.
        var array = if (size <= a.size)
            a
        else
            java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            array[i++] = t.next()
            if (i >= array.size) {
                if (!t.hasNext())
                    return array
                // grow by about half, capped at MAX_ARRAY_SIZE
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= MAX_ARRAY_SIZE)
                        throw OutOfMemoryError()
                    newSize = MAX_ARRAY_SIZE
                }
                array = Arrays.copyOf(array, newSize)
            } else if (!t.hasNext()) {
                if (array === a) {
                    // mark the end of the elements in the caller's array
                    a[i] = null
                    return a
                }
                // A grown or newly allocated array is trimmed to the elements read.
                return Arrays.copyOf(array, i)
            }
        }
    }

    private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2

    /**
     * A static, empty array of Object values used as the
     * default return value for Collection.toArray().
     */
    private val EMPTY_ARRAY = arrayOf<Any?>()
}
