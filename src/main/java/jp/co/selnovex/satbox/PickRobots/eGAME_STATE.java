/*
 * Four game states, declared in order: wipe-in, main, level-up, wipe-out.
 */
package jp.co.selnovex.satbox.PickRobots;

//ゲームステート用enum
enum eGAME_STATE
{
	WIPEIN,
	MAIN,
	LEVELUP,
	WIPEOUT
}
