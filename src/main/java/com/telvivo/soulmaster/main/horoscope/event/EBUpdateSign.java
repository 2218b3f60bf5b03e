package com.telvivo.soulmaster.main.horoscope.event;

import com.dralavo.appbase.wup.ZX.Sign;

/**
 * EventBus event: the sign shown on the horoscope screen changed. sign may be null.
 */
public class EBUpdateSign {

    public Sign sign;

    public EBUpdateSign(Sign sign) {
        this.sign = sign;
    }
}
