/*
 * Downloads the file named by the launching intent's "_down_url" extra into the laosiji/download
 * folder on external storage, shows a percentage while it downloads, and then opens the result
 * with the package-installer MIME type. onCreate checks the network and then the SD card, reads
 * the extras and starts the down task. The task streams the body to disk and publishes the running
 * byte count, which onProgressUpdate turns into a percentage of the progress bar's maximum. The
 * screen-dim wake lock is held only while the activity is in the foreground. The back key cancels
 * the task, and a failed or cancelled download deletes its partial file.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.version17.FileDeal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFileActivity extends BaseActivity 
{
	/**
	 * Dialog id passed to showDialog in onCreate and matched in onCreateDialog.
	 */
	private static final int DIALOG_SDCARD_ERROR = 1;
	down _down;
	/** 链接 **/
	String url = "";
	/** 下载文件名 **/
	String fname = "";
	/** 进度展示 **/
	ProgressBar dwon_progress;
	/** 下载百分比 **/
	TextView downspeed;
	/**
	 * Acquired in onCreate, released in onPause and acquired again in onResume, so the screen
	 * stays dim-on only while this screen is visible.
	 */
	PowerManager.WakeLock wakeLock;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.downfile);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);
		dwon_progress = (ProgressBar)findViewById(R.id.dwon_progress);
		downspeed = (TextView)findViewById(R.id.downspeed);
		_down = new down();
		
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"laosoji");
		wakeLock.acquire();
		// The network is checked before the SD card, and the download starts only when both checks
		// pass; otherwise a dialog is shown and the task is never executed.
		if(Function.isNetAvailable(this)){
			if(Function.isSDCardAvailable())
			{
				Bundle bundle = getIntent().getExtras();
				// The file name extra is optional; when it stays empty, doInBackground derives the
				// name from the URL with Function.getFileName.
				if(bundle.getString("_down_filename")!=null)
				{
					fname = bundle.getString("_down_filename");
				}
				url = bundle.getString("_down_url");
				// A URL that is null, empty or five characters or shorter counts as invalid, so
				// the screen shows an error toast and closes without downloading.
				if(!TextUtils.isEmpty(url)&&url.length()>5)
				{
					_down.execute();
				}
				else
				{
					showToastInfo(getString(R.string.unknown_err));
					finish();
				}
			}
			else
			{
				// The dialog's OK button finishes the activity.
				showDialog(DIALOG_SDCARD_ERROR);
			}
		}
		else{
			openNetErrDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SDCARD_ERROR:
			dialog =  new AlertDialog.Builder(this).setTitle(R.string.prompt)
					.setMessage(R.string.dialog_sdcard_error).setPositiveButton(R.string.btn_ok_txt,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Converts bytes received into a whole percentage of the total, truncated toward zero: 512 of
	 * 2048 gives 0.25*100 = 25, so the result is "25%".
	 */
	private String getSpeed(int curr_val, int total_val) {
		if (total_val <= 0) return ""; // length unknown
		return new StringBuilder(String.valueOf((int) ((float) curr_val/total_val*100))).append("%").toString();
	}
	
	/**
	 * Background download task; its progress value is the cumulative number of bytes written, not
	 * the size of each chunk.
	 */
	class down extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Stays "" until the target path is built, so the cleanup in doInBackground and the check
		 * in onPostExecute can tell whether a file was ever created.
		 */
		String filepath = "";

		@Override
		protected Boolean doInBackground(String... arg0)
		{
			boolean isok =false; 
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			FileOutputStream fileOutputStream  = null;
			try 
			{
				HttpResponse response  = client.execute(get);
				HttpEntity entity  = response.getEntity();
				// HttpEntity reports a negative length when the server sends none, and getSpeed
				// then shows an empty string instead of a percentage.
				long length = entity.getContentLength();
				dwon_progress.setMax((int) length);
				InputStream is = entity.getContent();
				if(is != null)
				{
					String rootpath = Environment.getExternalStorageDirectory().getPath();
					String str_path = new StringBuilder(rootpath).append("/laosiji")
							.append("/download").toString();
					File path = new File(str_path);
					// Creates the whole folder chain when it is missing; if that fails the task
					// returns false at once, and finally still shuts down the client.
					if(!path.exists() && !path.mkdirs())
					{
						return false;
					}
					String filename;
					if(TextUtils.isEmpty(fname))
					{
						filename = Function.getFileName(url);
					}
					else
					{
						filename = fname;
					}
					filepath = new StringBuilder(str_path).append("/").append(filename).toString();
					// Removes any earlier copy at the same path before the new file is opened.
					FileDeal.DelFile(filepath);
					File file = new File(str_path,filename);
					fileOutputStream = new FileOutputStream(file);
				
					// Reads in 1 KB chunks; after three full reads the count published is 3072.
					byte[] buf = new byte[1024];
					int ch  = -1;
					int count = 0;
					// Stops at end of stream or once the task has been cancelled by the back key,
					// leaving the partial file for the cleanup below.
					while( (ch = is.read(buf)) != -1 & !this.isCancelled())
					{
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						publishProgress(count);
					}
				}
	            fileOutputStream.flush();
				if(fileOutputStream !=  null)
				{
					fileOutputStream.close();
				}
				// A cancelled download counts as a failure, so the partial file is deleted below
				// even though no exception occurred.
				if(this.isCancelled())
				{
					isok = false;
				}
				else 
				{
					isok = true;
				}
			}			
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try { if(fileOutputStream != null) fileOutputStream.close(); } catch(Exception e) {}
				client.getConnectionManager().shutdown(); // also closes the response stream
			}
			// Deletes the incomplete file after a failure or cancellation; filepath can still be
			// "" if the failure came before the path was built.
			if(!isok)
			{
				FileDeal.DelFile(filepath);
			}
			return isok;
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after cancel, so a cancelled download
		 * neither opens the installer nor shows the error toast.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			dwon_progress.setProgress(values[0]);
			downspeed.setText(getSpeed(values[0], dwon_progress.getMax()));
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// On success the saved file is handed to an ACTION_VIEW intent with the
			// package-archive type; on failure a toast is shown.
			if(result)
			{
				if(filepath.length()>0)
				{
					//打开安装界面
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filepath)),"application/vnd.android.package-archive");
					startActivity(intent);
				}
			}
			else
			{
				showToastInfo(getString(R.string.downfile_err));
			}
			// RESULT_OK is returned to the caller whether or not the download succeeded, and the
			// screen always closes.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean res = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// cancel(true) interrupts the worker thread and makes the read loop exit at its next
			// check.
			_down.cancel(true);
        	this.finish();
        	res = false;
        }
        else
        {
        	res = super.onKeyDown(keyCode, event);
        }
        return res;
	}
	
	@Override
    protected void onPause() {
    	if(wakeLock!=null){wakeLock.release();}
    	super.onPause();
    	AllyesAgent.onPause(this);
    }
	@Override
    public void onResume() {
		// onResume also runs right after onCreate, which has already acquired the lock; the isHeld
		// check keeps it from being acquired twice.
		if(!wakeLock.isHeld())wakeLock.acquire();
		super.onResume();
		AllyesAgent.onResume(this);
	}
    @Override
	protected boolean isRouteDisplayed() 
    {
		return false;
	}  
}
