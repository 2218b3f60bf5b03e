/*
 * Runs a RequestTask on the calling thread according to its cache policy. Exceptions are printed,
 * and the listener, if set, is notified in every case.
 */
package com.dralavo.net.http.request;

class RequestRunnable implements Runnable {

	RequestTask task;

	@Override
	public void run() {
		try {
			switch (task.cachePolicy) {
				case ONLY_NET:
					task.fetchFromNet(task.request, task.callback);
					break;
				case ONLY_CACHE:
					task.readCache(task.request, task.callback);
					break;
				case CACHE_NET:
					task.readCache(task.request, task.callback);
					// The cache result does not stop the network fetch, so the callback may
					// succeed twice, first from Cache, then from Net.
					task.fetchFromNet(task.request, task.callback);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (task.listener != null) {
				task.listener.onFinished(task.timestamp, task);
			}
		}
	}

}
