package mt.util.share

/**
 * An image on the image service: its path, and the domains that serve it in several widths.
 */
class ImageResource(val path: String, val domains: List<Domain>?) {

    /**
     * A host serving the image; a sized copy is at <scheme>://<host><path>/<append>/<width>.
     */
    class Domain(val host: String, val append: String, val size: MutableList<Int>?, val scheme: String? = null) {
        fun findValidScheme(): String = if (scheme == "http") "http" else "https"

        override fun toString() = "Domain(host=$host, append=$append, size=$size)"
    }

    /**
     * The first domain with a host, or null.
     */
    fun findValidDomain(domains: List<Domain>?): Domain? = domains?.firstOrNull { it.host.isNotEmpty() }
}
