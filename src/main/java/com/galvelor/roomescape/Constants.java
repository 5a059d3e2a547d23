/*
 * Shared int and String constants that classes pick up by implementing this interface, as both
 * dialogs here do, so names such as RUNSTATE_SCENE and ACT_RELEASE_MINGAME can be used without
 * qualification. Related codes are plain ints grouped by prefix: message codes, states,
 * directions, redraw actions, event types, run states, purchase ids and NPC field slots. Code that
 * compares or switches on them relies on the values within a group staying distinct.
 */
package com.galvelor.roomescape;

public interface Constants {

	/* 游戏应用唯一标识符 */
	static final String TAG = "RoomEscape";
	
	static final String MEMO_NAME = "Game_State";
	static final String MEMO_BACK_SOUND = "BackSound";
	static final String MEMO_EFFECT_SOUND = "EffectSound";
	
	/**
	 * HANDLE_ codes are compared by value, so each must stay distinct from the others in the
	 * group; 3 is not assigned.
	 */
	static final int HANDLE_CHANGE_LOGO = 0;
	
	static final int HANDLE_MENU_FRAME = 1;
	
	static final int HANDLE_CHANGE_VIEW = 2;
	
	static final int HANDLE_ADD_TOOL = 4;
	static final int HANDLE_RUN_GAME = 5;
	
	static final int HANDLE_SHOW_TOAST = 6;
	
	static final int HANDLE_EXIT_GAME = 7;
	
	static final int HANDLE_REMOVE_ADVIEW = 8;
	
	static final int HANDLE_VIEW_ANIMATION = 9;
	
	static final int HANDLE_GIFT_BOX = 10;
	
	static final int HANDLE_TO_RUNGAME = 11;
	
	
	/**
	 * STATE_ values run 0 to 7 and then jump to 9 for STATE_EXIT.
	 */
	static final int STATE_LOGO_VIDEO = 0;
	static final int STATE_LOGO_FRAME = 1;
	static final int STATE_MAIN_MENU = 2;
	static final int STATE_LOAD_DATA = 3;
	static final int STATE_GAME_RUNNING = 4;
	static final int STATE_ABOUT_GAME = 5;
	static final int STATE_SETTING = 6;
	static final int STATE_OTHER = 7;
	
	
	static final int STATE_EXIT = 9;
	
	static final int FRAME_TIME = 38;
	
	static final int FIRST_SCENE = 9;
	
	static final int FIRST_TOOL_ID = 27;
	
	static final int ANIMATION_TIME01 = 10;
	static final int ANIMATION_TIME02 = 16;
	static final int ANIMATION_TIME03 = 13;
	static final int ANIMATION_TIME04 = 8;
	static final int ANIMATION_TIME05 = 12;
	static final int ANIMATION_TIME06 = 12;
	
	/**
	 * Direction codes 0 to 7. MinGameDialog declares fields with these same names and values, and
	 * its getFlipTowards returns one of them, or -1 when no swipe is detected.
	 */
	static final int UP = 0;
	static final int DOWN = 1;
	static final int LEFT = 2;
	static final int RIGHT = 3;
	static final int UP_LEFT = 4;
	static final int UP_RIGHT = 5;
	static final int DOWN_LEFT = 6;
	static final int DOWN_RIGHT = 7;
	
	
	static final int TOOL_ITEM_WIDTH = 65; // 工具物品图标 宽度
	static final int TOOL_ITEM_HEIGHT = 70; // 工具物品图标 高度
	static final int TOOL_VIEW_HEIGHT = 80; //工具选择框， 高度
	
	
	/**
	 * ACT_ codes are written into gamerun.action_state; closing a mini-game dialog writes
	 * ACT_RELEASE_MINGAME there.
	 */
	static final int ACT_NON = 0;
	static final int ACT_REPAINT_SCENE = 1; // 重新绘制所有场景
	
	static final int ACT_REPAINT_ALLTOOLS = 2; // 重新绘制 工具选择框
	
	static final int ACT_CLOSE_TOOLVIEW = 3; // 关闭ToolView 重新绘制
	
	static final int ACT_CLOSEANDREPAINT_TOOLS = 4; // 关闭ViewTools 并重新绘制
	
	static final int ACT_RELEASE_MINGAME = 5; // 清理 小游戏或其它窗口
	
	/**
	 * Names count from 01 but values count from 0, so EVENT_TYPE_16 is 15.
	 */
	static final int EVENT_TYPE_01 = 0;
	static final int EVENT_TYPE_02 = 1;
	static final int EVENT_TYPE_03 = 2;
	static final int EVENT_TYPE_04 = 3;
	static final int EVENT_TYPE_05 = 4;
	static final int EVENT_TYPE_06 = 5;
	static final int EVENT_TYPE_07 = 6;
	static final int EVENT_TYPE_08 = 7;
	static final int EVENT_TYPE_09 = 8;
	static final int EVENT_TYPE_10 = 9;
	static final int EVENT_TYPE_11 = 10;
	static final int EVENT_TYPE_12 = 11;
	static final int EVENT_TYPE_13 = 12;
	static final int EVENT_TYPE_14 = 13;
	static final int EVENT_TYPE_15 = 14;
	static final int EVENT_TYPE_16 = 15;
	
	
	/**
	 * RUNSTATE_ codes are written into gamerun.run_state; both dialogs put RUNSTATE_SCENE back
	 * when they close.
	 */
	static final int RUNSTATE_SCENE = 0;
	static final int RUNSTATE_TALK = 1;
	static final int RUNSTATE_MINPICTRUE = 2;
	static final int RUNSTATE_ANIMATION = 3;
	static final int RUNSTATE_MINGAME = 4;
	
	// 定义Dialog-ID
	static final int DIALOG_CANNOT_CONNECT_ID = 1;
	static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
	
	/**
	 * Each PURCHASE_ITEMnn pairs with PURCHASE_PRICEnn by suffix, and each price equals the hint
	 * count in its item id.
	 */
	static final String PURCHASE_ITEM00 = "add3hints";
	static final String PURCHASE_ITEM01 = "add11hints";
	static final String PURCHASE_ITEM02 = "add30hints";
	static final int PURCHASE_PRICE00 = 3;
	static final int PURCHASE_PRICE01 = 11;
	static final int PURCHASE_PRICE02 = 30;
	
	/**
	 * Google Play Billing's reserved static test product ids, which give fixed purchased,
	 * canceled, refunded and unavailable responses.
	 */
	static final String PURCHASE_ITEM_TEST00 = "android.test.purchased";
	static final String PURCHASE_ITEM_TEST01 = "android.test.canceled";
	static final String PURCHASE_ITEM_TEST02 = "android.test.refunded";
	static final String PURCHASE_ITEM_TEST03 = "android.test.item_unavailable";
	
	
	/**
	 * NPC-ID
	 * NPC-STATE
	 * NPC-X  X坐标
	 * NPC-Y  Y坐标
	 * NPC-SPRITE  NPC动作精灵
	 * NPC-ACTINDEX  动作索引
	 * NPC-EVENT  NPC 触发事件序列
	 */
	static final int NPC_ID = 0;
	
	/**
	 * NPC_ID through NPC_EVENT take consecutive slots 0 to 7, so a record holding every field
	 * needs eight entries.
	 */
	static final int NPC_STATE = 1;
	static final int NPC_X = 2;
	static final int NPC_Y = 3;
	static final int NPC_SPRITE = 4;
	static final int NPC_ACTINDEX = 5;
	static final int NPC_FINTDEX = 6;
	static final int NPC_EVENT = 7;
}
