package com.telvivo.soulmaster.main.horoscope.sign;

import com.dralavo.appbase.wup.ZX.Sign;

/**
 * Mutable box for one Sign; sign stays null until assigned.
 */
public class SignHolder {

    public Sign sign;
}
