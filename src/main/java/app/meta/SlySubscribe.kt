package app.meta

/**
 * Marks a public Sly handler method; SlyBridge looks it up by reflection, so it is kept at run time.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SlySubscribe

/** Other names the observers use for the same handler mark. */
typealias Subscribe = SlySubscribe
typealias MessageHandler = SlySubscribe
