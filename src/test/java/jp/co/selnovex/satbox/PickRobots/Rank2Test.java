/*
 * Tests the world ranking screen Rank2 against a local RankServer. The screen is reached from
 * Title through Rank, lists the server's order up to the requested count, and closes when nothing
 * answers. The ranking library reads the server address from a system property, so each test sets
 * it before the screen fetches.
 */
package jp.co.selnovex.satbox.PickRobots;

import static jp.co.selnovex.satbox.PickRobots.Screens.follow;
import static jp.co.selnovex.satbox.PickRobots.Screens.open;
import static jp.co.selnovex.satbox.PickRobots.Screens.row;
import static jp.co.selnovex.satbox.PickRobots.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
public class Rank2Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Lets the fetch thread finish and hand its result to the UI thread. */
	private static Rank2 fetched(Rank2 rank2) throws InterruptedException {
		// Up to 200 polls of 25 ms give about 5 seconds, the library's timeout. Idling the main
		// looper runs the listener that the fetch thread posts, and polling stops once the title
		// text is filled or the screen finishes.
		for (int i = 0; i < 200 && text(rank2, R.id.rankname).isEmpty() && !rank2.isFinishing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return rank2;
	}

	@Test
	public void worldRankingShowsTheServersOrderUpToTheCount() throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int i = 1; i <= 100; i++) {
			// Odd players score 2000-10i (1990, 1970 and so on) and even players 10i, so all 50
			// odd players rank above every even one.
			lines.add("player" + i + "\t" + (i % 2 == 0 ? i * 10 : 2000 - i * 10));
		}
		File file = folder.newFile();
		Files.write(file.toPath(), lines);
		server = RankServer.start(0, file.toPath());
		System.setProperty("scoreranklib.server", "http://localhost:" + server.getAddress().getPort());
		// Title plays BGM, and ShadowMediaPlayer needs media info for any source it is given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

		Title title = open(Title.class, null);
		title.findViewById(R.id.title_ranking).performClick();
		Rank rank = (Rank) follow(title);
		rank.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Rank2 rank2 = fetched((Rank2) follow(rank));

		assertEquals("World Ranking", text(rank2, R.id.rankname));
		ListView list = rank2.findViewById(R.id.ranklistview);
		// The server returns at most the requested count, so 99 rows out of 100 entries show how
		// many Rank2 asks for.
		assertEquals(99, list.getAdapter().getCount());
		assertEquals("1 player1 1990", row(list, 0));
		assertEquals("2 player3 1970", row(list, 1));
		// Rows 0 to 49 hold the odd players; the even players follow from player100 at row 50, so
		// row 98 is player4, and player2 is left out.
		assertEquals("99 player4 40", row(list, 98));

		// A touch leads on to Title, and Back returns to Rank.
		rank2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(follow(rank2) instanceof Title);
		rank2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(follow(rank2) instanceof Rank);
	}

	@Test
	public void worldRankingClosesWhenTheServerCantBeReached() throws Exception {
		int port;
		// The socket is closed again before use, so nothing listens on that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("scoreranklib.server", "http://localhost:" + port);
		// A failed fetch makes the screen finish, which also ends the polling in fetched early.
		assertTrue(fetched(open(Rank2.class, null)).isFinishing());
	}
}
