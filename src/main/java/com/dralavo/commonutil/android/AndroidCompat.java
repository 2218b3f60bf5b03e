/*
 * Empty public class with no fields or methods; it only declares the type.
 */
package com.dralavo.commonutil.android;

public class AndroidCompat
{
}
