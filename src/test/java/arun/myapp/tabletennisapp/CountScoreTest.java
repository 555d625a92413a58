/*
 * Drives the CountScore activity through Robolectric with real clicks on its point buttons,
 * checkboxes, radio buttons, options menu and dialogs, and then reads back what the views show.
 * Before each test, open() builds a fresh activity, and close() tears it down afterwards.
 * comeBack() keeps the same instance through a stop and restart, while recreate() builds a new
 * one, so that only state the activity saves itself carries over. Each click idles the main looper
 * before any assertion runs. Points are read as "main|opposition", and a trailing '*' marks the
 * side to serve.
 */
package arun.myapp.tabletennisapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

/** Drives the score screen as Robolectric starts it: real views, clicks and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class CountScoreTest {

	/**
	 * Kept so that later lifecycle steps can be driven on the same activity; recreate() replaces
	 * both this field and screen.
	 */
	private ActivityController<CountScore> controller;
	private CountScore screen;

	@Before
	public void open() {
		// setup() runs create, start, post-create, resume and makes the window visible, so the
		// views can be clicked and measured at once.
		controller = Robolectric.buildActivity(CountScore.class).setup();
		screen = controller.get();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private String shown(int id) {
		View view = screen.findViewById(id);
		// A TextSwitcher holds two TextViews and shows the one that got the latest setText, so the
		// text is read from the current child.
		if (view instanceof TextSwitcher)
			view = ((TextSwitcher) view).getCurrentView();
		return ((TextView) view).getText().toString();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		// Runs any work the click posted to the main thread, so that assertions see the state
		// after that work is done.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the point buttons: 'm' for the main side, 'o' for the opposition. */
	private void play(String taps) {
		// For example, "mo" clicks next and then next1, which gives one point to each side.
		for (char c : taps.toCharArray())
			click(c == 'm' ? R.id.next : R.id.next1);
	}

	private String points() {
		return shown(R.id.switcher) + "|" + shown(R.id.switcher1);
	}

	private void menu(String title) {
		// The PopupMenu serves only as a source of a real Menu. The activity fills it, and the
		// item whose title matches is handed straight to onOptionsItemSelected without any menu
		// being shown. The test fails when no title matches.
		Menu menu = new PopupMenu(screen, screen.findViewById(R.id.next)).getMenu();
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				screen.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		fail("no menu item " + title);
	}

	/** Switching apps: the same screen is stopped and shown again. */
	private void comeBack() {
		// The same instance goes through onRestart rather than onCreate, so its fields stay in
		// memory while the load-on-resume path still runs.
		controller.pause().stop().restart().resume();
	}

	/** Turning the phone: a new screen instance. */
	private void recreate() {
		// No saved-instance Bundle is handed to the new activity, so whatever it shows afterwards
		// comes from the activity's own storage.
		controller.pause().stop().destroy();
		open();
	}

	private AlertDialog dialog() {
		// Returns the most recent dialog shown in this test, whichever activity opened it, cast to
		// AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void answer(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String wins(char side) {
		// new char[11] holds eleven '\0' characters, so wins('m') gives "mmmmmmmmmmm", which is
		// eleven straight points and wins a game from 0-0.
		return new String(new char[11]).replace('\0', side);
	}

	/** "server>receiver" as the doubles labels on the two point buttons tell it. */
	private String serveLabels() {
		String both = shown(R.id.next) + "|" + shown(R.id.next1);
		// The two button labels are joined with '|' so that nameBefore can search both at once,
		// whichever button carries the mark.
		return nameBefore(both, "(serves)") + ">" + nameBefore(both, "(recieves)");
	}

	private static String nameBefore(String labels, String mark) {
		String before = labels.substring(0, labels.indexOf(mark));
		// Keeps the text between the last '/' or '|' before the mark and the mark itself. For "A/B
		// (serves)|C" this yields "B". If neither separator occurs, max(-1,-1)+1 is 0 and the
		// whole prefix is used.
		return before.substring(Math.max(before.lastIndexOf('/'), before.lastIndexOf('|')) + 1).trim();
	}

	private boolean checked(int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	@Test
	public void launcherOpensFreshScoreScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(screen.getPackageName());
		assertEquals(CountScore.class.getName(),
				screen.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		assertEquals("0*|0", points());
		assertEquals("Player 1", shown(R.id.next));
		assertEquals("Opponent", shown(R.id.next1));
		assertEquals("0", shown(R.id.mscore1));
		assertEquals("0", shown(R.id.mscore2));
		assertEquals("Games-: ", shown(R.id.summary1));
		assertEquals(screen.getColor(R.color.blue),
				((TextView) screen.findViewById(R.id.summary1)).getCurrentTextColor());
		assertTrue(((RadioButton) screen.findViewById(R.id.radioScoreB5)).isChecked());
		assertTrue(checked(R.id.chk1));
		assertTrue(screen.getDatabasePath(DbAdapter.DATABASE_NAME).exists());
		int[] ids = { R.id.switcher, R.id.switcher1, R.id.next, R.id.next1, R.id.mscore1, R.id.mscore2,
				R.id.summary1, R.id.addgames1, R.id.clearall, R.id.chk1, R.id.chk2, R.id.chk3,
				R.id.radioScoreB1, R.id.radioScoreB3, R.id.radioScoreB5, R.id.radioScoreB7 };
		for (int id : ids) {
			Rect seen = new Rect();
			// getGlobalVisibleRect is false for a view that is hidden or clipped away entirely,
			// and the failure message names the resource.
			assertTrue(screen.getResources().getResourceEntryName(id),
					screen.findViewById(id).getGlobalVisibleRect(seen) && seen.height() > 0);
		}
	}

	@Test
	public void pointsMoveTheServeAndStopAtTheWinner() {
		play("m");
		assertEquals("1*|0", points());
		play("m");
		assertEquals("2|0*", points());
		play("oo");
		assertEquals("2*|2", points());
		play("momomomomomomomo");
		assertEquals("10*|10", points());
		play("m");
		assertEquals("11|10*", points());
		play("o");
		assertEquals("11*|11", points());
		play("mm");
		assertEquals("13 (Winner) *|11", points());
		play("m");
		assertEquals("13 (Winner) *|11", points());
		click(R.id.chk3);
		play("ooooooooooo");
		assertEquals("0|11  (Winner) *", points());
	}

	@Test
	public void firstServeBoxChoosesOpeningServerOnlyBeforeFirstPoint() {
		click(R.id.chk1);
		assertEquals("0|0*", points());
		click(R.id.chk1);
		assertEquals("0*|0", points());
		click(R.id.chk1);
		play("mm");
		assertEquals("2*|0", points());
		click(R.id.chk1);
		assertEquals("2*|0", points());
		play("m");
		click(R.id.chk1);
		assertEquals("3*|0", points());
	}

	@Test
	public void newGameBoxClearsOnlyTheCurrentGame() {
		play(wins('m'));
		click(R.id.addgames1);
		play("mmo");
		click(R.id.chk3);
		assertEquals("0|0*", points());
		assertEquals("1", shown(R.id.mscore1));
		assertEquals("Games-: 11/0,", shown(R.id.summary1));
	}

	@Test
	public void bestOfChangesLengthAndReopensMatch() {
		click(R.id.radioScoreB3);
		for (int game = 0; game < 2; game++) {
			play(wins('o'));
			click(R.id.addgames1);
		}
		assertTrue(dialog().isShowing());
		play("m");
		assertEquals("0", shown(R.id.switcher).substring(0, 1));
		click(R.id.radioScoreB5);
		play("m");
		assertEquals("1", shown(R.id.switcher).substring(0, 1));
		click(R.id.radioScoreB1);
		play("m");
		assertEquals("1", shown(R.id.switcher).substring(0, 1));
	}

	@Test
	public void addGameRecordsWonGameAndCompletesMatch() {
		click(R.id.radioScoreB1);
		play("ooooooo" + wins('m'));
		assertEquals("11 (Winner) |7*", points());
		click(R.id.addgames1);
		assertEquals("1", shown(R.id.mscore1));
		assertEquals("0", shown(R.id.mscore2));
		assertEquals("Games-: 11/7,", shown(R.id.summary1));
		assertEquals(screen.getString(R.string.alert_dialog_two_buttons_title),
				shadowOf(dialog()).getTitle().toString());
		assertTrue(dialog().isShowing());
		dialog().dismiss();
		click(R.id.addgames1);
		assertTrue(dialog().isShowing());
		dialog().dismiss();
		play("mo");
		recreate();
		play("mo");
		assertEquals("0|0*", points());
	}

	@Test
	public void clearAllAsksAndResetsOnlyOnOk() {
		play(wins('o'));
		click(R.id.addgames1);
		play("m");
		click(R.id.clearall);
		assertEquals(screen.getString(R.string.alert_dialog_new_match_buttons_title),
				shadowOf(dialog()).getTitle().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1|0*", points());
		assertEquals("1", shown(R.id.mscore2));
		click(R.id.clearall);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0*|0", points());
		assertEquals("0", shown(R.id.mscore2));
		assertEquals("Games-: ", shown(R.id.summary1));
		assertEquals("Opponent1", shown(R.id.next1));
		recreate();
		assertEquals("0*|0", points());
		assertEquals("Opponent1", shown(R.id.next1));
	}

	/** Plays the name editor's part with the intent the score screen started. */
	private void enterNames(String team1, String team2) {
		click(R.id.chk2);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PlayerNames.class.getName(),
				screen.getPackageManager().resolveActivity(request, 0).activityInfo.name);
		ActivityController<PlayerNames> editor = Robolectric.buildActivity(PlayerNames.class, new Intent(request)).setup();
		PlayerNames names = editor.get();
		assertEquals(request.getStringExtra("Team1"), ((EditText) names.findViewById(R.id.Player1)).getText().toString());
		((EditText) names.findViewById(R.id.Player1)).setText(team1);
		((EditText) names.findViewById(R.id.Player2)).setText(team2);
		names.findViewById(R.id.BtnRet).performClick();
		assertTrue(names.isFinishing());
		Intent data = shadowOf(names).getResultIntent();
		assertEquals(team1 + ">" + team2, data.getDataString());
		// receiveResult calls onActivityResult on the score screen with the request code taken
		// from the matching started intent.
		shadowOf(screen).receiveResult(request, shadowOf(names).getResultCode(), data);
		click(R.id.chk2);
	}

	@Test
	public void playerNamesComeBackFromTheEditorAndAreSaved() {
		enterNames("Red", "Blue");
		assertEquals("Red", shown(R.id.next));
		assertEquals("Blue", shown(R.id.next1));
		recreate();
		assertEquals("Red", shown(R.id.next));
		menu("Doubles Game Mode");
		click(R.id.chk2);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("Red/Player 2", request.getStringExtra("Team1"));
		click(R.id.chk2);
		enterNames("Red/Pink", "Blue/");
		assertEquals("Red/Pink", shown(R.id.next));
		play("m");
		assertEquals("Red>Blue", serveLabels());
		play("m");
		assertEquals("Blue>Pink", serveLabels());
		play("mm");
		assertEquals("Pink>Opponent 2", serveLabels());
	}

	@Test
	public void leavingAndComingBackKeepsTheWholeMatch() {
		click(R.id.radioScoreB7);
		click(R.id.chk1);
		menu("Doubles Game Mode");
		play(wins('m'));
		click(R.id.addgames1);
		play("mmo");
		recreate();
		assertEquals("2|1*", points());
		assertEquals("1", shown(R.id.mscore1));
		assertEquals("Games-: 11/0,", shown(R.id.summary1));
		assertTrue(((RadioButton) screen.findViewById(R.id.radioScoreB7)).isChecked());
		assertFalse(checked(R.id.chk1));
		assertEquals("Opponent>Player 2", serveLabels());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				screen.getDatabasePath(DbAdapter.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, DbAdapter.DATABASE_TABLE_NAME));
		db.close();
	}

	@Test
	public void restoredStateIsTheLastSaved() {
		play("m");
		comeBack();
		assertEquals("1*|0", points());
		click(R.id.chk3);
		comeBack();
		assertEquals("0*|0", points());
		click(R.id.clearall);
		answer(DialogInterface.BUTTON_POSITIVE);
		comeBack();
		play("m");
		comeBack();
		click(R.id.clearall);
		answer(DialogInterface.BUTTON_POSITIVE);
		comeBack();
		assertEquals("0*|0", points());
		for (Throwable open : ShadowCloseGuard.getErrors())
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
	}

	@Test
	public void optionsMenuSwitchesModeSidesAndTeams() {
		menu("Switch");
		assertEquals("Opponent", shown(R.id.next));
		assertEquals("Player 1", shown(R.id.next1));
		menu("Switch");
		menu("Doubles Game Mode");
		assertEquals("Player 1>Opponent", serveLabels());
		menu("Doubles Team 1");
		assertEquals("Player 2>Opponent", serveLabels());
		menu("Doubles Team 2");
		assertEquals("Player 2>Opponent2", serveLabels());
		menu("Switch");
		assertEquals("Opponent2>Player 2", serveLabels());
		menu("Single Game Mode");
		assertEquals("Opponent2", shown(R.id.next));
		assertEquals("Player 2", shown(R.id.next1));
	}

	@Test
	public void doublesLabelsFollowPointsGamesAndDecidingGameSwap() {
		click(R.id.radioScoreB3);
		menu("Doubles Game Mode");
		String[] order = { "Player 1>Opponent", "Opponent>Player 2", "Player 2>Opponent2", "Opponent2>Player 1" };
		for (int point = 0; point < 8; point++) {
			assertEquals("point " + point, order[point / 2], serveLabels());
			play("m");
		}
		play("mmm");
		click(R.id.addgames1);
		assertEquals("Opponent>Player 1", serveLabels());
		play(wins('o'));
		click(R.id.addgames1);
		play("mmmm");
		assertEquals("Player 2>Opponent2", serveLabels());
		play("m");
		assertEquals("Player 2>Opponent", serveLabels());
	}

	@Test
	public void serveMarkMovesOnlyWhenAPointIsScored() {
		play("mm");
		comeBack();
		assertEquals("2|0*", points());
		recreate();
		assertEquals("2|0*", points());
		click(R.id.chk1);
		assertEquals("2|0*", points());
		play("m");
		assertEquals("3|0*", points());
		play("o");
		assertEquals("3*|1", points());
		menu("Doubles Game Mode");
		menu("Single Game Mode");
		menu("Doubles Game Mode");
		assertEquals("3*|1", points());
		menu("Single Game Mode");
		play("mmmmmmmm");
		assertEquals("11 (Winner) *|1", points());
		play("m");
		assertEquals("11 (Winner) *|1", points());
	}

	@Test
	public void addGameBeforeAWinnerChangesNothing() {
		play("mm");
		click(R.id.addgames1);
		assertEquals("2|0*", points());
		play("m");
		assertEquals("3|0*", points());
		play("m");
		assertEquals("4*|0", points());
	}

	@Test
	public void sideThatReceivedFirstOpensTheNextGame() {
		click(R.id.chk1);
		play(wins('m'));
		click(R.id.addgames1);
		assertEquals("0*|0", points());
		comeBack();
		assertEquals("0*|0", points());
		play("m");
		assertEquals("1*|0", points());
	}

	@Test
	public void doublesOrderWhenTheOppositionServesFirst() {
		menu("Doubles Game Mode");
		click(R.id.chk1);
		String[] order = { "Opponent>Player 1", "Player 1>Opponent2", "Opponent2>Player 2", "Player 2>Opponent" };
		for (int point = 0; point < 10; point++) {
			assertEquals("point " + point, order[point / 2 % 4], serveLabels());
			assertEquals(point / 2 % 2 == 1, shown(R.id.switcher).endsWith("*"));
			play("m");
		}
	}

	@Test
	public void myProfileReturnsOkToItsCaller() {
		Intent open = new Intent("arun.myapp.tabletennisapp.MyProfile").setPackage(screen.getPackageName());
		assertEquals(MyProfile.class.getName(), screen.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		Activity profile = Robolectric.buildActivity(MyProfile.class, open).setup().get();
		profile.findViewById(R.id.BtnRet).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertNotNull(shadowOf(profile).getResultIntent());
		assertTrue(profile.isFinishing());
	}
}
