/*
 * Lazily created singleton that forwards stakeout action codes to a SoundPlayer. Action 10 plays
 * only when the stakeout sound setting equals 1; every other action always plays.
 */
package com.pellatec.survey;

import com.pellatec.base.AppUtils;
import com.pellatec.survey.stakeout.SoundPlayer;
import com.pellatec.surpad.config.SystemConfig;

public class StakeoutManager
{
	SoundPlayer stakeoutHandler = null;
	private static StakeoutManager instance = null;

	public static StakeoutManager getInstance()
	{
		if (null == instance)
		{
			instance = new StakeoutManager();
			// The player is built from AppUtils.currentActivity as it stands at the first call and
			// is kept for all later calls.
			instance.stakeoutHandler = new SoundPlayer(AppUtils.currentActivity);
		}
		return instance;
	}

    public void dispatchAction(int action)
    {
        if (action == 10)
        {
            if (SystemConfig.getInstance().getStakeoutPlaySound() != 1)
            {
                return;
            }
        }
        this.stakeoutHandler.play(action);
    }
}
