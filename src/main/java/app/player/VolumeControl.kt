/*
 * Drives a player settings panel that puts the system music-stream volume and a per-player volume
 * factor on one seek bar, and edits tempo and pitch on the music service. A shared table, rebuilt
 * by each constructor, maps every seek bar index to a system level and a player volume fraction.
 * applyVolumeStep writes a chosen index out to the AudioManager and the service, while
 * refreshVolumeBar reads both back to find the index to show. Tempo and pitch buttons repeat while
 * held, clamp their values and post change events on the app bus. Nothing is shown or refreshed
 * until rootView is set, and release clears it together with playerHost.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.bus.AppEnvironment
import app.dialog.ClickHandler
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.ui.widget.RepeatingImageButton

/**
 * Panel controller whose listeners and setters all reach the player through playerHost, so each of
 * them does nothing to playback while that is null.
 */
class VolumeControl {
		
	// ---------------
	companion object{
		/**
		 * Shared by all instances and rebuilt by each one's init, so the newest instance's device
		 * limits win; index = seek bar progress, first = system stream level, second = player
		 * volume fraction.
		 */
		@JvmStatic
		val			volumeLevels		: MutableList<Pair<Int, Float>>  = mutableListOf()
	}
	// ---------------
	
	@JvmField
	var rootView	: View?			= null	// root view
	/**
	 * Source of musicService; a null host makes reads fall back to defaults (speed 1, pitch 0,
	 * volume 1).
	 */
	var playerHost	: PlayerFragment?	= null	// PlayerFragment as host
	
