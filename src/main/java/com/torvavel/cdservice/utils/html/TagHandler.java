/*
 * Base for tag handlers created by TagHandlerFactory; subclasses write spans into the shared
 * builder, which the factory returns as the parse result.
 */
package com.torvavel.cdservice.utils.html;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.xml.sax.Attributes;

public abstract class TagHandler {

	protected SpannableStringBuilder builder;
	protected Context context;
	public abstract void handleStartTag(String tagname, Attributes attributes);
	public abstract void handleEndTag(String tagname);
	public TagHandler(Context context, SpannableStringBuilder builder) {
		this.builder = builder;
		this.context = context;
	}

}
