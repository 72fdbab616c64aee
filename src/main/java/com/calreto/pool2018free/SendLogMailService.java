/*
 * Handles log collection in two modes, chosen by the LogWriteMode extra. Write mode creates a
 * timestamped logcatDump file and the SendLogFileReady marker under files/Log, runs logcat into
 * the file, and stops itself. Mail mode deletes old archives and zips the Log folder into a new
 * Log_ archive. It then hands an ACTION_SEND email with that archive to another app. The marker
 * written here is what SendLogMailDialog checks before offering to mail.
 */
package com.calreto.pool2018free;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SendLogMailService extends Service {
	/**
	 * Set once per service instance; while it is non-null createLogFile does nothing, so later
	 * dumps in the same instance reuse this file.
	 */
	private File mLogFile = null;
	private String mLogBasePath = "";
	
	@Override
	public IBinder onBind(Intent arg0) {	
		return null;
	}

	@Override
	public void onCreate() {
		mLogBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files";
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(null != intent)
		{
			// Defaults to true, so an intent without the extra writes a dump.
			if(intent.getBooleanExtra("LogWriteMode", true))
			{
				WriteDumpFile();
			}
			else
			{
				SendMail();				
			}
		}
		
		// NOT_STICKY: the system will not recreate the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
	}
	
	private void WriteDumpFile()
	{
		startFileLogging();
		// Runtime.exec does not wait for logcat, so the service may stop while the child process
		// is still writing the dump.
		stopSelf();
	}

	private void createLogFile()
	{
		if(null == mLogFile)
		{
			String logPath = mLogBasePath + "/Log";
			File FolderPath = new File(logPath);

			//폴더가 확실히 생성되었는지 검사후... 생성진행한다.
			if (FolderPath.mkdirs() || FolderPath.isDirectory())
			{
				// mkdirs returns false when the folder already exists, which is why isDirectory is
				// also accepted above; the file name carries the current millis to keep dumps
				// apart.
				mLogFile = new File(logPath, "logcatDump_" + System.currentTimeMillis() + ".txt");

				//존재하지 않으면 만들어준다.
				try
				{
					 // If creation fails, mLogFile is still set but does not exist, so
					 // startFileLogging's exists check skips running logcat.
					 mLogFile.createNewFile();
				}
				catch (IOException e)
				{
					  e.printStackTrace();
				}

				// 메일 전송전 완료 파일을 표시해줘야 한다. 먼저 파일이 생성되고 이후 메일 전송이 되므로...
				File SendCheckFile = new File(logPath, "SendLogFileReady");
				try
				{
					// The marker is only created when absent, so repeated dumps leave a single
					// marker.
					if(true != SendCheckFile.exists())
						SendCheckFile.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	private void startFileLogging() {
		  try {
			  createLogFile();
			  
		      if (null != mLogFile && mLogFile.exists()) 
		      {
		    	  // -d dumps the current buffer and exits instead of streaming, and -f writes to
		    	  // the given file instead of stdout.
		    	  Runtime.getRuntime().exec(new String[] {
		    	          
		    	        "logcat",
		    	        "-d", // Dumps the log and exits
		    	        "-v", // Set output format options
		    	        "time",   // Displays the date,   
		    	        "-f",
		    	        mLogFile.getPath() // Specifies that output should be written to the specified filename.
		    	      });
		      }
		      //생성된 파일을 지정된 보고서 파일에 덤프합니다.
		    
		  } 
		  catch (IOException e)
		  {
		     e.printStackTrace();
		  }
	      
	}
	
	private void SendMail()
	{
		// Zipping first removes older archives, so the loop below normally finds the fresh one. If
		// zipping fails after that deletion, no zip is found and the mail goes out without an
		// attachment.
		RunLogZip();

		String path = mLogBasePath + "/Log";
		File log_directory = new File(path);

		if(log_directory.exists() && log_directory.isDirectory())
		{
			File[] files = log_directory.listFiles();

			for(int i = 0; i < files.length; i++)
			{
				String fileNames = files[i].getName();

				if(fileNames.endsWith(".zip"))
				{
					String attachmentPath = files[i].getPath();
					SendIntentMail(attachmentPath);

					// Only the first .zip in listing order is attached.
					return;
				}
			}
		}

		// zip 파일이 없으면 첨부 없이 전송
		SendIntentMail("");
	}
	
	   private void RunLogZip()
	   {
		    String path = mLogBasePath + "/Log";
		    // The archive is written inside the folder being zipped; zipEntry skips .zip names, so
		    // it never packs itself or earlier archives.
		    String outFilePath = mLogBasePath + "/Log" + "/Log_" + System.currentTimeMillis() + ".zip";

			// 해당 경로에 기존 만들어졌던 zip 파일을 먼저 삭제
			File log_directory = new File(path);

			if(log_directory.exists() && log_directory.isDirectory())
			{
				File[] files = log_directory.listFiles();

				for(int i = 0; i < files.length; i++)
				{
					String fileNames = files[i].getName();

					if(fileNames.endsWith(".zip"))
					{
						files[i].delete();
					}
				}
			}



		   try 
		   {
			   // Any failure, including a missing Log folder, is only printed, and SendMail
			   // continues.
			   zip(path, outFilePath);
		   } 
		   catch (Exception e)
		   {
			    e.printStackTrace();
		   }
	   }
	 
	 private void zip(String _source, String _target) throws Exception
	 {
	  File sourceFile = new File(_source);
	  
	  // Throws when the source path does not exist as a file or directory.
	  if (!sourceFile.isFile() && !sourceFile.isDirectory())
	  {
	   throw new Exception("Not Found Zip File!");
	  }
	  
	  FileOutputStream fos = null;
	  BufferedOutputStream bos = null;
	  ZipOutputStream zos = null;

	  try 
	  {
	   fos = new FileOutputStream(_target);
	   bos = new BufferedOutputStream(fos);
	   zos = new ZipOutputStream(bos);
	   // Deflate level 8 on the 0–9 scale.
	   zos.setLevel(8); // 압축 수준 지정
	   zipEntry(sourceFile, _source, zos);
	   // finish writes the central directory before the finally block closes the streams.
	   zos.finish();
	   
	  }
	  finally 
	  {
	   if(zos != null) 
	   {
	    zos.close();
	   }   
	   if(bos != null) 
	   {
	    bos.close();
	   }
	   if(fos != null) 
	   {
	    fos.close();
	   }
	  }
	 }
	 
	 private void zipEntry(File _sourceFile, String _sourcePath, ZipOutputStream _zos) throws Exception
	 {
	  if (_sourceFile.isDirectory())
	  {
		  	// A directory named .metadata is skipped along with everything inside it.
		  	if (_sourceFile.getName().equalsIgnoreCase(".metadata"))
		  	{ // 메타 파일은 복사X

		  		return;
		  	}
		  	
			  File[] fileArray = _sourceFile.listFiles(); // 하위파일 or 디렉토리
			  for (int i=0;i<fileArray.length;i++){
				  // Recurses with the same ZipOutputStream, so all files land in one archive.
				  zipEntry(fileArray[i], _sourcePath, _zos);
			  }
	  }
	  else if (!_sourceFile.getName().endsWith(".zip"))
	  {
			  BufferedInputStream bis = null;
			   try 
			   {
				   String sFilePath = _sourceFile.getPath();

				    /////////////////////파일의 이름만 추출///////////////////////
				    StringTokenizer dataStringTokenizer = new StringTokenizer(sFilePath, "/");
				    // Keeps only the last "/"-separated token, e.g. "files/Log/logcatDump_5.txt"
				    // becomes "logcatDump_5.txt". Entries are therefore flat, and two files with
				    // the same name in different subfolders would make putNextEntry throw a
				    // duplicate-entry ZipException.
				    int count = dataStringTokenizer.countTokens();
				    String result = dataStringTokenizer.toString();
				    while (count != 0) {
				     count--;
				     result = dataStringTokenizer.nextToken();
				    }
				    /////////////////////////////////////////
					bis = new BufferedInputStream(new FileInputStream(_sourceFile));

					ZipEntry zentry = new ZipEntry(result);
					// Copies the source file's modification time onto the entry.
					zentry.setTime(_sourceFile.lastModified()); // 원본 파일의 수정 시간 유지

					_zos.putNextEntry(zentry);


					byte[] buffer = new byte[2048];
					int cnt = 0;
					// Streams the file in 2048-byte chunks until read returns -1.
					while ((cnt = bis.read(buffer, 0, 2048)) != -1){
					_zos.write(buffer, 0, cnt);
					}
					_zos.closeEntry();
			   }
			   finally 
			   {
			    if(bis != null) 
			    {
			     bis.close();
			    }
			   }
	  }
	 }
	 
	private void SendIntentMail(String attachmentFilePath)
	{
		Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentEmail.setType("plain/text");

		//수신자 지정
        String[] address = {"crashlogs@support.example"};
        // EXTRA_EMAIL expects a String array of recipients.
        intentEmail.putExtra(Intent.EXTRA_EMAIL, address);
        //제목 지정
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.logmail_subject));
        //본문 내용 지정
        intentEmail.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.logmail_text));
        
        //첨부파일이 있을 경우

        
        File attachmentFile = new File(attachmentFilePath);

        // Only a path naming an existing file is attached; otherwise the mail carries no
        // EXTRA_STREAM.
        if(attachmentFile.exists())
        {
        	// 첨부 파일 URI 추가
        	Uri attachmentUri = Uri.fromFile(attachmentFile);
        	intentEmail.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        }

        //이제 메일발송권을 다른 앱에다 넘깁니다. 메일 보낼 곳을 정하세요.
        startActivity(intentEmail);
	}
}
