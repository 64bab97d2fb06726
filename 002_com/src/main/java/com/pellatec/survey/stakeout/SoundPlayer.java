/*
 * Plays one of three feedback sounds chosen by an integer id. It keeps a single SoundPool for the
 * last id used and hands each playback to a new SoundPlayTask thread.
 */
package com.pellatec.survey.stakeout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pellatec.ufopad.R;

@SuppressLint("UseSparseArrays")
public class SoundPlayer {
    SoundPool soundPool = null;
    private Context context = null;
    private int currentType = -1;
    boolean playing = false;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void play(int bid) {
        // The pool is rebuilt only when the id changes, so repeated calls with the same id reuse
        // the loaded sound; the old pool is released first.
        if (this.currentType != bid || soundPool == null) {
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            this.currentType = bid;
            switch (bid) {
                case 2:
                    soundPool.load(this.context, R.raw.sce_error, 1);
                    break;
                case 1:
                    soundPool.load(this.context, R.raw.sce_sucess, 1);
                    break;
                case 10:
                    soundPool.load(this.context, R.raw.sce_waring, 1);
                    break;
                // When a pool is built for any other id, nothing is loaded and the method returns
                // before starting a playback thread.
                default:
                    return;
            }
        }
        new Thread(new SoundPlayTask(this)).start();
    }
}
