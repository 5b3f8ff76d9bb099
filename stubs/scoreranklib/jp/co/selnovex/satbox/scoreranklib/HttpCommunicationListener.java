// Stand-in for the maker's score ranking library, which no registry serves: only what Rank2 calls.
package jp.co.selnovex.satbox.scoreranklib;

/** Told on the activity's UI thread whether the ranking could be fetched. */
public interface HttpCommunicationListener {
	void onFinish(boolean result);
}
