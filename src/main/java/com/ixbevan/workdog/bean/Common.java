/*
 * Declares an empty class with no fields or methods at all.
 */
package com.ixbevan.workdog.bean;

public class Common {
}
