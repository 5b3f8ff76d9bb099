/*
 * Holds one ranking row: a rank number and three strings whose meaning each caller chooses, such
 * as score, date and time, or name, score and an empty field.
 */
package jp.co.selnovex.satbox.PickRobots;

/**
 * 個々のランク情報格納クラス
 */
public class RankStrDelivery implements Comparable<Integer> {
	private int rankno;
	private String item1;
	private String item21;
	private String item22;
  
	public RankStrDelivery(int arankno, String aItem1, String aItem21, String aItem22) {
		rankno = arankno;
		item1 = aItem1;
		item21 = aItem21;
		item22 = aItem22;
	}
  
	public int getRankNo() {
		return rankno;
	}
	public String getItem1() {
		return item1;
	}
	public String getItem21() {
		return item21;
	}
	public String getItem22() {
    	return item22;
	}

  	@Override
  	public int compareTo(Integer another) {
  		// Returns 0 for any argument, whatever this row holds.
  		return 0;
  	}

}
