/*
 * Serializable holder whose only state is one public birthData string.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import java.io.Serializable;

public class AstrolabeInputInfo implements Serializable {

    public String birthData;

}
