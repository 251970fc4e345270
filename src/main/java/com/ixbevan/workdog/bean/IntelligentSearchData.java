/*
 * Search result holder that extends Common and keeps one main question, a list of similar
 * questions and a summary. Each is a private field behind a plain getter and setter. The setters
 * store the reference they are given without copying or checking it, so the caller and this object
 * share the same list.
 */
package com.ixbevan.workdog.bean;

import java.util.List;

public class IntelligentSearchData extends Common{
	
	private Question question;
	private List<Question> mSimilarQuestionList;
	private Summarize summarize;
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	public List<Question> getmSimilarQuestionList() {
		return mSimilarQuestionList;
	}
	public void setmSimilarQuestionList(List<Question> mSimilarQuestionList) {
		this.mSimilarQuestionList = mSimilarQuestionList;
	}
	public Summarize getSummarize() {
		return summarize;
	}
	public void setSummarize(Summarize summarize) {
		this.summarize = summarize;
	}
	
	
	
	

}
