/*
 * Holds one item as four strings: id, question, answer and explanation.
 */
package com.ixbevan.workdog.bean;

public class Example {
	public String id;
	public String question;
	public String answer;
	public String explanation;

}
