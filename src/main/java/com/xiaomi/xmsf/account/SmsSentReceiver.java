/*
 * Records the result code of an SMS-sent broadcast and counts down a latch so a waiting thread can
 * then read getResult.
 */
package com.xiaomi.xmsf.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class SmsSentReceiver extends BroadcastReceiver {
	private volatile int result;
	private volatile CountDownLatch latch;

	@Override
	public void onReceive(Context context, Intent intent) {
        result = this.getResultCode();
        if(AccountConfig.DEBUG){
            Log.d("SmsBroadcastReceiver", "sms sent, result:" + result);
        }
        // setLatch must come before the broadcast arrives; the volatile fields let the waiting
        // thread see result once the latch is released.
        latch.countDown();
	}
	
	public void setLatch(CountDownLatch latch){
		this.latch = latch;
	}
	
	public int getResult(){
		return result;
	}
	
	/**
	 * getResult returns RESULT_ERROR_NO_SERVICE until the next broadcast overwrites it.
	 */
	public void reset(){
		this.result = SmsManager.RESULT_ERROR_NO_SERVICE;
	}

}
