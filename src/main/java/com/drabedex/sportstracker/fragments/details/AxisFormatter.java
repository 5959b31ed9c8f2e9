/*
 * The formatter object that ChartView installs on its date axis.
 */
package com.drabedex.sportstracker.fragments.details;

import chartaxis.DateAxis;

public final class AxisFormatter implements DateAxis.Formatter<String>
{
}
