/*
 * Static helpers for the app's file work: making directories and files, writing strings, byte
 * arrays, raw resources and bitmaps to paths, reading them back as text, lines or bytes, and
 * deleting files or directory contents. The write helpers share GetFileOutputStream, which creates
 * a missing file and returns a stream only when the file can be written. ReadStrFile works with
 * convertStr to turn raw file bytes into UTF-8 text. Errors are printed and then turned into null,
 * false or an empty result instead of being thrown, so callers must check what comes back.
 */
package com.pritalix.laosiji.version17;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileDeal
{
	public static final String UPDATE_SAVENAME = "updateUlinked.apk";
	public static final String UPDATE_APKNAME = "ulinkedUpdate.apk";
	
	/**
	 * Returns true when the path already exists, whatever kind of entry it is, or when mkdirs
	 * creates it along with any missing parents.
	 */
	public static boolean CreatePath(String path)
	{
		File filePath = new File(path);
		boolean bRel = true;
		if (!FileDeal.FileIsAcess(path))
			bRel = filePath.mkdirs();
		return bRel;
	}

	// 判断文件是否存在
	public static boolean FileIsAcess(String filename)
	{
		// A null name counts as missing instead of throwing.
		if (null != filename)
		{
			File saveFile = new File(filename);
			return saveFile.exists();
		}
		return false;
	}

	// 创建文件
	public static boolean CreateFile(String filename)
	{
		File filePath = new File(filename);
		boolean bRel = true;
		// An existing file leaves bRel true, so the result means the file is there, not that this
		// call created it.
		if (!FileDeal.FileIsAcess(filename))
		{
			try
			{
				bRel = filePath.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bRel;

	}

	// 从URL中获得文件名称
	public static String getFileName(String Url)
	{
		String sDestFile = null;
		if (null != Url)
		{
			// Everything after the last slash is the name. For "a/b/c.apk", position is 3, so 5
			// chars from offset 4 give "c.apk". With no slash the result stays null.
			int position = Url.lastIndexOf("/");
			if (position > -1)
			{
				sDestFile = new String(Url.getBytes(), position + 1, Url.length()- (position + 1));
			}
		}
		return sDestFile;
	}

	// 从URL中获得文件名称
	public static String getFileNameByUrl(String path, String Url)
	{
		String sDestFile = null;
		// The directory must exist or be creatable before a name is built; otherwise null is
		// returned.
		if (FileDeal.CreatePath(path))
		{
			int position = Url.lastIndexOf("/");

			if (position > -1)
			{
				sDestFile = new String(Url.getBytes(), position + 1, Url.length()- (position + 1));
				// path is joined directly, so it must end with a separator. For example, "/x/" and
				// "a/c.apk" give "/x/c.apk".
				sDestFile = path + sDestFile;
			}
		}
		return sDestFile;
	}

	// 获取文件输出流--为读写文件进行准备
	public static FileOutputStream GetFileOutputStream(String filename,boolean bApand)
	{
		boolean resul = true;
		try
		{
			File saveFile = new File(filename); // 文件不存在就去创建
			// A missing file is created first so that canWrite can be checked on it.
			if (!saveFile.exists())
			{
				resul = saveFile.createNewFile();
			}
			// Null is returned when creation fails, the file cannot be written, or anything
			// throws. bApand true appends; false truncates.
			if (resul && saveFile.canWrite())// 文件可写入
			{
				FileOutputStream fileout = new FileOutputStream(saveFile, bApand);
				return fileout;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static void WriteFile(String filename, String content)
	{
		try
		{
			// Opens without append, so earlier content is replaced by content in the platform
			// default encoding.
			FileOutputStream fileout = GetFileOutputStream(filename,false);
			fileout.write(content.getBytes());
			fileout.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void WriteFile(String filename, byte[] content)
	{
		// A null array writes nothing and leaves any existing file untouched.
		if (null != content)
		{
			try
			{
				FileOutputStream fileout = GetFileOutputStream(filename,false);
				fileout.write(content);
				fileout.close();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void WriteRawResFile(Context cntx, String filename, int resid)
	{
		File saveFile = new File(filename); // 文件不存在就去创建
		// Copies only when the target is absent, so an existing file is never refreshed from the
		// resource.
		if (!saveFile.exists())
		{
			try
			{
				InputStream in = cntx.getResources().openRawResource(resid);
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(saveFile));
				byte[] buffer = new byte[2048];
				int realLength = 0;
				// Copies in 2048-byte chunks, writing just the bytes each read returned.
				while ((realLength = in.read(buffer)) > 0)
				{
					output.write(buffer, 0, realLength);
				}
				output.close();
				in.close();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 以Ulinked标记写入日志-文件不存在就去创建
	private static void WriteLogFileExt(String content)
	{
		// Log lines always go to one fixed file on external storage, appended after the folder is
		// made.
		String filename = "/sdcard/ulinked/jikebuy.log";
		if (CreatePath("/sdcard/ulinked/"))
		{
			try
			{
				Time time = new Time();
				time.setToNow();
				// The fields are not zero-padded, so 9:05:03 is written as 9:5:3.
				String timeStr = time.hour + ":" + time.minute + ":"+ time.second + "\n";
				content = content + "  " + timeStr;
				// true opens the file in append mode, which keeps earlier entries.
				FileOutputStream fileout = new FileOutputStream(filename, true);
				try
				{
					fileout.write(content.getBytes());
					fileout.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void WriteLogFile(String content)
	{
	}

	// 以Tag标记写入日志
	public static void WriteLogFile(String tag, String content) {
		// Tag and message are joined with one space before WriteLogFileExt adds the time suffix.
		FileDeal.WriteLogFileExt(tag + " " + content);
	}

	// 读取文件内容
	public static String ReadStrFile(String filename)
	{
		FileInputStream filein;
		StringBuilder build = null;
		try
		{
			filein = new FileInputStream(filename);
			filein.available();
			build = new StringBuilder();
			char[] cs = new char[filein.available()];
			int cv;
			// Each byte becomes one char with a value from 0 to 255, which is exactly what
			// convertStr needs to rebuild the original bytes.
			while ((cv = filein.read()) != -1)
			{
				build.append((char) cv);
			}
			filein.close();
			return convertStr(build.toString());
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();

		}
		return null;

	}
	

	public static String ReadStrFileInRawDir(Context cntx, int resId, String coding)
	{
		InputStream filein;
		try
		{
			filein = cntx.getResources().openRawResource(resId);
			// coding names the charset. An unknown name throws UnsupportedEncodingException, which
			// is an IOException, so null is returned.
			InputStreamReader streamReader = new InputStreamReader(filein, coding);// 编码格式
			StringBuilder build = new StringBuilder();
			int cv;
			while ((cv = streamReader.read()) != -1)
			{
				build.append((char) cv);
			}
			filein.close();
			return build.toString();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;

	}
	
	public static List<String> ReadLineFileInRawDir(Context cntx, int resId)
	{
		List<String> strlist = new ArrayList<String>();
		try 
		{
			// Uses the platform default charset; lines come back without their terminators.
			InputStreamReader inputReader = new InputStreamReader(cntx.getResources().openRawResource(resId)); 
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
			{
				strlist.add(line);
			}
		}
		catch (Exception e) 
		{
			// Any failure discards the lines read so far and yields null instead of an empty list.
			strlist = null;
			e.printStackTrace();
		}
		
		return strlist;
	}
	
	public static String convertStr(String str)
	{
		String output = "";
		try
		{
			// Encoding as ISO-8859-1 maps each char from 0 to 255 back to one byte, and those
			// bytes are then decoded as UTF-8. For example, chars 0xE4 0xB8 0xAD become 中.
			output = new String(str.getBytes("iso-8859-1"), "UTF-8");// 解码

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return output;
	}

	// 读取文件到byte数组
	public static byte[] ReadByteFile(String filename)
	{
		FileInputStream filein;
		try
		{
			filein = new FileInputStream(filename);
			try
			{
				filein.available();
				// The array is sized from available() and filled by a single read call.
				byte[] bs = new byte[filein.available()];
				
				filein.read(bs);
				return bs;

			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;

	}

	// 删除文件
	public static void DelFile(String filename)
	{
		if (null != filename)
		{
			File file = new File(filename);
			// Missing files are ignored.
			if (file.exists())
				file.delete();
		}
	}

	// 删除文件夹
	public static void DelDir(String path)
	{
		File file = new File(path);
		if (file.exists())
		{
			// Deletes only the directory's direct entries, then the directory itself.
			File listfile[] = file.listFiles();
			for (File fl : listfile)
				fl.delete();
			file.delete();
			return;
		}
	}

	// 删除文件夹内的文件
	public static void DelDirIn(String path)
	{
		File file = new File(path);
		if (file.exists())
		{
			// Works like DelDir, but the directory itself is kept.
			File listfile[] = file.listFiles();
			for (File fl : listfile)
				fl.delete();
			return;
		}
	}
	
	// 打印调试信息
	public static void PrintLogInfo(String tag,String info)
	{
		// Logs at info level under the given tag.
		android.util.Log.i(tag, info);
	}
	
	// 弹窗信息
	public static void ShowLogInfoDlg(Context cntx,String info)
	{
		// Uses the application context rather than the caller's context.
		Toast.makeText(cntx.getApplicationContext(), info, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * 保存方法
	 */
	public static void SaveBitmap(String path,Bitmap bitmap)
	{
		if(bitmap!=null)
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Fixed JPEG quality of 100. The image is compressed in memory before the file is
			// touched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();// 这里我把图片byte掉了
			// 在手机SD卡上创建图片文件
			File aFile = new File(path);
			// An existing file is deleted and recreated, so the new image replaces it.
			if (aFile.exists()) {
				aFile.delete();
			}
			aFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(aFile);
			fos.write(photoBytes);
			fos.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{

			e.printStackTrace();
		}
	}
	
	
	public static void SaveBitmap(String path,Bitmap bitmap,int quality)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// quality is Bitmap.compress's JPEG quality from 0 to 100. For example, 80 gives a
			// smaller file than the fixed 100 used by the other overload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			byte[] photoBytes = baos.toByteArray();
			// 在手机SD卡上创建图片文件
			File aFile = new File(path);
			if (aFile.exists()) {
				aFile.delete();
			}
			aFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(aFile);
			fos.write(photoBytes);
			fos.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{

			e.printStackTrace();
		}
	}
	
	// 获得应用程序版本
	public static int getVerCode(Context context)
	{
		// Stays -1 when the package lookup fails.
		int versionCode = -1;

		try
		{

			/**
			 * pi.packageName 得到的包名 pi.versionName 得到版本名 pi.versionCode
			 * 得版本号
			 */
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			Log.e("TAG", e.getMessage());
		}

		return versionCode;
	}

	// 获得应用版本号码
	public static String getVerName(Context context)
	{
		// Stays empty when the package lookup fails.
		String verName = "";

		try
		{
			/**
			 * pi.packageName 得到的包名 pi.versionName 得到版本名 pi.versionCode
			 * 得版本号
			 */

			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e)
		{
			Log.e("TAG", e.getMessage());
		}
		return verName;
	}
	
	
	

}
