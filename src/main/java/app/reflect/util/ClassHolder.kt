/*
 * Wraps a Class as a ReflectedType; getValue hands that same Class back.
 */
package app.reflect.util

import app.types.ReflectedType

/**
 * The ReflectedType that ClassMapping reads: it holds the class itself.
 */
class ClassHolder(private val value: Class<*>) : ReflectedType<Any> {

    fun getValue(): Class<*> = value
}
