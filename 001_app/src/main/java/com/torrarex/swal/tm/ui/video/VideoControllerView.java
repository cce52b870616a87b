/*
 * Builds and drives an on-screen playback bar (play/pause, rewind, fast-forward, fullscreen, seek
 * bar, elapsed and total time) that is attached along the bottom of an anchor ViewGroup.
 * setAnchorView has to run first: it inflates the controller layout and wires the controls through
 * initControllerViews, and show() only attaches the bar once an anchor is set. setMediaPlayer
 * supplies the player, which the controls cast to VideoPlayerActivity to read position, duration,
 * play state and fullscreen flag and to reach its underlying media player. The WeakHandler posts
 * SHOW_PROGRESS messages that refresh the seek bar and time labels about once a second while the
 * bar is shown, the player plays and no drag is under way. Touches, keys and clicks call show() to
 * refresh the icons and restart that loop.
 */
package com.torrarex.swal.tm.ui.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.screens.VideoPlayerActivity;

import com.torrarex.swal.tm.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoControllerView extends FrameLayout {

	/**
	 * Milliseconds passed to show() by touches, keys and clicks; show() uses it as the delay of
	 * the queued FADE_OUT message.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	/**
	 * Set through setMediaPlayer. Every use casts it to VideoPlayerActivity, so the object handed
	 * in must be one, or the first control action throws ClassCastException.
	 */
	public MediaPlayerControl mediaPlayer;
	public Context context;
	public ProgressBar progressBar;
	public TextView durationView;
	public TextView currentTimeView;
	/**
	 * True from when show() adds this view to anchorView until the back or menu key removes it;
	 * show() only adds the view while this is false, so it is never added twice.
	 */
	public boolean isShowing;
	/**
	 * True while the user drags the seek bar; updateProgress then returns 0 without touching the
	 * views, and the handler stops rescheduling so periodic refreshes do not fight the thumb.
	 */
	public boolean isDragging;
	/**
	 * Read only by initControllerViews to show or hide rewind and fast-forward, so a change takes
	 * effect only if made before setAnchorView inflates the layout.
	 */
	public boolean showSkipButtons;
	/**
	 * Buffer behind formatter; stringForTime empties it on each call and returns a copy through
	 * toString, so earlier results are not overwritten.
	 */
	public StringBuilder formatBuilder;
	public Formatter formatter;
	public ImageButton pauseButton;
	public ImageButton fullscreenButton;
	public ImageButton ffwdButton;
	public ImageButton rewButton;
	public ImageButton nextButton;
	public ImageButton prevButton;

	public View rootView;

	/**
	 * Parent that show() adds this view to and the back or menu key removes it from; null until
	 * setAnchorView.
	 */
	public ViewGroup anchorView;

	public VideoControllerView(final Context context) {
		super(context);
		this.context = context;
		showSkipButtons = true;
	}

	/**
	 * Created with the no-argument Handler constructor during construction, so it runs its
	 * messages on the looper of the thread that builds the view.
	 */
	public Handler handler = new WeakHandler(this);

	/**
	 * Keeps only a weak reference to the controller, so delayed messages still queued do not keep
	 * a discarded view alive; messages that arrive after it is collected, or before a player is
	 * set, are dropped.
	 */
	public static class WeakHandler extends Handler {
        public final WeakReference<VideoControllerView> viewRef;

        public WeakHandler(VideoControllerView view) {
            this.viewRef = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
        	VideoControllerView view = this.viewRef.get();
            if (view == null || view.mediaPlayer == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    break;
                case SHOW_PROGRESS:
                    // Reschedules itself to land on the next whole second of playback: at position
                    // 4300 ms the delay is 1000 - 300 = 700 ms. If the bar is hidden, a drag
                    // starts or playback stops, the loop ends until show() or onStopTrackingTouch
                    // sends a new SHOW_PROGRESS.
                    pos = view.updateProgress();
                    if (!view.isDragging && view.isShowing && ((VideoPlayerActivity) view.mediaPlayer).isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
            }
        }
	}

	/**
     * Assert that the requested bindings are available in the currently running
     * SDK.
     */
    public final void validateBindings() {

    	if (mediaPlayer == null) {
    		return;
    	}

    	try {
			if (pauseButton != null && !((VideoPlayerActivity) mediaPlayer).canPause()) {
				throw new IncompatibleClassChangeError("MediaPlayerControl.canPause()");
			}
			if (rewButton != null && !((VideoPlayerActivity) mediaPlayer).canSeekBackward()) {
				throw new IncompatibleClassChangeError("MediaPlayerControl.canSeekBackward()");
			}
			if (ffwdButton != null && !((VideoPlayerActivity) mediaPlayer).canSeekForward()) {
				throw new IncompatibleClassChangeError("MediaPlayerControl.canSeekForward()");
			}
		} catch (final IncompatibleClassChangeError e) {
			// Ignore class incompatibilities
		}
    }

    /**
     * Pause or unpause the media.
     */
    public final void doPauseResume() {
    	if (mediaPlayer == null) {
    		return;
    	}
    	// Decides from the activity's isPlaying, then redraws the icon so it matches the state
    	// just set.
    	if (((VideoPlayerActivity) mediaPlayer).isPlaying()) {
    		((VideoPlayerActivity) mediaPlayer).mediaPlayer.pause();
    	} else {
    		((VideoPlayerActivity) mediaPlayer).mediaPlayer.start();
    	}
    	updatePlayPauseButton();
    }

    /**
     * Toggles playback and restarts the hide timeout so the bar stays up after the tap.
     */
    public OnClickListener pauseClickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                doPauseResume();
                show(sDefaultTimeout);
            }
        };

    /**
     * Initialize all the views for the VideoControllerView.
     */
	public final void initControllerViews(final View v) {
		// Each lookup tolerates a layout without that view: the field stays null, and the other
		// methods null-check these fields before use.
		pauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}

		fullscreenButton = (ImageButton) v.findViewById(R.id.fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.requestFocus();
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }

		ffwdButton = (ImageButton) v.findViewById(R.id.ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdClickListener);
			ffwdButton.setVisibility(showSkipButtons ? View.VISIBLE : View.GONE);
		}

		rewButton = (ImageButton) v.findViewById(R.id.rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewClickListener);
			rewButton.setVisibility(showSkipButtons ? View.VISIBLE : View.GONE);
		}

		// By default these are hidden
		nextButton = (ImageButton) v.findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setVisibility(View.GONE);
		}
		prevButton = (ImageButton) v.findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setVisibility(View.GONE);
		}

		progressBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				final SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
			// The bar works in thousandths of the duration; updateProgress and onProgressChanged
			// both scale by 1000, so this maximum must stay in step with them.
			progressBar.setMax(1000);
		}

		durationView = (TextView) v.findViewById(R.id.time);
		currentTimeView = (TextView) v.findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		// Formats with the device's default locale; stringForTime reuses this formatter and its
		// buffer on every call.
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		// Next and previous end up hidden, without listeners and disabled; setEnabled also keeps
		// them disabled whatever it is passed.
		if (nextButton != null) {
			nextButton.setOnClickListener(null);
			nextButton.setEnabled(false);
		}

		if (prevButton != null) {
			prevButton.setOnClickListener(null);
			prevButton.setEnabled(false);
		}
	}

    /**
     * Asks the activity to switch fullscreen mode when a player is set; the icon is then refreshed
     * by show() through updateFullscreenButton.
     */
    public OnClickListener fullscreenClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (mediaPlayer != null) {
            	((VideoPlayerActivity) mediaPlayer).toggleFullscreen();
        	}
            show(sDefaultTimeout);
        }
    };

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Any touch on the bar counts as activity: it re-shows and consumes the event so it does
		// not reach views beneath.
		show(sDefaultTimeout);
		return true;
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent ev) {
		// Trackball motion re-shows the bar but returns false, so the event still goes on to other
		// handlers.
		show(sDefaultTimeout);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// With no player every key is consumed and ignored, including back and volume.
		if (mediaPlayer == null) {
			return true;
		}

		final int keyCode = event.getKeyCode();
		// Only the first ACTION_DOWN of a press acts, so auto-repeat and the matching ACTION_UP do
		// not toggle again; the key is still consumed in those cases.
		final boolean uniqueDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK 
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				doPauseResume();
				show(sDefaultTimeout);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !((VideoPlayerActivity) mediaPlayer).isPlaying()) {
				((VideoPlayerActivity) mediaPlayer).mediaPlayer.start();
				updatePlayPauseButton();
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP 
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && ((VideoPlayerActivity) mediaPlayer).isPlaying()) {
				((VideoPlayerActivity) mediaPlayer).mediaPlayer.pause();
				updatePlayPauseButton();
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN 
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP 
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// Volume keys pass straight through without re-showing the bar.
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK 
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back or menu hides the bar by detaching it from the anchor and stopping the progress
			// loop; the key is consumed even when nothing is removed.
			if (uniqueDown && anchorView != null) {
				try {
					anchorView.removeView(this);
					handler.removeMessages(SHOW_PROGRESS);
				} catch (final IllegalArgumentException ex) {
					// ignore - view parent is null i.e. controller is hidden, so can be ignored
				}
				isShowing = false;
			}
			return true;
		}

		// Any other key re-shows the bar and is then dispatched normally.
		show(sDefaultTimeout);
		return super.dispatchKeyEvent(event);
	}

	public void updateFullscreenButton() {
		if (rootView == null || fullscreenButton == null) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		// Shrink icon when the activity is already fullscreen, stretch icon otherwise.
		if (((VideoPlayerActivity) mediaPlayer).fullscreen) {
			fullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
		} else {
			fullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
		}
	}

	public void updatePlayPauseButton() {
		// Both icon updaters do nothing until setAnchorView has inflated the layout and a player
		// is set, so calling them earlier has no effect.
		if (rootView == null || pauseButton == null) {
			return;
		}

		if (mediaPlayer == null) {
	    	return;
	    }

		if (((VideoPlayerActivity) mediaPlayer).isPlaying()) {
	        pauseButton.setImageResource(R.drawable.ic_media_pause);
	    } else {
	    	pauseButton.setImageResource(R.drawable.ic_media_play);
	    }
	}
	/**
	 * Sets the controller anchor view.
	 * 
	 * @param view The view to which this VideoControllerView is added when it is shown.
	 */
	public void setAnchorView(final ViewGroup view) {
		anchorView = view;

		// Replaces any earlier controller layout: removeAllViews drops the old one, a fresh
		// element_media_controller is inflated without a parent, its controls are rewired, and it
		// is added to fill this view.
		final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		removeAllViews();

		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.element_media_controller, null);
		initControllerViews(rootView);
		
		addView(rootView, frameParams);
	}

	@Override
	public void onFinishInflate() {
	    // Rewires the controls only if setAnchorView has already inflated the layout.
	    if (rootView != null) {
	        initControllerViews(rootView);
	    }
	}

	public OnClickListener rewClickListener = new OnClickListener() {
		public void onClick(final View v) {
			if (mediaPlayer == null) {
				return;
			}

			// Rewind seeks 5 s before the activity's current position and fast-forward 15 s after
			// it; at 60000 ms they seek to 55000 and 75000.
			final int pos = ((VideoPlayerActivity) mediaPlayer).getPlaybackPosition() - 5000;
			((VideoPlayerActivity) mediaPlayer).mediaPlayer.seekTo(pos);
			updateProgress();
			show(sDefaultTimeout);
		}
	};

	public OnClickListener ffwdClickListener = new OnClickListener() {
		public void onClick(final View v) {
			if (mediaPlayer == null) {
				return;
			}

			final int pos = ((VideoPlayerActivity) mediaPlayer).getPlaybackPosition() + 15000; // milliseconds
			((VideoPlayerActivity) mediaPlayer).mediaPlayer.seekTo(pos);
			updateProgress();
			show(sDefaultTimeout);
		}
	};

	/**
	 * Refreshes both icons at once; they only change if setAnchorView has already run.
	 */
	public void setMediaPlayer(final MediaPlayerControl player) {
		this.mediaPlayer = player;
		updatePlayPauseButton();
		updateFullscreenButton();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (ffwdButton != null) {
			ffwdButton.setEnabled(enabled);
		}
		if (rewButton != null) {
			rewButton.setEnabled(enabled);
		}
		if (nextButton != null) {
			// Next and previous are disabled whatever the enabled argument is.
			nextButton.setEnabled(false);
		}		
		if (prevButton != null) {
			prevButton.setEnabled(false);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		validateBindings();
		super.setEnabled(enabled);
	}

	public void show(final int timeout) {
		// Attaches only on the first call after being hidden: it refreshes progress, then adds
		// itself full width at the bottom of the anchor. Later calls skip this but still refresh
		// the icons and restart the progress loop.
		if (!isShowing && anchorView != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			validateBindings();
			final int _gravity = Gravity.BOTTOM;
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					_gravity
			);
			anchorView.addView(this, layoutParams);
			isShowing = true;
		}

		updatePlayPauseButton();
		updateFullscreenButton();

		// Starts the SHOW_PROGRESS loop at once; handleMessage keeps it going while its conditions
		// hold.
		handler.sendEmptyMessage(SHOW_PROGRESS);

		// A timeout of 0 queues no FADE_OUT; otherwise any pending FADE_OUT is removed first so
		// only the latest timeout stays queued.
		final Message msg = handler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * Declares no methods; the controller casts the object to VideoPlayerActivity for everything
	 * it needs.
	 */
	public interface MediaPlayerControl {
	}

	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(final SeekBar bar) {
			// Keeps the bar up for an hour while the thumb is held, and halts the progress loop so
			// periodic updates do not move the thumb during the drag.
			show(3600000);
			isDragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
			// Only user drags seek; setProgress calls from updateProgress arrive with fromUser
			// false and are ignored, so a refresh never causes a seek.
			if (mediaPlayer == null || !fromUser) {
				return;
			}
			// Maps the 0..1000 bar value to milliseconds in long arithmetic: progress 250 on a
			// 120000 ms clip gives 30000 ms. The time label is set here because updateProgress
			// skips its work while dragging.
			final long newposition = (long) ((VideoPlayerActivity) mediaPlayer).mediaPlayer.getDuration() * progress / 1000L;
			((VideoPlayerActivity) mediaPlayer).mediaPlayer.seekTo((int) newposition);
			if (currentTimeView != null) {
				currentTimeView.setText(stringForTime((int) newposition));
			}
		}

		public void onStopTrackingTouch(final SeekBar bar) {
			// The flag is cleared before updateProgress, or that refresh would be skipped.
			isDragging = false;
			updateProgress();
			updatePlayPauseButton();
			show(sDefaultTimeout);

			// Ensure that progress is properly updated in the future,
			// the call to show() does not guarantee this because it is a no-op if we are already showing.
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	public final int updateProgress() {
		// Returns 0 without updating any view when no player is set or a drag is under way;
		// otherwise returns the playback position in milliseconds.
		if (mediaPlayer == null || isDragging) {
			return 0;
		}

		final int position = ((VideoPlayerActivity) mediaPlayer).getPlaybackPosition();
		final int duration = ((VideoPlayerActivity) mediaPlayer).mediaPlayer.getDuration();
		if (progressBar != null) {
			// Scales position to the 0..1000 bar range: 30000 ms of 120000 ms gives 1000 * 30000 /
			// 120000 = 250. With a zero or negative duration the primary progress is left as it
			// was, while secondary progress is still reset to 0.
			if (duration > 0) {
				// use long to avoid overflow
				final long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			progressBar.setSecondaryProgress(0);
		}

		if (durationView != null)
			durationView.setText(stringForTime(duration));
		if (currentTimeView != null)
			currentTimeView.setText(stringForTime(position));

		return position;
	}

	public final String stringForTime(final int timeMs) {
		// Splits milliseconds into hours, minutes and seconds, dropping any remainder below a
		// second: 3725000 ms is 3725 s, so 1 h 2 min 5 s, shown as 1:02:05; 125000 ms has no hours
		// and shows as 02:05.
		final int totalSeconds = timeMs / 1000;

		final int seconds = totalSeconds % 60;
		final int minutes = (totalSeconds / 60) % 60;
		final int hours = totalSeconds / 3600;

		// Emptied first because Formatter appends to the buffer it wraps.
		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}
}
