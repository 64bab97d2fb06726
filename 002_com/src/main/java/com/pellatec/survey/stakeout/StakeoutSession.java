/*
 * Adds a separate singleton that also holds a work mode, a target flag and an offset. It can start
 * a one-point stake-out.
 */
package com.pellatec.survey.stakeout;

import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.survey.WorkMode;

public class StakeoutSession extends StakeoutPointManager {

    // -------- 单例 --------
    private static StakeoutSession sessionInstance;

    /**
     * This hides the parent's getInstance; this object keeps the default range and autoAdvance
     * rather than the configured values.
     */
    public static StakeoutSession getInstance() {
        if (sessionInstance == null) {
            sessionInstance = new StakeoutSession();
        }
        return sessionInstance;
    }



    private WorkMode workMode = WorkMode.WORK_MODE_NULL;

    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode;
    }

    public void resetSession(){
        this.workMode = WorkMode.WORK_MODE_NULL;//设为空模式
        hasTarget = false;
        reset();//current改为-1并清空所有点
    }


    public WorkMode getWorkMode() {
        return workMode;
    }

    private boolean hasTarget = false;
    private double offset = 0; // 偏置，默认为0

    public double getOffset(){
        return offset;
    }

    public void addStake(String name, double Northing, double Easting, double elevation){
        // Clearing first means the new point is the only node, so index 0 below selects it.
        reset();//起点重置
        //定义一个点加入stake并设为当前
        tagStakeNode node = new tagStakeNode();
        node.setName(name);
        node.setNorth(Northing);
        node.setEast(Easting);
        node.setHeight(elevation);
        AddStakeNodeItem(node);
        setCurrentIndex(0);//当前点设为0
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }
}
