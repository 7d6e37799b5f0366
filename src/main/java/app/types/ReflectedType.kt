package app.types

/**
 * A type known at run time; ClassMapping reads its Java class.
 */
interface ReflectedType<T : Any>
