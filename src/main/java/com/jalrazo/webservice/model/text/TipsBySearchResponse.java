/*
 * Holder filled by TipBySearchResponseDeserializer. Its tipByDates field is null rather than empty
 * when the reply had no usable "data" array. The setter keeps the caller's list reference.
 */
package com.jalrazo.webservice.model.text;

import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.date.TipByDate;

import java.util.List;

public class TipsBySearchResponse {

	private Result result;
	private List<TipByDate> tipByDates;

	public Result
			getResult() {
		return result;
	}

	public void
			setResult(Result result) {
		this.result = result;
	}

	public List<TipByDate>
			getTipByDates() {
		return tipByDates;
	}

	public void
			setTipByDates(List<TipByDate> tipByDates) {
		this.tipByDates = tipByDates;
	}

}
