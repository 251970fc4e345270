/*
 * One search hit: a numeric id, plus question, answer, grade and subject as strings.
 */
package com.ixbevan.workdog.bean;

public class SearchData   {

	public int id;
	public String question ;
	public String answer;
	public String grade;    
	public String subject;
}
