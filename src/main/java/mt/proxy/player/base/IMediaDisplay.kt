package mt.proxy.player.base

/**
 * Where a player draws its video (a GoExoPlayer's display).
 */
interface IMediaDisplay
