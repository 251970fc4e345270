/*
 * Declares an empty public class with no members or behavior.
 */
package com.ixbevan.workdog;

public class WelcomeAct {

}
