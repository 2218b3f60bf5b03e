/*
 * An empty event type with no fields or behavior.
 */
package com.telvivo.soulmaster.billing.event;

public class PurchaseInfo {
}
