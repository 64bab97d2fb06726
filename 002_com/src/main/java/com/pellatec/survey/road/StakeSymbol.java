/*
 * Describes a symbol drawn at a road stake and computes its outline in north/east coordinates. The
 * symbol's depth is the stake's height above baseHeight times scale, divided by the sine of the
 * inclination. Its width is centred on the stake. buildOutline calls getDepth several times, so
 * stake, baseHeight, scale and inclination must be set before it runs.
 */
package com.pellatec.survey.road;

import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagStakeNode;

public class StakeSymbol {
	public tagStakeNode stake = new tagStakeNode();
	
	public double width = 0.0;	/// 符号宽度
	public double inclination = 90.0;	/// 符号与桩点方位角的夹角，逆时针为正 ,默认垂直，平行为0度
	public double scale = 0.0; /// 符号长度相对于桩点测量高程和设计高程差值的比例
	public double baseHeight;	/// 计算设计高程的参照高程
	
	
	/**
	 * Wraps the angle into -180 to 180; for example, 270 becomes -90 and -200 becomes 160. The
	 * sign matters because buildOutline reverses the depth direction for negative angles.
	 * Assigning the field directly skips this wrapping.
	 */
	public void setInclination(double angle){
		inclination = angle;
		while(inclination > 180.0){
			inclination -= 360.0;
		}
		while(inclination < -180.0){
			inclination += 360.0;
		}
	}
	
	/**
	 * Returns zero when |sin| is under 0.01, within about 0.57 degrees of 0 or 180, to avoid
	 * dividing by nearly zero. For example, height 12, baseHeight 10, scale 0.5 and inclination 90
	 * give (12-10)*0.5/1 = 1. A stake below baseHeight gives a negative depth.
	 */
	public double getDepth(){
		double r = inclination*Math.PI/180.0;
		if (Math.abs(Math.sin(r)) < 0.01)
			return 0.0;
		return (stake.getHeight() - baseHeight) * scale / Math.abs(Math.sin(r));
	}
	/**
	 * 获取符号的轮廓顶点
	 */
	public VectorNodeNE buildOutline(){
		VectorNodeNE outline = new VectorNodeNE();
		tagNodeNE node;
		// hw is half the width plus the depth, so the outer points spread wider as the depth
		// grows.
		double hw = width/2.0 + getDepth();
		// ar: 符号横向方向; dir: 桩点方位角(夹角为负时反向)
		double ar = (stake.getAzimuth()+inclination-90)*Math.PI/180.0;
		// Fourteen points in all. Points on the stake line sit at plus or minus hw or width/2
		// along ar; the others are shifted back by getDepth along dir.
		node = new tagNodeNE();node.setNorth(stake.getNorth()+Math.sin(ar)*hw);node.setEast(stake.getEast()-Math.cos(ar)*hw);outline.add(node);
		node = new tagNodeNE();node.setNorth(stake.getNorth()-Math.sin(ar)*hw);node.setEast(stake.getEast()+Math.cos(ar)*hw);outline.add(node);
		double dir = stake.getAzimuth()*Math.PI/180.0;
		if (inclination < 0){
			dir += Math.PI;
		}
		// Each point in this group is moved back by getDepth along dir, then sideways by hw or
		// width/2 along ar.
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()+Math.sin(ar)*hw);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()-Math.cos(ar)*hw);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()+Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()-Math.cos(ar)*width/2.0);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()-Math.sin(ar)*hw);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()+Math.cos(ar)*hw);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()-Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()+Math.cos(ar)*width/2.0);outline.add(node);

		// The next four points pair each end at plus or minus hw on the stake line with its
		// back-shifted copy.
		node = new tagNodeNE();node.setNorth(stake.getNorth()+Math.sin(ar)*hw);node.setEast(stake.getEast()-Math.cos(ar)*hw);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()+Math.sin(ar)*hw);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()-Math.cos(ar)*hw);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.sin(ar)*hw);node.setEast(stake.getEast()+Math.cos(ar)*hw);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()-Math.sin(ar)*hw);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()+Math.cos(ar)*hw);outline.add(node);

		// The last four do the same at plus or minus width/2 instead of hw.
		node= new tagNodeNE();node.setNorth(stake.getNorth()+Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()-Math.cos(ar)*width/2.0);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()+Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()-Math.cos(ar)*width/2.0);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()+Math.cos(ar)*width/2.0);outline.add(node);
		node= new tagNodeNE();node.setNorth(stake.getNorth()-Math.cos(dir)*getDepth()-Math.sin(ar)*width/2.0);
		node.setEast(stake.getEast()-Math.sin(dir)*getDepth()+Math.cos(ar)*width/2.0);outline.add(node);
		return outline;
	}

}
