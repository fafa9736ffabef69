/*
 * Copies and deletes files and directory trees with java.io.File and byte streams. Both copy
 * methods branch on whether the source is a directory. A single file is streamed in 1024-byte
 * chunks into a destination whose parent folders are created first. A directory is walked one
 * level at a time: its files are copied and its subfolders are handled by a recursive call.
 * copyFolderByCover adds a rule for existing destination files, and delDir removes a tree from the
 * bottom up.
 */
package com.raldanor.imageloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件管理工具
 */
public class FileUtil {
	
	/**
	 * 复制文件
	 * @param srcPath  source path, include the file or direct
	 * @param destPath  destination path, include the file or direct
	 * @param isDir  true:direct false:file
	 */
	public static void copy(String srcPath,String destPath, boolean isDir) throws Exception{
		// In file mode a missing source is skipped silently, with no exception, and the parent
		// folders of destPath are created before the output stream opens.
		if(!isDir) {
			if(new File(srcPath).exists()) {
				InputStream is = new FileInputStream(srcPath);
				try {
					File destFile = new File(destPath);
					destFile.getParentFile().mkdirs();
					destFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(destFile);
					try {
						byte[] tmp = new byte[1024];
						int i=0;
						while((i=is.read(tmp))!=-1) {
							fos.write(tmp, 0, i);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}
		} else {
			// The destination folder is created before the source is checked, so a missing source
			// still leaves an empty destPath behind.
			new File(destPath).mkdirs();
			File srcfile = new File(srcPath);
			if(!srcfile.exists()) return;
			String srcTemps[] = srcfile.list();
			File temp = null;
			for (int i = 0; i < srcTemps.length; i++) {
				// A child path adds File.separator only when srcPath lacks a trailing one, so "a/"
				// plus "b.png" gives "a/b.png" rather than "a//b.png".
				if(srcPath.endsWith(File.separator)){
	                temp = new File(srcPath + srcTemps[i]);  
	            } else{
	                temp = new File(srcPath + File.separator + srcTemps[i]);
	            }
				 if(temp.isFile()){
			            FileInputStream input = new FileInputStream(temp);  
			            try {
			              // Each copied file keeps its name and goes directly under destPath; an
			              // existing file there is overwritten, because FileOutputStream truncates
			              // it.
			              FileOutputStream output = new FileOutputStream(destPath + "/" + (temp.getName()).toString());  
			              try {
			                byte[] b = new byte[1024];
			                int len = 0;
			                while((len = input.read(b)) != -1){
			                  output.write(b, 0, len);  
			                } 
			                output.flush();
			              } finally {
			                output.close();
			              }
			            } finally {
			              input.close();  
			            }
			        }
				 // Each subfolder is copied by recursing with isDir true, so the whole tree is
				 // copied depth first.
				 if(temp.isDirectory()){
		                copy(srcPath + "/" + srcTemps[i], destPath + "/" + srcTemps[i], true);
		              }
			}
		}
	}
	
	/**
     * 复制文件或文件夹（isCover 为 true 时覆盖已有文件）
     * @param oldpath : String 原文件路径
     * @param newpath : String 复制后路径
     */
    public static void copyFolderByCover(String oldpath, String newpath, boolean isCover) throws Exception {
        // A source that is not a directory is copied as one file. Nothing happens if it does not
        // exist. An existing destination is deleted first when isCover is true; when isCover is
        // false it is kept, and the method returns without copying.
        if (!new File(oldpath).isDirectory()){
        	if(!new File(oldpath).exists()) return;
        	File file = new File(newpath);
        	if(file.exists()){
        		if(isCover){
        			file.delete();
        		}else return;
        	}
            InputStream is = new FileInputStream(oldpath);
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] tmp = new byte[1024];
                    int i=0;
                    while((i=is.read(tmp))!=-1) {
                        fos.write(tmp, 0, i);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            return;
        }
        new File(newpath).mkdirs();
        String tmps[] = new File(oldpath).list();
        File temp = null;
        for (int  i = 0; i < tmps.length; i++) {
			if(oldpath.endsWith(File.separator)){
				temp = new File(oldpath + tmps[i]);
			}else{
				temp = new File(oldpath + File.separator + tmps[i]);
			}
			if(temp.isFile()){
				File newfile = new File(newpath + File.separator + temp.getName().toString());
				// A file is written only when the destination is missing or isCover allows
				// replacing it; opening the FileOutputStream clears any old content.
				if(!newfile.exists() || (newfile.exists() && isCover)){
					if(newfile.exists() && isCover){
						newfile.createNewFile();
					}
					FileInputStream is = new FileInputStream(temp);
					try {
						FileOutputStream fos = new FileOutputStream(newfile);
						try {
							byte[] tmp = new byte[1024];
							int len = -1;
							while((len = is.read(tmp)) != -1){
								fos.write(tmp, 0, len);
							}
							fos.flush();
						} finally {
							fos.close();
						}
					} finally {
						is.close();
					}
				}
			}
			if(temp.isDirectory()){
				// Subdirectories are copied with the same isCover rule.
				copyFolderByCover(oldpath + File.separator + tmps[i], newpath + File.separator + tmps[i], isCover);
			}
		}
    }
    
    /**
     * 删除文件夹
     * @param path : String 将等会删除文件夹的路径
     * @param flag : boolean 是否递归删除其中的内容
     */
    public static boolean delDir(String path, boolean flag) {
		// With flag true, a plain file is deleted and a missing path returns false. For a
		// directory, each child is deleted first, with subdirectories emptied recursively, and
		// then the directory itself. Only that last delete decides the result; failures on
		// children are ignored.
		if(flag) {
			File file = new File(path);
			if(file.isFile()) return file.delete();
			if(!file.isDirectory()) return false;
			if(file.listFiles().length == 0 ) return file.delete();
			File[] files = file.listFiles();
			for (int i =0, len = file.listFiles().length ; i < len ; i++){
				File f = files[i];
				if(f.isDirectory()){
					delDir(f.getAbsolutePath(), true);
				}
				f.delete();
			}
			return file.delete();
		} else {
			// With flag false only one delete is tried, and File.delete returns false for a
			// directory that is not empty.
			return new File(path).delete();
		}
	}
    
    /**
     * 删除文件
     */
    public static boolean delFile(String filepath) {
    	// Returns the result of File.delete, which is false when nothing exists at the path.
    	return new File(filepath).delete();
    }
	
}
