/*
 * Shows the start menu: a background task reads saved reading progress from preferences, then
 * slides the menu in and binds its four buttons. Start opens ListPart, continue opens ReadStory at
 * the saved part, more opens the publisher's store search, and exit asks whether to rate the app
 * or finish. The buttons get no listeners until that task finishes, which also ensures prefs is
 * set before the continue handler reads it.
 */
package com.pelrorio.wutheringheights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	private Button btStartRead ,btContinuedRead, btMoreApp, btExit;
	private LinearLayout llMainMenu;

	//biến quản lí sharePreference
	private SharedPreferences prefs;
	private Constant ct = new Constant();

	// Thong tin sach
	private int bookMarkPart = 0, bookReadingPart = 0;

	/**
	 * This is kept because inside the anonymous listeners "this" is the listener, while the dialog
	 * builder needs the activity.
	 */
	private Context context = this;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		//Init 
		llMainMenu = (LinearLayout) findViewById(R.id.llMainMenu);
		btStartRead = (Button) findViewById(R.id.btStartRead);
		btContinuedRead = (Button) findViewById(R.id.btContinuedRead);
		btMoreApp = (Button) findViewById(R.id.btMoreApp);
		btExit = (Button) findViewById(R.id.btExit);
		
		// Start read data
		new ReadDataStart().execute();

	}
	
	// ----> MENU INPUT EVENT

	// open the publisher's other books in the store
	private OnClickListener evMoreBook = new OnClickListener() {
		public void onClick(View v) {
			Intent moreApp = new Intent(Intent.ACTION_VIEW);
			moreApp.setData(Uri.parse("market://search?q=pub:YoloBook"));
			startActivity(moreApp);
		}
	};

	// chuc nang vao list de chon truyen doc
	private OnClickListener evStartRead = new OnClickListener() {
		public void onClick(View v) {
			Intent listStartReadIntent = new Intent(getBaseContext(), ListPart.class);
			startActivity(listStartReadIntent);
		}
	};
	
    // chuc nang doc tiep truyen da luu 
	private OnClickListener evContinuedRead = new OnClickListener() {
		public void onClick(View v) {
			// read again here, since the reader saves the part after this menu opened
			bookReadingPart = prefs.getInt(ct.BOOK_READING, 0);
			// 0 is the default when nothing was saved; any other value is the 1-based part number
			// passed to ReadStory, the same extra that ListPart sends from a row's id.
			if (bookReadingPart != 0) {
				Intent readStoryIntent = new Intent(getBaseContext(),ReadStory.class);
				readStoryIntent.putExtra(ct.SELECT_PART, bookReadingPart);
				startActivity(readStoryIntent);
			} else {
				Toast.makeText(MainActivity.this,"You have not read chapter !", Toast.LENGTH_SHORT).show();
			}
		}
	};


	// Menu exit app
	private OnClickListener evExit = new OnClickListener() {
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("  " + ct.ID_NAME + " Version 1.0 ");
			builder.setMessage("  " + ct.ID_NAME)
					.setPositiveButton(" Yes - Rate App ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent moreApp = new Intent(
											Intent.ACTION_VIEW);
									// Opens the store page for this app, using its package name
									// ID_APP.
									moreApp.setData(Uri
											.parse("market://details?id="
													+ ct.ID_APP));
									startActivity(moreApp);
								}
							})
					.setNegativeButton("No - Exit App",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// This ends only this activity.
									finish();
								}
							});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	};

	// <------

	public void btnOpenActivity(View v) {
		// It has the same target as evStartRead and is public with a single View parameter, the
		// form a layout onClick attribute needs.
		Intent nextActivity = new Intent(this, ListPart.class);
		startActivity(nextActivity);
	}

	// Read saved progress, then animate the menu and bind its buttons
	private class ReadDataStart extends AsyncTask<Void, Void, Void> {

		/**
		 * It is created in onPreExecute and dismissed in onPostExecute; because it is cancelable,
		 * the user can close it early, though that does not stop the task.
		 */
		ProgressDialog progressBar;

		@Override
		protected void onPreExecute() {

			progressBar = new ProgressDialog(MainActivity.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// doc data trong sharepreference
			prefs = getSharedPreferences(ct.DATA_SAVE_NAME, MODE_PRIVATE);
			
			
			// These reads run off the UI thread, and the results land in activity fields that
			// onPostExecute and the click handlers use afterwards.
			bookMarkPart = prefs.getInt(ct.BOOK_MARK, 0);
			bookReadingPart = prefs.getInt(ct.BOOK_READING, 0);
			
			System.out.println("load BOOK_MARK: " + bookMarkPart
					+ " BOOK_READING: " + bookReadingPart);


			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.dismiss();
			// **Menu animation
			



			ObjectAnimator.ofFloat(llMainMenu, 
					"translationX", 
					-llMainMenu.getWidth(), 0f
			).start();

			// The slide above moves the menu from one width to the left back to its laid-out
			// place, and this fade starts at the same moment.
			ObjectAnimator.ofFloat(llMainMenu,
					"alpha", 0f, 100f
			).start();

			//menu button event
			btStartRead.setOnClickListener(evStartRead);
			btContinuedRead.setOnClickListener(evContinuedRead);
			btMoreApp.setOnClickListener(evMoreBook);
			btExit.setOnClickListener(evExit);
		}
	}

}
