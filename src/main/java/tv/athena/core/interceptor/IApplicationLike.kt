/*
 * Declares an empty marker interface that has no members to implement.
 */
package tv.athena.core.interceptor

interface IApplicationLike
