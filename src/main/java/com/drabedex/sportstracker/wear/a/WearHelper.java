/*
 * Empty abstract class that declares no fields or methods.
 */
package com.drabedex.sportstracker.wear.a;

public abstract class WearHelper
{
}
