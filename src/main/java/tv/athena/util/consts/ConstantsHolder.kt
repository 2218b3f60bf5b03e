package tv.athena.util.consts

/**
 * Constants holder.
 */
object ConstantsHolder {
}
