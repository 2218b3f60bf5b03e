package app.meta.annotation

/** The Sly handler mark under the name ConfigDataProvider uses. */
typealias Subscribe = app.meta.SlySubscribe
