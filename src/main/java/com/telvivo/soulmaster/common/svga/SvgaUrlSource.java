package com.telvivo.soulmaster.common.svga;

import com.opensource.svgaplayer.SVGAParser;

import java.net.URL;

/**
 * Abstract: subclasses supply the ParseCompletion methods, and this class only keeps the URL it was created
 * with.
 */
public abstract class SvgaUrlSource implements SVGAParser.ParseCompletion {

    private URL url;

    public SvgaUrlSource(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

}
