/*
 * Declares a singleton object that currently holds no members.
 */
package tv.athena.util.perf

object PerfUtils {

}
