/*
 * Runs the main play screen of a scene-based game with a tool inventory. It loads scene, event and
 * NPC tables from binary data files chosen by language, then restores a saved game from a
 * Properties file or sets up a new one. Each frame, gameRunUpdata advances state and paintGameView
 * draws it, both chosen by run_state. Touches enter through onTouchEvent, which splits them into
 * taps, tool-bar drags and swipes; taps on NPCs run scripted events that change scenes, NPC states
 * and frames, and the tool package. Input and the frame loop share flags and counters such as
 * action_state, pushtime00 and pushtime01: input sets them and the next update consumes them.
 * loadData must run before initGameView, because the later steps read curScene and the tables it
 * fills.
 */
package com.galvelor.roomescape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galvelor.roomescape.dome.GEvent;
import com.galvelor.roomescape.dome.Sprite;
import com.galvelor.roomescape.dome.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class GameRun implements Constants {
  /**
   * Swipe thresholds used by getFlipTowards. A release counts as a swipe only when one axis has a
   * speed above minvalue (pixels per second) and a distance above minlength (pixels).
   */
  private static int minvalue = 800;
  private static int minlength = 60;

  /**
   * Selects which update, paint and input branch runs. RUNSTATE_SCENE and RUNSTATE_TALK are saved
   * and restored; loadGameData turns any other saved value back into RUNSTATE_SCENE.
   */
  public int run_state = RUNSTATE_SCENE;
  /**
   * Vertical inset of tool icons inside the tool bar; item_H is tviewH minus twice this value.
   */
  private int padding01 = 5;
  /**
   * Tool package in display order. A tool's position in this list is also its slot in the allTool
   * strip and the value held by selectTool_index, so inserting or removing a tool shifts later
   * slots.
   */
  public ArrayList<Tool> tools = new ArrayList<Tool>();
  /**
   * Named rectangles for drawing and hit tests. putRects only inserts a missing key, so the first
   * layout computed for a name stays in use.
   */
  private Hashtable<String, Rect> view_rects = new Hashtable<String, Rect>();
  /**
   * Loaded sprites keyed by action file name. Entries are reference counted through Sprite.add and
   * Sprite.release, and releaseSprite drops an entry once release reports true.
   */
  private Hashtable<String, Sprite> sprites = new Hashtable<String, Sprite>();

  /**
   * One row of seven shorts per scene. [0] is the scene id used to index allnpcs, [1] indexes
   * bgimgs, [2] to [5] are the neighbour scenes shown by the bottom, top, left and right arrows
   * (-1 for none), and [6] is the compass angle in degrees.
   */
  public short[][] allScene;
  public String[] bgimgs;
  public String[] alltools;
  /**
   * Per tool id, the index of the last unlocked intro line. Index 0 is always shown; openOneHints
   * raises the value and saveGameData stores it under keys in_0, in_1 and so on.
   */
  public int[] alltools_intro_state;
  public String[] actfiles;
  /**
   * Main events, which doMainEvent runs in order. Each GEvent holds its script lines in childevent
   * and its progress in index.
   */
  public GEvent[] m_events;
  /**
   * Branch events, which run when an NPC is tapped or two tools are combined. Their progress
   * indexes are saved so that a partly finished script resumes after a reload.
   */
  public GEvent[] b_events;
  /**
   * Per scene, one short row per NPC. [1] is the state: 1 and 2 show a fixed frame, 3 and 4 loop,
   * 5 and 6 play once, and 2 and 4 can be tapped. [2] and [3] are the position in scene-bitmap
   * coordinates, [4] indexes actfiles, [5] is the action, [6] is the current frame, and [7] onward
   * are branch event ids.
   */
  public short[][][] allnpcs;
  /**
   * Frame-delay counters with the same shape as allnpcs. runNpcsAction passes each counter to
   * Sprite.runFrame and stores the result back; the counters start at zero.
   */
  public short[][] npcdelay;
  public int[] tool_pack;

  /**
   * Destination of the tool-bar background image, inset by a tenth of the screen width on each
   * side and anchored to the bottom edge.
   */
  private Rect tools_bg_img;
  /**
   * Full-width overlay drawn over the tool icons, so that icons scrolled past the bar edges are
   * hidden under it.
   */
  private Rect tools_bg_buffer;
  private Point origin = new Point(0, 0);
  /**
   * Layout anchors set in initGameScene: origin_t is the top-left of the tool bar, origin_td the
   * top-left of the tool detail panel, origin_timg the centre of the large tool image,
   * origin_tlight the centre of the hint button, and origin_b1 and origin_b2 the centres of the
   * compass and pause buttons.
   */
  private Point origin_t;
  private Point origin_td;
  private Point origin_timg;
  private Point origin_tlight;
  private Point origin_b1;
  private Point origin_b2;
  private Bitmap toolbg;
  private Bitmap toolbg_float;
  private Bitmap butt_press;
  private Bitmap tool_check_bg;
  private Bitmap tool_shadow;
  private Bitmap hint_light;
  private Bitmap light_mark;
  private Bitmap gray_mark;
  private Bitmap arrowhead;
  private Bitmap add_mark;
  private Bitmap compass;
  /**
   * Sizes in screen pixels: the scene area (gviewW, gviewH), the visible tool bar (tviewW,
   * tviewH), one tool slot (item_W, item_H) and the square detail panel (toold_W, toold_H). but_R
   * is the radius of the corner buttons and but_R02 the radius of the hint button.
   */
  public int gviewW;
  public int gviewH;
  public int tviewW;
  public int tviewH;
  public int item_W;
  public int item_H;
  public int toold_W;
  public int toold_H;
  public int but_R;
  public int but_R02;

  /**
   * Count of tools gained through script step type 7. It is a byte and is saved under the key
   * toolgeted.
   */
  public byte tool_geted = 0;

  private float zoomX;
  private float zoomY;

  /**
   * Best mini game times, one slot per mini game id 0 to 7. getScoresStr shows only the first four.
   */
  public long[] mingame_time = new long[8];
  /**
   * play_time holds whole seconds of play. play_time_start is the System.currentTimeMillis value
   * when the timer last started, and isPlayTime is true while a segment is being timed.
   */
  public long play_time = 0L;
  public long play_time_start = 0L;
  public boolean isPlayTime = false;
  public boolean isGameComplete = false;
  /**
   * Counts taps that reached the NPC hit test in onSingleTap; taps on arrows, buttons and the tool
   * bar are not counted.
   */
  public long tap_sum = 0L;


  public int music_id = R.raw.bg_music01;

  /**
   * One-shot request handled by runChangeData on the next update. It is reset to ACT_NON there, so
   * a request set twice before one update runs only once.
   */
  public int action_state = ACT_NON;
  public int mX = 0;
  public int mY = 0;
  private Bitmap allTool;
  private Bitmap toolimg;
  private Bitmap notice_bg;
  private Bitmap scene_bgimg;
  private Bitmap scene_img;
  /**
   * The incoming scene during a slide transition. gameRunUpdata renders it on the first animation
   * frame and swaps it into scene_img when the slide ends.
   */
  private Bitmap scene_temp;
  Bitmap tfloat;
  Bitmap timg;
  private int line_max;
  /**
   * Number of wrapped rows for each intro line of curTool, computed in showToolDetail from the
   * panel width.
   */
  private int[] line_rows;
  /**
   * Tap position converted into scene-bitmap coordinates for the NPC hit test.
   */
  private int tap_x;
  private int tap_y;
  private String cursorName = "dianji";
  /**
   * Frame state for the tap-ripple sprite. [3] selects the action, and onSingleTap resets [0] to
   * [2] to 0, 0 and -1 to restart the animation at each tap.
   */
  private byte[] cursor = new byte[] { 0, 0, -1, 0 };
  private boolean isShowCursor = false;
  public boolean isPaintAni = false;
  /**
   * Requests that runChangeData redraw NPCs onto scene_img. runNpcsAction sets it every update
   * while an animated NPC exists in the scene.
   */
  public boolean isRepaintScene = false;
  public boolean isPressed0 = false;
  public boolean isPressed1 = false;
  public boolean isToolDetail_in = false;
  public boolean isToolDetail_out = false;
  /**
   * Frame countdown shared by several animations: scene transitions start it at 10, the tool
   * fly-in at 16, story images at 12, and the mini game start delay at 12. Each of them decrements
   * the same counter.
   */
  public int pushtime00 = 0;
  /**
   * Detail-panel slide counter. It counts down from 8 to -2 while the panel slides in and up from
   * 0 to 8 while it slides out.
   */
  public int pushtime01 = 0;
  /**
   * Transition style. Values 0 to 3 slide in the swipe direction passed to changeCurScene; -1
   * fades the new scene in place.
   */
  public int change_mode = -1;
  /**
   * Top edge of the detail panel while it slides. It starts off screen, and gameRunUpdata
   * recomputes it from pushtime01.
   */
  int tool_detail_Y = -500;
  // [0] arrow alpha, [1] fade direction
  private int[] arrow_ani = new int[2];
  public boolean isShowNoticeStr = false;
  public int notice_time = 0;
  private boolean isPressed_hints = false;
  private int[] anis = new int[] { R.anim.raise_in, R.anim.drop_in, R.anim.left_in, R.anim.right_in };
  /**
   * Index in allScene of the previous scene, used to interpolate the compass angle during a
   * transition; -1 means there is no previous scene.
   */
  private int oldScene = -1;
  /**
   * Counts pause dialogs opened. On every third one, showPauseDialog also calls main.af.showAD(2)
   * when main.isAppFloodOpen() returns true.
   */
  int pauseCount = 0;

  /**
   * Only stores the owning MainThread; nothing is loaded until loadData runs.
   */
  public GameRun(MainThread maint) {
    main = maint;
  }

  public MainThread main;
  public MySurfaceView gameView;
  public Canvas mainCanvas;
  public MinGameDialog mingame;
  public MinPictrueDialog minpictrue;

  /**
   * The order matters: setGameInitData fills allScene and alltools, which loadGameData indexes and
   * sizes from, and the cursor sprites load last. Any exception, including a bad value in the save
   * file, sets main.toastStr and returns false.
   */
  public boolean loadData() {
    try {
      setGameInitData();
      Ms.showDebug("**************游戏数据加载完毕！");
      if (!loadGameData())
        return false;
      Ms.showDebug("**************游戏存档加载完毕！");
      loadSceneImgData();
      Ms.showDebug("**************图片资源加载完毕！");
    } catch (Exception e) {
      main.toastStr = Ms.getStringById(R.string.error_02);
      e.printStackTrace();
      return false;
    }
    // Sends an analytics event named start_Game with the restored tap count and play time as
    // strings.
    Map<String, String> kvs = new HashMap<String, String>();
    kvs.put("tap_sum", "" + tap_sum);
    kvs.put("play_time", "" + play_time);
    MobclickAgent.onEvent(main, "start_Game", kvs);
    return true;
  }

  public void initData() {

  }

  /**
   * The allScene row of the current scene. Element [0] is the scene id, and the other elements are
   * read directly for arrows, neighbours and the compass.
   */
  private short[] curScene;

  /**
   * Traditional Chinese files are used only for language zh with region TW or tw. en, fr, ja and
   * ko have their own folders, and every other locale, including other zh regions, uses the root
   * data folder.
   */
  private void setDataFileName() {
    String lan = main.language;
    String region = main.region;

    if (lan.equals("zh") && (region.equals("TW") || region.equals("tw"))) {
      mainFile = "data/zh_TW/main.rep";
      eventfile = "data/zh_TW/event.eve";
      npcsfile = "data/zh_TW/scene.sce";
    } else if (lan.equals("en")) {
      mainFile = "data/en/main.rep";
      eventfile = "data/en/event.eve";
      npcsfile = "data/en/scene.sce";
    } else if (lan.equals("fr")) {
      mainFile = "data/fr/main.rep";
      eventfile = "data/fr/event.eve";
      npcsfile = "data/fr/scene.sce";
    } else if (lan.equals("ja")) {
      mainFile = "data/ja/main.rep";
      eventfile = "data/ja/event.eve";
      npcsfile = "data/ja/scene.sce";
    } else if (lan.equals("ko")) {
      mainFile = "data/ko/main.rep";
      eventfile = "data/ko/event.eve";
      npcsfile = "data/ko/scene.sce";
    } else {
      mainFile = "data/main.rep";
      eventfile = "data/event.eve";
      npcsfile = "data/scene.sce";
    }
  }

  /**
   * Reads the three data files in a fixed order. Ms.skip is set to 0 before each new buffer, and
   * successive Ms reads on one buffer return successive sections, so the order of the reads below
   * must match the file layout.
   */
  public void setGameInitData() {
    setDataFileName();
    byte[] data = null;
    int length;

    Ms.showDebug("载入外部数据！");
    data = Ms.getStream(mainFile, -1);

    Ms.skip = 0;
    length = Ms.getStreamL(data, 0);
    Ms.showDebug("工载入 " + length + " 个场景");
    short[][] ss = new short[length][];
    for (int i = 0; i < ss.length; i++) {
      ss[i] = Ms.createShortArray(data, 7, -1);
      Ms.showDebug("场景数据 " + i + "--------  " + ss[i][0] + "+" + ss[i][1] + "+ "
                                 + ss[i][2] + "+"
                                 + ss[i][3] + "+" + ss[i][4] + "+" + ss[i][5] + "+" + ss[i][6]);
    }
    allScene = ss;
    // After the scene rows, the main file holds four string lists in order: action file names,
    // tool description strings, background image names, and a fourth list that is only logged.
    String[] xmlfiles = Ms.getStringArray(data);
    actfiles = xmlfiles;
    for (int i = 0; i < xmlfiles.length; i++) {
      Ms.showDebug("动作文件记录第  " + i + "  " + xmlfiles[i]);
    }
    String[] toolsnames = Ms.getStringArray(data);
    alltools = toolsnames;
    for (int i = 0; i < toolsnames.length; i++) {
      Ms.showDebug("道具文件记录第  " + i + "  " + toolsnames[i]);
    }
    String[] bgimsss = Ms.getStringArray(data);
    bgimgs = bgimsss;
    for (int i = 0; i < bgimsss.length; i++) {
      Ms.showDebug("背景图文件记录第  " + i + "  " + bgimsss[i]);
    }
    String[] bigimgss = Ms.getStringArray(data);
    for (int i = 0; i < bigimgss.length; i++) {
      Ms.showDebug("特写图文件记录第  " + i + "  " + bigimgss[i]);
    }

    // The event file holds a count and a list of script lines for each main event, followed by the
    // same for each branch event.
    data = Ms.getStream(eventfile, -1);
    Ms.skip = 0;
    length = Ms.getStreamL(data, -1);
    m_events = new GEvent[length];
    for (int i = 0; i < length; i++) {
      GEvent eve = new GEvent();
      eve.childevent = Ms.getLongStringArray(data);
      for (int j = 0; j < eve.childevent.length; j++) {
        Ms.showDebug("zhu事件" + i + eve.childevent[j]);
      }
      m_events[i] = eve;
    }
    length = Ms.getStreamL(data, -1);
    b_events = new GEvent[length];
    for (int i = 0; i < length; i++) {
      GEvent eve = new GEvent();
      eve.childevent = Ms.getLongStringArray(data);
      for (int j = 0; j < eve.childevent.length; j++) {
        Ms.showDebug("ci事件" + i + eve.childevent[j]);
      }
      b_events[i] = eve;
    }

    data = Ms.getStream(npcsfile, -1);
    Ms.skip = 0;
    length = Ms.getStreamL(data, 0);
    Ms.showDebug("共有场景NPC集" + length + "个");
    // One 2D short array per scene. npcdelay gets a zero-filled row of matching length, so each
    // NPC has a delay counter.
    short[][][] nns = new short[length][][];
    short[][] nc = new short[length][];
    for (int i = 0; i < length; i++) {
      nns[i] = Ms.create2ShortArray(data, 0);
      Ms.showDebug("场景" + i + " 中有" + nns[i].length + "个NPC");
      nc[i] = new short[nns[i].length];
    }
    allnpcs = nns;
    npcdelay = nc;

    Ms.showDebug("外部数据载入完成！");
  }

  /**
   * An .ani file holds, in order, image file names, a slice table (four shorts per slice, so the
   * log divides by 4), frames, actions and boxes. The first name becomes npc/<name>.png; with no
   * names, the sprite is created with a null image name.
   */
  public Sprite loadSprite(String file) {
    Ms.showDebug("载入动作文件数据！" + file);
    byte[] data = Ms.getStream("npc/" + file + ".ani", -1);
    Ms.skip = 0;
    String[] ds = Ms.getStringArray(data);
    if (ds.length > 0) {
      Ms.showDebug("npc原图文件名" + ds[0]);
    }
    short[] s = Ms.createShortArray(data, -1);
    Ms.showDebug("切片数量" + (s.length / 4));
    short[][] f = Ms.create2ShortArray(data, -1);
    Ms.showDebug("共有帧" + f.length + "个");
    short[][] a = Ms.create2ShortArray(data, -1);
    Ms.showDebug("共有动作" + a.length + "个");
    short[][] o = Ms.create2ShortArray(data, -1);
    Ms.showDebug("攻击框" + o.length);
    String imagename = null;
    if (ds.length > 0) {
      imagename = "npc/" + ds[0] + ".png";
    }
    return Sprite.Create(imagename, s, f, a, o);
  }

  /**
   * Loads the tap-ripple and tool-selection cursor sprites. loadActionSprite adds a reference, so
   * both stay cached after release calls.
   */
  public void loadSceneImgData() {
    loadActionSprite(cursorName);
    loadActionSprite(cursorToolName);
  }

  /**
   * Adds one sprite reference for each NPC of the given scene, loading each action file on first
   * use.
   */
  public void loadNpcsBitmap(int sceneFile) {
    short[][] curnpcs = allnpcs[sceneFile];
    for (int i = 0; i < curnpcs.length; i++) {
      short[] npc = curnpcs[i];
      loadActionSprite(npc[4]);
    }
  }

  /**
   * Out-of-range scene numbers are ignored. Each NPC gives up one reference, and a sprite leaves
   * the cache only when its count allows it.
   */
  public void releaseNpcsData(int sceneFile) {
    if (sceneFile < 0 || sceneFile >= allScene.length)
      return;
    Ms.showDebug("释放场景中NPC资源——场景号： " + sceneFile);
    short[][] curnpcs = allnpcs[sceneFile];
    for (int i = 0; i < curnpcs.length; i++) {
      short[] npc = curnpcs[i];
      releaseSprite(actfiles[npc[4]]);
    }
  }

  /**
   * Collects each branch event's progress index in table order for saving.
   */
  public int[] getB_EventIndex() {
    int[] indexs = new int[b_events.length];
    for (int i = 0; i < indexs.length; i++) {
      indexs[i] = b_events[i].index;
    }
    return indexs;
  }

  public int[] getM_EventIndex() {
    int[] indexs = new int[m_events.length];
    for (int i = 0; i < indexs.length; i++) {
      indexs[i] = m_events[i].index;
    }
    return indexs;
  }

  /**
   * Packs each scene's NPCs as pairs of state and frame. For example, three NPCs give six shorts:
   * [1] and [6] of NPC 0, then of NPC 1, then of NPC 2.
   */
  public short[][] getNpcsData() {
    short[][] nstates = new short[allnpcs.length][];
    for (int i = 0; i < nstates.length; i++) {
      short[] ss = new short[allnpcs[i].length * 2];
      for (int j = 0; j < ss.length / 2; j++) {
        ss[j * 2] = allnpcs[i][j][1];
        ss[j * 2 + 1] = allnpcs[i][j][6];
      }
      nstates[i] = ss;
    }
    return nstates;
  }

  /**
   * Tool ids in package order, so the saved order restores the tool bar layout.
   */
  public int[] getToolInPackage() {
    int[] ts = new int[tools.size()];
    for (int i = 0; i < tools.size(); i++) {
      ts[i] = tools.get(i).id;
    }
    return ts;
  }

  /**
   * Entries beyond the current table length are skipped, and events with no saved entry keep their
   * current index.
   */
  public void setB_EventIndex(int[] indexs) {
    for (int i = 0; i < indexs.length; i++) {
      if (i < b_events.length) {
        b_events[i].index = indexs[i];
      }
    }
    Ms.showDebug("载入存档——游戏次事件载入成功");
  }

  public void setM_EventIndex(int[] indexs) {
    for (int i = 0; i < indexs.length; i++) {
      if (i < m_events.length) {
        m_events[i].index = indexs[i];
      }
    }
    Ms.showDebug("载入存档——游戏主事件成功");
  }

  /**
   * Reverses getNpcsData. Scenes and NPCs missing from the save keep the values read from the data
   * file, and extra saved entries are ignored.
   */
  public void setNpcsData(short[][] memo) {
    for (int i = 0; i < memo.length; i++) {
      if (i < allnpcs.length) {
        short[] ss = memo[i];
        for (int j = 0; j < ss.length / 2; j++) {
          if (j < allnpcs[i].length) {
            allnpcs[i][j][1] = ss[j * 2];
            allnpcs[i][j][6] = ss[j * 2 + 1];
          }
        }
      }
    }
    Ms.showDebug("载入存档——游戏场景npc载入成功");
  }

  /**
   * Rebuilds the package from saved ids. alltools_intro_state must already be loaded, because it
   * supplies each tool's unlocked hint level.
   */
  public void setToolInPackage(int[] ids) {
    Ms.showDebug("载入存档——已经获得道具数量：   " + (ids.length));
    tools.clear();
    for (int i = 0; i < ids.length; i++) {
      Tool t = createTool(ids[i]);
      t.intro_state = alltools_intro_state[ids[i]];
      tools.add(t);
    }
    Ms.showDebug("载入存档——道具信息载入完毕  ");
  }

  private String mainFile = "data/main.rep";
  private String eventfile = "data/event.eve";
  private String npcsfile = "data/scene.sce";

  /**
   * After the game is complete, this only sets isPlayTime, without a new start time. stopTime then
   * does nothing, so play_time stays at the completion value.
   */
  public void startTime() {
    if (!isPlayTime && !isGameComplete) {
      isPlayTime = true;
      play_time_start = System.currentTimeMillis();
    } else {
      if (isGameComplete)
        isPlayTime = true;
    }
  }

  /**
   * Adds the finished segment in whole seconds. For example, 65,400 ms adds 65, and the remaining
   * 400 ms are dropped for that segment.
   */
  public void stopTime() {
    if (isPlayTime && !isGameComplete) {
      isPlayTime = false;
      play_time += (System.currentTimeMillis() - play_time_start) / 1000L;
    }
  }

  public void addTapPoint() {
    tap_sum++;
  }

  public void addToolGeted() {
    tool_geted++;
  }

  /**
   * Number of branch event ids stored after the seven fixed fields of an NPC row.
   */
  public int getEventL(short[] npc) {
    return npc.length - 7;
  }

  /**
   * Writes every value as a string in a Properties file. Lists are stored as a count key plus
   * indexed keys (to_i, be_i, me_i), and NPC data as snco_i for the length of scene i plus
   * sc_i_n_j for each value.
   */
  public boolean saveGameData() {
    Properties save = new Properties();
    save.put("isnewTeach", String.valueOf(isTeaching));
    save.put("teach_step", String.valueOf(teach_index));
    // Stores the scene id, curScene[0], which loadGameData later uses as an index into allScene.
    save.put("curScene", String.valueOf(curScene[0]));
    save.put("runState", String.valueOf(run_state));
    save.put("iscomplete", String.valueOf(isGameComplete));
    save.put("playtime", String.valueOf(play_time));
    save.put("tapsum", String.valueOf(tap_sum));
    save.put("toolgeted", String.valueOf(tool_geted));
    for (int i = 0; i < mingame_time.length; i++) {
      save.put("ming_" + i, String.valueOf(mingame_time[i]));
    }
    int[] tids = getToolInPackage();
    int[] bes = getB_EventIndex();
    int[] mes = getM_EventIndex();
    short[][] ns = getNpcsData();
    save.put("tcount", String.valueOf(tids.length));
    save.put("becount", String.valueOf(bes.length));
    save.put("mecount", String.valueOf(mes.length));
    save.put("scenes", String.valueOf(ns.length));
    for (int i = 0; i < tids.length; i++) {
      save.put("to_" + i, String.valueOf(tids[i]));
    }
    for (int i = 0; i < alltools_intro_state.length; i++) {
      save.put("in_" + i, String.valueOf(alltools_intro_state[i]));
    }
    for (int i = 0; i < bes.length; i++) {
      save.put("be_" + i, String.valueOf(bes[i]));
    }
    for (int i = 0; i < mes.length; i++) {
      save.put("me_" + i, String.valueOf(mes[i]));
    }
    for (int i = 0; i < ns.length; i++) {
      save.put("snco_" + i, String.valueOf(ns[i].length));
      for (int j = 0; j < ns[i].length; j++) {
        save.put("sc_" + i + "_n_" + j, String.valueOf(ns[i][j]));
      }
    }
    boolean issave = false;
    FileOutputStream file;
    try {
      // Writes the app-private file data.rec and replaces it each time. Any file error leaves
      // issave false, so the caller gets false.
      file = main.openFileOutput("data.rec", Context.MODE_PRIVATE);
      save.store(file, "");
      file.close();
      issave = true;
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    }
    return issave;
  }

  /**
   * With no save file, starts a new game: first scene, no unlocked hints, one starting tool,
   * tutorial on, and talk state so that initGameView opens the intro story. Read errors return
   * false. Parse errors are not caught here and propagate to loadData.
   */
  public boolean loadGameData() {
    Properties save = new Properties();
    Ms.showDebug("存档——载入游戏存档数据！");
    FileInputStream file = null;
    try {
      file = main.openFileInput("data.rec");
      save.load(file);
      file.close();
    } catch (FileNotFoundException e) {
      Ms.showDebug("未发现存档文件，将使用默认值");
      curScene = allScene[FIRST_SCENE];
      alltools_intro_state = new int[alltools.length];
      Tool t = createTool(FIRST_TOOL_ID);
      tools.add(t);
      isTeaching = true;
      run_state = RUNSTATE_TALK;
      return true;
    } catch (IOException e) {
      Ms.showDebug("游戏存档——Io错误！");
      main.toastStr = "Io Exception！";
      return false;
    } catch (Exception e) {
      Ms.showDebug("游戏存档——未知错误");
      main.toastStr = "Unknow Exception!";
      return false;
    }
    // Each getProperty below expects its key. A missing key makes getProperty return null and the
    // toString call throw, which loadData reports as a failed load.
    isTeaching = Boolean.valueOf(save.getProperty("isnewTeach").toString());
    if (isTeaching) {
      teach_index = Integer.valueOf(save.getProperty("teach_step").toString());
      // Step 2 draws its pointer only while the detail panel is open, and the panel is closed
      // after a reload, so the tutorial goes back to step 0 and the tool is selected again.
      if (teach_index == 2)
        teach_index = 0;
    } else {
      teach_index = 10;
    }
    short curid = Short.valueOf(save.getProperty("curScene").toString());
    if (curid >= 0 && curid < allScene.length)
      curScene = allScene[curid];
    run_state = Integer.valueOf(save.getProperty("runState").toString());
    // Only the talk state is restored as it was; mini game and picture states resume as the plain
    // scene.
    if (run_state != RUNSTATE_TALK)
      run_state = RUNSTATE_SCENE;
    isGameComplete = Boolean.valueOf(save.getProperty("iscomplete").toString());
    play_time = Long.valueOf(save.getProperty("playtime").toString());
    tap_sum = Long.valueOf(save.getProperty("tapsum").toString());
    tool_geted = Byte.valueOf(save.getProperty("toolgeted").toString());
    for (int i = 0; i < mingame_time.length; i++) {
      mingame_time[i] = Long.valueOf(save.getProperty("ming_" + i).toString());
    }
    int tc = Integer.valueOf(save.getProperty("tcount").toString());
    int bc = Integer.valueOf(save.getProperty("becount").toString());
    int mc = Integer.valueOf(save.getProperty("mecount").toString());
    int nc = Integer.valueOf(save.getProperty("scenes").toString());
    int[] tids = new int[tc];
    int[] bes = new int[bc];
    int[] mes = new int[mc];
    short[][] ns = new short[nc][];
    for (int i = 0; i < tids.length; i++) {
      tids[i] = Integer.valueOf(save.getProperty("to_" + i).toString());
    }
    // Sized from the current tool table, and every in_i key up to that length must be in the file.
    alltools_intro_state = new int[alltools.length];
    for (int i = 0; i < alltools_intro_state.length; i++) {
      alltools_intro_state[i] = Integer.valueOf(save.getProperty("in_" + i).toString());
    }
    for (int i = 0; i < bes.length; i++) {
      bes[i] = Integer.valueOf(save.getProperty("be_" + i).toString());
    }
    for (int i = 0; i < mes.length; i++) {
      mes[i] = Integer.valueOf(save.getProperty("me_" + i).toString());
    }
    for (int i = 0; i < ns.length; i++) {
      int co = Integer.valueOf(save.getProperty("snco_" + i).toString());
      short[] nns = new short[co];
      for (int j = 0; j < co; j++) {
        nns[j] = Short.valueOf(save.getProperty("sc_" + i + "_n_" + j).toString());
      }
      ns[i] = nns;
    }
    setB_EventIndex(bes);
    setM_EventIndex(mes);
    setNpcsData(ns);
    setToolInPackage(tids);
    // A saved tutorial is resumed only if the saved scene id is 8 or 9; elsewhere it is switched
    // off.
    if (!(curScene[0] == 8 || curScene[0] == 9))
      isTeaching = false;
    Ms.showDebug("载入存档文件成功");
    return true;
  }



  /**
   * Prepares the view for the restored run_state. It creates the music player only if it is
   * missing, plays music_id, and starts the play timer.
   */
  public void initGameView() {
    switch (run_state) {
      case RUNSTATE_SCENE:
        initGameScene();
        break;
      case RUNSTATE_TALK:
        initTalkView();
        break;
    }
    if(main.playmusic){
      if(main.musicplayer==null)
        main.initMusicInstance();
      main.musicplayer.playMusic(music_id);
    }
    startTime();
    Ms.showDebug("！！！游戏界面初始化完毕");
  }

  private float toold_ZW = 1.0f;
  private float toold_ZH = 1.0f;
  public int noticeX;
  public int noticeY;
  public int noticeW;
  public int noticeH;

  /**
   * Derives all layout from the screen size. For an 800 by 480 screen: tviewH 80, gviewH 400,
   * tviewW 620, toold_H and toold_W 370, but_R 33, but_R02 23, and origin_td at (215, 15).
   */
  public void initGameScene() {
    // Screens 480 pixels wide or narrower get a narrower tutorial text box and smaller arrow tap
    // squares.
    if (Ms.SCREEN_WIDTH <= 480) {
      arrow_w = 40;
      teach_str_width = 280;
    } else {
      teach_str_width = 380;
      arrow_w = 80;
    }

    tviewH = Ms.SCREEN_WIDTH / 10;
    gviewH = Ms.SCREEN_HEIGHT - tviewH;
    gviewW = Ms.SCREEN_WIDTH;
    tviewW = (int) (gviewW * 0.775);

    item_H = tviewH - padding01 * 2;
    item_W = (int) (item_H * 1.0f * TOOL_ITEM_WIDTH / TOOL_ITEM_HEIGHT);

    // Scales the selection cursor with slot height, so that an item_H of 95 gives a zoom of 1.
    cursorToolZoom = item_H * 1.0f / 95.0f;
    toold_H = gviewH - 30;
    toold_W = toold_H;
    but_R = (int) (0.4125f * tviewH);
    but_R02 = (int) (0.063f * toold_W);

    tools_bg_img = new Rect((int) (Ms.SCREEN_WIDTH * 0.1f), Ms.SCREEN_HEIGHT
                            - (int) (0.10625f * Ms.SCREEN_WIDTH), Ms.SCREEN_WIDTH
                            - (int) (Ms.SCREEN_WIDTH * 0.1f), Ms.SCREEN_HEIGHT);
    tools_bg_buffer = new Rect(0, Ms.SCREEN_HEIGHT - (int) (0.125f * Ms.SCREEN_WIDTH),
                               Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
    origin_td = new Point((Ms.SCREEN_WIDTH - toold_W) / 2, 15);
    origin_timg = new Point(origin_td.x + toold_W / 2, origin_td.y + (int) (0.288f * toold_H));
    origin_tlight = new Point(origin_td.x + toold_W / 2, origin_td.y + (int) (0.64f * toold_H));
    origin_t = new Point((int) (0.1125f * Ms.SCREEN_WIDTH), Ms.SCREEN_HEIGHT - tviewH);
    origin_b1 = new Point((int) (Ms.SCREEN_WIDTH * 0.055f), Ms.SCREEN_HEIGHT
                                                                  - (int) (Ms.SCREEN_WIDTH
                                                                           * 0.0525f));
    origin_b2 = new Point((Ms.SCREEN_WIDTH)
                                  - (int) (Ms.SCREEN_WIDTH * 0.055f), Ms.SCREEN_HEIGHT
                                                                            - (int) (Ms.SCREEN_WIDTH
                                                                                     * 0.0525f));

    // Zoom for the large tool image. With toold_H 370 it is 370 * 0.504 / 270, about 0.69.
    toold_ZW = toold_ZH  = (0.504f * toold_H) / 270.0f;
    // Because putRects keeps existing entries, the rectangles from the first call stay in use on
    // later calls.
    initSceneRect();

    gameView = (MySurfaceView) main.findViewById(R.id.gameview);
    gameView.setOnTouchListener(main);
    isPaintAni = true;
    pushtime00 = 10;
    change_mode = -1;
    // Each bitmap loads only when it is null, so calling this again after the story screen reuses
    // what is already loaded.
    if (scene_img == null) {
      scene_img = getNewSceneImg(curScene);
    }
    if(toolbg==null)
      toolbg = Ms.getBitmap(R.drawable.tool_bg);
    if(toolbg_float==null)
      toolbg_float = Ms.getBitmap(R.drawable.tool_buffer);
    if(tool_shadow==null)
      tool_shadow=Ms.getBitmap(R.drawable.shadow);
    if(butt_press==null)
      butt_press = Ms.getBitmap(R.drawable.but_buffer);
    if(notice_bg==null)
      notice_bg = BitmapFactory.decodeResource(main.getResources(), R.drawable.notice_bg);
    if(arrowhead==null)
      arrowhead = Ms.getBitmap(R.drawable.arrowright);
    if(hint_light==null)
      hint_light = Ms.getBitmap(R.drawable.hints_ligt);

    if(light_mark==null)
      light_mark = Ms.getBitmap(R.drawable.light);
    if(gray_mark==null)
      gray_mark = Ms.getBitmap(R.drawable.grey);
    if(add_mark==null)
      add_mark = Ms.getBitmap(R.drawable.add_mark);
    if(tool_check_bg==null)
      tool_check_bg = Ms.getBitmap(R.drawable.ch_toolbg);
    if(compass==null)
      compass = Ms.getBitmap(R.drawable.min_sword);
    // The tool strip is built only for a non-empty package; otherwise allTool keeps its previous
    // value.
    if (tools.size() > 0)
      allTool = getAllToolsImg();

    if(scene_img!=null){
      // Scene bitmap pixels per view pixel. onSingleTap multiplies tap positions by these to
      // hit-test NPCs in scene coordinates.
      zoomX = scene_img.getWidth() * 1.0f / gviewW;
      zoomY = scene_img.getHeight() * 1.0f / gviewH;
    }

    Ms.showDebug("画布属性（W:" + gviewW + "  H:" + gviewH + ") 道具栏高度： " + tviewH);
    Ms.showDebug("场景缩放比例（W:" + zoomX + "  H:" + zoomY + ")  ");
    // Setting main.isinvalidate lets gameRunUpdata and paintGameView run; both return at once
    // while it is false.
    main.isinvalidate = true;
    // Set after the layout, so callers that start music after this method, such as initGameView
    // and leaving the intro story, play this track.
    music_id= R.raw.bg_music03;
  }

  /**
   * Registers the fixed rectangles. tool_show is the upper image area of the detail panel, where
   * tool frames are shown and swiped, and hints_button is the hint spot below it.
   */
  public void initSceneRect() {
    putRects("scene_view", new Rect(0, 0, gviewW, gviewH));
    putRects("all_screen", new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT));
    putRects("button01", new Rect(origin_b1.x - but_R, origin_b1.y - but_R, origin_b1.x + but_R,
                                  origin_b1.y + but_R));
    putRects("button02", new Rect(origin_b2.x - but_R, origin_b2.y - but_R, origin_b2.x + but_R,
                                  origin_b2.y + but_R));
    putRects("tool_show", new Rect(origin_td.x + (int) (0.04f * toold_W),
                                   origin_td.y + (int) (0.036f * toold_H), origin_td.x
                                                                           + (int) (0.97f
                                                                                    * toold_W),
                                   origin_td.y + (int) (0.55f * toold_H)));
    putRects("hints_button", new Rect(origin_td.x + (int) (0.442f * toold_W),
                                      origin_td.y + (int) (0.585f * toold_H), origin_td.x
                                                                              + (int) (0.567f
                                                                                       * toold_W),
                                      origin_td.y + (int) (0.711f * toold_H)));
  }

  /**
   * A completed game replays the ending story (mode 2); otherwise the intro story (mode 0) plays
   * with its own track.
   */
  public void initTalkView() {
    gameView = (MySurfaceView) main.findViewById(R.id.gameview);
    gameView.setOnTouchListener(main);
    if (isGameComplete) {
      toTalkView(2);
    } else {
      toTalkView(0);
      music_id = R.raw.bg_music02;
    }
    main.isinvalidate = true;
  }

  /**
   * In the mini game state, nothing is painted until the 12-frame start delay in pushtime00 has
   * run out.
   */
  public void paintGameView() {
    if (!main.isinvalidate)
      return;
    switch (run_state) {
      case RUNSTATE_SCENE:
        paintCurSceneView();
        break;
      case RUNSTATE_TALK:
        paintChatView();
        break;
      case RUNSTATE_MINGAME:
        if (mingame == null || pushtime00 > 0)
          return;
        mingame.paintMingameView();
        break;
    }
  }

  /**
   * postView runs in finally whenever a canvas was obtained, even if painting throws.
   */
  public void paintCurSceneView() {
    try {
      if (gameView == null) {
        Ms.showDebug("未获得画布控件！");
      }
      mainCanvas = gameView.getCanvas();
      repaintGameView(mainCanvas);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (mainCanvas != null)
        gameView.postView();
      if (mainCanvas == null) {
        Ms.showDebug("画布已经释放");
      }
    }
  }

  /**
   * Layers from back to front: the scene (sliding pair or fading image), arrows, tap ripple, tool
   * bar, overlay, pressed button, compass, flying new tool, detail panel, notice and tutorial.
   */
  public void repaintGameView(Canvas canvas) {
    if (isPaintAni) {
      // Clipping to the scene area keeps the sliding images from covering the tool bar.
      Ui.setClip(canvas, getRect("scene_view"));
      if (change_mode == 0) {
        // scene_img holds the old scene and scene_temp the new one. With gviewH 400 and move_site
        // 200, the old image covers y -200 to 200 and the new one y 200 to 600, clipped at 400.
        Ui.drawImage(canvas, scene_img, new Rect(0, move_site - gviewH, gviewW, move_site));
        Ui.drawImage(canvas, scene_temp, new Rect(0, move_site, gviewW, gviewH
                                                                             + move_site));
      } else if (change_mode == 1) {
        Ui.drawImage(canvas, scene_img, new Rect(0, move_site, gviewW, gviewH + move_site));
        Ui.drawImage(canvas, scene_temp, new Rect(0, move_site - gviewH, gviewW, move_site));
      } else if (change_mode == 2) {
        Ui.drawImage(canvas, scene_img, new Rect(move_site - gviewW, 0, move_site, gviewH));
        Ui.drawImage(canvas, scene_temp, new Rect(move_site, 0, move_site
                                                                    + gviewW, gviewH));
      } else if (change_mode == 3) {
        Ui.drawImage(canvas, scene_img, new Rect(move_site, 0, move_site + gviewW, gviewH));
        Ui.drawImage(canvas, scene_temp, new Rect(move_site - gviewW, 0, move_site, gviewH));
      } else {
        // In a fade (change_mode -1), scene_img has already been redrawn for the new scene, so
        // only its alpha changes as aph grows.
        Ui.setAlpha(aph);
        Ui.drawImage(canvas, scene_img, getRect("scene_view"));

        Ui.setAlphaResume();
      }
      Ui.setClip(canvas, getRect("all_screen"));
    } else {
      Ui.drawImage(canvas, scene_img, getRect("scene_view"));
      // Arrows are hidden while the detail panel is open and while the play timer is stopped.
      if (!isShowToolDetail&&isPlayTime) {
        drawSceneArrow(canvas, curScene);
      }
    }
    if (isShowCursor) {
      Sprite sp = getActionSprite(cursorName);
      sp.drawFrame(canvas, cursor[3], cursor, cx, cy);
    }
    if(toolbg==null)
      toolbg = Ms.getBitmap(R.drawable.tool_bg);
    if(toolbg_float==null)
      toolbg_float = Ms.getBitmap(R.drawable.tool_buffer);

    Ui.drawImage(canvas, toolbg, tools_bg_img);
    drawToolView(canvas, origin_t.x, origin_t.y);
    Ui.drawImage(canvas, toolbg_float, tools_bg_buffer);

    if (isPressed0) {
      Ui.drawImage(canvas, butt_press, getRect("button01"));
    } else if (isPressed1) {
      // The pressed pause button image is scaled so that both sides equal 2 * but_R.
      Ui.drawSR_(canvas, butt_press, but_R * 2.0f / butt_press.getWidth(), but_R
                                                                            * 2.0f / butt_press.getHeight(),
                       0, origin_b2.x + but_R, origin_b2.y - but_R, 255, true);
    }
    // s_angle is interpolated between the two scenes' compass angles by gameRunUpdata during a
    // transition.
    Ui.drawImage(canvas, compass, origin_b1.x, origin_b1.y, s_angle, Ui.HCENTER | Ui.VCENTER);
    if (Ms.showDebug) {
      Ui.setColor(0xffffffff);
    }
    // The newly gained tool flies toward its slot, centred on newtool_x and newtool_y at size tw
    // by th, fading with aph.
    if (isPaintTool) {
      if (toolimg != null) {
        Ui.setAlpha(aph);
        Ui.drawImage(canvas, toolimg, new Rect(newtool_x - tw / 2, newtool_y - th / 2,
                                                     newtool_x - tw / 2 + tw, newtool_y - th / 2 + th));
        Ui.setAlphaResume();
      }
    }
    // While the panel slides, only its background is drawn at tool_detail_Y; the contents appear
    // once the slide ends.
    if (isToolDetail_in || isToolDetail_out) {
      Ui.drawImage(canvas, tool_check_bg, new Rect(origin_td.x, tool_detail_Y, origin_td.x
                                                                                      + toold_W,
                                                         tool_detail_Y + toold_H));
    } else {
      if (isShowToolDetail && curTool != null) {
        drawToolDetail(canvas, origin_td.x, origin_td.y);
      }
    }
    if (isShowNoticeStr) {
      drawNoticeStr(canvas, noticeX, noticeY);
    }
    if (isTeaching) {
      drawTeachView(canvas);
    }
  }

  /**
   * Draws into a scene-sized bitmap, not onto the screen. The background is cached in scene_bgimg
   * until changeCurScene clears it. NPCs in states 1 and 2 draw their fixed frame [6]; states 3 to
   * 6 draw with a {frame, delay, frame - 1} state; any other state is not drawn.
   */
  public void drawScene(Canvas canvas, short[] scene) {
    if (scene_bgimg == null)
      scene_bgimg = Ms.createImage("bgimg/" + bgimgs[scene[1]] + ".png");
    Ui.drawImage(canvas, scene_bgimg, new Rect(0, 0, Ms.SCENE_WIDTH,
                                                     Ms.SCENE_HEIGHT));

    short[][] curnpcs = allnpcs[scene[0]];
    for (int i = 0; i < curnpcs.length; i++) {
      short[] npc = curnpcs[i];
      if (npc[1] == 1 || npc[1] == 2) {
        Sprite sp = getActionSprite(npc[4]);
        sp.drawFrame(canvas, npc[5], npc[6], npc[2], npc[3]);
      } else if (npc[1] == 3 || npc[1] == 4
          || npc[1] == 5 || npc[1] == 6) {
        Sprite sp = getActionSprite(npc[4]);
        byte[] now = new byte[] { (byte) npc[6], (byte) npcdelay[scene[0]][i],
                                  (byte) (npc[6] - 1) };
        sp.drawFrame(canvas, npc[5], now, npc[2], npc[3]);
      }
    }
  }

  /**
   * Side of the square tap area for each scene arrow, set by screen width in initGameScene.
   */
  private int arrow_w = 40;

  /**
   * Draws an arrow only toward sides that have a neighbour scene, using the pulsing alpha in
   * arrow_ani[0]. onSingleTap uses the same sides as tap targets.
   */
  public void drawSceneArrow(Canvas canvas, short[] scene) {
    Ui.setAlpha(arrow_ani[0]);
    // Each arrow is 20 pixels inside the scene edge and rotated to point outward: 90 at the
    // bottom, 270 at the top, 180 on the left and 0 on the right.
    if (scene[2] != -1)
      drawArrowhead(canvas, gviewW / 2, gviewH - 20, 90);
    if (scene[3] != -1)
      drawArrowhead(canvas, gviewW / 2, 20, 270);
    if (scene[4] != -1)
      drawArrowhead(canvas, 20, gviewH / 2, 180);
    if (scene[5] != -1)
      drawArrowhead(canvas, gviewW - 20, gviewH / 2, 0);
    Ui.setAlphaResume();
  }

  /**
   * Draws the arrow image rotated by angle and centred on x, y.
   */
  public void drawArrowhead(Canvas canvas, int x, int y, int angle) {
    Ui.drawImage(canvas, arrowhead, x, y, angle, Ui.HCENTER | Ui.VCENTER);
  }

  /**
   * An empty notice draws nothing. The box is widened by one FONT_W and text wraps at noticeW -
   * 40.
   */
  public void drawNoticeStr(Canvas canvas, int x, int y) {
    if (!notice_str.equals("")) {
      Ui.setColor(0xffffffff);
      Ui.drawNinePatch(canvas, notice_bg, new Rect(x, y, noticeW + x + Ui.FONT_W, noticeH + y));
      Ui.drawString(canvas, notice_str, x + 15, Ui.FONT_H + y, noticeW - 40);
    }
  }

  /**
   * While a new tool flies in, the strip scrolls so the last slot is visible. For example, with
   * tviewW 620, item_W 70 and 10 tools, at pushtime00 12 extx is 35 - 70 = -35 and tviewX is 620 -
   * 700 + 35 = -45; from pushtime00 8 down, tviewX settles at -80.
   */
  public void drawToolView(Canvas canvas, int vx, int vy) {
    if (isPaintTool) {
      int extx = 0;
      if (item_W + tools.size() * item_W > tviewW) {
        if (pushtime00 > 8)
          extx = (int) (1.0f * item_W * (16 - pushtime00) / 8.0f) - item_W;
        tviewX = tviewW - tools.size() * item_W - extx;
        if (tviewX > 0) {
          tviewX = 0;
        }
      } else {
        tviewX = 0;
      }
    }
    // tviewX is zero or negative, so the source window starts -tviewX pixels into the strip and is
    // at most tviewW wide.
    if (allTool != null) {
      int x = -tviewX;
      int w = allTool.getWidth();
      if (allTool.getWidth() + tviewX >= tviewW) {
        w = tviewW;
      }
      Ui
          .drawImage(canvas, allTool, new Rect(x, 0, x + w, allTool.getHeight()), new Rect(
              origin_t.x, origin_t.y + padding01, origin_t.x + w, item_H + origin_t.y));

      // The selection cursor is drawn only when the selected slot is at least partly inside the
      // visible bar.
      if (selectTool_index >= 0 &&
              selectTool_index < tools.size()) {
        int sel_x = (selectTool_index * item_W) + tviewX + vx;
        if (sel_x > origin_t.x - item_W
                && sel_x < origin_t.x + tviewW) {
          Sprite sp = getActionSprite(cursorToolName);
          sp.drawFrame(canvas, cursorTool[3], cursorTool[0], sel_x + item_W / 2, vy
                                                                           + item_H / 2 + 2, cursorToolZoom, cursorToolZoom);
        }
      }
    }
  }

  /**
   * Draws the panel background, the close icon at the top-right corner, and the hint highlight
   * while pressed. It then draws the intro lines, scrolled by line_Y, and finally either the
   * combine preview or the frame carousel.
   */
  public void drawToolDetail(Canvas canvas, int x, int y) {
    if(tool_check_bg==null)
      tool_check_bg = Ms.getBitmap(R.drawable.ch_toolbg);
    Ui.drawImage(canvas, tool_check_bg, new Rect(x, y, toold_W + x, toold_H + y));
    Ui.drawImage(canvas, Ms.getBitmap(R.drawable.back), new Rect(toold_W + x
                                                                             - 35, y - 10, toold_W
                                                                                      + x + 15,
                                                                             y + 40));
    if (isPressed_hints) {
      Ui.drawImage(canvas, hint_light, getRect("hints_button"));
    }

    int intr_y = 0;
    // Created on the first draw from the panel origin. onTouchDown and moveToolIntroView read it
    // afterward.
    Rect rect = getRect("tool_intros");
    if (rect == null) {
      rect = new Rect((int) (toold_W * 0.04f) + x, (int) (toold_H * 0.748f) + y,
                      (int) (toold_W * 0.97f) + x, (int) (toold_H * 0.99f) + y);
      view_rects.put("tool_intros", rect);
    }

    Ui.setClip(canvas, rect);
    // Fonts taller than 20 pixels push the first line down by the excess.
    if (Ui.FONT_H > 20) {
      intr_y = Ui.FONT_H - 20;
    }
    for (int i = 0; i < curTool.intro.length; i++) {
      if (i == 0) {
        Ui.setColor(0xff00ff00);
      } else {
        Ui.setColor(0xffff0000);
      }
      if (i <= curTool.intro_state) {

        Ui.drawImage(canvas, light_mark, toold_W / 20 + x + 13,
                           rect.top + y + intr_y + line_Y - Ui.FONT_H / 3, Ui.HCENTER | Ui.VCENTER);
        Ui.drawString(canvas, curTool.intro[i], toold_W / 20 + x + 25, rect.top + y
                                                                        + intr_y + line_Y,
                            rect.width() - Ui.FONT_W * 2 - 3);
        intr_y += line_rows[i] * Ui.FONT_H;
      } else {

        Ui.drawImage(canvas, gray_mark,
                           toold_W / 20 + x + 13, rect.top + y + intr_y + line_Y - Ui.FONT_H / 3, Ui.HCENTER | Ui.VCENTER);
        intr_y += Ui.FONT_H;
      }
    }
    Ui.setClip(canvas, getRect("all_screen"));

    // When the selected slot holds a different tool, a combine preview is drawn: curTool at half
    // zoom on the left quarter, a plus mark in the middle, and the selected tool on the right
    // quarter. A tap on tool_show then tries makeNewTool.
    if (selectTool_index >= 0 && selectTool_index < tools.size()
        && curTool.id != tools.get(selectTool_index).id) {
      Tool t = tools.get(selectTool_index);
      Sprite sp = getActionSprite(actfiles[t.sprite]);

      if (getRect("tool_float") == null) {
        rect = new Rect(toold_W / 2 + x - item_W, (int) (0.4f * toold_H) + y - item_W,
                        toold_W / 2 + x + item_W, (int) (0.4f * toold_H) + y + item_W);
        view_rects.put("tool_float", rect);
      }
      sp.drawFrame(canvas, t.act, t.state, toold_W * 3 / 4 + x, origin_timg.y, toold_ZW / 2.0f,
                   toold_ZH / 2.0f);
      Ui.drawImage(canvas, add_mark, toold_W / 2 + x, origin_timg.y, Ui.HCENTER | Ui.VCENTER);
      bigtoolimg.drawFrame(canvas, curTool.act, curTool.state, toold_W / 4 + x, origin_timg.y, toold_ZW / 2.0f, toold_ZH / 2.0f);
    } else {
      // The current frame follows the drag offset t_mx. Beyond a quarter of tool_show's width, the
      // neighbouring frame (wrapping at either end) is drawn three quarters of a width away. With
      // width 400 and t_mx 120, the previous frame appears at offset -180.
      if (bigtoolimg != null) {
        Ui.setClip(canvas, getRect("tool_show"));
        bigtoolimg.drawFrame(canvas, curTool.act, curTool.state, toold_W / 2 + x
                                                                 + t_mx, origin_timg.y, toold_ZW, toold_ZH);
        int frame = curTool.state;
        if (t_mx > getRect("tool_show").width() / 4) {
          frame = curTool.state - 1;
          if (frame < 0) {
            frame = bigtoolimg.actionL(curTool.act) - 1;
          }
          bigtoolimg.drawFrame(canvas, curTool.act, frame, toold_W / 2 + x + t_mx
                                                           - getRect("tool_show").width() * 3 / 4, origin_timg.y, toold_ZW, toold_ZH);
        } else if (t_mx < getRect("tool_show").width() * -1 / 4) {
          frame = curTool.state + 1;
          if (frame >= bigtoolimg.actionL(curTool.act)) {
            frame = 0;
          }
          bigtoolimg.drawFrame(canvas, curTool.act, frame, toold_W / 2 + x + t_mx
                                                           + getRect("tool_show").width() * 3 / 4, origin_timg.y, toold_ZW, toold_ZH);
        }
        Ui.setClip(canvas, getRect("all_screen"));
        // One dot every 30 pixels, centred under the image. The highlighted dot is the frame that
        // onTouchUp would choose if the drag were released now.
        if (bigtoolimg.actionL(curTool.act) > 1) {
          int light_w = 30;
          int light_x = toold_W / 2 + x
                        - (bigtoolimg.actionL(curTool.act) - 1) * light_w / 2;
          int light_y = getRect("tool_show").bottom - 2;
          for (int i = 0; i < bigtoolimg.actionL(curTool.act); i++) {
            Ui.setPaintStyle(0);
            if (frame == i) {
              Ui.setColor(0xffffffff);
              Ui.drawCircle(canvas, i * light_w + light_x, light_y, 6.0f);
            } else {
              Ui.setColor(0xff888888);
              Ui.drawCircle(canvas, i * light_w + light_x, light_y, 5.0f);
            }
          }

          Ui.setAlpha(arrow_ani[0]);
          drawArrowhead(canvas, x + 30, origin_timg.y, 180);
          drawArrowhead(canvas, toold_W + x - 30, origin_timg.y, 0);
          Ui.setAlphaResume();
        }
      }
    }
  }

  private Rect getRect(String name) {
    return view_rects.get(name);
  }

  private void putRects(String key, Rect rect) {
    if (view_rects.get(key) == null) {
      view_rects.put(key, rect);
    }

  }

  /**
   * Lines of the current story, and the index of the line being typed.
   */
  private String[] talkStr;
  private int strIndex;
  /**
   * Shared values: s_angle is the compass angle in the scene state and the tilt of the story image
   * in the talk state. aph is the alpha for the scene fade and the tool fly-in. move_site is the
   * slide offset in pixels.
   */
  int s_angle = 0;
  int aph = 255;
  int move_site = 0;

  /**
   * Painting is skipped when no canvas is available; postView runs only when one was obtained.
   */
  public void paintChatView() {
    try {
      mainCanvas = gameView.getCanvas();
      if (mainCanvas != null)
        paintTalkView(mainCanvas);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (mainCanvas != null)
        gameView.postView();
      if (mainCanvas == null) {
        Ms.showDebug("画布已经释放");
      }
    }
  }

  /**
   * Story state. storys holds up to four finished thumbnails per page. allstory_site rows are
   * {centre x, centre y, half width, half height, tilt}. curstory_site holds the centre and half
   * sizes of the large image. The image shown is story_imgs[page_index * 4 + story_index].
   */
  private Bitmap cur_story;
  private Bitmap[] storys;
  private String[] story_imgs;
  private int[][] allstory_site;
  private int[] curstory_site;
  private Rect story_rect;
  private int story_index = 0;
  private int page_index = 0;
  private int word_index = 1;
  private Bitmap talk_bg;
  private int words_alpha = 255;
  private int story_alpha = 0;
  /**
   * isToNext means the current line and image are finished and a tap may advance. isStoryAni means
   * the large image is shrinking into its thumbnail slot. talk_mode records which story is shown,
   * so onSingleTap knows where to go when it ends.
   */
  private boolean isToNext = false;
  private boolean isStoryAni = false;
  private int talkX = 20, talkY = 460;
  private String talk_show;
  private int talk_mode = 0;

  /**
   * Draws black when there is no talk_bg. While story images remain, it draws the thumbnails, the
   * large image and a text band. The band height follows the wrapped row count: add_y = text width
   * / (SCREEN_WIDTH - 60), so a 1,500-pixel line on an 800-pixel screen gives add_y 2 and a band
   * of four font rows.
   */
  public void paintTalkView(Canvas canvas) {
    if (talk_bg == null) {
      Ui.setColor(0xff000000);
      Ui.drawRect(canvas, new Rect(0, 0, Ms.SCREEN_WIDTH,
                                         Ms.SCREEN_HEIGHT));
    } else {
      Ui.drawImage(canvas, talk_bg, new Rect(0, 0, Ms.SCREEN_WIDTH,
                                                   Ms.SCREEN_HEIGHT));
    }
    if (story_imgs != null && story_imgs.length > 0) {
      for (int i = 0; i < storys.length; i++) {
        if (storys[i] != null)
          Ui.drawImage(canvas, storys[i], new Rect(allstory_site[i][0]
                                                         - allstory_site[i][2], allstory_site[i][1] - allstory_site[i][3],
                                                         allstory_site[i][0] + allstory_site[i][2], allstory_site[i][1] + allstory_site[i][3]),
                             allstory_site[i][4], 255);
      }
      if (cur_story != null)
        Ui.drawImage(canvas, cur_story, story_rect, s_angle, story_alpha);
      if (talkStr != null && talkStr.length > 0) {
        int add_y = Ui.stringWidth(talkStr[strIndex])
                    / (Ms.SCREEN_WIDTH - 60);
        Ui.setColor(0xff000000);
        Ui.drawRect(canvas, new Rect(0, Ms.SCREEN_HEIGHT - Ui.FONT_H
                                                                      * (add_y + 2), Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT));
        Ui.setColor(Color.rgb(121, 98, 75));
        Ui.drawString(canvas, talk_show, talkX, Ms.SCREEN_HEIGHT - Ui.FONT_H
                                                                               * add_y - Ui.FONT_H / 2, Ms.SCREEN_WIDTH - 60);
      }
    } else {
      // After the last image has been handed off, story_imgs is null, and only the final line of
      // talkStr is shown.
      if (strIndex < talkStr.length) {
        Ui.setColor(Color.rgb(121, 98, 75));
        int add_y = Ui.stringWidth(talkStr[talkStr.length - 1])
                    / (Ms.SCREEN_WIDTH - 60);
        Ui.drawString(canvas, talkStr[talkStr.length - 1], talkX, Ms.SCREEN_HEIGHT
                                                                       - Ui.FONT_H * add_y - Ui.FONT_H / 2, Ms.SCREEN_WIDTH
                                                                                                                      - 60);
      }
    }

    // The prompt to continue blinks with words_alpha while waiting for a tap.
    if (isToNext) {
      Ui.setColor(0xffffff00);
      Ui.setAlphaF(words_alpha);
      Ui.drawString(canvas, Ms.getStringById(R.string.top_notice),
                          (Ms.SCREEN_WIDTH - Ui.stringWidth(Ms
                                                                                    .getStringById(R.string.top_notice))) / 2,
                          Ms.SCREEN_HEIGHT - 100);
      Ui.setAlphaResumeF();
    }
  }

  private int butX, butY;

  /**
   * Sets up one of three stories. Mode 0 is the intro: seven lines and six images. Mode 1 is an
   * interlude: two lines and one image; it also switches to the talk state. Mode 2 is the ending:
   * three lines and three images; it stops the timer and, the first time only, marks the game
   * complete.
   */
  public void toTalkView(int mode) {
    butX = Ms.SCREEN_WIDTH - 200;
    butY = Ms.SCREEN_HEIGHT - 100;
    isShowNoticeStr = false;
    switch (mode) {
      case 0:
        strIndex = 0;
        talk_bg = null;
        talkStr = new String[7];
        talkStr[0] = Ms.getStringById(R.string.story_str00);
        talkStr[1] = Ms.getStringById(R.string.story_str01);
        talkStr[2] = Ms.getStringById(R.string.story_str02);
        talkStr[3] = Ms.getStringById(R.string.story_str03);
        talkStr[4] = Ms.getStringById(R.string.story_str04);
        talkStr[5] = Ms.getStringById(R.string.story_str05);
        talkStr[6] = Ms.getStringById(R.string.story_str06);
        line_max = (talkStr[strIndex].length()
                    / 13) + 2;
        story_imgs = new String[] { "story/story_01.png", "story/story_02.png",
                                    "story/story_03.png", "story/story_04.png",
                                    "story/story_05.png", "story/story_06.png" };
        // Room for one page of four thumbnails. Images are numbered continuously across pages
        // through page_index * 4 + story_index.
        storys = new Bitmap[4];
        int x = Ms.SCREEN_WIDTH / 2, y = Ms.SCREEN_HEIGHT / 2, w = Ms.SCREEN_WIDTH
                                                                              / 5, h = Ms.SCREEN_HEIGHT
                                                                                      / 5;
        // Four thumbnail slots in a two-by-two grid around the screen centre, each with a small
        // tilt. The large image shrinks from the centre toward these slots.
        allstory_site = new int[][] { { x - w / 2, y - h / 2, w, h, -5},
                                      { w / 2 + x, y - h / 2, w, h, 5},
                                      { x - w / 2, h / 2 + y, w, h, 6},
                                      { w / 2 + x, h / 2 + y, w, h, -6} };
        curstory_site = new int[] { Ms.SCREEN_WIDTH / 2, Ms.SCREEN_HEIGHT / 2,
                                    Ms.SCREEN_WIDTH * 3 / 8, Ms.SCREEN_HEIGHT * 3 / 8 };
        page_index = 0;
        story_index = 0;
        s_angle = 0;
        story_alpha = 0;
        // Story state is reset before the first image loads, so that it fades in from alpha 0 at
        // the centre.
        cur_story = Ms.createImage(story_imgs[page_index * 4 + story_index]);

        story_rect = new Rect(curstory_site[0] - curstory_site[2], curstory_site[1]
                                                                 - curstory_site[3], curstory_site[0] + curstory_site[2], curstory_site[1]
                                                                                                                       + curstory_site[3]);
        pushtime00 = 12;
        isToNext = false;
        word_index = 1;
        talk_mode = 0;
        break;
      case 1:
        strIndex = 0;
        page_index = 0;
        story_index = 0;
        talk_bg = null;
        talkStr = new String[2];
        talkStr[0] = Ms.getStringById(R.string.story_str10);
        talkStr[1] = Ms.getStringById(R.string.story_str11);
        line_max = talkStr[strIndex].length()
                   / 13 + 2;
        story_imgs = new String[] { "story/story_10.png" };
        storys = new Bitmap[4];

        x = Ms.SCREEN_WIDTH / 2;
        y = Ms.SCREEN_HEIGHT / 2;
        w = Ms.SCREEN_WIDTH
            / 5;
        h = Ms.SCREEN_HEIGHT
            / 5;
        allstory_site = new int[][] { { x - w / 2, y - h / 2, w, h, -5},
                                      { w / 2 + x, y - h / 2, w, h, 5},
                                      { x - w / 2, h / 2 + y, w, h, 6},
                                      { w / 2 + x, h / 2 + y, w, h, -6} };
        curstory_site = new int[] {
                                      Ms.SCREEN_WIDTH
                                      / 2, Ms.SCREEN_HEIGHT
                                          / 2,
                                      Ms.SCREEN_WIDTH
                                          * 3 / 8, Ms.SCREEN_HEIGHT
                                                 * 3 / 8 };
        page_index = 0;
        story_index = 0;
        s_angle = 0;
        story_alpha = 0;
        cur_story = Ms.createImage(story_imgs[page_index * 4 + story_index]);

        story_rect = new Rect(curstory_site[0] - curstory_site[2], curstory_site[1]
                                                                 - curstory_site[3], curstory_site[0] + curstory_site[2], curstory_site[1]
                                                                                                                       + curstory_site[3]);
        pushtime00 = 12;
        isStoryAni = false;
        isToNext = false;
        word_index = 1;
        talk_mode = 1;
        run_state = RUNSTATE_TALK;
        break;
      case 2:
        talkStr = new String[3];
        talkStr[0] = Ms.getStringById(R.string.story_str07);
        talkStr[1] = Ms.getStringById(R.string.story_str08);
        talkStr[2] = Ms.getStringById(R.string.story_str09);
        strIndex = 0;
        line_max = talkStr[strIndex].length()
                   / 13 + 2;
        story_imgs = new String[] { "story/story_07.png", "story/story_08.png",
                                    "story/story_09.png" };
        storys = new Bitmap[4];

        x = Ms.SCREEN_WIDTH / 2;
        y = Ms.SCREEN_HEIGHT / 2;
        w = Ms.SCREEN_WIDTH
            / 4;
        h = Ms.SCREEN_HEIGHT
            / 4;
        // The ending uses quarter-screen sizes, so its thumbnails are larger than in the other
        // modes.
        allstory_site = new int[][] { { x - w / 2, y - h / 2, w, h, -5},
                                      { w / 2 + x, y - h / 2, w, h, 5},
                                      { x - w / 2, h / 2 + y, w, h, 6},
                                      { w / 2 + x, h / 2 + y, w, h, -6} };
        curstory_site = new int[] {
                                      Ms.SCREEN_WIDTH
                                      / 2, Ms.SCREEN_HEIGHT
                                          / 2,
                                      Ms.SCREEN_WIDTH
                                          * 3 / 8, Ms.SCREEN_HEIGHT
                                                 * 3 / 8 };
        page_index = 0;
        story_index = 0;
        s_angle = 0;
        story_alpha = 0;
        cur_story = Ms.createImage(story_imgs[page_index * 4 + story_index]);

        story_rect = new Rect(curstory_site[0] - curstory_site[2], curstory_site[1]
                                                                 - curstory_site[3], curstory_site[0] + curstory_site[2], curstory_site[1]
                                                                                                                       + curstory_site[3]);
        pushtime00 = 12;
        word_index = 1;
        // The timer stops before isGameComplete is set, so the final segment is counted. After
        // that, startTime and stopTime no longer change play_time.
        stopTime();
        if (!isGameComplete) {
          // On the first completion only: sends an analytics event with tap and time totals, then
          // shows the score text for 1000 ms.
          Map<String, String> kvs = new HashMap<String, String>();
          kvs.put("tap_sum", "" + tap_sum);
          kvs.put("play_time", "" + play_time);
          MobclickAgent.onEvent(main, "game_Complete", kvs);
          isGameComplete = true;
          String s = getScoresStr();
          Ms.showToast(s, 1000);
        }
        music_id=R.raw.bg_music04;
        if(main.playmusic){
          main.musicplayer.freeMusic();
          main.musicplayer.playMusic(music_id);
        }

        talk_mode = 2;
        isStoryAni = false;
        isToNext = false;
        run_state = RUNSTATE_TALK;
        break;
    }
  }

  /**
   * Tutorial state: teach_index is the current step (0 to 13), teachcursor is the pointer's sprite
   * frame state, teach_anis holds pointer positions scaled from a 960 by 540 layout, and
   * teach_rect is the tap area of some steps.
   */
  private int teach_index = 0;
  private boolean isTeaching = false;
  private int teach_str_width = 380;
  private byte[] teachcursor = new byte[] { 0, 0, -1, 0 };
  private PointF[] teach_anis = null;
  private Rect teach_rect;

  /**
   * Picks each step's message and pointer position. The message box sits near the top-right
   * corner, except in steps 2 and 11, which move it to the top-left.
   */
  public void drawTeachView(Canvas canvas) {
    String str = "";
    int x = Ms.SCREEN_WIDTH - 400;
    int y = 10;
    switch (teach_index) {
      case 0:
        str = Ms.getStringById(R.string.teach_str01);
        Sprite sp = getActionSprite(cursorName);
        sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W / 2,
                     origin_t.y + item_H / 2);
        break;
      case 1:
        str = Ms.getStringById(R.string.teach_str02);
        if (!isShowToolDetail) {
          sp = getActionSprite(cursorName);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W / 2,
                       origin_t.y + item_H / 2);
        }
        break;
      case 2:
        str = Ms.getStringById(R.string.teach_str03);
        x = 10;
        y = 10;
        if (isShowToolDetail) {
          sp = getActionSprite(cursorName);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_td.x + toold_W
                                                           - 15, origin_td.y + 15);
        }
        break;

      case 3:
        str = Ms.getStringById(R.string.teach_str04);
        if (teach_anis == null) {
          teach_anis = new PointF[1];
          // Reference coordinates are scaled to the scene view. With gviewW 800 and gviewH 400,
          // (270, 318) becomes (225, 235.5).
          teach_anis[0] = new PointF(270.0f * gviewW / 960.0f, 318.0f * gviewH / 540.0f);
        }
        sp = getActionSprite(cursorName);
        if (selectTool_index == 0) {
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[0].x, teach_anis[0].y);
        } else {
          str = Ms.getStringById(R.string.teach_str04_01);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W / 2,
                       origin_t.y + item_H / 2);
        }
        break;
      case 4:
        str = Ms.getStringById(R.string.teach_str05);
        if (teach_anis == null || teach_anis.length < 2) {
          teach_anis = new PointF[2];
          teach_anis[0] = new PointF(113.0f * gviewW / 960.0f, 498.0f * gviewH / 540.0f);
          teach_anis[1] = new PointF(625.0f * gviewW / 960.0f, 368.0f * gviewH / 540.0f);
        }
        sp = getActionSprite(cursorName);
        // Pointers stay on NPC 0 and NPC 2 of the current scene only while their states are
        // non-zero; once a state becomes 0, that pointer disappears.
        if (allnpcs[curScene[0]][0][1] != 0) {
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[0].x, teach_anis[0].y);
        }
        if (allnpcs[curScene[0]][2][1] != 0) {
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[1].x, teach_anis[1].y);
        }
        break;
      case 5:
        str = Ms.getStringById(R.string.teach_str06);
        if (teach_anis == null) {
          teach_anis = new PointF[2];
          teach_anis[0] = new PointF(113.0f * gviewW / 960.0f, 498.0f * gviewH / 540.0f);
          teach_anis[1] = new PointF(625.0f * gviewW / 960.0f, 368.0f * gviewH / 540.0f);
        }
        sp = getActionSprite(cursorName);
        if (allnpcs[curScene[0]][0][1] != 0) {
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[0].x, teach_anis[0].y);
        }
        if (allnpcs[curScene[0]][2][1] != 0) {
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[1].x, teach_anis[1].y);
        }
        break;

      case 6:
        str = Ms.getStringById(R.string.teach_str07);
        sp = getActionSprite(cursorName);
        // Pointers stay on slots 1 and 2 until the tool in that slot is the one shown in the
        // detail panel.
        if (curTool != tools.get(1))
          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W + item_W / 2,
                       origin_t.y + item_H / 2);
        if (curTool != tools.get(2))
          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W * 2 + item_W
                                                           / 2, origin_t.y + item_H / 2);
        break;

      case 7:
        str = Ms.getStringById(R.string.teach_str08);
        if (teach_anis == null) {
          teach_anis = new PointF[1];
          teach_anis[0] = new PointF(origin_td.x + toold_W / 2, origin_timg.y);
        }
        if (isShowToolDetail) {
          sp = getActionSprite(cursorName);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[0].x, teach_anis[0].y);
        }
        break;

      case 8:
        str = Ms.getStringById(R.string.teach_str09);
        sp = getActionSprite(cursorName);
        sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W * 3 / 2,
                     origin_t.y + item_H / 2);
        break;

      case 9:
        str = Ms.getStringById(R.string.teach_str10);
        if (isShowToolDetail) {
          Rect r = getRect("hints_button");
          sp = getActionSprite(cursorName);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, r.left + r.width() / 2,
                       r.top + r.height() / 2);
        } else {
          str = Ms.getStringById(R.string.teach_str10_01);
        }
        break;

      case 10:
        str = Ms.getStringById(R.string.teach_str11);
        if (isShowToolDetail) {
          Rect r = getRect("hints_button");
          sp = getActionSprite(cursorName);
          sp.drawFrame(canvas, teachcursor[3], teachcursor, r.left + r.width() / 2,
                       r.top + r.height() / 2);
        }
        break;

      case 11:
        x = 10;
        y = 10;
        str = Ms.getStringById(R.string.teach_str12);
        if (teach_anis == null) {
          teach_anis = new PointF[1];
          teach_anis[0] = new PointF(259.0f * gviewW / 960.0f, 315.0f * gviewH / 540.0f);
        }
        sp = getActionSprite(cursorName);
        if (isShowToolDetail) {

          sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_td.x + toold_W
                                                           - 15, origin_td.y + 15);
        } else {
          if (selectTool_index != 1) {
            sp.drawFrame(canvas, teachcursor[3], teachcursor, origin_t.x + item_W
                                                             + item_W / 2, origin_t.y + item_H / 2);
          } else {
            sp.drawFrame(canvas, teachcursor[3], teachcursor, teach_anis[0].x, teach_anis[0].y);
          }
        }
        break;

      case 12:
        str = null;
        break;
      case 13:
        str = Ms.getStringById(R.string.teach_str14);
        break;
    }
    // The box wraps at teach_str_width - 70 with rounded-up rows. For a 700-pixel message and a
    // 380 box, rows = 700 / 310 = 2 remainder 80, so 3 rows, h = 3 * FONT_H + 10, and w = 380.
    if (str != null) {
      int w, h;
      int real_width = (teach_str_width - 70);
      if (Ui.stringWidth(str) > real_width) {
        int i;
        if (Ui.stringWidth(str) % (real_width) == 0) {
          i = Ui.stringWidth(str) / (real_width);
        } else {
          i = Ui.stringWidth(str) / (real_width) + 1;
        }
        h = Ui.FONT_H * i + 10;
        w = teach_str_width;
      } else {
        h = Ui.FONT_H + 10;
        w = Ui.stringWidth(str) + 70;
      }
      Ui.setColor(0xffffffff);
      if(notice_bg==null)
        notice_bg = Ms.getBitmap(R.drawable.notice_bg);
      Ui.drawNinePatch(canvas, notice_bg, new Rect(x, y, x + w, h
                                                                      + 10));
      Ui.drawString(canvas, str, x + 15, Ui.FONT_H + 10, w - 60);
    }
  }


  /**
   * Allocates a fresh bitmap of scene size and renders the scene's background and NPCs into it.
   */
  public Bitmap getNewSceneImg(short[] scene) {
    Bitmap temp = Ms.load8888Image(Ms.SCENE_WIDTH, Ms.SCENE_HEIGHT);
    Canvas canvas = new Canvas(temp);
    drawScene(canvas, scene);
    return temp;
  }

  /**
   * Redraws onto an existing bitmap without clearing it first; the background is drawn at full
   * scene size first.
   */
  public void repaintSceneBitmap(Bitmap bmp, short[] scene) {
    Canvas canvas = new Canvas(bmp);
    drawScene(canvas, scene);
  }

  /**
   * Adds a reference on every call, including when the sprite is already cached. getActionSprite,
   * by contrast, adds one only when it loads the sprite.
   */
  public void loadActionSprite(int fileid) {
    String filename = actfiles[fileid];
    Sprite sprite = sprites.get(filename);
    if (sprite == null) {
      sprite = loadSprite(filename);
      sprites.put(filename, sprite);
    }
    sprite.add();
  }

  public void loadActionSprite(String filename) {
    Sprite sprite = sprites.get(filename);
    if (sprite == null) {
      sprite = loadSprite(filename);
      sprites.put(filename, sprite);
    }
    sprite.add();
  }

  /**
   * Loads on demand. Only the first load adds a reference, so repeated calls do not increase the
   * count.
   */
  public Sprite getActionSprite(int fileid) {
    String filename = actfiles[fileid];
    Sprite sprite = sprites.get(filename);
    if (sprite == null) {
      sprite = loadSprite(filename);
      sprites.put(filename, sprite);
      sprite.add();
    }
    return sprite;
  }

  public Sprite getActionSprite(String filename) {
    if (sprites == null) {
      Ms.showDebug("ALL  Sprite  is null!");
    }
    Sprite sprite = sprites.get(filename);
    if (sprite == null) {
      sprite = loadSprite(filename);
      sprites.put(filename, sprite);
      sprite.add();
    }
    return sprite;
  }

  /**
   * The cache entry is removed only when Sprite.release reports true; otherwise the sprite stays
   * in use by other holders.
   */
  public void releaseSprite(String filename) {
    Sprite sprite = sprites.get(filename);
    if (sprite != null && sprite.release()) {
      sprites.remove(filename);
    }

  }

  /**
   * Builds the tool-bar strip, item_W * tool count wide and item_H high. Each slot gets a shadow
   * and then frame 0 of the tool's current action and state, fitted into the slot. Three tools
   * with item_W 70 give a 210-pixel strip; an empty package returns null.
   */
  public Bitmap getAllToolsImg() {
    int tcount = tools.size();
    if (tcount > 0) {
      Bitmap temp = Ms.load8888Image(item_W * tcount, item_H);
      Canvas canvas = new Canvas(temp);
      Paint cpaint = new Paint();
      cpaint.setAntiAlias(true);
      cpaint.setTextSize(22.0f);
      Tool t;
      for (int i = 0; i < tools.size(); i++) {
        t = tools.get(i);
        Ui.drawImage(canvas, tool_shadow, new Rect(item_W * i + 2, item_W - 20, item_W
                                                                                   * i + item_W - 4, item_H));
        Sprite sp = getActionSprite(actfiles[t.sprite]);
        int mid = sp.frame(sp.action(t.act, t.state, 0), 0, 0);
        Ui.drawFillBitmap(canvas, sp.img(mid), new Rect(item_W * i + 2, 2, item_W * i
                                                                                + item_W - 4, item_H - 10));
      }
      Ms.showDebug("重新绘制物品图片物品数量：" + (tools.size()));
      return temp;
    } else {
      return null;
    }
  }

  /**
   * Fly-in state: isPaintTool marks the animation, newtool_x and newtool_y hold the current
   * centre, tw and th the drawn size, and zoom_toolimg the scale that getToolAniupdata recomputes.
   */
  public boolean isPaintTool = false;
  int newtool_x = 0, newtool_y = 0;
  int tw = 0, th = 0;
  int fps = 0;
  float zoom_toolimg = 1.0f;

  /**
   * Ids 31, 33 and 34 are placed right after the last tool with id 31 or higher; other ids are
   * appended. For ids [5, 31, 12], adding 33 gives [5, 31, 33, 12]. The tool then flies in from
   * (tx, ty) over 16 frames.
   */
  public void addTooltoPackage(int id, int tx, int ty) {
    Tool t = createTool(id);
    toolimg = getMinToolImg(t);
    int index;
    if (id == 31 || id == 33 || id == 34) {
      index = tools.size();
      for (int i = tools.size() - 1; i >= 0; i--) {
        if (tools.get(i).id >= 31) {
          index = i + 1;
          break;
        }
      }
      tools.add(index, t);

    } else {
      tools.add(t);
    }
    Ms.showDebug("添加物品后物品数量：" + (tools.size()));
    isPaintTool = true;
    pushtime00 = 16;
    newtool_x = tx;
    newtool_y = ty;
  }

  private void putToolinRight(int id) {

  }

  /**
   * Tool strings are split on '|': [0] the name, [1] the action file index, [2] the action, [3]
   * intro lines separated by '$', and an optional [4] branch event id. alltools_intro_state must
   * be allocated before this runs.
   */
  public Tool createTool(int id) {
    if (id >= 0) {
      if (id >= alltools.length)
        id = tools.size();
    }
    String[] infos = Ms.splitString(alltools[id], '|');
    String[] ss = Ms.splitString(infos[3], '$');
    Tool t = Tool.createTool(id, infos[0], ss);
    t.sprite = Integer.parseInt(infos[1]);
    t.act = Integer.parseInt(infos[2]);
    t.intro_state = alltools_intro_state[id];
    if (infos.length == 5) {
      t.eve_id = Integer.parseInt(infos[4]);
    }
    return t;
  }

  /**
   * Returns frame 0 of action state 0 of the tool's sprite, used as the fly-in image.
   */
  public Bitmap getMinToolImg(Tool t) {
    Sprite sp = getActionSprite(actfiles[t.sprite]);
    int mid = sp.frame(sp.action(t.act, 0, 0), 0, 0);
    Bitmap bmt = sp.img(mid);
    if (bmt != null)
      Ms.showDebug("创建小图标成功！");
    else
      Ms.showDebug("创建小图标失败！");
    return bmt;
  }

  /**
   * Removes only the first tool with a matching id, then asks runChangeData to close the panel and
   * rebuild the strip.
   */
  public void removeToolinPackage(int id) {
    Tool t;
    for (int i = 0; i < tools.size(); i++) {
      t = tools.get(i);
      if (t.id == id) {
        tools.remove(i);
        Ms.showDebug("删除后剩余物品数量：" + (tools.size()));
        action_state = ACT_CLOSEANDREPAINT_TOOLS;
        break;
      }
    }
  }

  /**
   * Runs the tool's own branch event only when its eve_id is in range and a slot is selected. It
   * returns true when that event ran at least one step.
   */
  public boolean makeNewTool(Tool t) {
    boolean iscomplete = false;
    if (t != null) {
      if (t.eve_id >= 0 && t.eve_id < b_events.length) {
        if (selectTool_index >= 0 && selectTool_index < tools.size()) {
          iscomplete = doB_Event(t.eve_id);
        }
      }
    }
    return iscomplete;
  }

  /**
   * Selected slot in the tool bar, or -1 when none is selected.
   */
  int selectTool_index = -1;

  /**
   * Converts the tap to a slot: (x - tviewX - origin_t.x) / item_W. With origin_t.x 90, tviewX -80
   * and x 300, that gives (300 + 80 - 90) / 70 = 4. The first tap selects a slot, a second tap on
   * the same slot opens its detail panel, and a tap on another slot moves the selection.
   */
  public void selectToolOnPackage(int x, int y) {
    int index = (x - tviewX - origin_t.x) / item_W;
    if (selectTool_index < 0 && index < tools.size()) {
      selectTool_index = index;
    } else if (selectTool_index >= 0 && selectTool_index == index) {
      if (!isShowToolDetail) {
        showToolDetail(selectTool_index);
      }
    } else if (selectTool_index >= 0 && selectTool_index != index) {
      selectTool_index = index;
    }
  }

  public boolean isShowToolDetail = false;
  private Tool curTool;
  private Sprite bigtoolimg;
  public boolean isPassGame = false;

  /**
   * Works out the wrapped row count of each intro line. With toold_W 370 and FONT_W 20, s_w is
   * 301, so a 650-pixel line takes 3 rows. It then starts the slide-in and plays sound 5. An index
   * past the end closes the panel instead.
   */
  public void showToolDetail(int index) {
    if (index < tools.size()) {
      line_rows = null;
      Tool t = tools.get(index);
      bigtoolimg = getActionSprite(actfiles[t.sprite]);
      curTool = t;
      line_rows = new int[curTool.intro.length];
      int s_w = (int) (toold_W * 0.93f - Ui.FONT_W * 2 - 3.0f);
      for (int i = 0; i < line_rows.length; i++) {
        line_rows[i] = Ui.stringWidth(t.intro[i]) / s_w;
        if (Ui.stringWidth(t.intro[i]) % s_w != 0) {
          line_rows[i]++;
        }
      }
      pushtime01 = 8;
      isToolDetail_in = true;
      isShowToolDetail = true;
      playEffectSound(5);
    } else {
      isShowToolDetail = false;
      action_state = ACT_CLOSE_TOOLVIEW;
    }
  }

  /**
   * True only when the selected slot holds the given tool id and that tool's state equals the
   * given state.
   */
  public boolean checkToolState(int id, int state) {
    Tool t;
    if (selectTool_index >= 0 && selectTool_index < tools.size()) {
      t = tools.get(selectTool_index);
      if (t.id == id) {
        if (state == t.state) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Linear scan of the package for the id.
   */
  public boolean isInPackage(int id) {
    boolean found = false;
    Tool t;
    for (int i = 0; i < tools.size(); i++) {
      t = tools.get(i);
      if (t.id == id) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * True during scene transitions, the tool fly-in and either panel slide. Taps and swipes are
   * ignored while it is true.
   */
  public boolean isInAnimation() {
    if (isPaintAni)
      return true;
    return isPaintTool || isToolDetail_in || isToolDetail_out;
  }

  public void refreshToolView() {

  }

  /**
   * UP goes to the neighbour above ([3]), DOWN below ([2]), LEFT to the right ([5]) and RIGHT to
   * the left ([4]). A -1 neighbour is passed on, and changeCurScene ignores it.
   */
  public void flipChangeScene(int towards) {
    if (curScene != null) {
      int newSceneId = curScene[0];
      switch (towards) {
        case UP:
          newSceneId = curScene[3];
          break;
        case DOWN:
          newSceneId = curScene[2];
          break;
        case LEFT:
          newSceneId = curScene[5];
          break;
        case RIGHT:
          newSceneId = curScene[4];
          break;
      }
      changeCurScene(newSceneId, towards);
    }
    if (isShowNoticeStr)
      isShowNoticeStr = false;
  }

  /**
   * Ignores the current scene and negative ids. Every change drops scene_bgimg so that drawScene
   * loads the new background. Mode -1, used by scripts, fades: it redraws scene_img at once for
   * the new scene. Modes 0 to 3 slide, with the new scene rendered into scene_temp.
   */
  public void changeCurScene(int newSceneId, int mode) {
    if (newSceneId != curScene[0] && newSceneId >= 0) {
      isPaintAni = true;
      oldScene = curScene[0];
      curScene = allScene[newSceneId];
      pushtime00 = 10;
      change_mode = mode;
      if (scene_bgimg != null)
        scene_bgimg.recycle();
      scene_bgimg = null;
      if (mode < 0) {
        rePaintScene();
        action_state = ACT_REPAINT_SCENE;
      }
    }
  }

  /**
   * x and y must already be in scene-bitmap coordinates.
   */
  public void tapNpcdoEvent(int x, int y) {
    short[] npc = getTouchedNpc(curScene, x, y);
    if (npc != null) {
      doNpcsEvent(npc);
    }
  }

  /**
   * Checks NPCs from last to first, so an NPC drawn later, on top, wins a tap over one below it.
   * Only states 2 and 4 can be hit.
   */
  public short[] getTouchedNpc(short[] scene, int x, int y) {
    if (scene != null) {
      short[][] curnpcs = allnpcs[scene[0]];
      if (curnpcs != null && curnpcs.length > 0) {
        for (int i = curnpcs.length - 1; i >= 0; i--) {
          short[] npc = curnpcs[i];
          if (npc[1] == 2
              || npc[1] == 4) {
            Sprite sp = getActionSprite(npc[4]);
            if (sp.isChosen(npc[5], npc[6], npc[2], npc[3], x, y)) {
              return npc;
            }
          }
        }
      }
    }
    return null;
  }

  public void changeScene() {

  }

  public void setToolState(int toolState) {

  }

  /**
   * The timer stops first so the current segment is counted, then the music stops and the main
   * menu view is shown.
   */
  public void backToMenu() {
    stopTime();
    if(main.playmusic)
      main.musicplayer.freeMusic();
    main.game_state = STATE_MAIN_MENU;
    main.currentView = R.layout.main_menu;
    main.changeCurrentView();
  }

  /**
   * Element [2] of the hints data is the number of hints used. Time is shown as minutes and
   * seconds: 3,725 seconds gives 62 and 5.
   */
  public String getScoresStr() {
    StringBuffer s = new StringBuffer();
    int[] hints_data = main.loadHintsData();
    int notice_sum = hints_data[2];
    hints_data = null;
    if (isGameComplete) {
      s.append(Ms.getStringById(R.string.score_gamecomplete)).append("\n")
          .append(Ms.getStringById(R.string.score_completetime)).append("：")
          .append(play_time / 60L).append(Ms.getStringById(R.string.score_mint)).append(play_time
                                                                                           % 60L).append(Ms.getStringById(R.string.score_sceond)).append("\n");
    } else {
      s.append(Ms.getStringById(R.string.score_playing)).append("\n")
          .append(Ms.getStringById(R.string.score_playtime)).append("：")
          .append(play_time / 60L).append(Ms.getStringById(R.string.score_mint)).append(play_time
                                                                                           % 60L).append(Ms.getStringById(R.string.score_sceond)).append("\n");
    }
    s.append(Ms.getStringById(R.string.score_gates)).append("：").append(tool_geted).append("\n")
        .append(Ms.getStringById(R.string.score_unhints)).append("：").append(notice_sum).append("\n")
        .append(Ms.getStringById(R.string.score_mintime)).append("：")
        .append(Ms.getStringById(R.string.score_mingame00)).append(mingame_time[0]).append(Ms
                                                                                                     .getStringById(R.string.score_sceond)).append(", ")
        .append(Ms.getStringById(R.string.score_mingame01)).append(mingame_time[1])
        .append(Ms.getStringById(R.string.score_sceond)).append(", ").append(Ms
                                                                                       .getStringById(R.string.score_mingame02)).append(mingame_time[2])
        .append(Ms.getStringById(R.string.score_sceond)).append(", ")
        .append(Ms.getStringById(R.string.score_mingame03)).append(mingame_time[3]).append(Ms
                                                                                                    .getStringById(R.string.score_sceond)).append("\n")
        .append(Ms.getStringById(R.string.score_taps)).append("：").append(tap_sum);
    return s.toString();
  }


  /**
   * Closes any open detail panel, then gives the mini game a 12-frame delay before it is updated
   * or painted.
   */
  public void showMingameDialog(int minId) {
    if (isShowToolDetail) {
      action_state = ACT_CLOSE_TOOLVIEW;
    }
    mingame = new MinGameDialog(main, R.style.dialog, minId);
    mingame.showDialog();
    pushtime00 = 12;
    run_state = RUNSTATE_MINGAME;
  }

  public void showPauseDialog() {
    PauseDialog dialog = new PauseDialog(main, R.style.dialog);
    pauseCount++;
    System.out.println(pauseCount + "bbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
    if(main.isAppFloodOpen()&&pauseCount>0&&pauseCount%3==0){
      main.af.showAD(2);
    }
    dialog.showPauseDialog();
    
  }

  /**
   * Text of the notice box; a new value is set by showNoticeStr.
   */
  private String notice_str = "GAVE THE NOTICE INFOMATION!";

  /**
   * The box is at most 15.5 FONT_W wide, with rows rounded up. notice_time 104 drives
   * runNoticeUpdata: the box slides down 40 pixels over the first 13 frames, stays, and slides
   * back over the last 13.
   */
  public void showNoticeStr(String str) {
    notice_str = str;
    noticeX = 100;
    noticeY = 0;

    int maxWidth = Ui.FONT_W *
            15+Ui.FONT_W / 2;
    int maxStrWidth = maxWidth - 40;
    if (Ui.stringWidth(str) > maxStrWidth) {
      int i;
      if (Ui.stringWidth(str) % (maxStrWidth) == 0) {
        i = Ui.stringWidth(str) / (maxStrWidth);
      } else {
        i = Ui.stringWidth(str) / (maxStrWidth) + 1;
      }
      noticeH = Ui.FONT_H * i + Ui.FONT_H / 2;
      noticeW = maxWidth;
    } else {
      noticeH = Ui.FONT_H + Ui.FONT_H / 2;
      noticeW = Ui.stringWidth(str) + 40;
    }
    notice_time = 104;
    isShowNoticeStr = true;
  }

  /**
   * During the tutorial a hint is free: no count is spent, hints_data is saved unchanged, and
   * nothing is reported. Otherwise a hint spends element [0], raises element [2], saves, and
   * reports. With no hints left, a buy prompt opens. A tool with every line unlocked gets the
   * failure notice.
   */
  public void openOneHints() {
    int[] hints_data = main.loadHintsData();
    if (curTool != null && isTeaching) {
      if (curTool.intro_state < curTool.intro.length - 1) {
        playEffectSound(2);
        curTool.intro_state++;
        alltools_intro_state[curTool.id] = curTool.intro_state;
        showNoticeStr(Ms.getStringById(R.string.hints_suc) + hints_data[0]);
        main.saveHintsData(hints_data);
      } else {
        showNoticeStr(Ms.getStringById(R.string.hints_faild));
      }
    }else if (curTool != null && hints_data[0] > 0) {
      if (curTool.intro_state < curTool.intro.length - 1) {
        playEffectSound(2);
        hints_data[0]--;
        hints_data[2]++;
        curTool.intro_state++;
        alltools_intro_state[curTool.id] = curTool.intro_state;
        showNoticeStr(Ms.getStringById(R.string.hints_suc) + hints_data[0]);
        main.saveHintsData(hints_data);
        Map<String, String> kvs = new HashMap<String, String>();
        kvs.put("tool_geted", "" + tool_geted);
        int notice_sum = hints_data[2];
        kvs.put("notice_sum", "" + notice_sum);
        MobclickAgent.onEvent(main, "open_Hints", kvs);
      } else {
        showNoticeStr(Ms.getStringById(R.string.hints_faild));
      }
    } else {
      if (hints_data[0] <= 0) {
        showNoticeStr(Ms.getStringById(R.string.hints_low));
        main.toBuyPrompting();
      }
    }
    hints_data = null;
  }


  /**
   * Selection cursor state: sprite name, frame state with the action in [3], and a zoom set from
   * item_H in initGameScene.
   */
  private String cursorToolName = "xuanzhong";
  private byte[] cursorTool = new byte[] { 0, 0, -1, 0 };
  private float cursorToolZoom = 1.0f;

  /**
   * Opens the picture dialog for minId and switches to the picture state.
   */
  public void showMinPictrue(int minId) {
    minpictrue = new MinPictrueDialog(main, R.style.dialog, minId);
    minpictrue.show();
    run_state = RUNSTATE_MINPICTRUE;
  }


  /**
   * Moves the NPC one frame forward and wraps to 0 past the last frame of its action. The scene is
   * redrawn only when the NPC is in the current scene.
   */
  public void changeNpcFrame(int sceneId, int npcId, int f_index) {
    short[] npc = allnpcs[sceneId][npcId];
    if (npc != null) {
      Sprite sp = getActionSprite(npc[4]);
      int i = npc[6] + 1;
      if (i >= 0 && i < sp.actionL(npc[5])) {
        Ms.showDebug("次事件： 更改npc当前帧！ " + (npc[6]) + "更改为" + (i));
        allnpcs[sceneId][npcId][6] = (short) i;
      } else {
        Ms.showDebug("次事件： 更改npc当前帧！00 ");
        allnpcs[sceneId][npcId][6] = 0;
      }
      if (curScene[0] == sceneId)
        rePaintScene();
    }
  }

  /**
   * Changes the NPC's state only when it differs, so scripts that set the same state twice do not
   * trigger a redraw.
   */
  public void changeNpcState(int sceneId, int npcId, int state) {
    short[] npc = allnpcs[sceneId][npcId];
    if (npc != null && npc[1] != state) {
      allnpcs[sceneId][npcId][1] = (short) state;
      Ms.showDebug("次事件： 更改npc状态！ " + state);
      if (curScene[0] == sceneId)
        rePaintScene();
    }
  }

  /**
   * Script checks used by step types 10, 11, 16 and 17.
   */
  public boolean checkNpcState(int sceneId, int npcId, int state) {
    short[] npc = allnpcs[sceneId][npcId];
    return npc != null && npc[1] == state;
  }

  public boolean checkNpcFrameIndex(int sceneId, int npcId, int f_index) {
    short[] npc = allnpcs[sceneId][npcId];
    return npc != null && npc[6] == f_index;
  }


  /**
   * Plays only when sound effects are enabled in main.
   */
  public void playEffectSound(int soundId) {
    if (main.playeffectsound)
      main.musicplayer.playEffectMusic(soundId);
  }

  /**
   * Number of steps in one doB_Event call that led on to another step; doB_Event reads it to
   * decide success.
   */
  private int ecount = 0;

  /**
   * Runs a script line split on '|'; [0] is the step type, and [1] is not read here. A step that
   * succeeds advances index and calls this method again for the next step. A failed check or a
   * pause keeps or stops at its position, so the next trigger resumes there. With lines "13|_|7"
   * and "7|_|12", holding tool 7 advances to the second line, which gives tool 12, and the chain
   * stops at the end.
   */
  public void doEvent(GEvent event, int mode) {
    if (event.childevent != null && event.childevent.length > 0 && event.index < event.childevent.length) {
      boolean isNext = false;
      String[] infos = Ms.splitString(event.childevent[event
                                                                .index], '|');
      int type = Integer.parseInt(infos[0]);
      switch (type) {
        // Types 0 to 2 all jump to the scene in [2] with a fade.
        case 0:
          changeCurScene(Integer.parseInt(infos[2]), -1);
          event.index++;
          isNext = true;
          break;
        case 1:
          changeCurScene(Integer.parseInt(infos[2]), -1);
          event.index++;
          isNext = true;
          break;
        case 2:
          changeCurScene(Integer.parseInt(infos[2]), -1);
          event.index++;
          isNext = true;
          break;

        case 3:
          changeNpcState(Integer.parseInt(infos[2]), Integer.parseInt(infos[3]), Integer.parseInt(infos[4]));
          event.index++;
          isNext = true;
          break;
        case 4:
          changeNpcFrame(Integer.parseInt(infos[2]), Integer.parseInt(infos[3]), Integer.parseInt(infos[4]));
          event.index++;
          isNext = true;
          break;

        // Type 5 advances but stops the chain, so the rest of the script waits for the next
        // trigger.
        case 5:
          event.index++;
          isNext = false;
          break;
        // Type 6 rewinds the script to its first line and stops, so the event runs again from the
        // start next time.
        case 6:
          event.index = 0;
          isNext = false;
          break;

        // The new tool flies in from the last tap position (cx, cy).
        case 7:
          Ms.showDebug("获得道具  " + (Integer.parseInt(infos[2])));
          addTooltoPackage(Integer.parseInt(infos[2]), (int) cx, (int) cy);
          addToolGeted();
          event.index++;
          isNext = true;
          break;
        case 8:
          Ms.showDebug("失去道具   " + (Integer.parseInt(infos[2])));
          removeToolinPackage(Integer.parseInt(infos[2]));
          event.index++;
          isNext = true;
          break;
        // Type 9 opens a mini game without advancing. runChangeData later moves past this line on
        // success, or back by [3] lines on failure.
        case 9:
          Ms.showDebug("打开小游戏 " + Integer.parseInt(infos[2]));
          showMingameDialog(Integer.parseInt(infos[2]));
          isNext = false;
          break;
        // Types 10 to 13 are silent checks. Types 14 and 16 to 19 show a message from the line
        // when the check fails, and type 14 also shows one on success.
        case 10:
          if (checkNpcFrameIndex(Integer.parseInt(infos[2]), Integer.parseInt(infos[3])
                                                                  , Integer.parseInt(infos[4]))) {
            event.index++;
            isNext = true;
          } else {
            isNext = false;
          }
          break;
        case 11:
          if (checkNpcState(Integer.parseInt(infos[2]), Integer.parseInt(infos[3])
                                                               , Integer.parseInt(infos[4]))) {
            event.index++;
            isNext = true;
          } else {
            isNext = false;
          }
          break;
        case 12:
          if (checkToolState(Integer.parseInt(infos[2]), Integer.parseInt(infos[3]))) {
            event.index++;
            isNext = true;
          } else {
            isNext = false;
          }
          break;
        case 13:
          if (isInPackage(Integer.parseInt(infos[2]))) {
            event.index++;
            isNext = true;
          } else {
            isNext = false;
          }
          break;
        case 14:
          if (isInPackage(Integer.parseInt(infos[2]))) {
            showNoticeStr(infos[3]);
            event.index++;
            isNext = true;
          } else {
            showNoticeStr(infos[4]);
            isNext = false;
          }
          break;
        case 15:
          showNoticeStr(infos[2]);
          event.index++;
          isNext = true;
          break;
        case 16:
          if (checkNpcFrameIndex(Integer.parseInt(infos[2]), Integer.parseInt(infos[3])
                                                                  , Integer.parseInt(infos[4]))) {
            event.index++;
            isNext = true;
          } else {
            showNoticeStr(infos[5]);
            isNext = false;
          }
          break;
        case 17:
          if (checkNpcState(Integer.parseInt(infos[2]), Integer.parseInt(infos[3])
                                                               , Integer.parseInt(infos[4]))) {
            event.index++;
            isNext = true;
          } else {
            showNoticeStr(infos[5]);
            isNext = false;
          }
          break;
        case 18:
          if (checkToolState(Integer.parseInt(infos[2]), Integer.parseInt(infos[3]))) {
            event.index++;
            isNext = true;
          } else {
            showNoticeStr(infos[4]);
            isNext = false;
          }
          break;
        case 19:
          if (isInPackage(Integer.parseInt(infos[2]))) {
            event.index++;
            isNext = true;
          } else {
            showNoticeStr(infos[3]);
            isNext = false;
          }
          break;
        // Type 20 opens story mode [2]; mode 1 and mode 2 also switch run_state to talk.
        case 20:
          toTalkView(Integer.parseInt(infos[2]));
          event.index++;
          isNext = true;
          break;
        case 21:
          playEffectSound(Integer.parseInt(infos[2]));
          event.index++;
          isNext = true;
          break;
        // Type 22 passes when the tool in the detail panel is in state [2]; with no panel tool, it
        // fails.
        case 22:
          if (curTool != null && curTool.state == Integer.parseInt(infos[2])) {
            event.index++;
            isNext = true;
          } else {
            isNext = false;
          }
          break;
      }
      // Only mode 1, used by doB_Event, counts steps. Mode 0, used by main events, runs the same
      // chain without counting.
      if (isNext) {
        if (mode == 1) {
          ecount++;
          doEvent(event, 1);
        } else {
          doEvent(event, 0);
        }
      }
    }
  }

  /**
   * Tries the NPC's event ids in order and stops at the first one that ran at least one step.
   */
  public void doNpcsEvent(short[] npc) {
    if (getEventL(npc) > 0) {
      for (int i = 0; i < getEventL(npc); i++) {
        boolean isdo = doB_Event(npc[7 + i]);
        if (isdo)
          break;
      }
    }
  }

  /**
   * The last branch event started; runChangeData resumes or rewinds it when a mini game closes.
   */
  private int rem_eveId = -1;

  /**
   * Synchronized on this object. Returns true only when ecount reaches 1, so a first step that
   * stops the chain (a failed check, a pause, or a mini game) returns false even if something
   * changed. A finished or null event returns false.
   */
  public synchronized boolean doB_Event(int eveId) {
    rem_eveId = eveId;
    GEvent event = b_events[eveId];
    boolean result;
    if (event != null && event.index < event.childevent.length) {
      ecount = 0;
      Ms.showDebug("<<<<<=+=+=+=+=+事件  " + eveId);
      doEvent(event, 1);
      if (ecount < 1) {
        Ms.showDebug(">>>>>>  事件 判断不通过 ！  " + eveId);
        result = false;
      } else {
        Ms.showDebug(">>>>>>  事件 顺利通过执行！    " + eveId + "  执行次数" + ecount);
        result = true;
      }
    } else {
      result = false;
    }return result;
  }

  /**
   * Runs each unfinished main event from its current step.
   */
  public void doMainEvent() {
    for (int i = 0; i < m_events.length; i++) {
      GEvent event = m_events[i];
      if (event != null && event.index < event.childevent.length) {
        doEvent(event, 0);
      }
    }
  }

  /**
   * In the scene state, back always opens the pause dialog during the tutorial. Otherwise it
   * closes an open detail panel, or opens the pause dialog when no panel is open.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isonkeydown = false;
    switch (run_state) {
      case RUNSTATE_SCENE:
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (!isTeaching)
            if (isShowToolDetail) {
              action_state = ACT_CLOSE_TOOLVIEW;
            } else
              showPauseDialog();
          else
            showPauseDialog();
          isonkeydown = true;
        }
        break;

    }
    return isonkeydown;
  }

  public void OnClick(View v) {
    switch (run_state) {
      case RUNSTATE_SCENE:
        runGameOnclick(v);
        break;
    }
  }

  /**
   * The back button closes an open panel first. From a scene with id 4 or higher, it slides to
   * that scene's up neighbour, curScene[3]; below 4, it returns to the menu.
   */
  public void runGameOnclick(View v) {
    switch (v.getId()) {
      case R.id.back:
        if (isShowToolDetail) {
          action_state = ACT_CLOSE_TOOLVIEW;
          return;
        }
        if(curScene[0]>=4){
          changeCurScene(curScene[3], 0);
          return;
        }else{
          backToMenu();
          return;
        }
    }
  }

  PointF startPoint;
  long starttime = 0L;

  /**
   * A press that stays within 20 pixels of its start is a tap. Otherwise, on release, a tool-bar
   * drag is completed, and then a swipe changes scene only on the game view, when the press began
   * above the tool bar and no animation is running. onTouchUp runs after every release.
   */
  public boolean onTouchEvent(View v, MotionEvent event) {
    int towards;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      startPoint = new PointF(event.getX(), event.getY());
      onTouchDown(startPoint);
      starttime = System.currentTimeMillis();
      isSingleTap = true;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      onTouchMove(startPoint, event);
      if (Ms.getPointToPoint(startPoint, new PointF(event.getX(), event.getY())) > 20) {
        isSingleTap = false;
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (isSingleTap) {
        if (isTeaching && run_state == RUNSTATE_SCENE) {
          onTeachTap(event);
        } else
          onSingleTap(event);
      } else {
        if (!isPaintTool && isMovingtools) {
          moveToolItems((int) (event.getX() - startPoint.x));
        }
        towards = getFlipTowards(startPoint, event);
        if (towards >= 0) {
          if (v.getId() == R.id.gameview&&startPoint.y <= gviewH) {
            if (!isInAnimation()) {
              onFlip(towards);
            }
          }
        }
      }
      isMovingtools = false;
      onTouchUp(new PointF(event.getX(), event.getY()));
    }
    return true;
  }

  // Swipe direction from speed and distance: 0 up, 1 down, 2 left, 3 right, 4-7 diagonals, -1 none.
  public int getFlipTowards(PointF start, MotionEvent event) {
    // Worked case: moving 200 pixels right and 50 up in 100 ms gives vx 2000 and vy -500, so mx is
    // 4, which is above 1.5, and the result is RIGHT. A vertical speed of 0 sets mx to 2, so the
    // swipe counts as horizontal.
    int towards = -1;
    float sumtime = System.currentTimeMillis() - starttime;
    float lx = Math.abs(event.getX() - start.x);
    float ly = Math.abs(event.getY() - start.y);

    double vx, vy;
    vx = (event.getX() - start.x) / sumtime * 1000.0f;
    vy = (event.getY() - start.y) / sumtime * 1000.0f;

    double mx;

    if (vy != 0.0) {
      mx = Math.abs(vx / vy);
    } else {
      mx = 2.0;
    }
    if ((Math.abs(vx) > minvalue && lx > minlength)
        || (Math.abs(vy) > minvalue && ly > minlength)) {
      // Ratio bands: above 1.5 is horizontal, from 0.67 to 1.5 diagonal by the signs of both
      // speeds, and below 0.67 vertical.
      if (mx > 1.5) {
        if (vx > 0.0) {
          towards = RIGHT;
        } else {
          towards = LEFT;
        }
      } else if (mx <= 1.5 && mx >= 0.67) {
        if (vx < 0.0 && vy < 0.0) {
          towards = UP_LEFT;
        } else if (vx < 0.0 && vy > 0.0) {
          towards = DOWN_LEFT;
        } else if (vx > 0.0 && vy < 0.0) {
          towards = UP_RIGHT;
        } else if (vx > 0.0 && vy > 0.0) {
          towards = DOWN_RIGHT;
        }
      } else if (mx < 0.67) {
        if (vy < 0.0) {
          towards = UP;
        } else {
          towards = DOWN;
        }
      }
    }
    return towards;
  }

  private boolean isSingleTap = false;

  /**
   * Records the tap in view coordinates, which doEvent also uses as the start point of a tool
   * fly-in.
   */
  public void onSingleTap(MotionEvent event) {
    cx = event.getX();
    cy = event.getY();
    switch (run_state) {
      case RUNSTATE_SCENE:
        if (!isInAnimation()
            && Ms.isInRectF(cx, cy, origin_t.x, origin_t.y, tviewW,
                                  tviewH)) {
          selectToolOnPackage((int) cx, (int) cy);
        }  else if ((!isInAnimation() && Ms
                .isInCircle(cx, cy, origin_b2.x, origin_b2.y, but_R))
            || (!isInAnimation() && Ms.isInCircle(cx, cy,
                                                        origin_b1.x, origin_b1.y, but_R))) {

        } else if (!isInAnimation()
            && Ms.isInRectF(cx, cy, 0.0f, 0.0f, gviewW, gviewH)) {
          if (isShowToolDetail
              && Ms.isInRectF(cx, cy, origin_td.x, origin_td.y, toold_W,
                                    toold_H)) {
            Rect r1 = getRect("tool_show");
            // The close corner is an 80 by 80 square that extends 20 pixels past the panel's
            // top-right corner.
            if (Ms.isInRectF(cx, cy, origin_td.x + toold_W - 60,
                                   origin_td.y - 20, 80.0f, 80.0f)) {
              action_state = ACT_CLOSE_TOOLVIEW;
            } else if (Ms.isInRectF(cx, cy, r1.left, r1.top, r1.width(),
                                          r1.height())
                       && selectTool_index >= 0 && selectTool_index < tools.size()) {
              // The combine step runs only when the selected slot holds a different tool from the
              // panel's. Either outcome clears the selection.
              if (curTool != tools.get(selectTool_index)) {
                if (makeNewTool(curTool)) {
                  playEffectSound(2);
                  Ms.showToast(Ms.getStringById(R.string.compound_suc));
                  action_state = ACT_CLOSEANDREPAINT_TOOLS;
                } else {
                  playEffectSound(1);
                  showNoticeStr(Ms.getStringById(R.string.compound_faild));
                }
                selectTool_index = -1;
              }
            }
          } else if (isShowToolDetail
                     && (!Ms.isInRectF(cx, cy, origin_td.x, origin_td.y, toold_W,
                                             toold_H))) {
            action_state = ACT_CLOSE_TOOLVIEW;
          } else {
            // Arrow squares match drawSceneArrow: the left square leads to curScene[4], the right
            // to [5], the top to [3] and the bottom to [2].
            if (curScene[4] != -1
                && Ms.isInRectF(cx, cy, 0.0f,
                                      gviewH / 2 - arrow_w / 2, arrow_w, arrow_w)) {
              flipChangeScene(RIGHT);
            } else if (curScene[5] != -1
                       && Ms.isInRectF(cx, cy, gviewW - arrow_w,
                                             gviewH / 2 - arrow_w / 2, arrow_w, arrow_w)) {
              flipChangeScene(LEFT);
            } else if (curScene[3] != -1
                       && Ms
                           .isInRectF(cx, cy, gviewW / 2 - arrow_w / 2,
                                      0.0f, arrow_w, arrow_w)) {
              flipChangeScene(UP);
            } else if (curScene[2] != -1
                       && Ms.isInRectF(cx, cy, gviewW / 2 - arrow_w / 2,
                                             gviewH - arrow_w, arrow_w, arrow_w)) {
              flipChangeScene(DOWN);
            } else {
              addTapPoint();
              // Converts to scene-bitmap coordinates for the NPC hit test. With zoomX 1.2, a tap
              // at x 100 becomes 120.
              tap_x = (int) ((cx - origin.x) * zoomX);
              tap_y = (int) ((cy - origin.y) * zoomY);
              tapNpcdoEvent(tap_x, tap_y);
              cursor[0] = 0;
              cursor[1] = 0;
              cursor[2] = -1;
              isShowCursor = true;
              selectTool_index = -1;
            }
          }
        }
        break;
      case RUNSTATE_TALK:
        // A tap while the last image is showing ends the images: it starts that image's shrink and
        // makes the next tap leave the story. Otherwise a tap acts only when isToNext is set.
        // After four images it starts a new page, recycling the thumbnails; before that it shrinks
        // the current image into its slot.
        if (story_imgs != null) {
          if (page_index * 4 + story_index >= story_imgs.length - 1) {
            story_imgs = null;
            pushtime00 = 12;
            story_alpha = 255;
            isStoryAni = true;
          } else {
            if (isToNext) {
              if (story_index >= 4) {
                page_index++;
                story_index = 0;
                for (int i = 0; i < storys.length; i++) {
                  storys[i].recycle();
                  storys[i] = null;
                }
                cur_story = null;
                if (page_index * 4 + story_index <= story_imgs.length
                                                      - 1) {
                  cur_story = Ms.createImage(story_imgs[page_index * 4 + story_index]);
                  story_alpha = 0;
                  strIndex++;
                  word_index = 1;
                }

              } else {
                pushtime00 = 12;
                story_alpha = 255;
                isStoryAni = true;
              }
            }
          }
          isToNext = false;
          if (story_imgs == null) {
            isToNext = true;
          }
        } else {
          // Leaving the story: the intro enters the scene and restarts music, the interlude jumps
          // to scene 1, and the ending returns to the menu. Each path recycles and drops the
          // thumbnails.
          if (Ms.isInRectF(cx, cy, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
            if (talk_mode == 0) {
              initGameScene();
              if(main.playmusic){
                main.musicplayer.freeMusic();
                main.musicplayer.playMusic(music_id);
              }
              run_state = RUNSTATE_SCENE;
              cur_story = null;
              for (int i = 0; i < storys.length; i++) {
                if (storys[i] != null) {
                  storys[i].recycle();
                }
                storys[i] = null;
              }
              storys = null;
            } else if (talk_mode == 1) {
              changeCurScene(1, -1);
              initGameScene();

              run_state = RUNSTATE_SCENE;
              cur_story = null;
              for (int i = 0; i < storys.length; i++) {
                if (storys[i] != null) {
                  storys[i].recycle();
                }
                storys[i] = null;
              }
              storys = null;
            } else if (talk_mode == 2) {
              backToMenu();

              run_state = RUNSTATE_SCENE;
              cur_story = null;
              for (int i = 0; i < storys.length; i++) {
                if (storys[i] != null) {
                  storys[i].recycle();
                }
                storys[i] = null;
              }
              storys = null;
            }

          }
        }
        break;
    }
  }

  /**
   * Diagonal swipes are treated as their horizontal part. During the tutorial, swipes go to
   * onTeachMove and do not change scene. An open detail panel also blocks swipes.
   */
  public void onFlip(int towards) {
    int direction = 0;
    switch (towards) {
      case UP:
        direction = UP;
        break;
      case DOWN:
        direction = DOWN;
        break;
      case LEFT:
        direction = LEFT;
        break;
      case RIGHT:
        direction = RIGHT;
        break;
      case UP_LEFT:
        direction = LEFT;
        break;
      case UP_RIGHT:
        direction = RIGHT;
        break;
      case DOWN_LEFT:
        direction = LEFT;
        break;
      case DOWN_RIGHT:
        direction = RIGHT;
        break;
    }
    if (isTeaching) {
      onTeachMove();
    } else {
      if (!isShowToolDetail) {
        flipChangeScene(direction);
      }
    }
  }

  /**
   * Last tap position in view coordinates, also used as the start point of a tool fly-in.
   */
  private float cx, cy;

  /**
   * Tutorial taps. Each step accepts taps only in its target area, passes them on to onSingleTap,
   * and advances teach_index once the expected result shows. Steps 1, 3, 9, 10 and 12 are advanced
   * by doTeachUpdata instead.
   */
  public void onTeachTap(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (teach_index) {
      case 0:
        // Step 0 accepts only the first slot, inset by about 10 pixels. It advances once the
        // second tap has opened that tool's panel.
        if (Ms.isInRectF(x, y, origin_t.x + 10, origin_t.y + 10, item_W - 22, item_H - 20)) {
          selectToolOnPackage((int) x, (int) y);
          if (selectTool_index == 0) {
            if (isShowToolDetail) {
              teach_rect = getRect("tool_show");
              teach_index = 1;
            }
          }
        }
        break;
      case 1:
        if (teach_rect == null)
          teach_rect = getRect("tool_show");
        if (isShowToolDetail
            && Ms.isInRectF(x, y, teach_rect.left,
                                  teach_rect.top, teach_rect.width(), teach_rect.height())) {
          if (bigtoolimg != null && bigtoolimg.actionL(curTool.act) > 1) {
            isMoveToolImg = true;
            t_mx = 0;
          }
        } else if (!isShowToolDetail) {
          onSingleTap(event);
        }
        break;
      case 2:
        if (Ms.isInRectF(x, y, origin_td.x + toold_W - 35,
                               origin_td.y - 10, 50.0f, 50.0f)) {
          // onSingleTap only requests the close here. The same closing work runs at once, and
          // action_state is reset so that runChangeData does not repeat it.
          onSingleTap(event);
          if (action_state == ACT_CLOSE_TOOLVIEW) {
            line_Y = 0;
            bigtoolimg = null;
            isShowToolDetail = false;
            if (pushtime01 <= 0) {
              pushtime01 = 0;
            }
            isToolDetail_out = true;
            curTool = null;
            System.gc();
            action_state = ACT_NON;
            teach_anis = new PointF[1];
            teach_anis[0] = new PointF(
                (270.0f * gviewW / 960.0f), (318.0f * gviewH / 540.0f));
            teach_index++;
          }
        }
        break;

      case 3:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);

        }
        break;

      case 4:
        if (teach_rect == null)
          teach_rect = new Rect(0, 0, gviewW, gviewH);
        if (Ms.isInRectF(x, y, teach_rect.left, teach_rect.top,
                               teach_rect.width(), teach_rect.height())) {
          onSingleTap(event);
          // Steps 4 and 5 advance when the package reaches two and then three tools; they also
          // widen teach_rect to the whole screen.
          if (tools.size() >= 2) {
                                     teach_index++;
                                     teach_rect = new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
                                   }
        }

        break;

      case 5:
        if (teach_rect == null)
          teach_rect = new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
        if (Ms.isInRectF(x, y, teach_rect.left, teach_rect.top,
                               teach_rect.width(), teach_rect.height())) {
          onSingleTap(event);
          if (tools.size() >= 3) {
                                     teach_index++;
                                     teach_rect = new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
                                   }
        }
        break;

      case 6:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);
          // Step 6 advances when the panel shows a tool other than the one in the selected slot,
          // which is when the combine preview appears.
          if (isShowToolDetail) {
            if (selectTool_index != -1
                                    && selectTool_index < tools.size()) {
                                  if (curTool.id != tools.get(selectTool_index).id) {
                                    teach_anis = null;

                                    teach_index++;
                                  }
                                }
          }
        }

        break;

      case 7:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);
          // Steps 7 and 8 look for tool id 30: step 7 checks the newest tool, and step 8 checks
          // the tool shown in the panel.
          Tool t = tools.get(tools.size() - 1);
          if (t.id == 30) {
            teach_index++;
            teach_rect = new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
          }
        }

        break;

      case 8:
        if (Ms.isInRectF(x, y, origin_t.x + item_W + 5, origin_t.y + 5,
                               item_W, item_H - 5)) {
          onSingleTap(event);
          Tool t = tools.get(tools.size() - 1);
          if (isShowToolDetail) {
            if (curTool.id == 30) {
              teach_index++;
              teach_rect = new Rect(0, 0, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT);
            }
          }
        }
        break;

      case 9:
        if (isShowToolDetail
            && Ms.isInRectF(x, y, origin_td.x, origin_td.y, toold_W,
                                  toold_H)) {
          onSingleTap(event);
          if (isShowToolDetail
              && Ms.isInCircle(x, y, origin_tlight.x,
                                     origin_tlight.y, but_R02)) {
            isPressed_hints = true;
          }
        } else if (!isShowToolDetail
                   && Ms.isInRectF(x, y, origin_t.x, origin_t.y, tviewW,
                                         tviewH)) {
          onSingleTap(event);
        }
        break;

      case 10:
        if (!isShowToolDetail
            && Ms.isInRectF(x, y, origin_t.x + 10, origin_t.y + 10, item_W * 2 - 22, item_H - 20)) {
          onSingleTap(event);
        } else if (isShowToolDetail
                   && Ms.isInRectF(x, y, origin_td.x, origin_td.y, toold_W,
                                         toold_H)) {
          onSingleTap(event);
          if (Ms.isInCircle(x, y, origin_tlight.x, origin_tlight.y,
                                  but_R02)) {
            isPressed_hints = true;
          }
        }
        break;

      case 11:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);
          // Step 11 advances when the package is down to a single tool.
          if (tools.size() == 1) {
                                     teach_index++;
                                   }
        }
        break;

      case 12:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);
        }
        break;
      case 13:
        if (Ms.isInRectF(x, y, 0.0f, 0.0f, Ms.SCREEN_WIDTH, Ms.SCREEN_HEIGHT)) {
          onSingleTap(event);
          // Step 13 ends the tutorial on any tap.
          isTeaching = false;
          teach_anis = null;
        }
        break;
    }

  }

  public void onTeachMove() {
    switch (teach_index) {
      default:
        break;
    }
  }

  /**
   * Runs every update during the tutorial. It animates the pointer and advances steps that wait
   * for state, not taps: step 1 when the first tool reaches state 1, step 3 on entering scene 8,
   * steps 9 and 10 when hints reach levels 1 and 2, and step 12 on reaching scene 1.
   */
  public void doTeachUpdata() {
    switch (teach_index) {
      case 0: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        break;
      }
      case 1: {
        if (!isShowToolDetail) {
          Sprite sp = getActionSprite(cursorName);
          sp.runFrame(teachcursor[3], teachcursor);
        }
        Tool t = tools.get(0);
        if (t.state == 1) {
          // Converts a rectangle in scene-bitmap coordinates to view coordinates by dividing by
          // the zoom factors.
          teach_rect = new Rect((int) (250.0f / zoomX), (int) (287.0f / zoomY), (int) (286.0f / zoomX),
                                (int) (317.0f / zoomY));
          teach_index++;
        }
        break;
      }
      case 2: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        break;
      }
      case 3: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        if (curScene[0] == 8) {
          teach_anis = new PointF[2];
          teach_anis[0] = new PointF(113.0f * gviewW / 960.0f, 498.0f * gviewH / 540.0f);
          teach_anis[1] = new PointF(625.0f * gviewW / 960.0f, 368.0f * gviewH / 540.0f);
          teach_index++;
          teach_rect = new Rect(0, 0, gviewW, gviewH);
        }
        break;
      }
      case 4:
      case 5:
      case 6:
      case 7:
      case 8: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        break;
      }
      case 9: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        if (isShowToolDetail && curTool.intro_state == 1) {
          teach_index++;
        }
        break;
      }
      case 10: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        if (isShowToolDetail && curTool.intro_state == 2) {
          teach_anis = new PointF[1];
          teach_anis[0] = new PointF(259.0f * gviewW / 960.0f, 315.0f * gviewH / 540.0f);
          teach_index++;
        }
        break;
      }
      case 11: {
        Sprite sp = getActionSprite(cursorName);
        sp.runFrame(teachcursor[3], teachcursor);
        break;
      }
      case 12:
        if (curScene[0] == 1) {
          teach_index++;
        }
        break;
      default:
        break;
    }
  }

  /**
   * tviewX_start is the strip offset when a drag began. tviewX is the current offset, always zero
   * or negative. isMovingtools marks a drag in progress.
   */
  int tviewX_start = 0;
  private int tviewX = 0;
  boolean isMovingtools = false;

  /**
   * Scroll state of the intro text (line_Y_start, line_Y) and of the frame carousel (t_mx), plus
   * flags for which drag is active.
   */
  private int line_Y_start = 0;
  private boolean isMoveToolIntro = false;
  private boolean isMoveToolImg = false;
  private int t_mx = 0;

  /**
   * The drag distance is doubled and clamped so that the strip's right end cannot pass the bar's
   * right edge. With a 900-pixel strip, tviewW 620 and a -200 drag from 0, extX is -400, so tviewX
   * becomes -280. A strip that fits in the bar stays at 0.
   */
  public void moveToolItems(int movedata) {
    if (tools.size() > 0) {
      if (allTool != null) {
        int extX = movedata * 2;
        extX += tviewX_start;
        if (allTool.getWidth() > tviewW) {
          if (allTool.getWidth() + extX <= tviewW) {
            tviewX = tviewW - allTool.getWidth();
          } else {
            tviewX = extX;
          }
        } else {
          tviewX = 0;
        }
      }
    }
    if (tviewX > 0) {
      tviewX = 0;
    }
  }

  private int line_Y = 0;

  /**
   * Scrolls only when the unlocked text is taller than the area, and clamps between area height
   * minus text height and 0. With an area of 90, FONT_H 30 and 5 rows (150), a -100 drag gives
   * line_Y -60.
   */
  public void moveToolIntroView(int movedata) {
    int line_sum = Ms.getArraySum(line_rows, 0, curTool.intro_state
                                                                    + 1);
    int t_intr_h = getRect("tool_intros").height();
    if ((line_Y_start + movedata <= 0) && t_intr_h < Ui.FONT_H * line_sum) {
      if (Ui.FONT_H * line_sum + (line_Y_start + movedata) >= t_intr_h) {
        line_Y = line_Y_start + movedata;
      } else {
        line_Y = t_intr_h - (Ui.FONT_H * line_sum);
      }
    } else {
      line_Y = 0;
    }
  }

  /**
   * Limits the carousel drag to three quarters of tool_show's width in either direction.
   */
  public void moveToolImgView(int movedata) {
    t_mx = movedata;
    if (t_mx > (getRect("tool_show").width() * 3 / 4)) {
      t_mx = (getRect("tool_show").width() * 3 / 4);
    } else if (t_mx < (getRect("tool_show").width() * -1 * 3 / 4)) {
      t_mx = -(getRect("tool_show").width() * 3 / 4);
    }
  }


  /**
   * Starts a press or drag. A touch on the compass button does nothing; the pause button sets
   * isPressed1. With the panel open: the hint button, the intro area (scroll), the left square
   * (next frame), the right square (previous frame) and the image area (carousel drag) are checked
   * in that order.
   */
  public void onTouchDown(PointF p) {
    switch (run_state) {
      case RUNSTATE_SCENE:
        if (!isPaintTool
            && Ms.isInRectF(p.x, p.y, origin_t.x, origin_t.y, tviewW,
                                  tviewH)) {
          tviewX_start = tviewX;
          isMovingtools = true;
        } else if (Ms.isInCircle(p.x, p.y, origin_b1.x, origin_b1.y,
                                       but_R)) {

                         } else if (Ms.isInCircle(p.x, p.y, origin_b2.x, origin_b2.y,
                                                        but_R)) {

                             isPressed1 = true;

                         } else if (isShowToolDetail) {
                           if (Ms.isInCircle(p.x, p.y, origin_tlight.x,
                                                   origin_tlight.y, but_R02)) {
                             isPressed_hints = true;
                           } else if (Ms.isInRectF(p.x, p.y, getRect("tool_intros").left,
                                                         getRect("tool_intros").top, getRect("tool_intros")
                                                                                             .width(), getRect("tool_intros").height())) {
                               line_Y_start = line_Y;
                               isMoveToolIntro = true;

                           } else if (Ms.isInRectF(p.x, p.y,
                                                         origin_td.x + 10, origin_timg.y - 20, 40.0f, 40.0f)) {
                             if (bigtoolimg.actionL(curTool.act) > 1) {
                                 curTool.state++;
                                 if (curTool.state >= bigtoolimg.actionL(curTool.act)) {
                                   curTool.state = 0;
                                 }
                                 action_state = ACT_REPAINT_ALLTOOLS;
                             }
                           } else if (Ms.isInRectF(p.x, p.y,
                                                         origin_td.x + toold_W - 50, origin_timg.y - 20,
                                                         40.0f, 40.0f)) {
                             if (bigtoolimg.actionL(curTool.act) > 1) {
                                 curTool.state--;
                                 if (curTool.state < 0) {
                                   curTool.state = bigtoolimg.actionL(curTool.act) - 1;
                                 }
                                 action_state = ACT_REPAINT_ALLTOOLS;
                             }
                           } else if (Ms.isInRectF(p.x, p.y, getRect(
                               "tool_show").left, getRect("tool_show").top, getRect(
                               "tool_show").width(), getRect("tool_show")
                               .height())) {
                               if (bigtoolimg.actionL(curTool.act) > 1) {
                                 isMoveToolImg = true;
                                 t_mx = 0;
                               }

                           }
                         }
        break;
    }
  }

  /**
   * A pressed button is released when the finger leaves its circle; the hint button allows twice
   * its radius.
   */
  public void onTouchMove(PointF start, MotionEvent event) {
    switch (run_state) {
      case RUNSTATE_SCENE:
        if (!isPaintTool && isMovingtools) {
          moveToolItems((int) (event.getX() - start.x));
        } else if (isPressed0) {
          boolean isDown = Ms.isInCircle(event.getX(), event.getY(),
                                               origin_b1.x, origin_b1.y, but_R);
          if (!isDown) {
            isPressed0 = false;
          }
        } else if (isPressed1) {
                    boolean isDown = Ms.isInCircle(event.getX(), event.getY(),
                                                         origin_b2.x, origin_b2.y, but_R);
                    if (!isDown) {
                      isPressed1 = false;
                    }

        }
        if (isShowToolDetail) {
          if (isPressed_hints) {
            boolean isDown = Ms.isInCircle(event.getX(), event.getY(),
                                                 origin_tlight.x, origin_tlight.y, but_R02 * 2);
            if (!isDown) {
              isPressed_hints = false;
            }
          } else if (isMoveToolIntro) {
            moveToolIntroView((int) (event.getY() - start.y));
          } else if (isMoveToolImg) {
            moveToolImgView((int) (event.getX() - start.x));
          }
        }
        break;
    }
  }

  /**
   * Releasing the pause button opens the pause dialog, and releasing the hint button spends a
   * hint. Releasing a carousel drag chooses a frame by the same quarter-width rule drawToolDetail
   * uses, then rebuilds the strip so the icon shows that state.
   */
  public void onTouchUp(PointF start) {
    switch (run_state) {
      case RUNSTATE_SCENE:
        if (isPressed0) {
          isPressed0 = false;
        } else if (isPressed1) {
                    showPauseDialog();
                    isPressed1 = false;
        }
        if (isShowToolDetail) {
          if (isPressed_hints) {
            openOneHints();
            isPressed_hints = false;
          } else if (isMoveToolIntro) {
            isMoveToolIntro = false;
          } else if (isMoveToolImg) {
            int frame = curTool.state;
            if (t_mx > getRect("tool_show").width() / 4) {
              frame = curTool.state - 1;
              if (frame < 0) {
                frame = bigtoolimg.actionL(curTool.act) - 1;
              }
            } else if (t_mx < getRect("tool_show").width() * -1 / 4) {
              frame = curTool.state + 1;
              if (frame >= bigtoolimg.actionL(curTool.act)) {
                frame = 0;
              }
            }
            curTool.state = frame;
            isMoveToolImg = false;
            t_mx = 0;
            action_state = ACT_REPAINT_ALLTOOLS;
          }
        }
        break;
    }
  }


  /**
   * One frame of state changes, gated by main.isinvalidate. In the scene state, the order is
   * tutorial, NPC animation (skipped during transitions), queued requests, transition, arrow
   * pulse, notice, cursors, panel slide and tool fly-in.
   */
  public void gameRunUpdata() {
    if (!main.isinvalidate)
      return;
      switch (run_state) {
        case RUNSTATE_SCENE:
          if (isTeaching) {
            doTeachUpdata();
          }
          if (!isPaintAni) {
            runNpcsAction(curScene);
          }
          runChangeData();

          if (scene_img == null) {
            scene_img = getNewSceneImg(curScene);
          }

          if (isPaintAni) {
            if (change_mode >= 0) {
              if (scene_temp == null)
                scene_temp = getNewSceneImg(curScene);
            }
            // With change_mode 2, gviewW 800 and pushtime00 7, move_site is 560. Modes 1 and 3 use
            // the complementary fraction.
            pushtime00--;
            if (change_mode == 0) {
              move_site = (int) (gviewH * (pushtime00 * 1.0f / 10.0f));
            } else if (change_mode == 1) {
              move_site = (int) (gviewH * (1.0f - pushtime00 * 1.0f / 10.0f));
            } else if (change_mode == 2) {
              move_site = (int) (gviewW * (pushtime00 * 1.0f / 10.0f));
            } else if (change_mode == 3) {
              move_site = (int) (gviewW * (1.0f - pushtime00 * 1.0f / 10.0f));
            } else {
              aph = (100 - Ms.getPercent(pushtime00, 10))
                    * 255
                    / 100;
            }
            // Turns the compass the short way round. Going from 350 to 10, the difference is -340,
            // below -180, so s_angle = 10 - 20 * pushtime00 / 10, which runs from -10 (the same as
            // 350) to 10.
            if (oldScene >= 0) {
              if (curScene[6] - allScene[oldScene][6] > 180) {
                s_angle = curScene[6]
                          + (360 - curScene[6]
                                   + allScene[oldScene][6]) * pushtime00
                                                             / 10;
              } else if (curScene[6] - allScene[oldScene][6] < -180) {
                s_angle = curScene[6]
                          - ((curScene[6] + 360
                              - allScene[oldScene][6]) * pushtime00 / 10);
              } else {
                s_angle = curScene[6] - (curScene[6] - allScene[oldScene][6])
                                             * pushtime00 / 10;
              }

            } else {
              s_angle = curScene[6];
            }

            // From 10, the counter passes below zero on the eleventh update. The new image then
            // replaces scene_img, and the old one is recycled.
            if (pushtime00 < 0) {
              s_angle = curScene[6];
              isPaintAni = false;
              if (scene_temp != null) {
                scene_img.recycle();
                scene_img = scene_temp;
                scene_temp = null;
                System.gc();
              }
            }
          } else {
            // Arrow alpha moves 10 per update between 0 and 255, about 26 updates each way.
            if (arrow_ani[1] == 0) {
              arrow_ani[0] += 10;
              if (arrow_ani[0] > 255) {
                arrow_ani[1] = 1;
                arrow_ani[0] = 255;
              }
            } else {
              arrow_ani[0] -= 10;
              if (arrow_ani[0] < 0) {
                arrow_ani[1] = 0;
                arrow_ani[0] = 0;
              }
            }
          }
          if (isShowNoticeStr) {
            runNoticeUpdata();
          }
          if (isShowCursor) {
            Sprite sp = getActionSprite(cursorName);
            boolean isStop = sp.runFrameOne(cursor[3], cursor);
            if (isStop)
              isShowCursor = false;
          }
          if (selectTool_index != -1) {
            Sprite sp =getActionSprite(cursorToolName);
            sp.runFrame(cursorTool[3], cursorTool);
          }
          // Sliding in from above: with origin_td.y 15, toold_H 370 and pushtime01 7, the top is
          // at 15 - 385 * 7 / 8 = -321. Counts 0 to -2 push the panel 5 pixels per step past its
          // rest position before it stops.
          if (isToolDetail_in) {
            pushtime01--;
            if (pushtime01 < -2) {
              isToolDetail_in = false;
            } else if (pushtime01 > 0) {
              tool_detail_Y = origin_td.y - (origin_td.y + toold_H) * pushtime01 / 8;
            } else {
              tool_detail_Y = origin_td.y - pushtime01 * 5;
            }

          } else if (isToolDetail_out) {
            pushtime01++;
            if (pushtime01 > 8) {
              isToolDetail_out = false;
            } else {
              tool_detail_Y = origin_td.y - (origin_td.y + toold_H) * pushtime01 / 8;
            }
          }
          // The fly-in lasts until pushtime00 passes below zero, fading as it goes; then the strip
          // is rebuilt with the new tool.
          if (isPaintTool) {
            pushtime00--;
            getToolAniupdata();
            tw = (int) (zoom_toolimg * toolimg.getWidth());
            th = (int) (zoom_toolimg * toolimg.getHeight());
            aph = Ms.getPercent(pushtime00, 16) * 255 / 100;
            if (pushtime00 < 0) {
              isPaintTool = false;
              isMovingtools = false;
              allTool = getAllToolsImg();
              System.gc();
              Ms.showDebug("添加道具后全部道具绘制完成");
            }
          }
          break;
        case RUNSTATE_TALK:
          if (isToNext) {
            words_alpha -= 10;
            if (words_alpha <= 0) {
              words_alpha = 255;
            }
          }
          // Moves the large image from the centre toward its thumbnail slot as pushtime00 falls
          // from 12 to 0; position, size and tilt are interpolated together. It then becomes a
          // thumbnail, and the next image on the page, if any, loads with the next text line.
          if (isStoryAni) {
            if (pushtime00 > 0) {
              int x = allstory_site[story_index][0]
                      + (int) (((Ms.SCREEN_WIDTH / 2)
                                - allstory_site[story_index][0]) * 1.0f
                               * pushtime00 / 12.0f);
              int y = allstory_site[story_index][1]
                      + (int) (((Ms.SCREEN_HEIGHT / 2)
                                - allstory_site[story_index][1]) * 1.0f
                               * pushtime00 / 12.0f);
              int w = allstory_site[story_index][2]
                      + (int) (((Ms.SCREEN_WIDTH * 3 / 8)
                                - allstory_site[story_index][2]) * 1.0f
                               * pushtime00 / 12.0f);
              int h = allstory_site[story_index][3]
                      + (int) (((Ms.SCREEN_HEIGHT * 3 / 8)
                                - allstory_site[story_index][3]) * 1.0f
                               * pushtime00 / 12.0f);
              int ang = allstory_site[story_index][4]
                        + ((0 - allstory_site[story_index][4]) * pushtime00 / 12);

              s_angle = ang;

              story_rect = new Rect(x - w, y - h, x + w, y + h);
              pushtime00--;
            } else {
              story_rect = new Rect(curstory_site[0] - curstory_site[2],
                                    curstory_site[1] - curstory_site[3], curstory_site[0]
                                                                       + curstory_site[2], curstory_site[1] + curstory_site[3]);
              s_angle = 0;
              story_alpha = 0;
              storys[story_index] = cur_story;
              story_index++;
              cur_story = null;
              if (story_imgs != null && page_index * 4 + story_index <= story_imgs.length - 1
                  && story_index < 4) {
                cur_story = Ms.createImage(story_imgs[page_index * 4 + story_index]);
                strIndex++;
                word_index = 1;
              }
              isStoryAni = false;
            }


          } else {
            // Types one character per update and fades the image in by 10 alpha per update. When
            // both are done, the full line is shown and isToNext allows the next tap.
            if (story_alpha >= 255 && word_index >= talkStr[strIndex].length()) {

            } else {
              if (word_index < talkStr[strIndex].length()) {
                word_index++;
                talk_show = talkStr[strIndex].substring(0, word_index);
              }
              if (story_alpha < 255) {
                story_alpha += 10;
                if (story_alpha > 255) {
                  story_alpha = 255;
                }
              }
              if (story_alpha >= 255 && word_index >= talkStr[strIndex].length()) {
                story_alpha = 255;
                talk_show = talkStr[strIndex];
                isToNext = true;
              }
            }

          }

          break;
        case RUNSTATE_MINGAME:
          if (mingame == null)
            return;
          // Counts down the start delay from showMingameDialog before handing updates to the mini
          // game.
          if (pushtime00 > 0) {
            pushtime00--;
          } else
          {
            mingame
                .minGameUpdata();
          }
          break;
      }
  }

  /**
   * States 3 and 4 loop. States 5 and 6 switch to 1 and 2 when the last frame is reached, so they
   * stop and keep showing that frame. Any animated NPC requests a scene redraw.
   */
  public void runNpcsAction(short[] scene) {
    short[][] curnpcs = allnpcs[scene[0]];
    for (int i = 0; i < curnpcs.length; i++) {
      short[] npc = curnpcs[i];
      if (npc[1] == 3 || npc[1] == 4) {
        Sprite sp = getActionSprite(npc[4]);
        byte[] now = new byte[] { (byte) npc[6], (byte) npcdelay[scene[0]][i],
                                  (byte) (npc[6] - 1) };
        sp.runFrame(npc[5], now);
        npc[6] = (short) now[0];
        npcdelay[scene[0]][i] = now[1];
        isRepaintScene = true;
      } else if (npc[1] == 5 || npc[1] == 6) {
        Sprite sp = getActionSprite(npc[4]);
        byte[] now = new byte[] { (byte) npc[6], (byte) npcdelay[scene[0]][i],
                                  (byte) (npc[6] - 1) };
        sp.runFrame(npc[5], now);
        npc[6] = (short) now[0];
        if (npc[6] == sp.actionL(npc[5]) - 1) {
          npc[1] = npc[1] == 5 ? (short) 1 : (short) 2;
        }
        npcdelay[scene[0]][i] = now[1];
        isRepaintScene = true;
      }
    }
  }

  /**
   * Slides the notice down during its first 13 updates and back up during its last 13, up to 40
   * pixels.
   */
  public void runNoticeUpdata() {
    notice_time--;
    if (notice_time <= 0) {
      isShowNoticeStr = false;
    } else if (notice_time >= 91) {
      noticeY = (int) ((104 - notice_time) * 40.0f / 13.0f);
    } else if (notice_time <= 13) {
      noticeY = (int) (notice_time * 40.0f / 13.0f);
    }
  }

  /**
   * The target is the last slot's centre, or the right end of the bar when the strip overflows.
   * Each update covers (16 - pushtime00) / 16 of the remaining distance, so the motion speeds up.
   * The width shrinks from about 195 pixels to 0.
   */
  public void getToolAniupdata() {
    int finalX;
    if (tools.size() * item_W > tviewW) {
      finalX = origin_t.x + tviewW - item_W / 2;
    } else {
      finalX = origin_t.x + item_W * (tools.size() - 1) + item_W / 2;
    }
    newtool_x += (16 - pushtime00) * (finalX - newtool_x) / 16;
    newtool_y += (16 - pushtime00) * (origin_t.y + item_H / 2 - newtool_y) / 16;
    zoom_toolimg = pushtime00 * (195.0f / toolimg.getWidth()) / 16.0f;
  }

  /**
   * Applies the pending scene redraw, then at most one action_state request, then resets the
   * request.
   */
  public void runChangeData() {
    if (isRepaintScene) {
      repaintSceneBitmap(scene_img, curScene);
      isRepaintScene = false;
    }
    switch (action_state) {
      case ACT_REPAINT_ALLTOOLS:
        allTool = getAllToolsImg();
        System.gc();
        break;
      case ACT_CLOSE_TOOLVIEW:
        line_Y = 0;
        bigtoolimg = null;
        isShowToolDetail = false;
        if (pushtime01 <= 0) {
          pushtime01 = 0;
        }
        isToolDetail_out = true;
        curTool = null;
        System.gc();
        break;
      case ACT_REPAINT_SCENE:
        isRepaintScene = true;
        break;
      case ACT_CLOSEANDREPAINT_TOOLS:
        if (isShowToolDetail) {
          line_Y = 0;
          bigtoolimg = null;
          isShowToolDetail = false;
          if (pushtime01 <= 0) {
            pushtime01 = 0;
          }
          isToolDetail_out = true;
          curTool = null;
        }
        allTool = getAllToolsImg();
        System.gc();
        break;
      // On a pass, the event moves past its mini game line and runs on. On a fail, it moves back
      // by field [3] of the mini game line: from index 5 with a value of 2, it goes back to 3.
      case ACT_RELEASE_MINGAME:
        mingame = null;
        if (isPassGame) {
          showNoticeStr(Ms.getStringById(R.string.pass_mingame));
          isPassGame = false;
          b_events[rem_eveId].index++;
          doB_Event(rem_eveId);

        } else {
          int step = Integer
              .parseInt(Ms.splitString(b_events[rem_eveId].childevent[b_events[rem_eveId].index], '|')[3]);
          b_events[rem_eveId].index -= step;
          Ms.showDebug("小游戏失败！事件 ：" + rem_eveId + "  返回" + step);
        }
        Ms.showDebug("释放小游戏中的所有对象！");
        System.gc();
        break;
      default:
        break ;
    }
    action_state = ACT_NON;
  }

  /**
   * Defers the redraw to the next runChangeData call.
   */
  public void rePaintScene(){
    isRepaintScene = true;
  }

  /**
   * Recycles the screen bitmaps, releases NPC sprites per scene id and the tools' sprites, then
   * drops the tables, so the object cannot be used afterwards.
   */
  public void releaseAllData() {
    Bitmap[] images = new Bitmap[] { toolimg, toolbg, toolbg_float, butt_press, arrowhead
        , notice_bg, hint_light, light_mark, add_mark, gray_mark,
                                     tool_check_bg, allTool, compass, tool_shadow,
                                     scene_bgimg, talk_bg, scene_img };
    for (int i = 0; i < images.length; i++) {
      if (images[i] != null) {
        images[i].recycle();
        images[i] = null;
      }
    }
    for (int i = 0; i < allScene.length; i++) {
      releaseNpcsData(allScene[i][0]);
    }
    for (int i = 0; i < tools.size(); i++) {
      Tool t = tools.get(i);
      releaseSprite(actfiles[t.sprite]);
    }
    tools = null;
    sprites = null;
    allScene = null;
    bgimgs = null;
    b_events = null;
    alltools = null;
    actfiles = null;
    System.gc();

  }
}
