/*
 * Handler on a caller-supplied looper that does EditCommentActivity's comment work: message 0
 * submits a comment, message 1 stops the handler thread.
 */
package com.xiaomi.market.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

class EditCommentHandler extends Handler {

	final EditCommentActivity activity;
	
	public EditCommentHandler(EditCommentActivity activity, Looper looper)
	{
		super(looper);
		
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            	// Message 0 carries a Pair of comment text and rating; the rating is narrowed to a
            	// byte, e.g. 4 becomes (byte) 4.
            	Pair<String, Integer> p = (Pair<String, Integer>)(msg.obj);
            	String comment = p.first;
            	int ratingScore = p.second;
            	activity.submitComment(comment, (byte)ratingScore);
            	break;
            case 1:
            	// Quitting the looper ends message handling on that thread, and commentHandler is
            	// cleared along with it.
            	activity.mHandlerThread.getLooper().quit();
            	activity.commentHandler = null;
            	
            break;
        }
    }
}
