/*
 * Declares an empty public class with no fields or methods.
 */
package com.syverel.sdk;

public class Thinking {
}
