/*
 * Activity that lists training videos and plays the chosen one on a SurfaceView through a
 * MediaPlayer, with VideoControllerView as the on-screen controls. setupVideoList gates on loads:
 * while the required "videoList" key is unmarked, it shows loading dialog 1 and attaches as
 * observer of the shared video list. The observer callbacks call markLoaded, which hides the
 * dialog and reruns setupVideoList on the UI thread. On that second run it builds the adapter, the
 * player and the row click handler. A row click prepares the player asynchronously, and onPrepared
 * starts playback.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.common.ToastHelper;
import app.crash.Logger2;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.report2.ViewUtils;
import app.model.BaseModel;
import observer.ModelObserver;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpVideo;
import com.torrarex.swal.tm.core.UpVideoList;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.video.VideoControllerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@EActivity
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, ModelObserver {
	public static final String TAG = VideoPlayerActivity.class.getSimpleName();
	@ViewById
	public ListView videoList;
	@ViewById
	public Button fullscreenButton;
	public SurfaceView videoSurface;
	public MediaPlayer mediaPlayer;
	public VideoControllerView controller;
	public boolean fullscreen = false;
	/**
	 * Row highlighted in the list. It is kept across recreation under the "selected_index" bundle
	 * key and compared in getView.
	 */
	public int selectedIndex = 0;
	public UpVideoList videos;
	public VideoListAdapter adapter;
	/**
	 * Keys that must all be marked before setupVideoList builds the UI. The code compares the
	 * sizes of the two lists, not their contents.
	 */
	public List<String> requiredLoads;
	public List<String> loadedLoads;

	/**
	 * Reads mediaPlayer directly, so it needs setupVideoList to have created the player first.
	 */
	public int getPlaybackPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
		mediaPlayer.start();
		controller.show(3000);
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * Pause and both seek directions are always reported as allowed.
	 */
	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_training_videos);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		UpCoreSystem application = (UpCoreSystem) getApplicationContext();

		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

		requiredLoads = new ArrayList<String>();
		requiredLoads.add("videoList");
		loadedLoads = new ArrayList<String>();

		if (savedInstanceState != null)
			selectedIndex = savedInstanceState.getInt("selected_index");
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putInt("selected_index", selectedIndex);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onDestroy() {
		// Detaching stops the shared video list from calling back into this activity. The player
		// is released and nulled only if it was created.
		UpCoreSystem.getVideoList().detach(VideoPlayerActivity.this);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When drawerToggle.onOptionsItemSelected returns true, the item counts as handled and the home check is
		// skipped.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Necessary to make up button work.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		// After the home branch calls onBackPressed, control still falls through to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	public CharSequence titleText;
	public CharSequence subtitleText;
	@ViewById
	public DrawerLayout drawer;
	public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;

	/**
	 * Fullscreen only hides or shows the video list. onBackPressed checks the flag so a back press
	 * leaves fullscreen before closing the activity.
	 */
	public void toggleFullscreen() {
		Logger2.debug(TAG, "Fullscreen button Clicked");
		fullscreen = !fullscreen;
		if (fullscreen) {
			videoList.setVisibility(View.GONE);
		} else {
			videoList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dialogs are found by tag, which is the id written as a decimal string, as in showProgress. A
	 * missing dialog is ignored.
	 */
	@UiThread
	public void hideProgress(int id) {
		String tag = ""  + id;
		DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(tag);
		if (fragment != null)
			fragment.dismiss();
	}

	/**
	 * Each dialog is shown under its id's decimal string so hideProgress can find it. Id 1 is a
	 * loading dialog, and id 2 is an error message whose OK button dismisses it. Any other id
	 * inflates the view but shows nothing.
	 */
	public final void showProgress(int id) {
		FragmentManager fragmentManager = getFragmentManager();
		String tag = "" + id;
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_message, null);
		switch (id) {
			case 2: {
				MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Error", "Seems the video format is not supported, try another video.", view);
				dialog.okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideProgress(2);
					}
				};
				dialog.show(fragmentManager, tag);
				break;
			}
			case 1: {
				ProgressDialogFragment dialog = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
				dialog.show(fragmentManager, tag);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (fullscreen) {
			toggleFullscreen();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	public final void setupVideoList() {
		// The sizes differ while keys are unmarked. With one required key and none loaded, 1 != 0,
		// so it shows loading and attaches, waiting for markLoaded.
		if (requiredLoads.size() != loadedLoads.size()) {
			// We have to wait until all the data is loaded
			showProgress(1);
			for (String key : requiredLoads) {
				if (key.equals("videoList")) {
					UpCoreSystem.getVideoList().attach(VideoPlayerActivity.this);
				}
			}
		} else {
			// We have all the data needed, time to setup the UI
			videos = UpCoreSystem.getVideoList();
			if (videos.isEmpty()) {
				// Toast notification
				ToastHelper.getInstance().show("No Videos available");
				finish();
				return;
			}

			adapter = new VideoListAdapter();
			videoList.setAdapter(adapter);
			videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
			// One MediaPlayer serves every selection, and each click resets it before giving it a
			// new data source.
			mediaPlayer = new MediaPlayer();

			controller = new VideoControllerView(VideoPlayerActivity.this);

			videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row is highlighted before loading starts, so it stays selected even if
					// the video then fails to load.
					selectedIndex = position;
					adapter.notifyDataSetChanged();
					videoList.setSelection(selectedIndex);
					UpVideo video = videos.get(position);

					String path = video.getMedia().getLocalMediaPath();

					Logger2.debug(TAG, "Video path = " + path);

					// Any of the four caught exceptions shows error dialog 2. prepareAsync returns
					// at once, and playback begins later in onPrepared.
					try {
						mediaPlayer.reset();
						mediaPlayer.setOnPreparedListener(VideoPlayerActivity.this);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

						mediaPlayer.setDataSource(VideoPlayerActivity.this, Uri.parse(path));

						mediaPlayer.setDisplay(videoSurface.getHolder());
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.getMessage();
						showProgress(2);
					} catch (SecurityException e) {
						e.getMessage();
						showProgress(2);
					} catch (IllegalStateException e) {
						e.getMessage();
						showProgress(2);
					} catch (IOException e) {
						e.getMessage();
						showProgress(2);
					}
				}
			});

			final int selectedIndex = this.selectedIndex;
			videoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Scrolls to the restored row; nothing plays until the user taps a row.
			videoList.setSelection(selectedIndex);
		}
	}

	public void onVideoAdded() {
	}

	public void onVideoRemoved() {
	}

	@Override
	public void updateModelAdded(Class modelClass, Class observedClass, BaseModel newModel) {
		UpVideo video = (UpVideo) newModel;
		onVideoAdded();
	}

	@Override
	public void updateModelRemoved(Class modelClass, Class observedClass, BaseModel staleModel) {
		UpVideo video = (UpVideo) staleModel;
		onVideoRemoved();
	}

	/**
	 * Synchronized so concurrent marks update loadedLoads one at a time. The equality test fires
	 * once, when the count first matches. The dialog and setup are then posted to the UI thread,
	 * since views are touched there.
	 */
	public final synchronized void markLoaded(String loadId) {
		loadedLoads.add(loadId);
		if (loadedLoads.size() == requiredLoads.size()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress(1);
					setupVideoList();
				}
			});
		}
	}

	@Override
	public void updateBatchLoaded(Class modelClass, Class observedClass, List newBatch, boolean lastBatch) {
		// Only the final batch of UpVideoList counts as loaded, after which the observer is
		// detached in the background through ViewUtils.
		if (lastBatch && modelClass == UpVideoList.class) {
			markLoaded("videoList");
			UpVideoList _videos = UpCoreSystem.getVideoList();
			ViewUtils.detachInBackground(this, _videos);
		}
	}

    @Override
    public void initFromAttach(Class observedClass, Object... params) {
	    // If the list was already complete at attach time, the load is marked at once and the
	    // observer detached; otherwise updateBatchLoaded marks it later.
	    if (observedClass == UpVideoList.class) {
		    UpVideoList videos = (UpVideoList) params[0];
		    if (videos.isLastBatch()) {
				markLoaded("videoList");
				videos.detach(VideoPlayerActivity.this);
		    }
    	}
    }

	/**
	 * Reads the activity's videos field directly, so it must be created only after videos is set,
	 * as setupVideoList does.
	 */
	public class VideoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return (UpVideo) videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View _convertView, ViewGroup parent) {
			View convertView = _convertView;
			VideoListAdapter.ViewHolder holder;
			// New rows are inflated and their looked-up views cached in the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.lst_element_training_video, null);

				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.text1);
				TextView text2View = (TextView) convertView.findViewById(R.id.text2);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.selectorButton = (Button) convertView.findViewById(R.id.bg_selector);

				convertView.setTag(holder);
			} else {
				holder = (VideoListAdapter.ViewHolder) convertView.getTag();
			}

			// The highlight is set from selectedIndex on every bind, so a recycled row never keeps
			// a stale selection.
			if (selectedIndex == position) {
				holder.selectorButton.setSelected(true);
			} else {
				holder.selectorButton.setSelected(false);
			}

			UpVideo video = (UpVideo) videos.get(position);
			holder.titleView.setText(video.getTitle());

			return convertView;
		}

		public class ViewHolder {
			public TextView titleView;
			public Button selectorButton;
		}
	}
}