	/**
	 * Builds the table in order so a higher index never gives a lower combined volume, e.g. min 0
	 * and max 15 give 25 entries: index 0 is silence, 1 to 9 are system level 1 at 10% to 90%, and
	 * 10 to 24 are levels 1 to 15 at 100%.
	 */
	init {
		// create mapping with system volume/pitch. Multiple pitch setups will be mapped to each system value
		volumeLevels.clear()
		
		val audioManger =  AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
		// getStreamMinVolume exists only from API 28, so older devices assume 0.
		val minVolume = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)  audioManger.getStreamMinVolume(AudioManager.STREAM_MUSIC) else 0)
		val maxVolume = ((AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC))
	
		//
		// 0.0 to 1.0 => 0.1 mapped to one system level
		//
		volumeLevels.add(Pair(0, 0.00F))
		volumeLevels.add(Pair(1, 0.10F))
		volumeLevels.add(Pair(1, 0.20F))
		volumeLevels.add(Pair(1, 0.30F))
		volumeLevels.add(Pair(1, 0.40F))
		volumeLevels.add(Pair(1, 0.50F))
		volumeLevels.add(Pair(1, 0.60F))
		volumeLevels.add(Pair(1, 0.70F))
		volumeLevels.add(Pair(1, 0.80F))
		volumeLevels.add(Pair(1, 0.90F))
	
		//
		// higher and max System volumes reset Volume Pitch to 1.0 -> 100%
		//
		for (lvl in minVolume+1..maxVolume){
			// Starting at minVolume+1 means level 1 appears again here at full fraction when the
			// minimum is 0, right after the nine partial steps.
			volumeLevels.add(Pair(lvl, 1.0F))
		}
	}
	
	val seekListener : SeekBar.OnSeekBarChangeListener  = object : SeekBar.OnSeekBarChangeListener {
		// Programmatic setProgress calls skip applyVolumeStep, but the title is refreshed in every
		// case.
		override fun onProgressChanged(musicVolumeSeekBar : SeekBar, progress: Int, fromUser: Boolean) {
			if (fromUser) 
				applyVolumeStep(progress)
			updateDisplay()
		} //onProgressChanged
	
		
		override fun onStartTrackingTouch(musicVolumeSeekBar : SeekBar) {
			// nothing here
		} //onStartTrackingTouch
		
		
		override fun onStopTrackingTouch(musicVolumeSeekBar : SeekBar) {
			// nothing here
		} //onStopTrackingTouch
		
	} //seekListener
	
	
	val clickListener : View.OnClickListener  = ClickHandler(this)
	
	
	/**
	 * Read-modify-write: each repeat starts from the service's current speed, so steps accumulate
	 * while the button is held.
	 */
	val tempoRepeatListener  = object : RepeatingImageButton.OnRepeatListener {
		override fun onRepeat(v : View, howLong : Long, repeatCount : Int) {
			val musicService = playerHost?.musicService
			val speed = musicService?.playbackSpeed ?: 1F
			// step grows the longer the button is held
			val step = ((howLong / 200) + (1)) * (0.05F)
			// howLong/200 is integer division, so the step rises every 200 ms, e.g. 450 ms gives
			// (2+1)*0.05 = 0.15.
			when (v.getId()) {
				R.id.decTempo -> {
					setTempo(speed - (step), true)
				} //decTempo
				R.id.incTempo -> {
					setTempo(speed + (step), true)
				} //incTempo
				else -> {
					// nothing to do
				}
			} //when			
			// setTempo is called with skipUpdate true, so the single display refresh happens here.
			updateDisplay()
		} //onRepeat
	} //tempoRepeatListener
	
	
	val pitchRepeatListener  = object : RepeatingImageButton.OnRepeatListener {
		override fun onRepeat(v : View, howLong : Long, repeatCount : Int) {
			val musicService = playerHost?.musicService
			val pitch = musicService?.pitch ?: 0F
			// step grows the longer the button is held
			val step = ((howLong / 200) + (1)) * (0.5F)
			// Same growth with a 0.5 unit, e.g. 450 ms gives a step of 1.5; the value falls back
			// to 0 with no service.
			when (v.getId()) {
				R.id.decPitch -> {
					setPitch(pitch - (step), true);
				} //decPitch
				R.id.incPitch -> {
					setPitch(pitch + (step), true);
				} //incPitch
				else -> {
					// nothing to do
				}
			} //when
			updateDisplay()
		} //onRepeat
	} //pitchRepeatListener
	
	
	
	/**
	 * Clamps to -12..12 and acts only when the clamped value differs from the current pitch, so a
	 * repeat at the limit posts no event.
	 */
	fun setPitch(pitch : Float, skipUpdate : Boolean) {
		var value = pitch
		if (value < -12F)
			value = -12F
		else if (value > 12F)
			value = 12F
			
		val currentPitch : Float = playerHost?.musicService?.pitch ?: 0F
		if (value != currentPitch)  {
			val musicService = playerHost?.musicService
			if (musicService != null)
				musicService.player.player.setPitch(value)
			if (skipUpdate == false) 
				updateDisplay();
			// Posted even when no service is attached, as long as the value differs from the 0
			// fallback.
			AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.ShowTempoPitchChanged, null)
		}
	} //setPitch	
	
	
	/**
	 * Clamps to 0.01..10; when skipUpdate is true the service is asked for a state update in place
	 * of the local refresh.
	 */
	fun setTempo(speed : Float, skipUpdate : Boolean) {
		var value = speed
		
		if (value < 0.01F)
			value = 0.01F
		else if (value > 10F)
			value = 10F

		val speed = playerHost?.musicService?.playbackSpeed ?: 1F
		if (value != speed) {
			val musicService = playerHost?.musicService
			if (musicService != null) {
				musicService.player.player.setTempo(value)
				if (skipUpdate == true) 
					musicService.postStateUpdate(false)
			}
			
			if (skipUpdate == false) 
				updateDisplay()
			AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.ShowTempoPitchChanged, null)
		}
	} //setTempo	
	
	
	/**
	 * Out-of-range indexes are ignored; the system level is then clamped to 0..max in case the
	 * table was built for another device limit.
	 */
	fun applyVolumeStep(idx : Int) {
		if (idx < 0  ||  idx > volumeLevels.size -1) 
			return;
		val step : Pair<Int, Float> = volumeLevels.get(idx);
		var systemValue : Int = step.first
	
		val manager = AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager;
			
		// correct levels
		if (systemValue < 0) {
			systemValue = 0;
		}
		else {
			val maxvol = (AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
			if (systemValue > maxvol) 
				systemValue = (AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
		}
	
		// set system volume
		manager!!.setStreamVolume(AudioManager.STREAM_MUSIC, systemValue, 0);
	
		// apply player volume
		val ps = playerHost?.musicService
		if (ps != null)
			// Player fraction is applied after the system level, and VolumeChanged is posted
			// whether or not a service exists.
			ps!!.setVolume(step.second, true)
		
		// broadcast
		AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.VolumeChanged, null)
	} //applyVolumeStep	
	
	
	/**
	 * hides configuration view
	 */
	fun hide() {
		if (rootView != null) {
			// hide software keyboard
			val imm = AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
			// Keyboard is hidden first, while the view still holds a window token.
			imm.hideSoftInputFromWindow(rootView?.windowToken, 0);
			
			// remove permanently
			rootView?.visibility = View.GONE
		} //rootView
	} //hide
	
	
	/**
	 * Only VISIBLE counts; INVISIBLE, GONE or no view all report false.
	 */
	val isShowing : Boolean get() {
		if (rootView != null)
			return rootView?.visibility == View.VISIBLE
		return false
	} //isShowing
	
	
	/**
	 * handle setup volume
	 */
	fun refreshVolumeBar() {
		// set volume steps
		rootView?.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)?.setOnSeekBarChangeListener(null)
		// The listener is detached first so setMax and setProgress below do not run updateDisplay
		// through it before the bar is consistent.
		rootView?.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)?.setMax(volumeLevels.size -1)
		val musicVolumeSeekBar = rootView?.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar);
		if (musicVolumeSeekBar != null) {
			val sysVolume = (AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
			var playerVolume = if (playerHost?.musicService==null) 1.0F else playerHost?.musicService!!.savedVolume
			// A muted stream forces the fraction to 0 so the search lands on index 0.
			if (sysVolume <= 0) playerVolume = 0F
				
			// find the current position, searching from the top
			var currIdx = 0
			// Scans downward for the first entry whose system level matches and whose percent does
			// not exceed the player's, e.g. level 1 with saved volume 0.55 skips index 10 (100)
			// down to 6 (60) and stops at 5 (50); no match leaves index 0.
			for (idx in volumeLevels.size-1 downTo 0) {
				val step : Pair<Int, Float> = volumeLevels.get(idx)
				val sysValue = step.first
				var pitchValue = step.second
				// Both sides are truncated to whole percents so float noise such as 0.55*100 does
				// not break the comparison.
				pitchValue = (pitchValue * (100F)).toInt().toFloat()
				val pitchCurrentValue = (playerVolume * (100F)).toInt()
				
				//  system and player pitch order
				if (sysValue == sysVolume  &&  pitchValue <= pitchCurrentValue) {
					currIdx = idx
					break
				}
			} //for 
			
			musicVolumeSeekBar.setProgress(currIdx)
		} //musicVolumeSeekBar		
		rootView?.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)?.setOnSeekBarChangeListener(seekListener)
	
		// refresh
		updateDisplay();
		
		AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.VolumeChanged, null)
	} //refreshVolumeBar
	
	
	/**
	 * sets the text only if it differs from the current one
	 */
	fun setTextIfChanged(v : TextView?, newText : String) {
		// A null view gives the text "null", which newText is compared against.
		val old = v?.getText().toString()
		if (!newText.equals(old)) {
			// mark the change as made by the app
			v?.setTag("fromApp");
			v?.setText(newText)
			// Cleared at once so only callbacks fired synchronously inside setText see the tag.
			v?.setTag(null);
		}
	} //setTextIfChanged
	
	
	/**
	 * shows configuration view
	 */
	fun show() {
		if (rootView != null) {
			// Refreshed before becoming visible so the bar never shows a stale position.
			refreshVolumeBar();
			rootView?.visibility = View.VISIBLE
		} //rootView
	} //show
	
	
	/**
	 * hides the view, removes all listeners and frees references
	 */
	fun release() {
		// close
		hide();
		
		// remove listeners
		rootView?.findViewById<Switch>(R.id.useTempoPitch)?.setOnCheckedChangeListener(null)
		rootView?.findViewById<Switch>(R.id.useTempoPitchSync)?.setOnCheckedChangeListener(null)
		rootView?.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)?.setOnSeekBarChangeListener(null)
		
		// free
		rootView?.setVisibility(View.GONE)
		// After this, updateDisplay returns at once and the setters no longer reach any service.
		rootView = null
		playerHost = null
	} //release
	
	
	fun updateDisplay() {
		val vroot = rootView
		if (vroot == null) return;
		
		try {
			// volume title
			val musicVolumeSeekBar = vroot.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)
			val idx = musicVolumeSeekBar?.progress ?: 0
			// The progress is used as a table index; an out-of-range value throws and is caught
			// below, skipping the rest of the refresh.
			val step : Pair<Int, Float> = volumeLevels.get(idx)
			val systemValue = String.format("%d", step.first)
			// E.g. step (1, 0.5) yields "1" and "50%" for the title format.
			val pitchValue = String.format("%.0f%%", (step.second*100F))
			val newTitle = AppEnvironment.instance!!.getFormattedString(R.string.volume_format, systemValue, pitchValue)
			vroot.findViewById<TextView>(R.id.volumeTitle)?.setText(newTitle);
		
			// real state
			val state = (playerHost?.musicService!=null &&  playerHost?.musicService!!.isSoundTouchEnabled()) 
		
			// switch on/off 
			val newStateEnabled = state
			val swTempoPitch = vroot.findViewById<Switch>(R.id.useTempoPitch)
			swTempoPitch?.setChecked( newStateEnabled )
			
			// disable container
			if (state == true) {
				// real state
				val state = (playerHost?.musicService!=null  &&  playerHost?.musicService!!.player.player is app.playback.SoundTouchAudioPlayer)
		
				// switch on/off 
				val newStateEnabled = state
				// Tempo/pitch is enabled but the inner player is of another type: the container
				// stays visible with the error text shown.
				if (newStateEnabled == true) {
					// view
					vroot.findViewById<ConstraintLayout>(R.id.tempoPitchContainer)?.visibility = View.VISIBLE
					vroot.findViewById<TextView>(R.id.errTempoAndPitch)?.visibility = View.GONE
			
					// skip silence
					val ssync =  (playerHost?.musicService!=null  &&  playerHost?.musicService!!.isSkipSilenceOn())
					val swTempoPitchSync = vroot.findViewById<Switch>(R.id.useTempoPitchSync)
					swTempoPitchSync?.setChecked( ssync )
			
					// apply player values
					val speed : Float? = playerHost?.musicService?.playbackSpeed;
					val pitch : Float? = playerHost?.musicService?.pitch;
					
					// update the fields only when the shown value differs
					// tempo from view
					var tempoView = -1F
					// Unparsable text leaves -1, which always differs from the service value and
					// forces a rewrite.
					try {
						val editText = vroot.findViewById<EditText>(R.id.editTempo)?.text
						tempoView = editText.toString().toFloat()
					}
					catch ( ignored : Throwable ) {}
					// E.g. speed 1.234 against text "1.23": the values differ, "1.23" is rebuilt,
					// and setTextIfChanged then skips the identical text, so the cursor is not
					// disturbed.
					if (speed == null  || speed!!.toFloat() != tempoView) {
						var newText = String.format("%.02f", playerHost?.musicService?.playbackSpeed)
						setTextIfChanged( vroot.findViewById<EditText>(R.id.editTempo), newText )
					}
					
					// pitch from view
					var pitchView = -1F
					try {
						val editText =  vroot.findViewById<EditText>(R.id.editPitch)?.text
						pitchView = editText.toString().toFloat()
					}
					catch ( ignored : Throwable ) {}
					if (pitch == null  || pitch!!.toFloat() != pitchView) {
						var newText = String.format("%.1f",playerHost?.musicService?.pitch)
						setTextIfChanged( vroot.findViewById<EditText>(R.id.editPitch), newText )
					}
				}
				else {
					vroot.findViewById<ConstraintLayout>(R.id.tempoPitchContainer)?.visibility = View.VISIBLE
					vroot.findViewById<TextView>(R.id.errTempoAndPitch)?.visibility = View.VISIBLE
				}
			} //state
			else {
				// Tempo/pitch disabled: both the controls and the error are removed from layout.
				vroot.findViewById<ConstraintLayout>(R.id.tempoPitchContainer)?.visibility = View.GONE
				vroot.findViewById<TextView>(R.id.errTempoAndPitch)?.visibility = View.GONE
			}
		} catch (e: Throwable) {
			e.printStackTrace();
		}	
	} //updateDisplay

} //class VolumeControl
