/*
 * Reduces reflective Types to raw classes. getSupertype tries the first matching interface, then
 * the superclass, and recurses with each one's generic form until rawType equals toResolve; when
 * neither path leads there, it returns toResolve itself.
 */
package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Stand-in for the maker's reflection type helpers, used by its HTTP client.
 */
object TypeUtils {
    @JvmStatic
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("unexpected type $type")
    }

    @JvmStatic
    fun rawType(type: Type): Class<*> = getRawType(type)

    /** The first type argument of a parameterised type, e.g. ConfigResponse for IRequest<ConfigResponse>. */
    @JvmStatic
    fun typeArgument(type: Type): Type {
        if (type !is ParameterizedType) throw IllegalArgumentException("$type has no type argument")
        return getParameterUpperBound(0, type)
    }

    @JvmStatic
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val argument = type.actualTypeArguments[index]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    /** The view of [context] (whose raw class is [rawType]) as its supertype [toResolve]. */
    @JvmStatic
    fun getSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) return context
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, face ->
                if (toResolve.isAssignableFrom(face)) return getSupertype(rawType.genericInterfaces[i], face, toResolve)
            }
        }
        val superclass = rawType.superclass
        if (superclass != null && toResolve.isAssignableFrom(superclass)) {
            return getSupertype(rawType.genericSuperclass, superclass, toResolve)
        }
        return toResolve
    }
}
