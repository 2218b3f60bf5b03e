/*
 * Plain mutable record tying a display name and a sign id to a Sign.
 */
package com.telvivo.soulmaster.main.horoscope.model;

import com.dralavo.appbase.wup.ZX.Sign;

public class SignInfo {
    public String  name;
    public int     signId;
    public Sign sign;
}
