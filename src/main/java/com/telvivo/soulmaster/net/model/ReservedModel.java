package com.telvivo.soulmaster.net.model;

/**
 * Describe:预留类
 */
public class ReservedModel {
}
