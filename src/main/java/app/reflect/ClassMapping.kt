/*
 * Adds a javaClass extension property to ReflectedType that reads the underlying Class through
 * ClassHolder and returns the boxed wrapper class in place of a primitive one, so an int type
 * yields java.lang.Integer.
 */
package app.reflect

import app.reflect.util.ClassHolder
import app.types.ReflectedType

val <T : Any> ReflectedType<T>.javaClass: Class<T>
    get() {
        // Throws ClassCastException if the receiver does not implement ClassHolder.
        val clazz = (this as ClassHolder).getValue()
        if (clazz.isPrimitive) {
            // primitive types are mapped to their boxed wrapper classes
            return when (clazz.name) {
                "boolean" -> java.lang.Boolean::class.java
                "char" -> java.lang.Character::class.java
                "byte" -> java.lang.Byte::class.java
                "short" -> java.lang.Short::class.java
                "int" -> java.lang.Integer::class.java
                "float" -> java.lang.Float::class.java
                "double" -> java.lang.Double::class.java
                "long" -> java.lang.Long::class.java
                "void" -> Void::class.java
                else -> clazz
            } as Class<T>
        }
        return clazz as Class<T>
    }
