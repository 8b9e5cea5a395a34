/*
 * Builds the main screen: a vertical RecyclerView of playlists held in a PlaylistsViewModel, with
 * drag-to-reorder and swipe-to-remove through ItemTouchHelper, and an options menu for adding
 * groups and opening other screens. onCreate starts a license check whose result arrives in
 * LicenseResultListener and sets the volatile licensed flag. Menu items, moves and swipes do
 * nothing until that flag is true. onCreate also counts launches in SharedPreferences to decide
 * whether to show a rate dialog, and otherwise may show the release notes once. onResume reloads
 * the playlist catalog into the view model's LiveData, which a MainActivityListener observes.
 */
package ru.telrivik.vocalizzo.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import licensing.LicenseCallback;
import licensing.LicenseChecker;
import licensing.LicenseConfig;
import licensing.LicensePolicy;
import licensing.LicenseRequest;

import app.controller.ExitCallback;
import app.controller.InfoDialogFragment;
import app.controller.MainActivityListener;
import app.controller.PitchHandler;
import app.controller.PlaylistItemClickListener;
import app.controller.PlaylistOpenListener;
import app.controller.PlaylistsViewModel;
import app.controller.SettingsActionTask;
import app.controller.ThemedActivity;

import app.model.Playlist;
import app.model.PlaylistCatalog;

import app.content.ChangelogPatterns;
import app.content.PlaylistLoader;
import app.content.TextPair;

import app.error.AppException;

import license.LicenseServiceException;

import support.LicenseHelper;

import rating.CancelListener;
import rating.DismissListener;
import rating.NegativeListener;
import rating.NeutralListener;
import rating.PositiveListener;
import rating.RateThisApp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import ru.telrivik.vocalizzo.lite.R;

