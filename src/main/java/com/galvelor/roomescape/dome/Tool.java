package com.galvelor.roomescape.dome;

import android.graphics.Bitmap;

public class Tool {
	public int id;
	public int act;
	public String name;
	public Bitmap minimage;
	public String[] intro;
	/**
	 * eve_id defaults to -1; createTool sets only id, name and intro.
	 */
	public int eve_id=-1;
	public int sprite;
	public int state=0;//当前被使用的暂态
	public int intro_state=0;//描述的状态

	/**
	 * 
	 * @param id 道具id
	 * @param name 道具名
	 * @param intro 描述
	 */
	public static Tool createTool(int id,String name,String[] intro){
		Tool t=new Tool();
		t.id=id;
		t.name=name;
		t.intro=intro;
		return t;
	}
}
