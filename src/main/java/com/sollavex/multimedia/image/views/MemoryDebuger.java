/*
 * Writes memory diagnostics to the Android log for debugging: a brief system summary from
 * ActivityManager, a per-process breakdown of Dalvik, native and other memory, and a native and
 * runtime heap summary tagged with a caller's class name. The three static methods keep no state,
 * can be called in any order, and only log.
 */
package com.sollavex.multimedia.image.views;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MemoryDebuger {
	private static final String TAG = "MemoryInfo";

	public static void displayBriefSystemInfo(Activity activity) {
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);

		long maxMemory = Runtime.getRuntime().maxMemory();
		int budget = activityManager.getMemoryClass();
		// Shifting right by 20 divides the byte count by 1048576 and truncates, so 268435456 bytes
		// logs as 256M; availMem and threshold below are converted the same way.
		Log.v(TAG, "maxMemory:" + (maxMemory >> 20) + "M");
		Log.v(TAG, "memoryClass:" + Integer.toString(budget));
		Log.v(TAG, "largememoryClass:" + Integer.toString(activityManager.getLargeMemoryClass()));
		Log.v(TAG, "system available memory:" + (mi.availMem >> 20) + "M");
		Log.v(TAG, "is low：" + mi.lowMemory);
		Log.v(TAG, "Threshold: " + (mi.threshold >> 20) + "M");
	}

	public static void showAllProcessInfo(Activity activity) {
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listAppProcesses = activityManager.getRunningAppProcesses();
		// A TreeMap keyed by pid makes the second loop log processes in ascending pid order; a
		// repeated pid keeps only the last name seen.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for(ActivityManager.RunningAppProcessInfo info : listAppProcesses){
			pidMap.put(info.pid, info.processName);
		}
		Set<Integer> keys = pidMap.keySet();
		for(int pid : keys){
			// Memory info is queried one pid at a time, and pids[0] also serves as the key for the
			// name lookup in the header line.
			int pids[] = new int[1];
			pids[0] = pid;
			Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
			for(Debug.MemoryInfo mi : memoryInfos){
				// The Debug.MemoryInfo fields are in kilobytes, so the shifts by 10 below log
				// truncated megabytes: 3072 logs as 3 M.
				Log.i(TAG, String.format("** MEMINFO in pid %d [%s] **", pids[0], pidMap.get(pids[0])));
				// 已分配的Dalvik空间大小  
				Log.i(TAG,  String.format("dalvikPrivateDirty: %d M, dalvikSharedDirty: %d M, dalvikPss: %d M", mi.dalvikPrivateDirty >> 10, mi.dalvikSharedDirty >> 10, mi.dalvikPss >> 10));
				// 已分配的Native Heap大小
				Log.i(TAG,  String.format("nativePrivateDirty: %d M, nativeSharedDirty: %d M, nativePss: %d M", mi.nativePrivateDirty >> 10, mi.nativeSharedDirty >> 10, mi.nativePss >> 10));
				// 已分配的其他大小  
				Log.i(TAG,  String.format("otherPrivateDirty: %d M, otherSharedDirty: %d M, otherPss: %d M", mi.otherPrivateDirty >> 10, mi.otherSharedDirty >> 10, mi.otherPss >> 10));
			}
		}
	}

	public static void logHeap(Class clazz) {    
		// Native heap sizes are converted to megabytes in floating point, so the two fixed
		// fraction digits set below carry real values.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / ((double)(1024 * 1024));    
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;   
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();    
		df.setMaximumFractionDigits(2);    
		df.setMinimumFractionDigits(2);
		Log.d(clazz.getSimpleName(), "debug. =================================");    
		Log.d(clazz.getSimpleName(), "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)"); 
		// Each runtime figure divides a long by the integer 1048576 before boxing, so it is
		// truncated to whole megabytes and prints with .00: 5767168 bytes logs as 5.00MB.
		Log.d(clazz.getSimpleName(), "debug.memory: allocated: " + df.format(new Double(java.lang.Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(java.lang.Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(java.lang.Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
	}
}
