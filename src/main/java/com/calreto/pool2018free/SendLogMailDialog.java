/*
 * Shows a confirm prompt offering to mail the app's logs, with no layout of its own. On each start
 * it looks for the SendLogFileReady marker in the app's external files/Log folder. If the marker
 * is present, it deletes it and posts the dialog. OK starts SendLogMailService in mail mode and
 * Cancel just finishes; with no marker the activity finishes at once.
 */
package com.calreto.pool2018free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.calreto.util.AMGUtil;
import com.calreto.util.DialogCallback;

import java.io.File;

public class SendLogMailDialog extends Activity  {
	private String mLogBasePath = "";
	private Handler mHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Built in onCreate so the path is ready before onStart reads it.
		mLogBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		CheckLogFile();
	}
	
	private void CheckLogFile()
	{
		File fileLog = new File(mLogBasePath + "/Log/SendLogFileReady");

		// The marker is deleted before prompting, so each marker produces at most one prompt even
		// if the activity restarts.
		if(true == fileLog.exists())
		{
			// 파일 삭제 해주어야 한다.
			fileLog.delete();

			
			try
			{
				mHandler = new Handler(Looper.getMainLooper());
				// A delay of 0 on the main looper still defers the dialog until after onStart has
				// returned.
				mHandler.postDelayed(new Runnable() {						
					@Override
					public void run()
					{
						AMGUtil.openConfirmDialog(SendLogMailDialog.this, getResources().getString(R.string.send_logmail_title), 
								  				  getResources().getString(R.string.send_logmail_message),
												  getResources().getString(R.string.send_logmail_buttonOk), 
												  getResources().getString(R.string.send_logmail_buttonCancel), new DialogCallback() {
														
														@Override
														public void onClickOK() {
															Intent intent = new Intent(SendLogMailDialog.this, SendLogMailService.class);
															// false selects the zip-and-mail branch in the
															// service instead of the logcat dump.
															intent.putExtra("LogWriteMode", false);
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startService(intent);
															finish();
														}

														@Override
														public void onClickNO() {
															finish();
														}
													});
					}
				}, 0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			finish();
		}
	}
}
