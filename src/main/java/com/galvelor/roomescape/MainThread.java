/*
 * Runs the game's single activity through the logo video, main menu, loading screen and game view.
 * Each screen is chosen by setting currentView and calling changeCurrentView, which installs the
 * layout, sets game_state and wires that screen's clicks. One Handler drives the game:
 * HANDLE_TO_RUNGAME builds a fresh GameRun and loads its data, and HANDLE_RUN_GAME runs one frame
 * and posts itself again every FRAME_TIME while game_state is STATE_GAME_RUNNING. isGameLoaded
 * pairs each load or resume with one leaveGame, which saves the game when the menu appears or the
 * activity pauses. Sound flags, language and hint counts persist in the SharedPreferences held by
 * memo.
 */
package com.galvelor.roomescape;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.android.vending.billing.BillingService;
import com.appflood.AppFlood;
import com.galvelor.logic.MainLogic;
import com.galvelor.logic.Util;

import java.util.Locale;

/**
 * The activity that starts the game: logo video, main menu, loading and the game view, driven by
 * one Handler with the HANDLE_* codes while game_state holds the STATE_* code of the screen.
 */
public class MainThread extends Activity implements Constants, View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Stores a "language_region" string. An empty value means the device locale is used.
	 */
	static final String LANGUAGE = "Language";
	static final int FREE_HINTS = 3;
	/**
	 * Indexed by the language dialog's id minus 1. Entry 0 is empty, so choosing it clears the
	 * saved choice and falls back to the device locale.
	 */
	static final String[] LANGUAGES = { "", "zh_TW", "en", "fr", "ja", "ko" };
	/**
	 * PURCHASE_ITEMS and PURCHASE_PRICES are parallel and both indexed by the purchase button id
	 * minus 1. The price is the number of hints credited.
	 */
	static final String[] PURCHASE_ITEMS = { PURCHASE_ITEM00, PURCHASE_ITEM01, PURCHASE_ITEM02 };
	static final int[] PURCHASE_PRICES = { PURCHASE_PRICE00, PURCHASE_PRICE01, PURCHASE_PRICE02 };
	/**
	 * Indexed by the about dialog's button id minus 1, so buttons 1 and 2 open entries 0 and 1.
	 */
	static final String[] ABOUT_LINKS = { "https://www.facebook.com/", "https://twitter.com/" };

	public GameRun gamerun;
	public MusicPlayer musicplayer;
	public MainLogic mainLogic;
	public AppFlood af;
	BillingService store;
	public boolean isinvalidate = false;
	public String toastStr = "";
	public boolean playmusic = true;
	public boolean playeffectsound = true;
	public String language;
	public String region;
	/**
	 * Starts as STATE_LOGO_VIDEO to match the initial layout in currentView.
	 */
	public int game_state = STATE_LOGO_VIDEO;
	public int currentView = R.layout.start_video;
	private SharedPreferences memo;
	private boolean isAppFlood = false;
	/**
	 * True from a successful load or resume until leaveGame. It keeps the game from being saved
	 * twice or restarted twice.
	 */
	private boolean isGameLoaded = false;

	/**
	 * Created on the main thread, so frames, loading and view changes all run there one after
	 * another and never overlap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TO_RUNGAME:
				loadGame();
				break;
			case HANDLE_RUN_GAME:
				runGameFrame();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ms.main and the screen size are filled in before Ui.initUiPaint and before any game
		// object below is built.
		Ms.main = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Ms.SCREEN_WIDTH = dm.widthPixels;
		Ms.SCREEN_HEIGHT = dm.heightPixels;
		Ui.initUiPaint();
		memo = getSharedPreferences(MEMO_NAME, MODE_PRIVATE);
		playmusic = memo.getBoolean(MEMO_BACK_SOUND, true);
		playeffectsound = memo.getBoolean(MEMO_EFFECT_SOUND, true);
		// Splits the saved value: "zh_TW" gives language zh and region TW. An empty value splits
		// to one empty string, so both language and region come from the default Locale.
		String[] lan = memo.getString(LANGUAGE, "").split("_");
		language = lan[0].length() > 0 ? lan[0] : Locale.getDefault().getLanguage();
		region = lan.length > 1 ? lan[1] : Locale.getDefault().getCountry();
		initMusicInstance();
		gamerun = new GameRun(this);
		af = new AppFlood(this);
		store = new BillingService(this, Ms.getSecurityKey());
		mainLogic = new MainLogic(this);
		// Called last, once gamerun and mainLogic exist, because the screens it opens use them.
		changeCurrentView();
	}

	public void initMusicInstance() {
		musicplayer = new MusicPlayer(this);
	}

	/**
	 * Sets the layout named by currentView and wires its controls.
	 */
	public void changeCurrentView() {
		// Drops any queued frame so a game frame never runs against a layout that has just been
		// replaced.
		handler.removeMessages(HANDLE_RUN_GAME);
		isinvalidate = false;
		setContentView(currentView);
		switch (currentView) {
		case R.layout.start_video:
			game_state = STATE_LOGO_VIDEO;
			VideoView video = (VideoView) findViewById(R.id.start_video);
			// Plays the logo video from the app's own resources. It goes to the menu when it ends,
			// or when past_video is clicked.
			video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/"
					+ Ms.getVideoId()));
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					toMainMenu();
				}
			});
			findViewById(R.id.past_video).setOnClickListener(this);
			video.start();
			break;
		case R.layout.main_menu:
			// Saves and frees a loaded game before the menu starts its own music.
			leaveGame();
			game_state = STATE_MAIN_MENU;
			int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
					R.id.button5, R.id.button6, R.id.select_language };
			for (int id : buttons) {
				findViewById(id).setOnClickListener(this);
			}
			if (playmusic) {
				musicplayer.playMusic(R.raw.bg_music01);
			}
			mainLogic.initGiftBoxView();
			break;
		case R.layout.loadingview:
			game_state = STATE_LOAD_DATA;
			// Posted instead of called, so loadGame runs after this method returns and the loading
			// layout is already set.
			handler.sendEmptyMessage(HANDLE_TO_RUNGAME);
			break;
		case R.layout.game_view01:
			game_state = STATE_GAME_RUNNING;
			findViewById(R.id.back).setOnClickListener(this);
			// The game view is initialised before the first frame message is queued.
			gamerun.initGameView();
			handler.sendEmptyMessage(HANDLE_RUN_GAME);
			break;
		}
	}

	private void toMainMenu() {
		currentView = R.layout.main_menu;
		changeCurrentView();
	}

	private void loadGame() {
		musicplayer.freeMusic();
		// A new GameRun for every load, so no state carries over from an earlier game. If loading
		// fails, the current toastStr is shown and the menu returns.
		gamerun = new GameRun(this);
		if (gamerun.loadData()) {
			isGameLoaded = true;
			currentView = R.layout.game_view01;
			changeCurrentView();
		} else {
			Ms.showToast(toastStr);
			toMainMenu();
		}
	}

	/**
	 * Saves a loaded game and frees its music; going to the menu and a pause of the activity come
	 * through here.
	 */
	private void leaveGame() {
		if (isGameLoaded) {
			isGameLoaded = false;
			gamerun.stopTime();
			gamerun.saveGameData();
			musicplayer.freeMusic();
		}
	}

	/**
	 * One frame: update, handle scene events only while run_state is RUNSTATE_SCENE, then paint.
	 * The next frame is queued only while still in the game state, so leaving the game ends the
	 * loop.
	 */
	private void runGameFrame() {
		gamerun.gameRunUpdata();
		if (gamerun.run_state == RUNSTATE_SCENE) {
			gamerun.doMainEvent();
		}
		gamerun.paintGameView();
		if (game_state == STATE_GAME_RUNNING) {
			handler.sendEmptyMessageDelayed(HANDLE_RUN_GAME, FRAME_TIME);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.past_video:
			((VideoView) findViewById(R.id.start_video)).stopPlayback();
			toMainMenu();
			break;
		case R.id.back:
			gamerun.OnClick(v);
			break;
		case R.id.button1:
			currentView = R.layout.loadingview;
			changeCurrentView();
			break;
		case R.id.button2:
			showSetting();
			break;
		case R.id.button3:
			showAbout();
			break;
		case R.id.button4:
			toBuyPrompting();
			break;
		case R.id.button5:
			toMoreGame();
			break;
		case R.id.button6:
			askExit();
			break;
		case R.id.select_language:
			showLanguage();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gamerun.onTouchEvent(v, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the game first. At the menu, Back asks whether to exit. Any other key falls
		// through to the platform.
		if (game_state == STATE_GAME_RUNNING && gamerun.onKeyDown(keyCode, event)) {
			return true;
		}
		if (game_state == STATE_MAIN_MENU && keyCode == KeyEvent.KEYCODE_BACK) {
			askExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void askExit() {
		final REAlertDialog dialog = new REAlertDialog(this, 0);
		dialog.setTitle(getString(R.string.ok_exit));
		dialog.setMessage(getString(R.string.ask_str01));
		dialog.setPositiveButton(R.string.Yes, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				dialog.dismiss();
				// Finishing lets onPause and onDestroy stop frames and free the music.
				finish();
			}
		});
		dialog.setNegativeButton(R.string.No, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	public void showSetting() {
		final REAlertDialog dialog = new REAlertDialog(this, 4);
		// The sound flags are written whenever the settings dialog closes, whichever way it
		// closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				memo.edit().putBoolean(MEMO_BACK_SOUND, playmusic)
						.putBoolean(MEMO_EFFECT_SOUND, playeffectsound).commit();
			}
		});
		dialog.setPositiveButton(R.string.dialog_button03, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				dialog.dismiss();
				// Button id 1 of the settings dialog leads on to the about dialog.
				if (id == 1) {
					showAbout();
				}
			}
		});
		dialog.showDialog();
	}

	public void showAbout() {
		final REAlertDialog dialog = new REAlertDialog(this, 1);
		dialog.setTitle(getString(R.string.About));
		dialog.setMessage(getString(R.string.game_about));
		dialog.setNegativeButton(R.string.dialog_button04, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				// Id 0 closes the dialog. Ids 1 and 2 open a link while the dialog stays up. A
				// failure to open is only logged.
				if (id == 0) {
					dialog.dismiss();
					return;
				}
				try {
					Util.platformRequest(MainThread.this, ABOUT_LINKS[id - 1]);
				} catch (Exception e) {
					Ms.showDebug("about link " + e);
				}
			}
		});
		dialog.showDialog();
	}

	private void showLanguage() {
		final REAlertDialog dialog = new REAlertDialog(this, 3);
		dialog.setPositiveButton(R.string.select_language, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				dialog.dismiss();
				// Id 0 only closes the dialog. For example, id 3 saves "fr"; the activity then
				// finishes after a broadcast to RestartReceiver, and the new onCreate reads the
				// saved language.
				if (id > 0) {
					memo.edit().putString(LANGUAGE, LANGUAGES[id - 1]).commit();
					sendBroadcast(new Intent(MainThread.this, RestartReceiver.class));
					finish();
				}
			}
		});
		dialog.showDialog();
	}

	/**
	 * Purchase dialog: buttons 1 to 3 ask the store for a pack, button 4 (offers open) the free
	 * hints.
	 */
	public void toBuyPrompting() {
		final REAlertDialog dialog = new REAlertDialog(this, 2);
		// The offers button is enabled only when mainLogic has an httpLogic and reports that
		// offers may be shown.
		dialog.setPositiveEnable(mainLogic.httpLogic != null && mainLogic.isShowTapjoy());
		dialog.setPositiveButton(R.string.purchase_title, new OnDialogClick(dialog) {
			@Override
			public void onClick(final int id) {
				dialog.dismiss();
				// Id 4 shows the offers. Ids 1 to 3 buy an item: id 2, for example, requests
				// PURCHASE_ITEM01 and, when paid, credits PURCHASE_PRICE01 hints.
				if (id == 4) {
					mainLogic.showTapjoyOffer();
					return;
				}
				store.requestPurchase(PURCHASE_ITEMS[id - 1], new BillingService.PurchaseListener() {
					@Override
					public void onPurchaseResult(String productId, boolean paid) {
						if (paid) {
							// Only the hints-left count grows. The bought and used counts stay
							// unchanged.
							earnedHints(PURCHASE_PRICES[id - 1]);
							Ms.showToast(getString(R.string.pay_suc00) + PURCHASE_PRICES[id - 1]);
						} else {
							Ms.showToast(getString(R.string.pay_faild));
						}
					}
				});
			}
		});
		dialog.setNegativeButton(R.string.dialog_button03, new OnDialogClick(dialog) {
			@Override
			public void onClick(int id) {
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	public void toMoreGame() {
		mainLogic.showTapjoyOffer();
	}

	/**
	 * [0] hints left, [1] hints bought, [2] hints used.
	 */
	public int[] loadHintsData() {
		// On a fresh install this gives 3 hints left, 0 bought and 0 used.
		return new int[] { memo.getInt("hints0", FREE_HINTS), memo.getInt("hints1", 0),
				memo.getInt("hints2", 0) };
	}

	/**
	 * data needs at least three entries. commit writes the values before it returns.
	 */
	public void saveHintsData(int[] data) {
		memo.edit().putInt("hints0", data[0]).putInt("hints1", data[1]).putInt("hints2", data[2])
				.commit();
	}

	/**
	 * Read, add, write: 3 hints left plus an amount of 10 saves 13.
	 */
	public void earnedHints(int amount) {
		int[] data = loadHintsData();
		data[0] += amount;
		saveHintsData(data);
	}

	public boolean isAppFloodOpen() {
		return isAppFlood;
	}

	public void appFloodIsOpen() {
		isAppFlood = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainLogic.onResume();
		// Resumes only a game that onPause left. On the first entry into the game view, loadGame
		// has already set isGameLoaded, so nothing starts twice.
		if (game_state == STATE_GAME_RUNNING && !isGameLoaded) {
			isGameLoaded = true;
			if (playmusic) {
				musicplayer.playMusic(gamerun.music_id);
			}
			gamerun.startTime();
			handler.sendEmptyMessage(HANDLE_RUN_GAME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainLogic.onPause();
		// Frames are stopped before leaveGame saves, so no frame runs on a saved game.
		if (game_state == STATE_GAME_RUNNING) {
			handler.removeMessages(HANDLE_RUN_GAME);
			leaveGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every queued message, so no frame or load runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		musicplayer.freeMusic();
		mainLogic.onDestroy();
	}
}
