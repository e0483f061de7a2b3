/*
 * Click listener that closes the feedback group fragment by calling its finish method.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class FeedBackGroupFragment$5 implements View.OnClickListener {
	private FeedBackGroupFragment fragment;

	FeedBackGroupFragment$5(FeedBackGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.finish();
	}
}
