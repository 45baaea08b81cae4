/*
 * Manages a cache directory of buffered songs under a fixed sdcard path: it reports whether a song
 * is already cached, opens streams to create or read cached files, and prunes the directory when
 * it grows too large. startMusicFile records the requested name in currentSongName, which
 * saveCacheID adds to cacheSet, deleteCurrentMusicFile() removes, and deleteMusicFile skips while
 * pruning. Pruning runs through clearMusicFile, which repeatedly calls deleteMusicFile in 200 MiB
 * steps. Each pruned name is taken out of cacheSet and appended to deleteList. getNewBuff also
 * starts a clearMusicFile pass when it cannot create a file.
 */
package com.dorbevan.aitelcomm.music.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.phone.SDcardUtil;
import com.dorbevan.aitelcomm.AITelcommApplicationLogic;
import com.dorbevan.aitelcomm.music.net.MusicHttpAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicFileFactory {
	private static final String TAG = "MusicFileFactory";
	/**
	 * 1,048,576,000 bytes; this int product still fits in an int before it is widened to long.
	 */
	private static final long MAX_MUSIC_SIZE = 1024*1024*1000;
	/**
	 * If SDcardUtil.getInnerSDcard() returns a value at or below this threshold, clearMusicFile
	 * prunes even when the cache itself is small.
	 */
	private static final long LEAVE_SD_SIZE=1024*1024*600l;
	/**
	 * Byte target for one pruning step; deleteMusicFile stops as soon as it has removed at least
	 * this much.
	 */
	private static final long DELETE_MUSIC_SIZE=1024l*1024*200;
	@SuppressLint("SdCardPath")
	public static final String path="/sdcard/buffermusic/";
	/**
	 * Null until startMusicFile is first called; it is set even when the file is not cached, so
	 * that download is protected from pruning.
	 */
	private static String currentSongName;

	public static boolean startMusicFile(String fileName ) {
		File file = new File(path + File.separator+fileName);
		currentSongName = fileName;
		// Only a file larger than 1 MiB (1,048,576 bytes) counts as cached, so a partial file of
		// 800 KB returns false and the song is fetched remotely.
		if(file.exists() && file.length()>1024*1024)
		{
			Log.i(TAG, "Filename:"+fileName + " existed, size:"+file.length());
			return true;
		}
		else
		{
			Log.i(TAG, "Filename:"+fileName + " not existed, get from remote url");
			return false;
		}
	}

	public static void clearMusicFile() {
		try{
			File file=new File(path);
			if(!file.exists()){
				Log.e(TAG, "clearMusicFile() start but dir is not exist");
				file.mkdir();
				return;
			}
			// listFiles returns null when the path is not a readable directory, so this guard
			// stops the loop below from failing.
			if(file.listFiles()==null || file.listFiles().length==0){
				Log.e(TAG, "clearMusicFile() start but nofile");
				return;
			}
			Log.e(TAG, "clearMusicFile() start");
			long totleMusicSize=0;
			File[] files=file.listFiles();
			for (File file2 : files) {
				totleMusicSize+=file2.length();
				// Files of 500 bytes or less are deleted, but their length is already counted in
				// the total.
				if(file2.length()<=500){
					file2.delete();
				}
			}
			
			Log.e(TAG, "Total music size is:"+totleMusicSize+" bytes,MAX_MUSIC_SIZE:"+MAX_MUSIC_SIZE);
			// Example: a total of 1,100,000,000 bytes is at least MAX_MUSIC_SIZE, so about 200 MiB
			// is removed and the recursive call measures the directory again. The recursion ends
			// once both thresholds pass or nothing more can be deleted.
			if(totleMusicSize>=MAX_MUSIC_SIZE || SDcardUtil.getInnerSDcard()<=LEAVE_SD_SIZE){
				if(deleteMusicFile(DELETE_MUSIC_SIZE)!=0){
					clearMusicFile();
				}
			}
			MusicHttpAPI musicHttpAPI = new MusicHttpAPI(AITelcommApplicationLogic.getApp());
            musicHttpAPI.getBlacklist();
		}catch(Exception e)
		{
			Log.d(TAG, "Delete audio error:", e);
		}
	}
	/**
	 * 删除缓存歌曲（当前播放的除外），直到删除的总大小达到byteSize
	 * @param byteSize 需要删除的字节数
	 * @return 删除的文件数
	 */
	public static int deleteMusicFile(long byteSize){
		AILog.i(TAG, "deleteMusicFile :"+byteSize+"Byte");
		File file=new File(path);
		long deleteList=0;
		int deleteFileNum=0;
		if(!file.exists()){
			file.mkdir();
			return 0;
		}else{
			File[] files=file.listFiles();
			int i=0;
			// Files are visited in listFiles order, which the File API leaves unspecified, not
			// oldest first.
			for (i=0;files!=null && i<files.length;i++) {
				//排除当前播放的缓存
				if(files[i].getName().equals(currentSongName)){
					continue;
				}
				// The length is read before delete(). Example: with a byteSize of 200 MiB and
				// files of 150 MiB and 80 MiB, the total reaches 230 MiB after the second file and
				// 2 is returned.
				deleteList+=files[i].length();
				Log.e(TAG,"file "+files[i].getName()+" is delete");
				files[i].delete();
				MusicFileFactory.deleteList.add(files[i].getName());
				deleteFileNum++;
				Log.i(TAG,"cacheSet.remove: " + cacheSet.remove(files[i].getName()));
				if(deleteList >=byteSize){

					return deleteFileNum;
				}
			}
			return deleteFileNum;
		}

	}
	/**
	 * Names recorded by saveCacheID; deleteMusicFile removes each name it prunes.
	 */
	public static Set<String> cacheSet = new HashSet<String>();
	/**
	 * Names of every file pruned by deleteMusicFile; entries are only appended here.
	 */
	public static List<String> deleteList = new ArrayList<String>(); 
	
	public static void sendCacheID(){
	}
	/**
	 * Adds whatever currentSongName holds, including null if startMusicFile was never called,
	 * since HashSet accepts null.
	 */
	public static void saveCacheID(){
		cacheSet.add(currentSongName);
		Log.i(TAG,"put id:" + currentSongName); 
	}
	
	/**
	 * Creates the directory if needed, then an empty file, and returns a stream that writes from
	 * its start. If createNewFile throws, a pruning pass runs and null is returned, so callers
	 * must check for null.
	 */
	public static FileOutputStream getNewBuff(String fileName) throws FileNotFoundException
	{
		File filefold = new File(path);
		if(!filefold.exists())
		{
			filefold.mkdir();
			Log.d(TAG, "..........file new dir..........");
		}
		File file = new File(path + fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "GetNewBuff error,file:"+fileName, e );
			clearMusicFile();
			return null;
		}	
		Log.d(TAG, "..........File " + fileName +" created successfully!..........");
		return new FileOutputStream(file);
	}
	
	/**
	 * Returns null rather than throwing when the file is absent.
	 */
	public static FileInputStream getExistBuff(String fileName) throws FileNotFoundException
	{
		File file = new File(path + fileName);
		if(!file.exists())
		{
			Log.e(TAG, "..........Local file " + fileName + " is not existed!..........");
			return null;
		}
		Log.d(TAG, "..........File " + fileName + " ok..........");
		return new FileInputStream(file);
	}
	
	/**
	 * Deletes the file named by currentSongName; returns false whatever the outcome.
	 */
	public static boolean deleteCurrentMusicFile()
	{
		Log.d(TAG, "..........Delete current weak file " + currentSongName + " ok..........");
		File file = new File(path + currentSongName);
		file.delete();
		return false;
	}
	
	public static boolean deleteCurrentMusicFile(String tmpFileName)
	{
		Log.d(TAG, "..........Delete weak file " + tmpFileName + " ok..........");
        File file = new File(path + File.separator + tmpFileName);
        if (file.exists()) {
            file.delete();
        }
		return false;
	}
	
	public static boolean deleteZeroMusicFile(String tmpFileName)
	{
		File file = new File(path + File.separator + tmpFileName);
		// Only an existing file of exactly 0 bytes is removed.
		if(file.exists() && file.length()==0){
			file.delete();
			Log.d(TAG, "..........Delete if zero length file:"+tmpFileName+" ok..........");
		}
		return false;
	}
	

	
	public static boolean deleteNamedMusicFile(String tmpFileName)
	{
		return false;
	}
	
	public static String getCurrentSongName()
	{
		return currentSongName;
	}
}
