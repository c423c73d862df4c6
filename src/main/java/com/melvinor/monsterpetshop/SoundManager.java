/*
 * Plays short and looping sounds by name, using two pools of MediaPlayer objects. Each pool is
 * paired with a parallel list of names, so index i in a name list belongs to index i in its player
 * list. Playing a name already in a pool rewinds and reuses its player and moves it to the tail. A
 * new name creates a player, and when the pool already holds four, the oldest player is first
 * stopped, released and dropped. Stop, pause, volume and isPlaying look up a name's index and act
 * on the matching player. Ten of the methods are synchronized; end releases every player and
 * clears all lists and the map.
 */
package com.melvinor.monsterpetshop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

public class SoundManager extends Thread
{

	private Context mContext;
	/**
	 * Oldest player at the head, so poll() evicts the least recently started one.
	 */
	private LinkedList<MediaPlayer>SoundQueue,LoopSoundQueue;
	/**
	 * Kept index-aligned with the player lists above.
	 */
	private LinkedList<String>Id_SoundQueue,Id_LoopSoundQueue;
	/**
	 * Maps a sound name to the resource id passed to MediaPlayer.create; a name must be added
	 * before play does anything.
	 */
	private HashMap<String, Integer>SoundFileMap;
	public boolean isRunning;
	private AudioManager mAudioManager;
	private final int MaxPlayers = 4,MaxLoopPlayers = 4;

