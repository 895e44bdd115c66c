/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrebex.app.live.model;

public class BaseModel {

}
