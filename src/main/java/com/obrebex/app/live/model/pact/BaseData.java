/*
 * Base for model objects that compare themselves to each other through realEquals.
 */
package com.obrebex.app.live.model.pact;

public abstract class BaseData
{
	/**
	 * 像Java中equals一样用于自身对象间的比较.
	 */
	public abstract boolean realEquals(Object obj);
}
