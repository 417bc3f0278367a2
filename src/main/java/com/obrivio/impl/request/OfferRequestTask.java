package com.obrivio.impl.request;

import com.obrivio.impl.core.BaseTask;

/**
 * Sends an OfferRequest in the background and hands the answer (null when it failed) to the
 * callback, with freqCap as its type.
 */
public final class OfferRequestTask extends BaseTask {
	public int				freqCap;
	private OfferRequest	request;
	private LoadCallback	callback;

	public OfferRequestTask(OfferRequest request, LoadCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public Object doInBackground() {
		return request.send();
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onOfferUrlLoaded((String) result, freqCap);
	}
}