public class MainActivity extends ThemedActivity 
{
	public PlaylistsViewModel viewModel;  //viewmodel  for main activity data is here
	/**
	 * Receives every license check result; it is created in onCreate before checkLicense runs,
	 * because checkLicense reads it.
	 */
	public LicenseResultListener licenseListener;
	/**
	 * Built in onCreate with a LicensePolicy; checkLicense and onDestroy synchronize on this
	 * object, so it must be set before either runs.
	 */
	public LicenseChecker licenseChecker;
	/**
	 * Passed into LicenseConfig together with the package name and device id when the policy is
	 * built in onCreate.
	 */
	public static final byte[] obfuscationKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };  //obfuscation salt for the license check, replace with your own random values
		
 	 /**
 	  * Written by LicenseResultListener and read by onOptionsItemSelected and
 	  * PlaylistTouchCallback; volatile so a write from whichever thread delivers the callback is
 	  * seen by those readers.
 	  */
 	 public volatile boolean licensed = false; //can be true or false, depending whether an app is licensed
	

	@Override
	public final void onCreate(Bundle savedInstanceState)  //overriding onCreate method from super class
	{
		Log.d("MainActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);  //main menu view

		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			VectorEnabledTintResources.sCompatVectorFromResourcesEnabled = true;  // compat switch needed on API 21 and older
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		//region Check license
		final String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		licenseListener = new LicenseResultListener(); // create listener - class instance
								
		// Construct the LicenseChecker with a policy.
		licenseChecker = new LicenseChecker(this, new LicensePolicy(this, 
					new LicenseConfig(obfuscationKey, getPackageName(), deviceID)));			
					  
		// Must come after licenseListener and licenseChecker are assigned, since checkLicense
		// copies both and locks on the checker.
		checkLicense();  //checking license
				
		//endregion
		
		viewModel = new ViewModelProvider(this).get(PlaylistsViewModel.class);

		recyclerView = findViewById(R.id.recyclerView);
		
		layoutManager = new LinearLayoutManager(1);  // vertical list

		recyclerView.setLayoutManager(layoutManager);

		// The adapter and, later, the LiveData observer each get their own MainActivityListener
		// wrapping this activity.
		adapter = new PlaylistAdapter(getSupportFragmentManager(), new MainActivityListener(this));   //giving to adapter main activity listener
		
		// The adapter is attached through RecyclerView's internal setter, then the whole data set
		// is marked changed and a layout requested, so the list redraws once playlists arrive.
		recyclerView.setLayoutFrozen(false);
		recyclerView.setAdapterInternal(adapter, true, false);
		recyclerView.processDataSetCompletelyChanged(true);
		recyclerView.requestLayout();

		// enable drag-n-drop feature on the list items
		ItemTouchHelper.Callback cb = new PlaylistTouchCallback(adapter, recyclerView.getContext());

		ItemTouchHelper touchHelper = new ItemTouchHelper(cb);
		touchHelper.attachToRecyclerView(recyclerView);
		
		// The view model outlives configuration changes, so the LiveData is created only on the
		// first onCreate and reused after recreation.
		if (viewModel.playlists == null) {
			viewModel.playlists = new MutableLiveData<>();
		}
		viewModel.playlists.observe(this, new MainActivityListener(this));
				
		//this is for displaying the rate dialog after a number of launches or days
		
		String RTA_PREF_NAME = "RateThisApp";
		SharedPreferences mSharedPreferences;
		SharedPreferences.Editor mEditor;

		String KEY_INSTALL_DATE = "rta_install_date";
		String KEY_LAUNCH_TIMES = "rta_launch_times";
		String KEY_OPT_OUT = "rta_opt_out";
		String KEY_ASK_LATER_DATE = "rta_ask_later_date";

		{// Load stats from SharedPreferences
			mSharedPreferences = getSharedPreferences(RTA_PREF_NAME, MODE_PRIVATE);
			mEditor = mSharedPreferences.edit();

			// store install date
			if (mSharedPreferences.getLong(KEY_INSTALL_DATE, 0) == 0L) {
				Date now = new Date();
				PackageManager packageManager = getPackageManager();
				try {
					now = new Date(packageManager.getPackageInfo(getPackageName(), 0).firstInstallTime);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				mEditor.putLong(KEY_INSTALL_DATE, now.getTime());
			}
			// increment launch times
			int launchTimes = mSharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
			// For example, a stored count of 0 becomes 1 on the first launch, and 9 becomes 10 on
			// the tenth.
			launchTimes++;
			mEditor.putInt(KEY_LAUNCH_TIMES, launchTimes);
			// apply writes to disk in the background but updates the in-memory preferences at
			// once, so the reads below already see the new count and install date.
			mEditor.apply();

			// get shared preference values
			RateThisApp.installDate = new Date(mSharedPreferences.getLong(KEY_INSTALL_DATE, 0L));
			RateThisApp.launchTimes = mSharedPreferences.getInt(KEY_LAUNCH_TIMES, 0);
			RateThisApp.optOut = mSharedPreferences.getBoolean(KEY_OPT_OUT, false);
			// With no ask-later date stored this is the epoch, so it never holds the dialog back
			// by itself.
			RateThisApp.askLaterDate = new Date(mSharedPreferences.getLong(KEY_ASK_LATER_DATE, 0));

			// re-read the stored statistics
			SharedPreferences statsPreferences = getSharedPreferences(RTA_PREF_NAME, MODE_PRIVATE);
			new Date(statsPreferences.getLong(KEY_INSTALL_DATE, 0L)).toString();
			statsPreferences.getInt(KEY_LAUNCH_TIMES, 0);
			statsPreferences.getBoolean(KEY_OPT_OUT, false);
		}
		RateThisApp.RateOptions options = new RateThisApp.RateOptions();
		options.titleId = R.string.rta_dialog_title;
		options.messageId = R.string.rta_dialog_message;
		options.okId = R.string.rta_dialog_ok;
		options.cancelId = R.string.rta_dialog_cancel;
		options.noId = R.string.rta_dialog_no;
		
		RateThisApp.options = options;
		
		// With these values the dialog waits for 7 days after install or after "ask later", unless
		// the launch count has reached 10.
		int numDaysToWaitAfterInstall = 7;
		int numMinLaunchesToAskAfterInstall = 10;
		
		boolean showRateDialog;
		
		{// Should we show the Rate Dialog?
			// Opted-out users never get the dialog. Below 10 launches, both the install date and
			// the ask-later date must be at least 7 days old: launch 4 on day 9 with no ask-later
			// date shows it, launch 4 on day 3 does not. From the 10th launch on it shows whatever
			// the dates.
			if (!RateThisApp.optOut) {
							
				if (RateThisApp.launchTimes < numMinLaunchesToAskAfterInstall) {

					long waitMillis = TimeUnit.DAYS.toMillis(numDaysToWaitAfterInstall);
					if ((new Date()).getTime() - RateThisApp.installDate.getTime() < waitMillis
							|| (new Date()).getTime() - RateThisApp.askLaterDate.getTime() < waitMillis)
						showRateDialog =  false;
					else
						showRateDialog =  true;
					
				} else 
					showRateDialog =  true;
			} else 
				showRateDialog =  false;
		}
		
		

		if (showRateDialog) {
			androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(this);

			Reference dialogRef = RateThisApp.dialogRef;
			// Because the reference is weak, a dialog that has been dismissed and collected counts
			// as gone and a new one may open.
			if (dialogRef == null || dialogRef.get() == null) {  // don't open a second rate dialog
				// Each id falls back to the default string when its option is 0; the options were
				// filled just above, so the fallbacks apply only if those assignments change.
				int titleId = (options.titleId != 0) ? options.titleId : R.string.rta_dialog_title;
				int messageId = (options.messageId != 0) ? options.messageId : R.string.rta_dialog_message;
				int cancelId = (options.cancelId != 0) ? options.cancelId : R.string.rta_dialog_cancel;
				int noId = (options.noId != 0) ? options.noId : R.string.rta_dialog_no;
				int rateId = (options.okId != 0) ? options.okId : R.string.rta_dialog_ok;

				// texts and listeners are written straight into the alert parameters
				AlertController.AlertParams params = adb.P;
				params.mTitle = params.mContext.getText(titleId);
				params.mMessage = params.mContext.getText(messageId);
				params.mCancelable = true;

				PositiveListener positiveListener = new PositiveListener(this);
				params.mPositiveButtonText = params.mContext.getText(rateId);
				params.mPositiveButtonListener = positiveListener;

				NeutralListener neutralListener = new NeutralListener(this);
				params.mNeutralButtonText = params.mContext.getText(cancelId);
				params.mNeutralButtonListener = neutralListener;

				NegativeListener negativeListener = new NegativeListener(this);
				params.mNegativeButtonText = params.mContext.getText(noId);
				params.mNegativeButtonListener = negativeListener;

				params.mOnCancelListener = new CancelListener(this);
				params.mOnDismissListener = new DismissListener();

				Dialog dialog = adb.create();
				
				dialog.show();
				// Recorded after show so the next onCreate, for example after rotation, finds the
				// open dialog and skips creating another.
				RateThisApp.dialogRef = new WeakReference<>(dialog);
			}
		}
		
		//start of "Whats New" description display
		
		if(!showRateDialog)  //show "What's New" only if the rate dialog is not used
		{
			//region Show "What's New" description to user
		
			String releaseNotes = PlaylistLoader.readAssetFile(getAssets(), "release_notes.md");
			LinkedHashMap<String, TextPair> notesByVersion = new LinkedHashMap<>();
			// Splitting starts at the first "###", so any text before it is dropped; a file with
			// no "###" makes substring(-1) throw StringIndexOutOfBoundsException.
			for (String section : releaseNotes.substring(releaseNotes.indexOf("###")).split("###\\s")) {
				if (!section.isEmpty()) {
					// split removed the "### " marker, so it is put back before the heading line
					// is matched.
					String note = "### " + section;
					// A section without a newline gives -1 here and the substring call throws.
					int headerEnd = note.indexOf('\n');
					String header = note.substring(0, headerEnd);
					Matcher matcher = ChangelogPatterns.HEADING_PATTERN.matcher(header);
					if (!matcher.matches()) {
						// One malformed heading aborts the whole onCreate rather than skipping
						// that section.
						throw new AppException("Bad release notes header, `" + header + "`");
					}
					// Group 1 is the map key; a repeated version replaces the earlier entry's text
					// but keeps the earlier position, because LinkedHashMap keeps first insertion
					// order.
					String version = matcher.group(1);
					matcher.group(2);
					String text = note.substring(headerEnd + 1);
					notesByVersion.put(version, new TextPair(version, text));
				}
			}
			
			Iterator<Map.Entry<String, TextPair>> iterator = notesByVersion.entrySet().iterator();
			if (iterator.hasNext()) {
				// LinkedHashMap iterates in file order, so this is the topmost section of
				// release_notes.md.
				TextPair latest = iterator.next().getValue();  //first section of the release notes
				String shownVersion = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0)
					.getString(getResources().getString(R.string.pref_whats_new_version_shown),
					getResources().getString(R.string.pref_whats_new_version_shown_default));
				// Shown only when the topmost section is this build's version 2.4-68 and the
				// stored value differs; the version is then saved so later launches skip the
				// dialog.
				if ("2.4-68".equals(latest.first) && !"2.4-68".equals(shownVersion)) {
					InfoDialogFragment.newInstance("**" + getResources().getString(R.string.app_name)
						+ "** was updated to version " + latest.first + ". What's new:\n\n" + latest.second)
						.show(getSupportFragmentManager(), null);
					String shownKey = getResources().getString(R.string.pref_whats_new_version_shown);
					getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0).edit().putString(shownKey, "2.4-68").apply();
				}
			}
	   
		//endregion
		}
	}  //end of "Whats New" description display
		
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) 
	{
		// The menu items handled in onOptionsItemSelected come from this resource; returning true
		// makes the menu visible.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		return true;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)  //this managess 'Options' menu
	{        
		//region Check license before running options menu
		
		if(!licensed)  //if we not licensed (no internet or license check was not finished yet) menu actions are ignored
			return true;
		
		//endregion

		//region Options menu for each item
		
		switch (item.getItemId()) 
		{
			// Opens the name dialog for a new group; its result goes to the dialog's callback.
			case R.id.actionAdd: return onActionAdd();

		case R.id.actionSettings: {   //start settings activity
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		}
			case R.id.actionVocalRange:
				{
					Intent intent = new Intent(this, VocalRangeActivity.class);
					// NO_HISTORY drops the vocal range screen from the back stack once the user
					// leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					return true;
				}
		case R.id.actionMonitor: { //start monitor activity
			Intent intent = new Intent(this, MonitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			return true;
		}
        case R.id.actionAbout: {
	        InfoDialogFragment.newInstance(getString(R.string.about_message, getResources()
			.getString(R.string.app_name),
			String.format("%s-%d", "2.4", 68)))
                .show(getSupportFragmentManager(), null);
            return true;   
        }
        case R.id.actionPrivacyPolicy: {
            // The privacy policy is read from assets on each tap and shown as-is in the info
            // dialog.
            String message_ = PlaylistLoader.readAssetFile(getAssets(), "vocalizzo_privacy_policy.md");
	
            InfoDialogFragment.newInstance(message_)
                .show(getSupportFragmentManager(), null);
            return true;

        }
		default:
			// Ids not listed here go to the superclass, but only once licensed, since the early
			// return above catches everything before that.
			return super.onOptionsItemSelected(item);
		}
		
		//endregion
	}
	
	//When user clicks the Add menu, ask for the name of the new group
	private boolean onActionAdd()
	{
		// The dialog's fields are set directly before show; the prefilled text is the default
		// group name.
		String message = getString(R.string.enter_name_of_new_group);
		String defaultName = getString(R.string.new_group);
		MainActivityListener listener = new MainActivityListener(this);

		InputTextDialogFragment dialog = new InputTextDialogFragment();
		dialog.message = message;
		dialog.callback = listener;
		dialog.text = defaultName;
		dialog.show(getSupportFragmentManager(), null);

		return true;
	}
	
	//checks the license, the result goes to licenseListener
	public final void checkLicense()
	{
		// Both fields are copied to locals and the checker is locked, so the bound service and the
		// pending queue are not changed by another check at the same time. If the policy already
		// allows access, success is reported at once with code 256, which onLicensed logs as
		// LICENSED.
		LicenseChecker checker = licenseChecker;
		LicenseResultListener listener = licenseListener;
		synchronized (checker) {
			if (checker.policy.allowAccess()) {
				Log.i("LicenseChecker", "Using cached license response");
				listener.onLicensed(256);
			} else {
				// Each request carries a fresh random int from the checker's shared Random, plus
				// the package name and version code.
				LicenseRequest request = new LicenseRequest(checker.policy, new LicenseHelper(), listener,
					LicenseChecker.RANDOM.nextInt(), checker.packageName, checker.versionCode);
				if (checker.service == null) {
					Log.i("LicenseChecker", "Binding to licensing service.");
					try {
						// The service action and package are kept encoded and decoded by
						// LicenseHelper at call time; the checker itself is passed as the
						// connection callback, and the request waits in pendingChecks.
						if (checker.context.bindService(new Intent(new String(LicenseHelper.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=")))
								.setPackage(new String(LicenseHelper.decode("Y29tLmFuZHJvaWQudmVuZGluZw=="))), checker, Context.BIND_AUTO_CREATE)) {
							checker.pendingChecks.offer(request);
						} else {
							Log.e("LicenseChecker", "Could not bind to service.");
							// When binding returns false, the checker handles the request as a
							// connection error instead of queuing it.
							checker.handleServiceConnectionError(request);
						}
					} catch (SecurityException e) {
						// A SecurityException while binding is reported as application error 6,
						// which onApplicationError turns into a failed check.
						listener.onApplicationError(6);
					} catch (LicenseServiceException e) {
						e.printStackTrace();
					}
				} else {
					// With a service already bound, the request is queued and the checks are run
					// at once.
					checker.pendingChecks.offer(request);
					checker.runChecks();
				}
			}
		}
	}   

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Locks the checker like checkLicense, so cleanup never overlaps a check being started;
		// quitting the looper stops the checker's handler from processing further messages.
		LicenseChecker checker = licenseChecker;
		synchronized (checker) {
			checker.cleanupService();
			checker.handler.getLooper().quit();
		}
	}

	@Override
	public final void onResume()
	{
		Log.d("MainActivity", "onResume");
		super.onResume();
		PlaylistCatalog playlists = PlaylistLoader.loadPlaylists(getApplicationContext(), getAssets());
		PlaylistsViewModel model = viewModel;
		// Compares by reference: a catalog object different from the current value is set, which
		// notifies the observer registered in onCreate.
		if (model.playlists.getValue() != playlists) {
			model.playlists.setValue(playlists);
		}
	}

	/**
	 * Tapping the whole row goes to PlaylistOpenListener; actions stays null until the adapter
	 * binds the holder.
	 */
	public static final class PlaylistViewHolder extends RecyclerView.ViewHolder {  //playlist item view
		public MainActivityListener actions;
		public final TextView titleView;
		public final ImageButton optionsButton;

		public PlaylistViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new PlaylistOpenListener(this));
			titleView = itemView.findViewById(R.id.textView);
			optionsButton = itemView.findViewById(R.id.buttonOptionsMenu);
		}
	}

	public static final class PlaylistTouchCallback extends ItemTouchHelper.Callback
	{
		public final PlaylistAdapter adapter;
		public final Context context;

		public PlaylistTouchCallback(PlaylistAdapter adapter, Context context) {
			this.adapter = adapter;
			this.context = context;
		}

		@Override
		public final boolean onMove(
			RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			// Only when licensed: the playlist is removed at fromPos and inserted at toPos, e.g.
			// moving 0 to 2 in [A, B, C] gives [B, C, A]. Returning false tells ItemTouchHelper no
			// move took place.
			int fromPos = source.getAdapterPosition();
			int toPos = target.getAdapterPosition();

			Log.d("MainActivity", "onMove called, posFrom=" + fromPos + " posTo=" + toPos);

			PlaylistAdapter adapter = this.adapter;
			boolean moved;
			if (!adapter.actionListener.activity.licensed) {
				moved = false;
			} else {
				PlaylistCatalog playlists = adapter.playlists;
				Playlist playlist = playlists.playlists.remove(fromPos);
				playlists.playlists.add(toPos, playlist);
				adapter.notifyItemMoved(fromPos, toPos);
				moved = true;
			}
			return moved;
		}

		@Override
		public final void onSwiped(RecyclerView.ViewHolder viewHolder) {
			// When licensed, a confirm dialog names the playlist at the swiped position and gets
			// PitchHandler with that position and SettingsActionTask as its two callbacks.
			final int pos = viewHolder.getAdapterPosition();

			Log.d("MainActivity", "onSwiped called, pos=" + pos);

			PlaylistAdapter adapter = this.adapter;
			Context context = this.context;
			if (adapter.actionListener.activity.licensed) {
				ConfirmDialogFragment.newInstance(
					context.getString(R.string.are_you_sure_you_want_to_remove_name_group, adapter.playlists.getPlaylist(pos).name), 
					new PitchHandler(adapter, pos, 0),
					new SettingsActionTask(adapter, 0)
				).show(adapter.fragmentManager, null);
			} else {
				// Nothing is removed, so the swiped row comes back.
				adapter.refresh();
			}
		}

		@Override
		public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Called when a drag or swipe gesture ends, so saveTask runs after every gesture,
			// including ones that changed nothing.
			Log.d("MainActivity", "clearView called, pos=" + viewHolder.getAdapterPosition());
			super.clearView(recyclerView, viewHolder);
			adapter.saveTask.run();
		}
	}

	/**
	 * playlists stays null until assigned; getItemCount then reports 0, so the list is empty
	 * rather than failing in onBindViewHolder.
	 */
	public static final class PlaylistAdapter extends RecyclerView.Adapter {
		public final FragmentManager fragmentManager;
		public PlaylistCatalog playlists;
		public MainActivityListener actionListener;
		public Runnable saveTask;
		
		 public PlaylistAdapter(FragmentManager fragmentManager, MainActivityListener actionListener) {
			super();
			this.fragmentManager = fragmentManager;
			this.actionListener = actionListener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.playlist_item_view, parent, false);

			return new PlaylistViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
			Playlist playlist = playlists.getPlaylist(position);
			MainActivityListener listener = actionListener;

			// The row shows the name and the exercise count, e.g. a playlist "Warmups" with 3
			// exercises reads "Warmups (3)".
			int songCount = playlist.exercises.size();

			StringBuilder builder = new StringBuilder()
				.append(playlist.name)
				.append(" (")
				.append(songCount)
				.append(')');

			holder.titleView.setText(builder.toString());
			// Rebinding replaces the listener and the options click handler, so a recycled holder
			// never keeps a previous playlist's name.
			holder.actions = listener;

			final String groupName = playlist.name;
			// The click listener reads the holder's position when the options button is tapped.
			holder.optionsButton.setOnClickListener(
				new PlaylistItemClickListener(this, groupName, holder)
			);
		}

		@Override
		public final int getItemCount() {
			if (playlists == null) {
				return 0;
			} else {
				Log.d("MainActivity", "Playlists.size() is " + playlists.playlists.size());

				return playlists.playlists.size();
			}
		}
	}
	
	/**
	 * These three are set in onCreate; the adapter field is the one the touch callback also holds.
	 */
	public LinearLayoutManager layoutManager = null;
	public RecyclerView recyclerView;
	public PlaylistAdapter adapter;
	
	public final class LicenseResultListener implements LicenseCallback
	{
		/**
		 * The outer activity, kept as a field for code that holds only this listener.
		 */
		public final MainActivity activity = MainActivity.this;

			
		@Override
		public final void onLicensed(int reason)
		{
			// Activity is not running
			if(MainActivity.this.isFinishing())
				return;
			
			// The names exist only for the log line: 291 prints as RETRY, 256 as LICENSED,
			// anything else as its number.
			String reasonStr = "";
			if(reason == 291)
				reasonStr = "RETRY";
			else if(reason == 256)
				reasonStr = "LICENSED";
			else reasonStr = String.valueOf(reason);
			
			Log.i("MainActivity", "License check succeeded with reason=" + reasonStr);
			// From here on the menu items and list gestures take effect; no path shown sets it
			// back to false.
			licensed = true;
		}
		
		//handles a failed license check
		@Override
		public final void onLicenseFailed(int reason)
		{
			// Activity is not running
			if(MainActivity.this.isFinishing())
				return;
			
			String reasonStr = "";
			if(reason == 291)
				reasonStr = "RETRY";
			else if(reason == 561)
				reasonStr = "NOT_LICENSED";
			else reasonStr = String.valueOf(reason);
			
			Log.i("MainActivity", "License check failed with reason=" + reasonStr);
			
			// license check failed because of network error
			if(reason == 291)
			{
				// Display retry dialog to user.
				ConfirmDialogFragment.newInstance(MainActivity.this.getString(R.string.license_check_retry),
					new ExitCallback(this, 0),
					new ExitCallback(this, 1)).show(MainActivity.this.getSupportFragmentManager(), null);
				
			}
			// any other reason: the user doesn't have a valid license
			else
			{
				// Display error information to user.
				String message = MainActivity.this.getString(R.string.license_check_fail);
				// The failure dialog has only a positive callback, code 2; negativeCallback is
				// left null.
				ExitCallback exitCallback = new ExitCallback(this, 2);
				ConfirmDialogFragment dialog = new ConfirmDialogFragment();
				dialog.message = message;
				dialog.positiveCallback = exitCallback;
				dialog.negativeCallback = null;
				dialog.show(MainActivity.this.getSupportFragmentManager(), null);
			}
		}
		
		//called on licensing application errors
		@Override
		public final void onApplicationError(int code)
		{
			// Activity is not running
			if(MainActivity.this.isFinishing())
				return;
			
			Log.e("MainActivity", "applicationError called with code=" + code);
				
			// pass this off to the same handler that handles licensing errors
			onLicenseFailed(0);
		}
	}
}
