package tv.athena.annotation

/** The Sly handler mark under the name AppConfigInit uses. */
typealias MessageBinding = app.meta.SlySubscribe
