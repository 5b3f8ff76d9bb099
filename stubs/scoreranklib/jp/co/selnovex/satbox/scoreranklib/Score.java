// Stand-in for the maker's score ranking library, which no registry serves: only what Rank2 calls.
package jp.co.selnovex.satbox.scoreranklib;

/** One entry of the ranking server's reply. */
public class Score {
	private final String name;
	private final long score;

	Score(String name, long score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public long getScore() {
		return score;
	}
}
