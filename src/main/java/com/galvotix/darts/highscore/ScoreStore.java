/*
 * Keeps the personal scores for one game type in a SharedPreferences file named by the type
 * number, with one int entry per score keyed by its finish time. saveScore writes an entry.
 * topScores reads them all, sorts them ascending by score and then by date, and returns the first
 * N, so the lowest scores rank first.
 */
package com.galvotix.darts.highscore;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvotix.darts.game.DartType;
import com.galvotix.darts.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stores personal scores per game type in SharedPreferences.
 */
public class ScoreStore {
	public static class ScoreEntry implements Comparable {
		public final long date;
		public final long score;

		@Override
		public int compareTo(Object another) {
			return compareEntries((ScoreEntry)another);
		}

		public ScoreEntry(long date, long score) {
			super();
			this.date = date;
			this.score = score;
		}
		
		public int compareEntries(ScoreEntry another){
			// On equal scores the earlier date sorts first. Example: with score 20, date 5 against
			// date 3 returns 1, so date 3 comes first.
			if(another.score == this.score)
				return (this.date > another.date) ? 1 : -1;
			else
				return (this.score > another.score) ? 1 : -1;
		}

		@Override
		public String toString() {
			return "ScoreEntry ("+score+", "+date+")";
		}
	}
	
	private final static long[] sampleKeys = new long[] { -7, -6, -5 };

    private SharedPreferences hcPrefs;
	private SharedPreferences mpPrefs;
	private Context context;
	
	/**
	 * @param ctx to access SharedPreferences
	 */
	public ScoreStore(Context ctx, DartType dartType) {
		context = ctx;
		mpPrefs = ctx.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		hcPrefs = ctx.getSharedPreferences("pref_hc_score" + dartType.toInt(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Stores a new score in this store
	 * @param finishedAt when the score was recorded
	 */
	public void saveScore(long finishedAt, int score) {
		SharedPreferences.Editor edit = hcPrefs.edit();
		// The key is finishedAt as a decimal string, so a second score with the same time
		// overwrites the first; commit writes synchronously.
		edit.putInt(""+finishedAt, score);
		edit.commit();
		AppLogger.log("LS: add score " + score);
	}

	/**
	 * Gets the lowest scores
	 */
    public ScoreEntry[] topScores(int howmany){
    	return topScores(howmany, loadAllScores());
    }
    
    /**
     * Merges the given arrays, sorts them and returns the first howmany
     */
    private ScoreEntry[] topScores(int howmany, ScoreEntry[]... scoreArrays){
    	ArrayList<ScoreEntry> scores = new ArrayList<ScoreEntry>();
    	for(ScoreEntry[] a : scoreArrays)
    		for(ScoreEntry e : a)
    			scores.add(e);
    	// Sorts ascending through compareEntries.
    	Collections.sort(scores);
    	AppLogger.log("HcHandler: loaded "+scores.size()+" scores");
    	
    	final ScoreEntry[] result;
    	// Example: 45 stored scores with howmany 30 return the 30 lowest.
    	if(scores.size() > howmany){
    		ScoreEntry[] r = new ScoreEntry[howmany];
    		for(int i=0;i<howmany;i++)
    			r[i] = scores.get(i);
	    	result = r;
    	}
    	else {
	    	result = new ScoreEntry[scores.size()];
	    	scores.toArray(result);
    	}
    	return result;
    }

    private ScoreEntry[] loadAllScores(){
		Map<String, ?> scoreEntries = hcPrefs.getAll();
    	Set<String> keys = scoreEntries.keySet();
    	ArrayList<ScoreEntry> entries = new ArrayList<ScoreEntry>();
    	for(String key : keys){
    		int score = 0;
    		// A value that is not an Integer is read as score 0.
    		if(scoreEntries.get(key) instanceof Integer)
    			score = (Integer)scoreEntries.get(key);
    		// Long.valueOf throws NumberFormatException on a key that is not numeric.
    		long date = Long.valueOf(key);
    		entries.add(new ScoreEntry(date, score));
    	}
    	
    	return entries.toArray(new ScoreEntry[entries.size()]);
    }
}
