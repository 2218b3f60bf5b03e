/*
 * Bound mutable property reference to a GoExoPlayer's display, so reading or writing it through
 * reflection goes straight to that player's display property.
 */
package mt.proxy.data.player.core

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import mt.proxy.player.base.IMediaDisplay

/**
 * Bound reference to the player's display property
 */
internal class GoExoPlayerDisplayReference(player: GoExoPlayer) : MutablePropertyReference0(player) {
    override fun get(): Any? = (this.receiver as GoExoPlayer).display
    /**
     * Null passes the cast; a non-null value that isn't an IMediaDisplay throws
     * ClassCastException.
     */
    override fun set(value: Any?) { (this.receiver as GoExoPlayer).display = value as IMediaDisplay? }
    override val name: String get() = "display"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(GoExoPlayer::class.java)
    /**
     * JVM getter signature identifying the property.
     */
    override fun getSignature(): String = "getDisplay()Lmt/proxy/player/base/IMediaDisplay;"
}
