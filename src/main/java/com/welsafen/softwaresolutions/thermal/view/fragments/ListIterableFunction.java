package com.welsafen.softwaresolutions.thermal.view.fragments;

import io.reactivex.functions.Function;

import java.util.List;

// Passes the emitted list through unchanged so it can be flattened into its items
public final class ListIterableFunction implements Function {
	/**
	 * Holds no state, so one shared instance serves every stream.
	 */
	public static final ListIterableFunction INSTANCE = new ListIterableFunction();

	private ListIterableFunction() {
	}

	@Override
	public final Object apply(Object value) {
		// A value that is not a List fails here with ClassCastException.
		return (List) value;
	}
}
