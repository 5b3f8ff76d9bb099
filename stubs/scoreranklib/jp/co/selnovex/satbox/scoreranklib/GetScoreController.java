// Stand-in for the maker's score ranking library, which no registry serves: only what Rank2 calls.
// It asks the ranking server named by the system property "scoreranklib.server"
// (default http://localhost:8048) with GET /ranking?level=L&count=N&reverse=true|false and reads
// one "name<TAB>score" line per entry, in the server's order.
package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GetScoreController {
	private final int level;
	private Activity activity;
	private int rank = 10;
	private boolean reverse = false;
	private HttpCommunicationListener listener;
	private volatile List<Score> scores;

	public GetScoreController(int level) {
		this.level = level;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** How many entries to ask for. */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/** Worst first instead of best first. */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setOnFinishListener(HttpCommunicationListener listener) {
		this.listener = listener;
	}

	/** Fetches on a thread of its own, then calls the listener on the activity's UI thread. */
	public void getHighScore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean result = fetch();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onFinish(result);
					}
				});
			}
		}).start();
	}

	public List<Score> getHighScoreList() {
		return scores;
	}

	private boolean fetch() {
		try {
			URL url = new URL(System.getProperty("scoreranklib.server", "http://localhost:8048")
					+ "/ranking?level=" + level + "&count=" + rank + "&reverse=" + reverse);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				List<Score> list = new ArrayList<Score>();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = reader.readLine()) != null; ) {
					int tab = line.lastIndexOf('\t');
					list.add(new Score(line.substring(0, tab), Long.parseLong(line.substring(tab + 1))));
				}
				scores = list;
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Unreachable server, or a reply that is not name/score lines.
			return false;
		}
	}
}
