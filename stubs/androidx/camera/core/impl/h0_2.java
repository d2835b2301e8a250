// Stands for the shrunk library's runnable; kind 12 starts a token's work on the Dispatcher's processor.
package androidx.camera.core.impl;

import app.core.Dispatcher;

import u5.StartExtras;

import v5.WorkProcessor;
import v5.WorkToken;

public final class h0_2 implements Runnable {
	private final Dispatcher dispatcher;
	private final WorkToken token;
	private final StartExtras extras;

	public h0_2(Dispatcher dispatcher, WorkToken token, StartExtras extras, int kind) {
		this.dispatcher = dispatcher;
		this.token = token;
		this.extras = extras;
	}

	@Override
	public void run() {
		((WorkProcessor) dispatcher.primary).startWork(token, extras);
	}
}
