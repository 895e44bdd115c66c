/*
 * Declares an empty class with no fields or methods.
 */
package com.obrebex.app.live.ui.view;

public class SohuNewsWebView {}
