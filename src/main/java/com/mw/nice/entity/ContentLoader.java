/*
 * Builds the app's wallpaper and ringtone lists from the bundled data.json asset and keeps them in
 * two shared static lists. load empties the old lists and reads the asset into one string. For
 * each entry it picks the "outer" or "inner" URL, as RegionChecker decides, and puts the entries
 * into new lists. createLoadThread and createCleanupThread wrap load and ringtone file deletion in
 * threads that the caller must start. Each load replaces both lists with new objects rather than
 * refilling the old ones.
 */
package com.mw.nice.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.WallpaperUrls;
import unnamed.RegionChecker;

public class ContentLoader {
	/**
	 * Shared results of load: null until the first load, then replaced by a new list each time its
	 * JSON array is read.
	 */
	public static ArrayList<Wallpaper> wallpapers;
	public static ArrayList<Ringtone> ringtones;
	/**
	 * Joins the asset's lines with no separator, so line breaks are dropped. On an IOException it
	 * logs and returns what was read so far, possibly an empty string, and load's JSON parse then
	 * fails.
	 */
	private static String readAsset(Context ctx, String assetName) {
		StringBuilder buf = new StringBuilder();
		InputStream json = null;
		BufferedReader in = null;
		try {
		    AssetManager am = ctx.getAssets();
		    json = am.open(assetName);
		    in = new BufferedReader(new InputStreamReader(json));
		    String str;
		    while ((str = in.readLine()) != null) {
		        buf.append(str);
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    if (in != null) {
		        try {
		            in.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		return buf.toString();
	}
	public static Thread createLoadThread(final Context context){
		// The thread is returned unstarted; load runs only once the caller calls start().
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				
				ContentLoader.load(context);
				
			}
			
		});
		return thread;
	}
	/**
	 * Empties the old lists in place, so any code still holding them sees them empty even if the
	 * parse that follows fails.
	 */
	private static void clearLists(){
		if (wallpapers != null && !wallpapers.isEmpty()) {
			wallpapers.clear();
		}
		if (ringtones != null && !ringtones.isEmpty()) {
			ringtones.clear();
		}
	}
	public static Thread createCleanupThread(final Context context){

		// Returns null when no ringtone list was ever loaded, so callers must check before
		// starting it.
		if (ringtones == null) {
			return null;
		}
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				ContentLoader.deleteRingtones(context);
				
			}
			
		});
		return thread;
	}
	public static void load(Context context){
		clearLists();
		String jsonStr = readAsset(context,"data.json");
		try {
			JSONArray jwps = null;
			JSONArray jrts = null;
			Resources res = context.getResources();
			// Decided once per load: true selects each entry's "outer" URL, false its "inner" one.
			boolean isOuter = RegionChecker.isOuter(res);
			DisplayMetrics dm = res.getDisplayMetrics();
			int screenWidth = dm.widthPixels;

			JSONObject json = new JSONObject(jsonStr);
			// org.json's getJSONArray throws rather than returning null when "wp" is missing or
			// not an array, so the catch below then skips both lists.
			jwps = json.getJSONArray("wp");
			
			if (jwps != null) {
				wallpapers = new ArrayList<Wallpaper>();
				int wpSz = jwps.length();
				for (int i = 0; i < wpSz; i++) {
					JSONObject jwp = jwps.getJSONObject(i);
					String url = null;
					if (isOuter) {
						url = jwp.getString("outer");
					} else {
						url = jwp.getString("inner");
					}
					Wallpaper wallpaper = new Wallpaper();
					wallpaper.url = url;
					wallpaper.previewUrl = WallpaperUrls.forWidth(url, screenWidth);
 					wallpapers.add(wallpaper);
				}
			}
			// If this throws, the wallpapers just built stay in place, while ringtones keeps its
			// old, already cleared list or null.
			jrts = json.getJSONArray("rt");
			if (jrts != null) {
				ringtones = new ArrayList<Ringtone>();
				int rtSz = jrts.length();
				for (int i = 0; i < rtSz; i++) {
					JSONObject jws = jrts.getJSONObject(i);
					Ringtone rt = new Ringtone();
					int size = jws.getInt("size");
					rt.status = 0;
					rt.url = isOuter?jws.getString("outer"):jws.getString("inner");
					rt.name = jws.getString("name");
					// Byte size shown in kilobytes with two decimals, e.g. size 2048 gives 2048 /
					// 1024.0 = 2.0 and the label "2.00k".
					rt.sizeLabel = String.format("%.2fk", size/1024.0f);
					rt.localPath = FileUtils.getLocalPath(context,rt.url);
					ringtones.add(rt);
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void deleteRingtones(Context context) {
		if (ringtones != null) {
			for(Ringtone r : ringtones){
				// Each ringtone's remote URL, not its localPath, is what gets passed to FileUtils.
				FileUtils.deleteFile(context, r.url);
			}
		}
		
	}
}
