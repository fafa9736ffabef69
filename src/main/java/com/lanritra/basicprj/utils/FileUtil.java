/*
 * Copies packaged assets or files to disk, extracts zipped assets, reads keys from the
 * YL-CsdkPramsConfig.ini asset and appends timestamped lines to a daily log file. Asset reads try
 * the plugin manager's assets first and fall back to the context's own assets when that call
 * throws anything. Most failures are swallowed and printed only when ChannelConfig.logEnabled is
 * true, so callers see null, 0 or a missing file rather than an exception. assetFile2sd and
 * initResourceApk share ChannelConfig.resourceReady, which lets initResourceApk skip work once the
 * resource file has been copied or verified.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.os.Environment;

import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.ResourceConstants;
import com.ylwl.virtualapk.YLPluginManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	
	/**
	 * 读取 assets 目录下的ini文件
	 * @param context
	 * @param key
	 * @return key对应的值
	 */
	private static String readAssetConfig(Context context,String key){
		// Reads only the context's own assets, without the plugin lookup that the public readers
		// try first. A missing key makes props.get return null, so toString throws
		// NullPointerException, which the second catch turns into a null result.
		try {
			Properties props = new Properties(); 
			InputStream in = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");  
			InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
			props.load(inputStreamReader);   
			in.close();
			inputStreamReader.close();
			return props.get(key).toString();
	    } catch (IOException e) {   
	    	if (ChannelConfig.logEnabled) {
	    		e.printStackTrace();
			}
	        return null;
	    }catch (Exception e) {   
	    	if (ChannelConfig.logEnabled) {
	    		e.printStackTrace();
			}
	        return null;
	    }
	}
	
	
	
	/** 从asset 目录下复制文件至指定目录
	 * @param mContext
	 * @param assetFileName
	 * @param sdOutPath
	 */
	public static void assetFile2Out(Context mContext,String assetFileName,String sdOutPath){
		// fos is declared outside the try so the catch can close it and delete the partly written
		// target. If opening fos itself failed, there is nothing to remove.
		FileOutputStream fos = null;
		try {
			File sdOutDir = new File(sdOutPath);
			File outDir = new File(sdOutDir.getParent());
			outDir.mkdirs();
			fos = new FileOutputStream(sdOutPath);
			InputStream is;
			try {
				is = YLPluginManager.getInstance().getAssets(mContext).open(assetFileName);
			} catch (Throwable e) {
				is = mContext.getAssets().open(assetFileName);
			}
		    byte[] bytes = new byte[1024];  
		    int ch = -1;
		    ch = is.read(bytes);  
		    // read returns -1 at end of stream, so the loop copies 1024-byte chunks until then. A
		    // shorter final chunk is written with its exact count ch.
		    while(ch > 0 ){  
		        //将内容写到新文件  
		        fos.write(bytes, 0, ch);  
		        ch = is.read(bytes);  
		    }
		    fos.flush();
		    is.close();
		    fos.close();
		    
		} catch (Exception e) {
			if (fos != null) {
				closeQuietly(fos);
				new File(sdOutPath).delete();
			}
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Does the same copy as assetFile2Out, but also records the outcome in
	 * ChannelConfig.resourceReady, which initResourceApk reads to avoid copying again.
	 */
	public static void assetFile2sd(Context mContext,String assetFileName,String sdOutPath){
		FileOutputStream fos = null;
		try {
			File sdOutDir = new File(sdOutPath);
			File outDir = new File(sdOutDir.getParent());
			outDir.mkdirs();
			fos = new FileOutputStream(sdOutPath);
			InputStream is;
			try {
				is = YLPluginManager.getInstance().getAssets(mContext).open(assetFileName);
			} catch (Throwable e) {
				is = mContext.getAssets().open(assetFileName);
			}
		    byte[] bytes = new byte[1024];  
		    int ch = -1;
		    ch = is.read(bytes);  
		    while(ch > 0 ){  
		        //将内容写到新文件  
		        fos.write(bytes, 0, ch);  
		        ch = is.read(bytes);
		    }
		    fos.flush();
		    is.close();
		    fos.close();
		    // The flag is set only after the file has been written and closed, so true means a
		    // complete copy.
		    ChannelConfig.resourceReady =  true;
		    
		} catch (Exception e) {
			// Any failure clears the flag, so a later initResourceApk call tries again.
			ChannelConfig.resourceReady =  false;
			if (fos != null) {
				closeQuietly(fos);
				new File(sdOutPath).delete();
			}
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns 0 when the config cannot be read, when the key is absent (NullPointerException) or
	 * when the value is not an int (NumberFormatException), so 0 cannot be told apart from a
	 * configured 0. Example: TIMEOUT=30 gives 30, TIMEOUT=abc gives 0.
	 */
	public static int getIntConfigFassets(Context context,String flag){
		try {  
			Properties props = new Properties();  
			InputStream in = null;
			try {
				in = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				in = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");  
			}
			// The UTF-8 reader lets the ini hold non-Latin text, since
			// Properties.load(InputStream) on its own would decode ISO-8859-1.
			InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
			props.load(inputStreamReader);   
			in.close();
			inputStreamReader.close();
			String interNet = props.get(flag).toString();
			return Integer.parseInt(interNet);
		} catch (IOException e) {   
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();			
			}
		} catch (Exception e) {  	  
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}      	
		}
		return 0;
	}
	
	/**
	 * Returns the path even when mkdirs returns false, which happens both on failure and when the
	 * folder already exists.
	 */
	public static String getPhotoPath(){
		String savePath =  Environment.getExternalStorageDirectory()+"/lulu/picCache";
		File file = new File(savePath);
		file.mkdirs();
		return savePath;
	}
	
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取String 数组 Ini 文件配置值
	 * @param context
	 * @param keys
	 */
	public static String[] getStrArrayConfigFassets(Context context,String keys[]){
		// Only IOException is caught, so a key missing from the ini makes toString throw
		// NullPointerException out to the caller. Otherwise result[i] holds the value for keys[i],
		// in the same order, and an empty keys array gives an empty array.
		try {  
			String[] result = new String[keys.length];
			Properties props = new Properties();  
			InputStream in = null;
			try {
				in = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				in = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
			props.load(inputStreamReader);  
			for (int i=0; i< keys.length; i++) {
				result[i] = props.get(keys[i]).toString(); 
			}
			in.close();
			inputStreamReader.close();
			return result;
		} catch (IOException e) {   
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the raw string value, or null when the file cannot be read or the key is absent.
	 */
	public static String getStrConfigFassets(Context context,String flag){
		try {  
			Properties props = new Properties();  
			InputStream in = null;
			try {
				in = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				in = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
			props.load(inputStreamReader);   
			in.close();
			inputStreamReader.close();
			String interNet = props.get(flag).toString();
			return interNet;
		} catch (Exception e) {  	  
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}      	
		}
		return null;
	}
	
	public static void initResourceApk(Context context) throws BaseYLException{
		if (!ChannelConfig.resourceReady) {
			try {
				String path= context.getApplicationContext().getFilesDir().getAbsolutePath()+File.separator+ResourceConstants.resourceFileName;
				File resourceFile = new File(path);
				if (resourceFile.exists()) {
					// An existing file whose MD5 differs from this expected digest is deleted and
					// copied again from assets. A match marks the resource ready without copying.
					if (!Md5Utils.md5File(resourceFile).equals("FF40B040F665CD1EA634D971F5C85F9D")) {
						resourceFile.delete(); 
						FileUtil.assetFile2sd(context, ResourceConstants.resourceAssetName, path);
					} else {
						ChannelConfig.resourceReady = true;
					}
				}else{
					// assetFile2sd catches its own errors and sets resourceReady itself, so a
					// failed copy leaves the flag false without reaching the catch below.
					FileUtil.assetFile2sd(context, ResourceConstants.resourceAssetName, path);
				}
			} catch (Exception e) {
				// Other exceptions raised in this block clear the flag and are rethrown as
				// BaseYLException with code 0.
				ChannelConfig.resourceReady=false;
				throw new BaseYLException(0x000, "青岚资源包初始化异常");
			}
		} 
	}
	
	/** 复制指定文件至指定路径
	 * @param mContext
	 * @param from
	 * @param sdOutPath
	 */
	public static void inputFile2Out(Context mContext,String from,String sdOutPath){
		// Does the same chunked copy as assetFile2Out, but the source is a filesystem path.
		// Because fos is opened first, a missing source throws FileNotFoundException, and the
		// catch then deletes the empty target just created.
		FileOutputStream fos = null;
		try {
			File sdOutDir = new File(sdOutPath);
			File outDir = new File(sdOutDir.getParent());
			outDir.mkdirs();
			fos = new FileOutputStream(sdOutPath);
			InputStream is = new FileInputStream(from);
		    byte[] bytes = new byte[1024];  
		    int ch = -1;
		    ch = is.read(bytes);  
		    while(ch > 0 ){  
		        //将内容写到新文件  
		        fos.write(bytes, 0, ch);  
		        ch = is.read(bytes);  
		    }
		    fos.flush();
		    is.close();
		    fos.close();
		} catch (Exception e) {
			if (fos != null) {
				closeQuietly(fos);
				new File(sdOutPath).delete();
			}
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
	}
	public static void test (){
		FileInputStream fis = null;   
        Properties prop = new Properties();
        
        try {
            fis = new FileInputStream("D:\\initest.ini");
            prop.load(fis);
           
            System.out.println(prop.getProperty("url1")); // 输出
            System.out.println(prop.getProperty("url11"));
            //添加信息到配置文件中
            OutputStream ops = new FileOutputStream("D:\\initest.ini");
            prop.setProperty("url2", "v2");
            prop.setProperty("url1", "v1");
            prop.store(ops, null);
            ops.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Extracts a zip stored in assets into outputDirectory, entry by entry. With isReWrite false,
	 * entries whose target already exists are left untouched; with true, files are overwritten.
	 * I/O errors propagate to the caller, and the finally block closes the zip stream together
	 * with the asset stream it wraps.
	 */
	public static void unZip(Context context, String assetName,
			String outputDirectory, boolean isReWrite) throws IOException {
		// 创建解压目标目录
		File file = new File(outputDirectory);
		// 如果目标目录不存在，则创建
		if (!file.exists()) {
			file.mkdirs();
		}
		// 打开压缩文件
		InputStream inputStream;
		try {
			inputStream = YLPluginManager.getInstance().getAssets(context).open(assetName);
		} catch (Throwable e) {
			inputStream = context.getAssets().open(assetName);
		}
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		try {
		// 读取一个进入点
		ZipEntry zipEntry = zipInputStream.getNextEntry();
		// 使用1Mbuffer
		byte[] buffer = new byte[1024 * 1024];
		// 解压时字节计数
		int count = 0;
		// 如果进入点为空说明已经遍历完所有压缩包中文件和目录
		while (zipEntry != null) {
			// 如果是一个目录
			if (zipEntry.isDirectory()) {
				// Entry names are relative paths, so a name like res/img/ becomes
				// outputDirectory/res/img/.
				file = new File(outputDirectory + File.separator + zipEntry.getName());
				// 文件需要覆盖或者是文件不存在
				if (isReWrite || !file.exists()) {
					// Directory entries are created here. File entries create their own parent
					// folders before createNewFile.
					file.mkdirs();
				}
			} else {
				// 如果是文件
				file = new File(outputDirectory + File.separator + zipEntry.getName());
				// 文件需要覆盖或者文件不存在，则解压文件
				if (isReWrite || !file.exists()) {
					// Creates the parent folders here because a file entry can come before its
					// directory entry, or without one.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// 将压缩文件内容写入到这个文件中
					FileOutputStream fos = new FileOutputStream(file);
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies one entry only. The 1 MiB buffer is reused for every entry.
						while ((count =  zipInputStream.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
					} finally {
						fos.close();
					}
				}
			}
			// 定位到下一个文件入口
			zipEntry = zipInputStream.getNextEntry();
		}
		} finally {
			zipInputStream.close();
		}
	}



	/**
	 * Appends one line per call, in the form action||||||yyyy-MM-dd HH:mm:ss||||||data, to a
	 * Log.txt inside a folder named for the current day, so each day starts a new file.
	 */
	public static void writeCharToLogFile(String action,String data){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf1.format(new Date());
		String limitTime = sdf2.format(new Date());
		try {  
			String content = action+"||||||"+time+"||||||"+data+"\n";
			String downFile = null;
			// Uses external storage when the SD card is mounted, otherwise the download cache
			// directory. Both paths end in rootDirName/logDirName/PACKAGE_NAME/day/Log.txt.
			boolean SDisOK = DeviceInfoUtil.isSdCardMounted();
			if (SDisOK) {
				downFile = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ResourceConstants.rootDirName+File.separator+ResourceConstants.logDirName+File.separator+CsdkContants.PACKAGE_NAME+File.separator+limitTime+File.separator+"Log.txt";
			}else{
				downFile = Environment.getDownloadCacheDirectory().getAbsolutePath()+File.separator+ResourceConstants.rootDirName+File.separator+ResourceConstants.logDirName+File.separator+CsdkContants.PACKAGE_NAME+File.separator+limitTime+File.separator+"Log.txt";
			}
			File logFile = new File(downFile);
			if (!logFile.exists()) {
				File dir = new File(logFile.getParent());
				dir.mkdirs();
				logFile.createNewFile();
			}
			// Opening with true appends, so earlier lines are kept. getBytes encodes with the
			// platform default charset.
			FileOutputStream outStream = new FileOutputStream(logFile,true);
			outStream.write(content.getBytes());
			outStream.close();
		} catch (Exception e) {
			if (ChannelConfig.logEnabled) {
				e.printStackTrace();
			}
		}
	}
	
}
