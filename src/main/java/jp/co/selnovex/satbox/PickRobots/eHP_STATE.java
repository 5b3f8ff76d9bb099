package jp.co.selnovex.satbox.PickRobots;

//体力減少ステート
enum eHP_STATE
{
	/**
	 * This marks whether health is currently being reduced by damage.
	 */
	NORMAL,		//何も行っていない状態
	DMG			//ダメージ受けている状態
}
