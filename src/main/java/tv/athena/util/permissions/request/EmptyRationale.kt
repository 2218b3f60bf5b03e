/*
 * Declares an IRationale implementation with no members, constructible only within this module.
 */
package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.IRationale

class EmptyRationale internal constructor() : IRationale
