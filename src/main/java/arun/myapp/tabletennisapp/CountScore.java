/*
 * Keeps score of a table tennis match on one screen: two buttons add points to each side, another
 * records a finished game, and the screen shows points, games won, a running summary and a '*'
 * beside the serving side. A game is won at 11 or more points with a 2-point lead, and the match
 * ends when one side has more than half of the chosen 1, 3, 5 or 7 games or all of them are
 * played; updateCounter, updateSummary and checkMatchComplete decide this from shared fields. In
 * singles, updateCounter flips serve point by point, and each game's opening serve is set from how
 * many games have been played. In doubles, SetWhoServesNext and SetWhoServesNextinGame set
 * per-player serve and receive flags, which SetServiceText turns into button labels. DbAdapter
 * writes the state to a database row when the activity pauses, stops or is destroyed, and reads it
 * back on start and resume, which both come after onCreate's first draw.
 */
package arun.myapp.tabletennisapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Serves as the ViewFactory for its four TextSwitchers and as a click listener whose onClick only
 * redraws.
 */
public class CountScore extends Activity implements
		ViewSwitcher.ViewFactory, View.OnClickListener {

	// Initialize private variables
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Id 2 opens the prompt that must be confirmed before clearing; id 1 above opens a notice with
	 * only OK; onCreateDialog builds both.
	 */
	private static final int DIALOG_YES_NO_LONG_MESSAGE = 2;
	private static int m_maincounter = 0;
	private static int m_oppcounter = 0;
	/**
	 * Score drawn by the last updateCounter call; serve changes only when the score differs from
	 * these. Being static, they are shared by every instance in the process and outlive the
	 * activity object.
	 */
	static int mOldMainCounter = 0;
	static int mOldOppCounter = 0;
	/**
	 * Games won by each side; the two switchers below show the points of the current game.
	 */
	private TextSwitcher mMatchScore1;
	private TextSwitcher mMatchScore2;
	private TextView mMatchSummary1;
	/**
	 * Shows the main side's points, followed by a winner tag when it has won the game and '*' when
	 * it serves.
	 */
	private TextSwitcher mSwitcher;
	private TextSwitcher mSwitcherOpp;
	private int mCountermain = 0; // current scores for the games ongoing
	private int mCounteropp = 0;
	private int mFirstServer = 0; // 0 is for main player, 1 is for opposition
	private int mTotalGames = 5; // total games in the match
	/**
	 * Games won so far; updateSummary raises them, and only while their sum is below mTotalGames.
	 */
	private int mMainPlayerGamesWon = 0;
	private int mOppPlayerGamesWon = 0;
	/**
	 * Set to 1 by updateCounter for whichever side has currently won the game, both 0 otherwise;
	 * updateSummary reads them to credit the game.
	 */
	private int mCurrGameWonbyMain = 0;
	private int mCurrGameWonbyOpp = 0;
	/**
	 * Once true, updateCounter and updateSummary only show the notice dialog and the point buttons
	 * do nothing; clearall resets it, and checkMatchComplete can clear it when the game total
	 * changes.
	 */
	private boolean mMatchComplete = false;
	/**
	 * Running list of finished game scores, each appended as 'main/opp,' by updateSummary.
	 */
	private String mGameSummary = "Games-: ";
	/**
	 * True when the main side serves; decides which score gets the '*' marker.
	 */
	private boolean bMyServe = true;
	private String mPlayer1 = "Player 1";
	private String mPlayer2 = "Opponent";
	/**
	 * Partners of mPlayer1 and mPlayer2 in doubles.
	 */
	private String mdblPlayer2 = "Player 2";
	private String mdblOppPlayer2 = "Opponent2";

	/**
	 * Doubles serve and receive flags for the four players; SetWhoServesNext and
	 * SetWhoServesNextinGame set them and SetServiceText reads them to build labels.
	 */
	private boolean mdblPlayer1Serve = false;
	private boolean mdblPlayer1Recieve = false;
	private boolean mdblPlayer2Serve = false;
	private boolean mdblPlayer2Recieve = false;
	private boolean mdblOppPlayer1Serve = false;
	private boolean mdblOppPlayer1Recieve = false;
	private boolean mdblOppPlayer2Serve = false;
	private boolean mdblOppPlayer2Recieve = false;
	/**
	 * Set once the final-game change of partners has happened, so it runs at most once until chk3
	 * or clearall resets it.
	 */
	private boolean mswitchPlayerFinalGame = false;

	/**
	 * Doubles button labels, rebuilt by SetServiceText and by the menu handlers.
	 */
	private String mDblsStringMain = "Player1 / Player 2";
	private String mDblsStringOpp = "Opponent 1 / Opponent2";

	/**
	 * Row value passed both to insert_scores when saving and to get_score when restoring.
	 */
	private final int row_number = 20;
	/**
	 * True from the start of a new game or match until a point is scored; while true,
	 * updateCounter leaves the serve as it is.
	 */
	private boolean bNewGameorMatch = true;
	private boolean mDbls_Mode = false;
	/**
	 * Request code for the names screen, checked again in onActivityResult.
	 */
	final int request_Code = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countscore);

		DbAdapter dbhelp = new DbAdapter(this);
		dbhelp.open();
		dbhelp.close();

		// Perform animation while shifting views.
		mSwitcher = (TextSwitcher) findViewById(R.id.switcher);
		// setFactory calls makeView to create the TextViews this switcher swaps between.
		mSwitcher.setFactory(this);

		mSwitcherOpp = (TextSwitcher) findViewById(R.id.switcher1);
		mSwitcherOpp.setFactory(this);

		// New Textviews for Match score and Summary
		mMatchScore1 = (TextSwitcher) findViewById(R.id.mscore1);
		mMatchScore1.setFactory(this);
		mMatchScore2 = (TextSwitcher) findViewById(R.id.mscore2);
		mMatchScore2.setFactory(this);
		mMatchSummary1 = (TextView) findViewById(R.id.summary1);

		// All four switchers share the same pair of fade animations.
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		mSwitcher.setInAnimation(in);
		mSwitcher.setOutAnimation(out);

		mSwitcherOpp.setInAnimation(in);
		mSwitcherOpp.setOutAnimation(out);

		mMatchScore1.setInAnimation(in);
		mMatchScore1.setOutAnimation(out);
		// Starting values only; onStart and onResume run restoreState after onCreate and draw the
		// saved state over these.
		mMatchScore1.setText(Integer.toString(mMainPlayerGamesWon));

		mMatchScore2.setInAnimation(in);
		mMatchScore2.setOutAnimation(out);
		mMatchScore2.setText(Integer.toString(mOppPlayerGamesWon));

		mMatchSummary1.setText(mGameSummary);
		mMatchSummary1.setTextSize(20);
		mMatchSummary1.setTextColor(getResources().getColor(R.color.blue));

		Button nextButton = (Button) findViewById(R.id.next);
		nextButton.setText(mPlayer1);

		nextButton.setOnClickListener(this);

		// A press adds a point to the main side unless that side has already won the game.
		// Example: at 11-9 the press only redraws; at 10-9 it makes 11-9, and updateCounter tags
		// the main score as winner.
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mMatchComplete) {
					if (mCountermain - mCounteropp >= 2 && mCountermain >= 11) {
						bNewGameorMatch = false;
						updateCounter();
					} else {
						// updateCounter runs before the flag is cleared, so for a game's first
						// point the serve block is skipped; the flag is cleared right after.
						mCountermain++;
						updateCounter();
						bNewGameorMatch = false;
					}
				}
			}
		});

		Button nextButtonOpp = (Button) findViewById(R.id.next1);

		nextButtonOpp.setText(mPlayer2);

		nextButtonOpp.setOnClickListener(this);
		// Same rule for the opposition, but here the new-game flag is cleared before the redraw.
		nextButtonOpp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mMatchComplete) {
					if (mCounteropp - mCountermain >= 2 && mCounteropp >= 11) {
						bNewGameorMatch = false;
						updateCounter();
					} else {
						mCounteropp++;
						bNewGameorMatch = false;
						updateCounter();
					}
				}
			}
		});

		// Checkbox for first serve setting
		CheckBox chk1 = (CheckBox) findViewById(R.id.chk1);
		// Checked means the main side served first in the match (mFirstServer 0).
		chk1.setChecked(mFirstServer == 0);

		chk1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mid-game this only changes mFirstServer, which steers later serve changes; the
				// current server moves only while a new game or match is pending.
				if (((CheckBox) v).isChecked()) {
					mFirstServer = 0;
					if (bNewGameorMatch)
						bMyServe = true;
					updateCounter();
				} else {
					mFirstServer = 1;
					if (bNewGameorMatch)
						bMyServe = false;
					updateCounter();
				}
			}
		});

		// Checkbox for new Match option
		CheckBox chk3 = (CheckBox) findViewById(R.id.chk3);
		// Resets only the current game's points; games won, the summary and the completion flag
		// stay as they are. Unchecking does nothing.
		chk3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Perform new Match Functions here
				if (((CheckBox) v).isChecked()) {

					mCountermain = 0;
					mCounteropp = 0;
					bNewGameorMatch = true;
					mswitchPlayerFinalGame = false;
					// SetWhoServesNext runs before the redraw so the '*' and the doubles labels
					// show the new opener.
					SetWhoServesNext();
					updateCounter();

				}
			}
		});
		// Checkbox for player name settings
		CheckBox chk2 = (CheckBox) findViewById(R.id.chk2);
		chk2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checking opens the names screen, and its answer comes back through
				// onActivityResult with request_Code.
				boolean bShow_Player_Names = ((CheckBox) v).isChecked();
				if (bShow_Player_Names) {
					try {

						Intent i = new Intent(
								"arun.myapp.tabletennisapp.PlayerNames");

						if (!mDbls_Mode) {
							i.putExtra("Team1", mPlayer1);
							i.putExtra("Team2", mPlayer2);
						} else {
							// In doubles each side is sent as 'player/partner', the same form
							// onActivityResult splits again.
							i.putExtra("Team1", mPlayer1 + "/" + mdblPlayer2);
							i.putExtra("Team2", mPlayer2 + "/" + mdblOppPlayer2);
						}
						// Any exception here, such as no activity answering the action, is caught
						// and ignored.
						startActivityForResult(i, request_Code);
					} catch (Exception exc) {
					}

				}

			}
		});
		// Radio buttons for total number of games set.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGrpScore);

		RadioButton rb1 = (RadioButton) findViewById(R.id.radioScoreB1);

		RadioButton rb2 = (RadioButton) findViewById(R.id.radioScoreB3);

		RadioButton rb3 = (RadioButton) findViewById(R.id.radioScoreB5);

		RadioButton rb4 = (RadioButton) findViewById(R.id.radioScoreB7);

		rb1.setChecked(mTotalGames == 1);
		rb2.setChecked(mTotalGames == 3);
		rb3.setChecked(mTotalGames == 5);
		rb4.setChecked(mTotalGames == 7);

		// A new match length re-runs the completion test. Example: games at 2-0 in best of 5 leave
		// the match open, since 2/5 is below half and only 2 of 5 games are played; switching to 3
		// makes 2/3 over half and marks it complete; switching back to 5 clears it.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Check which radio button has been checked.
				RadioButton rb1 = (RadioButton) findViewById(R.id.radioScoreB1);

				RadioButton rb2 = (RadioButton) findViewById(R.id.radioScoreB3);

				RadioButton rb3 = (RadioButton) findViewById(R.id.radioScoreB5);

				RadioButton rb4 = (RadioButton) findViewById(R.id.radioScoreB7);

				if (rb1.isChecked()) {
					mTotalGames = 1;
					checkMatchComplete();

				} else if (rb2.isChecked()) {
					mTotalGames = 3;
					checkMatchComplete();
				} else if (rb3.isChecked()) {
					mTotalGames = 5;
					checkMatchComplete();
				} else if (rb4.isChecked()) {
					mTotalGames = 7;
					checkMatchComplete();
				}
			}
		});

		Button gameButton = (Button) findViewById(R.id.addgames1);
		gameButton.setOnClickListener(this);

		gameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Order matters here. updateSummary must count the finished game before
				// SetWhoServesNext reads the games-played parity. SetWhoServesNext then overrides
				// the serve that updateSummary set; with no game recorded nothing changes.
				int gamesPlayed = mMainPlayerGamesWon + mOppPlayerGamesWon;
				updateSummary();
				if (gamesPlayed != mMainPlayerGamesWon + mOppPlayerGamesWon) {
					SetWhoServesNext();
					// In doubles the redraw rebuilds the server and receiver labels for the new
					// game.
					if (mDbls_Mode) {
						updateCounter();
					}
				}
			}
		});

		// Clearing asks first; clearall runs only when the dialog's OK is pressed.
		Button btnClear = (Button) findViewById(R.id.clearall);
		btnClear.setOnClickListener(this);

		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_YES_NO_LONG_MESSAGE);
			}
		});

		// First draw, using the field defaults.
		updateCounter();
	}

	/**
	 * Only redraws the scores.
	 */
	@Override
	public void onClick(View v) {
		updateCounter();
	}

	/**
	 * Redraws the scores and works out the game state: it flags which side, if any, has won the
	 * current game, changes serve when a new point is on the board, and in doubles refreshes the
	 * server and receiver labels. When the match is complete it only shows the notice dialog and
	 * draws nothing.
	 */
	private void updateCounter() {
		String winnerOpp = "";
		String winnerMain = "";

		if (mMatchComplete) {
			showDialog(DIALOG_YES_NO_MESSAGE);
		} else {
			// A game is won at 11 or more with a lead of at least 2. Example: 11-9 wins, 11-10
			// does not, 13-11 does.
			if (mCounteropp - mCountermain >= 2 && mCounteropp >= 11) {
				winnerOpp = "  (Winner) ";
				mCurrGameWonbyMain = 0;
				mCurrGameWonbyOpp = 1;

			} else if ((mCountermain - mCounteropp >= 2) && (mCountermain >= 11)) {
				winnerMain = " (Winner) ";
				mCurrGameWonbyMain = 1;

				mCurrGameWonbyOpp = 0;
			}

			else {
				// No winner yet, so both flags are cleared and updateSummary will record nothing.
				mCurrGameWonbyMain = 0;
				mCurrGameWonbyOpp = 0;
			}

			// Check for change of serve - if not a new game, and only when a point has been scored
			// since the last call (or none is on the board)
			if (!bNewGameorMatch && (mCountermain + mCounteropp == 0
					|| mCountermain != mOldMainCounter || mCounteropp != mOldOppCounter)) {
				// Serve is flipped in place, not computed from the score, so a redraw with the same
				// points as the last call (mOldMainCounter, mOldOppCounter) leaves it alone. While
				// bNewGameorMatch is true nothing is flipped. Before deuce the serve changes every
				// two points, at totals 2, 4, 6 and so on. Example: 3-1 gives total 4 and a
				// change. The score tests keep that branch off once both sides reach 10.
				if (mCounteropp + mCountermain > 0) {
					// If one of the players starts serving first and if game is
					// still not into deuce-advantage stage
					if (((mCounteropp + mCountermain) % 2 == 0)
							&& (mFirstServer == 0)
							&& ((mCounteropp <= 11 && mCountermain < 10) || (mCountermain <= 11 && mCounteropp < 10))) {
						// Case where the main side served first, before deuce. Example: at 10-8
						// (total 18) serve still changes here, because the opposition is below 10.
						if (bMyServe)
							bMyServe = false;
						else
							bMyServe = true;

					} else if ((mFirstServer == 0) && mCounteropp >= 10
							&& mCountermain >= 10) // game reached deuce-
						// advantage stage
						{
						// From 10-10 on, serve changes on every point, odd totals included.
						// Example: 10-10 flips through this branch and 11-10 flips again.
						if (bMyServe)
							bMyServe = false;
						else
							bMyServe = true;
					}
					// Serve update when the other player starts serving first
					if (((mCounteropp + mCountermain) % 2 == 0)
							&& (mFirstServer == 1)
							&& ((mCounteropp <= 11 && mCountermain < 10) || (mCountermain <= 11 && mCounteropp < 10))) {
						// The same two cases when the opposition served first; for a given
						// mFirstServer, at most one of the two blocks can run.
						if (bMyServe)
							bMyServe = false;
						else
							bMyServe = true;

					} else if ((mFirstServer == 1) && mCounteropp >= 10
							&& mCountermain >= 10) {
						if (bMyServe)
							bMyServe = false;
						else
							bMyServe = true;
					}
				} else if (mFirstServer == 0) {
					// Points are at zero but the flag is off, as after a restore at 0-0 with games
					// already played, so serve is reset from the number of games played. Example:
					// with 2 games played the main side serves.
					if ((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0) {
						bMyServe = true;
					} else {
						bMyServe = false;
					}
				} else {
					// The other way round when the opposition served first in the match.
					if ((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0) {
						bMyServe = false;
					} else {
						bMyServe = true;
					}
				}
			}
			// Recorded after the serve check, so a later redraw at the same score does not flip
			// again.
			mOldMainCounter = mCountermain;
			mOldOppCounter = mCounteropp;
			String MyServe = "";
			String OppServe = "";
			// The '*' goes on the serving side's score. Example: main 11, opposition 9 and main
			// serving give '11 (Winner) *' and '9'.
			if (bMyServe) {
				MyServe = "*";
				OppServe = "";
				if (mDbls_Mode) {
					// In doubles, per-player serve and receive come from the points and the labels
					// are rebuilt; both branches do the same here.
					SetWhoServesNextinGame();
					SetServiceText();
				}

			} else {
				MyServe = "";
				OppServe = "*";
				if (mDbls_Mode) {
					SetWhoServesNextinGame();
					SetServiceText();
				}
			}

			// Set the counter text
			mSwitcher.setText(String.valueOf(mCountermain) + winnerMain
					+ MyServe);
			mMatchScore1.setText(String.valueOf(mMainPlayerGamesWon));

			// Set the Opposition counter text
			mSwitcherOpp.setText(String.valueOf(mCounteropp) + winnerOpp
					+ OppServe);
			mMatchScore2.setText(String.valueOf(mOppPlayerGamesWon));

			// In doubles the labels replace the player names on the point buttons at every redraw.
			if (mDbls_Mode) {
				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);
				mainButtonOpp.setText(mDblsStringMain);
				nextButtonOpp.setText(mDblsStringOpp);
			}
		}

	}

	/**
	 * Builds each TextView the TextSwitchers swap between: large green text, placed at the top and
	 * centred.
	 */
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		t.setTextSize(36);
		t.setTextColor(getResources().getColor(R.color.green));
		return t;
	}

	/**
	 * Reads the names screen's answer from the result's data URI as 'name1>name2', split at the
	 * first '>' after position 0. Example: 'Red>Blue' sets mPlayer1 to 'Red' and mPlayer2 to
	 * 'Blue'. With no '>', or no data, an exception is thrown and caught, and no name changes.
	 */
	public void onActivityResult(int requestcode, int resultCode, Intent data) {
		try {
			if (requestcode == request_Code && resultCode == RESULT_OK) {
				String sPlayerNames = data.getData().toString();
				if (sPlayerNames.length() > 0) {
					String sPlayerName1 = sPlayerNames.substring(0,
							sPlayerNames.indexOf(">", 1));
					String sPlayerName2 = sPlayerNames.substring(
							sPlayerNames.indexOf(">", 1) + 1,
							sPlayerNames.length());
					mPlayer1 = sPlayerName1;
					mPlayer2 = sPlayerName2;

					// The buttons show the names as received, before the doubles split below.
					Button nextButtonOpp = (Button) findViewById(R.id.next1);
					Button mainButtonOpp = (Button) findViewById(R.id.next);
					mainButtonOpp.setText(sPlayerName1);
					nextButtonOpp.setText(sPlayerName2);

					// In doubles each side arrives as "player/partner", split at the first '/'
					// after position 0. Example: "Red/Pink" gives mPlayer1 "Red" and mdblPlayer2
					// "Pink". A side without such a '/' keeps its partner.
					if (mDbls_Mode) {

						if (mPlayer1.indexOf("/", 1) > 0) {
							mdblPlayer2 = mPlayer1.substring(
									mPlayer1.indexOf("/", 1) + 1,
									mPlayer1.length());

							mPlayer1 = mPlayer1.substring(0,
									mPlayer1.indexOf("/", 1)).length() > 0 ? mPlayer1
									.substring(0, mPlayer1.indexOf("/", 1))
									: mPlayer1;
						}

						if (mPlayer2.indexOf("/", 1) > 0) {
							mdblOppPlayer2 = mPlayer2.substring(
									mPlayer2.indexOf("/", 1) + 1,
									mPlayer2.length());

							mPlayer2 = mPlayer2.substring(0,
									mPlayer2.indexOf("/", 1)).length() > 0 ? mPlayer2
									.substring(0, mPlayer2.indexOf("/", 1))
									: mPlayer2;
						}

						// A side that ends in '/' leaves an empty partner, which falls back to a
						// default name.
						if (mdblPlayer2.length() == 0)
							mdblPlayer2 = "Player 2";
						if (mdblOppPlayer2.length() == 0)
							mdblOppPlayer2 = "Opponent 2 ";

					}
					// Saved at once so that the restore in onResume, which follows a result, reads
					// the new names and does not bring back the old ones.
					saveState();
				}

			}
		} catch (Exception exc) {

		}
	}

	/**
	 * Records a finished game. It credits the winner flagged by the last updateCounter, appends
	 * the score to the summary, clears the points, sets the next game's opening serve and then
	 * tests whether the match is over. It does nothing when no game has been won, and once the
	 * match is complete it only shows the notice.
	 */
	private void updateSummary() {

		float mainShare = 0;
		float oppShare = 0;
		if (mMatchComplete) {
			showDialog(DIALOG_YES_NO_MESSAGE);
		}

		else if (mCurrGameWonbyMain == 1 || mCurrGameWonbyOpp == 1) {

			if (mCurrGameWonbyMain == 1 && mCurrGameWonbyOpp == 0) {
				// The games won never add up to more than mTotalGames; at that cap the score is
				// still appended and the points cleared.
				if ((mMainPlayerGamesWon + mOppPlayerGamesWon) < mTotalGames)
					mMainPlayerGamesWon++;
			}
			if (mCurrGameWonbyMain == 0 && (mCurrGameWonbyOpp == 1)) {
				if ((mMainPlayerGamesWon + mOppPlayerGamesWon) < mTotalGames)
					mOppPlayerGamesWon++;
			}

			// Example: 'Games-: ' after an 11-7 game becomes 'Games-: 11/7,'.
			mGameSummary = mGameSummary + mCountermain + "/" + mCounteropp
					+ ",";

			mMatchSummary1.setText(mGameSummary);
			mMatchSummary1.setTextSize(20);
			mMatchSummary1.setTextColor(getResources().getColor(R.color.blue));

			// Clear the counter pertaining to the game
			mCountermain = 0;
			mCounteropp = 0;

			mCurrGameWonbyMain = 0;
			mCurrGameWonbyOpp = 0;

			// Marks the next game as not started, so the first redraw does not flip the serve just
			// set.
			bNewGameorMatch = true;

			// The match's first server opens even-numbered games, the other side odd ones.
			if (mFirstServer == 0) {
				if ((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0) {
					bMyServe = true;
				} else {
					bMyServe = false;
				}
			} else {
				if ((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0) {
					bMyServe = false;
				} else {
					bMyServe = true;
				}
			}
			// Set the counter text
			updateCounter();

			// If the games won by either player fulfills the total number of
			// games, declare complete.
			if (((mMainPlayerGamesWon > 0) || (mOppPlayerGamesWon > 0))
					&& (mTotalGames > 0)) {
				if (mMainPlayerGamesWon > 0) {
					mainShare = (float) mMainPlayerGamesWon / mTotalGames;
				}
				if (mOppPlayerGamesWon > 0) {
					oppShare = (float) mOppPlayerGamesWon / mTotalGames;
				}
				// The match ends when one side has more than half the games or all have been
				// played. Example, best of 5: 3-1 gives 3/5 = 0.6 and ends it, while 2-2 does not.
				// The redraw above ran first, so the zeroed points are already on screen when the
				// notice appears.
				if ((mainShare > (float) 1 / 2) || (oppShare > (float) 1 / 2)
						|| (mMainPlayerGamesWon + mOppPlayerGamesWon) >= mTotalGames) {
					mMatchComplete = true;
					showDialog(DIALOG_YES_NO_MESSAGE);
				}
			}
		}
	} // end of updateSummary Method

	// Insert data to sqlite db
	public void saveState() {

		// Writes the match state into the database row through DbAdapter, on pause, stop and
		// destroy, after a names result and after clearall. Any exception is caught and ignored.
		try {
			DbAdapter dbhelp = new DbAdapter(this);
			dbhelp.open();
			dbhelp.insert_scores(1, mPlayer1, mPlayer2, bMyServe,
					mMatchComplete, Integer.toString(mFirstServer),
					Integer.toString(mTotalGames), Integer
							.toString(mTotalGames), Integer
							.toString(mMainPlayerGamesWon), Integer
							.toString(mOppPlayerGamesWon), Integer
							.toString(mCountermain), Integer
							.toString(mCounteropp), mGameSummary,
					row_number, mdblPlayer2, mdblOppPlayer2, mDbls_Mode);

			dbhelp.close();
		} catch (Exception exc) {
		}

	}

	// Clear all the fields based on user choice
	public void clearall() {
		// Resets scores, games, summary, serve state, doubles flags and names to starting values
		// while keeping mTotalGames and mDbls_Mode, then redraws and saves, so a later restore
		// does not bring the old match back.
		mCountermain = 0;
		mCounteropp = 0;
		mFirstServer = 0;
		mMainPlayerGamesWon = 0;
		mOppPlayerGamesWon = 0;

		mCurrGameWonbyMain = 0;
		mCurrGameWonbyOpp = 0;
		// Cleared before updateCounter, so the redraw draws the zero scores instead of showing the
		// notice.
		mMatchComplete = false;

		mGameSummary = "Games-: ";
		bNewGameorMatch = true;
		bMyServe = true;
		mPlayer1 = "Player 1 ";
		mPlayer2 = "Opponent1";
		mdblPlayer2 = "Player 2";
		mdblOppPlayer2 = "Opponent2";
		mdblPlayer1Serve = false;
		mdblPlayer1Recieve = false;
		mdblPlayer2Serve = false;
		mdblPlayer2Recieve = false;
		mdblOppPlayer1Serve = false;
		mdblOppPlayer1Recieve = false;
		mdblOppPlayer2Serve = false;
		mdblOppPlayer2Recieve = false;
		mswitchPlayerFinalGame = false;
		mDblsStringMain = "Player1 / Player 2";
		mDblsStringOpp = "Opponent 1 / Opponent2";

		mswitchPlayerFinalGame = false;

		// Set the counter text
		updateCounter();

		mMatchSummary1.setText(mGameSummary);
		mMatchSummary1.setTextSize(20);
		mMatchSummary1.setTextColor(getResources().getColor(R.color.blue));

		// These plain names replace any doubles labels the redraw above set, until the next
		// redraw.
		Button nextButton = (Button) findViewById(R.id.next);
		nextButton.setText(mPlayer1);
		Button nextButton1 = (Button) findViewById(R.id.next1);
		nextButton1.setText(mPlayer2);

		saveState();

	}

	// Retrieve saved DataBase records to restore the state of the activity
	public void restoreState() {
		// Reads the last row returned by get_score(row_number) and copies each column into its
		// field, using a default when the column is null or empty. Columns are read as 0 serve, 1
		// completion, 2 first server, 3 and 4 points, 5 and 6 names, 7 game total, 9 and 10 games
		// won, 11 summary, 12 and 13 partners, 14 doubles mode. Any exception, such as a column
		// that is not a number, stops the restore at that point and is ignored.
		try {
			DbAdapter dbhelp = new DbAdapter(this);
			dbhelp.open();
			Cursor mCursor = dbhelp.get_score(row_number);
			String temp = null;

			if (mCursor.moveToLast()) {
				temp = mCursor.getString(0);// bMyServe
				if (temp != null && !temp.isEmpty()) {
					// A stored flag counts as true only when its text parses to 1.
					bMyServe = Integer.parseInt(temp) == 1;
				} else {
					bMyServe = true;
				}

				temp = mCursor.getString(2);// first_server
				if (temp != null && !temp.isEmpty()) {
					mFirstServer = Integer.parseInt(temp);
				} else {
					mFirstServer = 0;
				}

				temp = mCursor.getString(3);// cnt_main
				if (temp != null && !temp.isEmpty()) {
					mCountermain = Integer.parseInt(temp);
				} else {
					mCountermain = 0;
				}

				temp = mCursor.getString(4);// cnt_opp
				if (temp != null && !temp.isEmpty()) {
					mCounteropp = Integer.parseInt(temp);
				} else {
					mCounteropp = 0;
				}

				temp = mCursor.getString(5);// mplayer1
				if (temp != null && !temp.isEmpty()) {
					mPlayer1 = temp;
				} else {
					mPlayer1 = "Player 1";
				}

				temp = mCursor.getString(6);// mplayer2
				if (temp != null && !temp.isEmpty()) {
					mPlayer2 = temp;
				} else {
					mPlayer2 = "Opponent";
				}

				temp = mCursor.getString(7);// total_games
				if (temp != null && !temp.isEmpty()) {
					mTotalGames = Integer.parseInt(temp);
				} else {
					mTotalGames = 5;
				}

				temp = mCursor.getString(9);// mymatch_score
				if (temp != null && !temp.isEmpty()) {
					mMainPlayerGamesWon = Integer.parseInt(temp);
				} else {
					mMainPlayerGamesWon = 0;
				}

				temp = mCursor.getString(10);// oppmatch_score
				if (temp != null && !temp.isEmpty()) {
					mOppPlayerGamesWon = Integer.parseInt(temp);
				} else {
					mOppPlayerGamesWon = 0;
				}

				temp = mCursor.getString(11);// summary
				if (temp != null && !temp.isEmpty()) {
					mGameSummary = temp;
				} else {
					mGameSummary = "Games: ";
				}

				// Any score or game on the board marks play as under way, so the redraw below may
				// adjust serve; with nothing on the board the flag keeps its current value.
				if ((mOppPlayerGamesWon) > 0 || (mMainPlayerGamesWon) > 0
						|| (mCountermain) > 0 || (mCounteropp) > 0) {
					bNewGameorMatch = false;

				}
				temp = mCursor.getString(12);// mdblPlayer2
				if (temp != null && !temp.isEmpty()) {
					mdblPlayer2 = temp;
				} else {
					mdblPlayer2 = "Player 2";
				}

				temp = mCursor.getString(13);// mdblOppPlayer2
				if (temp != null && !temp.isEmpty()) {
					mdblOppPlayer2 = temp;
				} else {
					mdblOppPlayer2 = "Opponent 2";
				}

				temp = mCursor.getString(14);// doubles mode
				if (temp != null && !temp.isEmpty()) {
					mDbls_Mode = Integer.parseInt(temp) == 1;
				} else {
					mDbls_Mode = false;
				}

				// The redraw runs before the completion flag is read, so it sees the value already
				// in memory. Because mOldMainCounter and mOldOppCounter still hold the last drawn
				// score, restoring that same score leaves the restored serve as it is, except at
				// 0-0, where serve is reset from the games played.
				updateCounter();

				temp = mCursor.getString(1);// match complete
				if (temp != null && !temp.isEmpty())
					mMatchComplete = Integer.parseInt(temp) == 1;
				else
					mMatchComplete = false;
			}
			mCursor.close();

			mMatchSummary1.setText(mGameSummary);
			mMatchSummary1.setTextSize(20);
			mMatchSummary1.setTextColor(getResources().getColor(R.color.blue));
			// In singles the buttons get the names; in doubles updateCounter has already put the
			// doubles labels on them.
			if (!mDbls_Mode) {
				Button nextButton = (Button) findViewById(R.id.next);
				nextButton.setText(mPlayer1);
				Button nextButton1 = (Button) findViewById(R.id.next1);
				nextButton1.setText(mPlayer2);
			}

			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGrpScore);

			RadioButton rb1 = (RadioButton) findViewById(R.id.radioScoreB1);

			RadioButton rb2 = (RadioButton) findViewById(R.id.radioScoreB3);

			RadioButton rb3 = (RadioButton) findViewById(R.id.radioScoreB5);

			RadioButton rb4 = (RadioButton) findViewById(R.id.radioScoreB7);

			rb1.setChecked(mTotalGames == 1);
			rb2.setChecked(mTotalGames == 3);
			rb3.setChecked(mTotalGames == 5);
			rb4.setChecked(mTotalGames == 7);

			// Checkbox for first serve setting
			CheckBox chk1 = (CheckBox) findViewById(R.id.chk1);
			chk1.setChecked(mFirstServer == 0);

			dbhelp.close();
		} catch (Exception exc) {
		}
	}

	/**
	 * Re-tests completion after the game total changes, using the same rule as updateSummary, but
	 * here the flag can also be cleared. With no games won, the flag is left as it is. Example:
	 * 2-1 in best of 3 gives 2/3, over half, so the match is complete.
	 */
	private boolean checkMatchComplete() {
		float mainShare = 0;
		float oppShare = 0;
		try {
			// if either of the players have won more than half the total games,
			// declare
			// complete.
			if (((mMainPlayerGamesWon > 0) || (mOppPlayerGamesWon > 0))
					&& (mTotalGames > 0)) {
				if (mMainPlayerGamesWon > 0) {
					mainShare = (float) mMainPlayerGamesWon / mTotalGames;
				}
				if (mOppPlayerGamesWon > 0) {
					oppShare = (float) mOppPlayerGamesWon / mTotalGames;
				}
				if ((mainShare > (float) 1 / 2) || (oppShare > (float) 1 / 2)
						|| (mMainPlayerGamesWon + mOppPlayerGamesWon) >= mTotalGames) {
					mMatchComplete = true;
				} else {
					mMatchComplete = false;
				}
			}
		} catch (Exception exc) {
			return mMatchComplete;
		}
		return mMatchComplete;

	} // end of checkMatchComplete method

	/*
	 * Activity life cycle methods - to save and restore the state at
	 * different stages
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Pause, stop and destroy each write the current state.
		saveState();
	}

	public void onDestroy() {
		super.onDestroy();
		saveState();
	}

	public void onStart() {
		super.onStart();
		// Both start and resume restore, so a launch reads the row twice, and the second redraw
		// sees the completion flag set by the first read.
		restoreState();
	}

	public void onPause() {
		super.onPause();
		saveState();
	}

	public void onResume() {
		super.onResume();
		restoreState();
	}

	// Define the Yes No Dialog
	protected Dialog onCreateDialog(int id) {

		// Builds the dialogs requested through showDialog; the activity creates each id once and
		// reuses it after that.
		Dialog dialog = null;

		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// Notice shown once the match is complete; OK only closes it.
			dialog = new AlertDialog.Builder(CountScore.this)
					.setTitle(R.string.alert_dialog_two_buttons_title)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;

		case DIALOG_YES_NO_LONG_MESSAGE:
			dialog = new AlertDialog.Builder(CountScore.this)
					.setTitle(R.string.alert_dialog_new_match_buttons_title)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								// OK clears everything through clearall.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User confirmed a new match */
									clearall();
									bNewGameorMatch = true;
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked Cancel */
								}
							}).create();

			break;

		}
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Menu items are told apart by their titles, so these strings must match the titles in the
	 * main menu resource exactly. Every branch returns true, and any exception is caught and
	 * ignored.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		try {

			// Doubles mode marks the first server's pair. Example with A and B as the main pair
			// and C and D as the opposition (D the partner), main serving first: 'A(serves)/ B'
			// and 'D/ C(recieves)'. The redraw then rebuilds the labels from the score.
			if (item.getTitle().equals("Doubles Game Mode")) {
				mDbls_Mode = true;
				if (mFirstServer == 0) {
					mDblsStringMain = mPlayer1 + "(serves)" + "/ "
							+ mdblPlayer2;

					mDblsStringOpp = mdblOppPlayer2 + "/ " + mPlayer2
							+ "(recieves)";
				} else if (mFirstServer == 1) {
					mDblsStringMain = mPlayer1 + "(recieves) " + "/"
							+ mdblPlayer2;

					mDblsStringOpp = mdblOppPlayer2 + "/" + mPlayer2
							+ "(serves)";
				}

				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);
				mainButtonOpp.setText(mDblsStringMain);
				nextButtonOpp.setText(mDblsStringOpp);

				updateCounter();

			}

			else if (item.getTitle().equals("Single Game Mode")) {
				mDbls_Mode = false;
				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);
				mainButtonOpp.setText(mPlayer1);
				nextButtonOpp.setText(mPlayer2);
			}

			else if (item.getTitle().equals("Switch")) {

				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);

				if (!mDbls_Mode) {
					String temp1 = mPlayer1;
					mPlayer1 = mPlayer2;
					mPlayer2 = temp1;
					mainButtonOpp.setText(mPlayer1);
					nextButtonOpp.setText(mPlayer2);

				} else {
					String temp1 = mPlayer1;
					mPlayer1 = mPlayer2;
					mPlayer2 = temp1;

					String temp2 = mdblOppPlayer2;
					mdblOppPlayer2 = mdblPlayer2;
					mdblPlayer2 = temp2;

					if (mFirstServer == 0) {
						mDblsStringMain = mPlayer1 + "(serves)" + "/ "
								+ mdblPlayer2;

						mDblsStringOpp = mdblOppPlayer2 + "/ " + mPlayer2
								+ "(recieves)";
					} else if (mFirstServer == 1) {
						mDblsStringMain = mPlayer1 + "(recieves) " + "/"
								+ mdblPlayer2;

						mDblsStringOpp = mdblOppPlayer2 + "/" + mPlayer2
								+ "(serves)";
					}
					mainButtonOpp.setText(mDblsStringMain);
					nextButtonOpp.setText(mDblsStringOpp);

				}
			}

			else if (item.getTitle().equals("Doubles Team 1")) {

				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);

				if (mDbls_Mode) {
					String temp1 = mPlayer1;
					mPlayer1 = mdblPlayer2;
					mdblPlayer2 = temp1;

					if (mFirstServer == 0) {
						mDblsStringMain = mPlayer1 + "(serves)" + "/ "
								+ mdblPlayer2;
					} else if (mFirstServer == 1) {
						mDblsStringMain = mPlayer1 + "(recieves) " + "/"
								+ mdblPlayer2;
					}

					mainButtonOpp.setText(mDblsStringMain);
					nextButtonOpp.setText(mDblsStringOpp);

				}
			}

			else if (item.getTitle().equals("Doubles Team 2")) {

				Button nextButtonOpp = (Button) findViewById(R.id.next1);
				Button mainButtonOpp = (Button) findViewById(R.id.next);

				if (mDbls_Mode) {
					String temp1 = mPlayer2;
					mPlayer2 = mdblOppPlayer2;
					mdblOppPlayer2 = temp1;

					if (mFirstServer == 0) {
						mDblsStringOpp = mdblOppPlayer2 + "/ " + mPlayer2
								+ "(recieves)";
					} else if (mFirstServer == 1) {
						mDblsStringOpp = mdblOppPlayer2 + "/" + mPlayer2
								+ "(serves)";
					}

					mainButtonOpp.setText(mDblsStringMain);
					nextButtonOpp.setText(mDblsStringOpp);

				}
			}
		} catch (Exception exc) {
		}
		return true;

	}

	/**
	 * Sets the game's opening serve from the games played and the match's first server, and in
	 * doubles also the opening server and receiver flags. Example: main side first with 3 games
	 * played is an odd count, so the opposition opens.
	 */
	private void SetWhoServesNext() {
		// Check for change of serve
		if ((mMainPlayerGamesWon + mOppPlayerGamesWon) > 0) {
			// If mMainPlayerGamesWon starts serving first
			if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0)
					&& (mFirstServer == 0)) {
				bMyServe = true;
			}

			if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 1)
					&& (mFirstServer == 0)) {
				bMyServe = false;

			}
			// Serve update when mOppPlayer starts serving first
			if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0)
					&& (mFirstServer == 1)) {
				bMyServe = false;

			}
			if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 1)
					&& (mFirstServer == 1)) {
				bMyServe = true;
			}

		} else {
			if (mFirstServer == 0) {
				bMyServe = true;
			}
			if (mFirstServer == 1) {
				bMyServe = false;
			}
		}

		// Doubles openers rotate over four games, using games played mod 4. Example, main side
		// first with 2 games played: mdblPlayer2 serves and, since the even count left bMyServe
		// true, mdblOppPlayer2 receives.
		if (mDbls_Mode) {
			// Logic to run for Doubles
			if ((mMainPlayerGamesWon + mOppPlayerGamesWon) > 0) {
				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 0)
						&& (mFirstServer == 0)) {
					mdblPlayer1Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bMyServe) {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;

					} else {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;
					}

				}

				// Example: main side first with 1 game played leaves bMyServe false, so
				// mdblOppPlayer1 serves to mdblPlayer1.
				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 1)
						&& (mFirstServer == 0)) {
					mdblOppPlayer1Serve = true;
					mdblPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bMyServe) {
						mdblPlayer2Recieve = true;
						mdblPlayer1Recieve = false;

					} else {
						mdblPlayer2Recieve = false;
						mdblPlayer1Recieve = true;
					}

				}

				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 2)
						&& (mFirstServer == 0)) {
					mdblPlayer2Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;
					mdblPlayer1Recieve = false;

					if (bMyServe) {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;

					} else {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					}

				}

				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 3)
						&& (mFirstServer == 0)) {
					mdblOppPlayer2Serve = true;
					mdblPlayer2Serve = false;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bMyServe) {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;

					} else {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;
					}
				}

				// The same rotation when the opposition served first, starting with
				// mdblOppPlayer1.
				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 0)
						&& (mFirstServer == 1)) {
					mdblOppPlayer1Serve = true;
					mdblPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bMyServe) {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;

					} else {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;
					}

				}

				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 1)
						&& (mFirstServer == 1)) {
					mdblPlayer1Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bMyServe) {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;

					} else {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					}

				}

				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 2)
						&& (mFirstServer == 1)) {
					mdblOppPlayer2Serve = true;
					mdblPlayer2Serve = false;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bMyServe) {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;

					} else {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;
					}

				}

				if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 4 == 3)
						&& (mFirstServer == 1)) {
					mdblPlayer2Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bMyServe) {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;

					} else {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;
					}
				}

			} else {
				// First game of the match
				if (mFirstServer == 0) {
					mdblPlayer1Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					mdblOppPlayer1Recieve = true;
					mdblOppPlayer2Recieve = false;
				}
				if (mFirstServer == 1) {
					mdblOppPlayer1Serve = true;
					mdblPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = true;
					mdblPlayer2Recieve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;
				}
			}

		} // end of doubles logic
	}

	/**
	 * Picks the doubles server and receiver for the current point. The point total is taken modulo
	 * a cycle of 8 before deuce, where each player owns two consecutive slots and so serves twice,
	 * and modulo 4 from 10-10, where each owns one slot. Runs only in doubles mode, and also makes
	 * the one-time change of partners in the final game.
	 */
	private void SetWhoServesNextinGame() {

		// The opening side alternates with the number of games played: an even count, the first
		// game included, gives the first layout, an odd count the swapped one. mFirstServer is
		// taken into account once, in the slot blocks below.
		boolean bDblsFirstServeMain = false;
		int modCompare_normal_Ply1_1 = 0, modCompare_normal_Ply1_2 = 1;
		int modCompare_normal_OppPly1_1 = 2, modCompare_normal_OppPly1_2 = 3;
		int modCompare_normal_Ply2_1 = 4, modCompare_normal_Ply2_2 = 5;
		int modCompare_normal_OppPly2_1 = 6, modCompare_normal_OppPly2_2 = 7;

		int serveCycleAfterDeuce = 4;
		int serveCycle;

		// check for first server in the match
		if (((mMainPlayerGamesWon + mOppPlayerGamesWon) % 2 == 0)) {
			bDblsFirstServeMain = true;
		} else {
			bDblsFirstServeMain = false;
		}

		if (bDblsFirstServeMain) {
			modCompare_normal_Ply1_1 = 0;
			modCompare_normal_Ply1_2 = 1;
			modCompare_normal_OppPly1_1 = 2;
			modCompare_normal_OppPly1_2 = 3;
			modCompare_normal_Ply2_1 = 4;
			modCompare_normal_Ply2_2 = 5;
			modCompare_normal_OppPly2_1 = 6;
			modCompare_normal_OppPly2_2 = 7;
		} else {
			// For an odd count, the main player 1 takes slots 2-3 and the opposition player 1
			// takes 0-1, and the two partners swap slots in the same way.
			modCompare_normal_Ply1_1 = 2;
			modCompare_normal_Ply1_2 = 3;
			modCompare_normal_OppPly1_1 = 0;
			modCompare_normal_OppPly1_2 = 1;
			modCompare_normal_Ply2_1 = 6;
			modCompare_normal_Ply2_2 = 7;
			modCompare_normal_OppPly2_1 = 4;
			modCompare_normal_OppPly2_2 = 5;
		}

		if (mDbls_Mode) {
			// check for change of serve

			if (mCounteropp >= 10 && mCountermain >= 10) {
				// after deuce the serve changes on every point
				if (bDblsFirstServeMain) {
					// Example: 10-10 is a total of 20, and 20 % 4 = 0 is the Ply1 slot in an
					// even-count game; 11-10 gives 1, the OppPly1 slot.
					serveCycle = serveCycleAfterDeuce;
					modCompare_normal_Ply1_1 = 0;
					modCompare_normal_Ply1_2 = 0;
					modCompare_normal_OppPly1_1 = 1;
					modCompare_normal_OppPly1_2 = 1;
					modCompare_normal_Ply2_1 = 2;
					modCompare_normal_Ply2_2 = 2;
					modCompare_normal_OppPly2_1 = 3;
					modCompare_normal_OppPly2_2 = 3;
				} else {
					serveCycle = serveCycleAfterDeuce;
					modCompare_normal_Ply1_1 = 1;
					modCompare_normal_Ply1_2 = 1;
					modCompare_normal_OppPly1_1 = 0;
					modCompare_normal_OppPly1_2 = 0;
					modCompare_normal_Ply2_1 = 3;
					modCompare_normal_Ply2_2 = 3;
					modCompare_normal_OppPly2_1 = 2;
					modCompare_normal_OppPly2_2 = 2;
				}
			} else {
				// Example before deuce, main side first, even count: 3-2 gives 5 % 8 = 5, the Ply2
				// slot, so mdblPlayer2 serves and mdblOppPlayer2 receives. A total of 8 gives 0
				// and starts the cycle again.
				serveCycle = 8;
			}

			// change of players for playing doubles in the final game in the
			// match
			if (((mCounteropp == 5 && mCountermain < 5) || (mCounteropp < 5 && mCountermain == 5))
					&& ((mMainPlayerGamesWon + mOppPlayerGamesWon + 1 == mTotalGames)
							&& (mTotalGames > 1) && (!mswitchPlayerFinalGame))) {

				// This happens once per match, in the last possible game of a match longer than
				// one game, when one side first reaches 5 while the other is below 5; the trailing
				// side's pair then swaps player and partner. Example: in best of 5 with games at
				// 2-2, a score of 5-3 swaps the opposition pair.
				mswitchPlayerFinalGame = true;

				String temp;

				if (mCountermain == 5) {
					temp = mPlayer2;
					mPlayer2 = mdblOppPlayer2;
					mdblOppPlayer2 = temp;

				}

				if (mCounteropp == 5) {
					temp = mPlayer1;
					mPlayer1 = mdblPlayer2;
					mdblPlayer2 = temp;
				}

			}

			if (mCountermain + mCounteropp > 0) {
				// Pick server and receiver from the position of the rally
				// count within the serve cycle

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_Ply1_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_Ply1_2)
						&& (mFirstServer == 0)) {
					// The Ply slots name positions in the rotation. With mFirstServer 0 the Ply1
					// slot means mdblPlayer1 serves, and the blocks for mFirstServer 1 map the
					// same slot to mdblOppPlayer1.
					mdblPlayer1Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;

					} else {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_OppPly1_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_OppPly1_2)
						&& (mFirstServer == 0)) {
					mdblOppPlayer1Serve = true;
					mdblPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;

					} else {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_Ply2_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_Ply2_2)
						&& (mFirstServer == 0)) {
					mdblPlayer2Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;

					} else {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_OppPly2_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_OppPly2_2)
						&& (mFirstServer == 0)) {
					mdblOppPlayer2Serve = true;
					mdblPlayer2Serve = false;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;
					} else {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_Ply1_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_Ply1_2)
						&& (mFirstServer == 1)) {
					// When the opposition served first, each slot goes to the matching player on
					// the other side.
					mdblOppPlayer1Serve = true;
					mdblPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;

					} else {
						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = true;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_OppPly1_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_OppPly1_2)
						&& (mFirstServer == 1)) {
					mdblPlayer1Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer2Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;

					} else {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_Ply2_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_Ply2_2)
						&& (mFirstServer == 1)) {
					mdblOppPlayer2Serve = true;
					mdblPlayer2Serve = false;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = true;

					mdblOppPlayer1Recieve = false;
					mdblOppPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblPlayer2Recieve = true;
						mdblPlayer1Recieve = false;

					} else {
						mdblPlayer2Recieve = false;
						mdblPlayer1Recieve = true;
					}

				}

				if (((mCountermain + mCounteropp) % serveCycle == modCompare_normal_OppPly2_1 || (mCountermain + mCounteropp)
						% serveCycle == modCompare_normal_OppPly2_2)
						&& (mFirstServer == 1)) {
					mdblPlayer2Serve = true;
					mdblOppPlayer1Serve = false;
					mdblPlayer1Serve = false;
					mdblOppPlayer2Serve = false;

					mdblPlayer1Recieve = false;
					mdblPlayer2Recieve = false;

					if (bDblsFirstServeMain) {
						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					} else {
						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = true;
					}

				}

			} else {

				// No points yet, so the opener is player 1 of the side chosen by the first server
				// and the games-played count. Example: mFirstServer 1 with an odd count gives
				// mdblPlayer1 serving to mdblOppPlayer1.
				if (mFirstServer == 0) {
					if (bDblsFirstServeMain) {
						mdblPlayer1Serve = true;
						mdblOppPlayer1Serve = false;
						mdblPlayer2Serve = false;
						mdblOppPlayer2Serve = false;

						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = false;

						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					} else {
						mdblOppPlayer1Serve = true;
						mdblPlayer1Serve = false;
						mdblPlayer2Serve = false;
						mdblOppPlayer2Serve = false;

						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = false;

						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;
					}

				}

				if (mFirstServer == 1) {
					if (bDblsFirstServeMain) {
						mdblOppPlayer1Serve = true;
						mdblPlayer1Serve = false;
						mdblPlayer2Serve = false;
						mdblOppPlayer2Serve = false;

						mdblOppPlayer1Recieve = false;
						mdblOppPlayer2Recieve = false;

						mdblPlayer1Recieve = true;
						mdblPlayer2Recieve = false;
					} else {
						mdblPlayer1Serve = true;
						mdblOppPlayer1Serve = false;
						mdblPlayer2Serve = false;
						mdblOppPlayer2Serve = false;

						mdblPlayer1Recieve = false;
						mdblPlayer2Recieve = false;

						mdblOppPlayer1Recieve = true;
						mdblOppPlayer2Recieve = false;
					}

				}

			}

		} // end of doubles logic
	}

	/**
	 * Turns the serve and receive flags into the two doubles button labels, putting the server
	 * first with '(serves)' and marking the receiver. Example: with mPlayer1 A, mdblPlayer2 B,
	 * mPlayer2 C and mdblOppPlayer2 D, and mdblPlayer2 serving to C, the labels are 'B (serves)/
	 * A' and 'D/C(recieves) '. A side whose flags match no case keeps its previous label.
	 */
	private void SetServiceText() {

		if (mdblPlayer1Serve) {

			mDblsStringMain = mPlayer1 + " (serves)" + "/ " + mdblPlayer2;
			if (mdblOppPlayer1Recieve) {
				mDblsStringOpp = mdblOppPlayer2 + "/ " + mPlayer2
						+ "(recieves)";
			} else if (mdblOppPlayer2Recieve) {
				mDblsStringOpp = mPlayer2 + "/ " + mdblOppPlayer2
						+ "(recieves)";
			}
		}

		if (mdblPlayer2Serve) {

			mDblsStringMain = mdblPlayer2 + " (serves)" + "/ " + mPlayer1;
			if (mdblOppPlayer1Recieve) {
				mDblsStringOpp = mdblOppPlayer2 + "/" + mPlayer2
						+ "(recieves) ";
			} else if (mdblOppPlayer2Recieve) {
				mDblsStringOpp = mPlayer2 + "/ " + mdblOppPlayer2
						+ "(recieves)";
			}
		}

		if (mdblOppPlayer1Serve) {

			mDblsStringOpp = mdblOppPlayer2 + "/ " + mPlayer2 + "(serves)";
			if (mdblPlayer1Recieve) {
				mDblsStringMain = mPlayer1 + "(recieves) " + "/ " + mdblPlayer2;
			} else if (mdblPlayer2Recieve) {
				mDblsStringMain = mdblPlayer2 + "(recieves)" + "/ " + mPlayer1;
			}
		}

		if (mdblOppPlayer2Serve) {

			mDblsStringOpp = mPlayer2 + "/ " + mdblOppPlayer2 + "(serves)";
			if (mdblPlayer1Recieve) {
				mDblsStringMain = mPlayer1 + "(recieves) " + "/ " + mdblPlayer2;
			} else if (mdblPlayer2Recieve) {
				mDblsStringMain = mdblPlayer2 + "(recieves)" + "/" + mPlayer1;
			}
		}

	}

}
