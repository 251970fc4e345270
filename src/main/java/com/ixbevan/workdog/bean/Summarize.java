/*
 * Declares an empty class that holds no state and no behaviour.
 */
package com.ixbevan.workdog.bean;

public class Summarize {
}
