// Stand-in for SVGAPlayer-Android 2.5.x (not served by the registry): the animation format is not decoded here, so an
// entity only carries the raw bytes the parser read.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] bytes;

    SVGAVideoEntity(byte[] bytes) {
        this.bytes = bytes;
    }
}