	public SoundManager(Context theContext){
		
		mContext = theContext;
		SoundQueue = new LinkedList<MediaPlayer>();
		Id_SoundQueue = new LinkedList<String>();
		
		LoopSoundQueue = new LinkedList<MediaPlayer>();
		Id_LoopSoundQueue = new LinkedList<String>();

		
		SoundFileMap = new HashMap<String, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);   
	}
	
	/**
	 * Re-adding a name replaces its id, but a player already pooled for it keeps the old resource.
	 */
	public void addSound(String fileName,int SoundID){
		SoundFileMap.put(fileName, SoundID);
	}
	
	public void begin(){

		isRunning = true; 
		start();
	}

	/**
	 * Because the map is cleared, every play call does nothing afterwards until names are
	 * registered again with addSound.
	 */
	public void end(){
		Log.v("SOUNDMANAGER IS RELEASED!","SOUNDMANAGER IS RELEASED");
		isRunning = false;
		SoundFileMap.clear();
		while(SoundQueue.size()>0){
			MediaPlayer currentPlayer = SoundQueue.poll();
			currentPlayer.stop();
			currentPlayer.release();
		}
		SoundQueue.clear();
		Id_SoundQueue.clear();
		
		while(LoopSoundQueue.size()>0){
			MediaPlayer currentPlayer = LoopSoundQueue.poll();
			currentPlayer.stop();
			currentPlayer.release();
		}
		LoopSoundQueue.clear();
		Id_LoopSoundQueue.clear();

	}
	//--------------------------------------------------------
	public synchronized void playSound(String fileName, float volume){

		try{
			int PlayerIndex;
			MediaPlayer currentPlayer = null;
			if(SoundFileMap.containsKey(fileName)){
				
				// Reuse path: for pool [a,b,c], playing a pauses and rewinds a and re-adds it at
				// the tail, giving [b,c,a].
				if(Id_SoundQueue.contains(fileName)){
					PlayerIndex = Id_SoundQueue.indexOf(fileName);
					// If the name list is longer than the player list, only the name is removed.
					if(SoundQueue.size()>PlayerIndex){
						currentPlayer = SoundQueue.get(PlayerIndex);
						if(currentPlayer.isPlaying())
							currentPlayer.pause();
						currentPlayer.seekTo(0);
						SoundQueue.remove(currentPlayer);
					}
					// The int argument selects LinkedList.remove(int), removing by index rather
					// than by value.
					Id_SoundQueue.remove(PlayerIndex);
				}else{ //NOT FOUND HERE
					// Eviction: for [a,b,c,d], playing e stops and releases a, drops its name, and
					// after creation the pool is [b,c,d,e].
					if(SoundQueue.size()>=MaxPlayers){
						currentPlayer = SoundQueue.poll();
						currentPlayer.stop();
						currentPlayer.release();
						Id_SoundQueue.poll();
					}
					// MediaPlayer.create returns null on failure; then nothing is pooled and the
					// name is not recorded.
					currentPlayer = MediaPlayer.create(mContext, SoundFileMap.get(fileName));
				}
				
				// The name is appended only together with a player, which keeps both lists
				// aligned.
				if(currentPlayer!=null){
					SoundQueue.add(currentPlayer);
					currentPlayer.setLooping(false);
					currentPlayer.setVolume(volume, volume);
					currentPlayer.start();
					Id_SoundQueue.add(fileName);
				}
			}
		}catch (Exception ex) 
		{
		// Exceptions are printed and swallowed, so callers get no signal of failure.
		ex.printStackTrace();
		}
	}
	//--------------------------------------------------------
	public synchronized void playLoopSound(String fileName, float volume){

		// Same as playSound, but on the loop pool, with looping turned on.
		try{
			int PlayerIndex;
			MediaPlayer currentPlayer = null;
			if(SoundFileMap.containsKey(fileName)){
				
				if(Id_LoopSoundQueue.contains(fileName)){
					PlayerIndex = Id_LoopSoundQueue.indexOf(fileName);
					if(LoopSoundQueue.size()>PlayerIndex){
						currentPlayer = LoopSoundQueue.get(PlayerIndex);
						if(currentPlayer.isPlaying())
							currentPlayer.pause();
						currentPlayer.seekTo(0);
						LoopSoundQueue.remove(currentPlayer);
					}
					Id_LoopSoundQueue.remove(PlayerIndex);
				}else{ //NOT FOUND HERE
					if(LoopSoundQueue.size()>=MaxLoopPlayers){
						currentPlayer = LoopSoundQueue.poll();
						currentPlayer.stop();
						currentPlayer.release();
						Id_LoopSoundQueue.poll();
					}
					currentPlayer = MediaPlayer.create(mContext, SoundFileMap.get(fileName));
				}
				
				if(currentPlayer!=null){
					LoopSoundQueue.add(currentPlayer);
					
					currentPlayer.setLooping(true);
					currentPlayer.setVolume(volume, volume);
					currentPlayer.start();
					Id_LoopSoundQueue.add(fileName);
				}
			}
		}catch (Exception ex) 
		{
		ex.printStackTrace();
		}
	}
	//--------------------------------------------------------
	public synchronized void stopSound(String fileName){
		int PlayerIndex;
		MediaPlayer currentPlayer;
		
		// Releases the player and removes both entries, so a later playSound creates a fresh
		// player.
		if(Id_SoundQueue.contains(fileName)){
			PlayerIndex = Id_SoundQueue.indexOf(fileName);

			if(SoundQueue.size()>PlayerIndex){
				currentPlayer = SoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					currentPlayer.stop();
				if(currentPlayer!=null)
					currentPlayer.release();
				SoundQueue.remove(currentPlayer);
			}
			Id_SoundQueue.remove(PlayerIndex);
		}
	}
	//--------------------------------------------------------
	public synchronized void pauseSound(String fileName){
		int PlayerIndex;
		MediaPlayer currentPlayer;
		// The player and its name stay pooled; a later playSound rewinds it, so it restarts from
		// the beginning instead of resuming.
		if(Id_SoundQueue.contains(fileName)){
			PlayerIndex = Id_SoundQueue.indexOf(fileName);

			if(SoundQueue.size()>PlayerIndex){
				currentPlayer = SoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					currentPlayer.pause();

			}
		}
	}
	//--------------------------------------------------------
	public synchronized void pauseLoopSound(String fileName){
		int PlayerIndex;
		MediaPlayer currentPlayer;
		if(Id_LoopSoundQueue.contains(fileName)){
			PlayerIndex = Id_LoopSoundQueue.indexOf(fileName);

			if(LoopSoundQueue.size()>PlayerIndex){
				currentPlayer = LoopSoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					currentPlayer.pause();

			}
		}
	}
	//--------------------------------------------------------
	public synchronized void stopLoopSound(String fileName){
		int PlayerIndex;
		MediaPlayer currentPlayer;
		
		if(Id_LoopSoundQueue.contains(fileName)){
			PlayerIndex = Id_LoopSoundQueue.indexOf(fileName);

			if(LoopSoundQueue.size()>PlayerIndex){
				currentPlayer = LoopSoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					currentPlayer.stop();
				if(currentPlayer!=null)
					currentPlayer.release();
				LoopSoundQueue.remove(currentPlayer);
			}
			Id_LoopSoundQueue.remove(PlayerIndex);
		}
	}
	//--------------------------------------------------------
	public synchronized void setVolume(float volume){
		try{
			// Eviction keeps each pool at four or fewer, so toArray fills these four-slot arrays
			// in place and the loops visit only the filled slots.
			MediaPlayer[] PlayerList = new MediaPlayer[MaxPlayers];
			SoundQueue.toArray(PlayerList);
			for(int i=0;i<SoundQueue.size();i++){
				if(PlayerList[i]!=null)
					PlayerList[i].setVolume(volume,volume);
			}
			MediaPlayer[] LoopPlayerList = new MediaPlayer[MaxLoopPlayers];
			LoopSoundQueue.toArray(LoopPlayerList);
			for(int i=0;i<LoopSoundQueue.size();i++){
				if(LoopPlayerList[i]!=null)
					LoopPlayerList[i].setVolume(volume,volume);
			}
		}catch (Exception ex) 
		{
		ex.printStackTrace();
		}

	}

	//--------------------------------------------------------
	public synchronized void setVolume(String fileName, float volume){
		try{
			int PlayerIndex;
			MediaPlayer currentPlayer;
			
			if(Id_SoundQueue.contains(fileName)){
				PlayerIndex = Id_SoundQueue.indexOf(fileName);
				// Unlike the other lookups there is no size check; an index beyond the player list
				// throws and is caught below.
				currentPlayer = SoundQueue.get(PlayerIndex);
				currentPlayer.setVolume(volume,volume);

			}
		}catch (Exception ex) 
		{
		ex.printStackTrace();
		}

	}
	//--------------------------------------------------------
	public synchronized boolean isPlaying(String fileName){
		int PlayerIndex;
		MediaPlayer currentPlayer;
		// Checks the one-shot pool first, then the loop pool; a paused or finished player that is
		// still pooled yields false.
		if(Id_SoundQueue.contains(fileName))
		{
			PlayerIndex = Id_SoundQueue.indexOf(fileName);
			if(SoundQueue.size()>PlayerIndex){
				currentPlayer = SoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					return true;
			}
		}
		if(Id_LoopSoundQueue.contains(fileName))
		{
			PlayerIndex = Id_LoopSoundQueue.indexOf(fileName);
			if(LoopSoundQueue.size()>PlayerIndex){
				currentPlayer = LoopSoundQueue.get(PlayerIndex);
				if(currentPlayer.isPlaying())
					return true;
			}
		}
		return false;
	}
	//--------------------------------------------------------
	public synchronized void setLoopVolume(String fileName, float volume){
		try{
			int PlayerIndex;
			MediaPlayer currentPlayer;
			
			// Loop-pool counterpart of setVolume(String, float), with the same unguarded index
			// lookup.
			if(Id_LoopSoundQueue.contains(fileName)){
				PlayerIndex = Id_LoopSoundQueue.indexOf(fileName);
				currentPlayer = LoopSoundQueue.get(PlayerIndex);
				currentPlayer.setVolume(volume,volume);

			}
		}catch (Exception ex) 
		{
		ex.printStackTrace();
		}
	}
	//--------------------------------------------------------

}
