/*
 * Plain holder that pairs a Result with one tip and a list of QuetionByDate entries. The setters
 * store the given references as they are, and each field stays null until its setter is called.
 */
package com.jalrazo.webservice.model.date;

import com.jalrazo.webservice.model.Result;

import java.util.List;

public class TipByDateResponse {

	private Result result;
	private TipByDate tip;
	private List<QuetionByDate> quetions;

	public Result
			getResult() {
		return result;
	}

	public void
			setResult(Result result) {
		this.result = result;
	}

	public TipByDate
			getTip() {
		return tip;
	}

	public void
			setTip(TipByDate tip) {
		this.tip = tip;
	}

	public List<QuetionByDate>
			getQuetions() {
		return quetions;
	}

	public void
			setQuetions(List<QuetionByDate> quetions) {
		this.quetions = quetions;
	}

}
