/*
 * Label provider that holds one full text and two lengths; both lookups go through the inherited
 * getText and differ only in which length they pass.
 */
package app.common;

import android.content.Context;

import core.ui.text.label.LabelProvider;

public class PaddedLabel extends LabelProvider
{
	public String text;
	public int    minLength;
	public int    maxLength;

	public PaddedLabel(String fullText, String shortText,
					   String mediumText, int minLength,
					   int maxLength)
	{
		this.text = fullText;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	@Override
	public String getShortText(Context context)
	{
		return getText(context, maxLength);
	}

	@Override
	public String getLongText(Context context)
	{
		return getText(context, minLength);
	}
}
